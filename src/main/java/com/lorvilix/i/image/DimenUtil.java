/*
 * Pixel helpers: dp conversion by display density, choosing a screen-sized image from a size list,
 * and rotating a drawable into a new bitmap.
 */
package com.lorvilix.i.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class DimenUtil {

    public static int dipToPx(Context context, float dip) {
        // Adds 0.5 before truncating, to round: 9dp at density 1.5 is 13.5 + 0.5, giving 14.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dipToPx(context, dp);
    }

    /**
     * 从 "宽*高:图片,宽*高:图片" 中选出宽度最接近屏幕的一张
     *
     * @param screen "宽*高"
     * @return {宽*高, 图片}
     */
    public static String[] pickImageForScreen(String screen, String images) {
        // Only widths are compared. For screen 720*1280 and "480*800:a,720*1280:b" the differences
        // are 240 and 0, so b wins; on a tie the earlier item stays, since only a smaller
        // difference replaces it.
        int width = Integer.parseInt(screen.split("\\*")[0]);
        String[] best = null;
        int bestDiff = Integer.MAX_VALUE;
        for (String item : images.split(",")) {
            // Limit 2 keeps any later colons inside the image part.
            String[] pair = item.split(":", 2);
            int diff = Math.abs(Integer.parseInt(pair[0].split("\\*")[0].trim()) - width);
            if (diff < bestDiff) {
                bestDiff = diff;
                best = pair;
            }
        }
        return best;
    }

    public static Drawable rotate(Drawable drawable, float degrees) {
        // The drawable must report a positive intrinsic width and height, otherwise createBitmap
        // throws.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // createBitmap with the rotation matrix enlarges the bitmap to fit the rotated bounds, and
        // filter true smooths the result.
        return new BitmapDrawable(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
    }
}

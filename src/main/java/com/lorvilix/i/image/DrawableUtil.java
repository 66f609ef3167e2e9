/*
 * Loads images bundled as classpath resources under /com/lorvilix/res/ and wraps each decoded
 * bitmap in a BitmapDrawable built against the context's resources; getDrawable simply delegates
 * to loadDrawable.
 */
package com.lorvilix.i.image;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * 读取随库发布的图片(com/lorvilix/res 下)
 */
public class DrawableUtil {

    /**
     * Returns null when no resource exists at that name. The stream is closed in finally, so it is
     * closed even when decoding throws.
     */
    public static Drawable loadDrawable(Context context, String name) {
        InputStream in = DrawableUtil.class.getResourceAsStream("/com/lorvilix/res/" + name);
        if (in == null) {
            return null;
        }
        try {
            return new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static Drawable getDrawable(Context context, String name) {
        return loadDrawable(context, name);
    }
}

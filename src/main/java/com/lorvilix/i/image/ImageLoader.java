package com.lorvilix.i.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片加载: 内存缓存, 本地文件, 否则从网络下载到缓存目录
 */
public class ImageLoader {

    private static ImageLoader instance;
    final Map<String, SoftReference<Drawable>> memoryCache = new HashMap<String, SoftReference<Drawable>>();

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * 加载图片, 在主线程回调
     *
     * @param cacheDir 保存下载图片的目录
     * @param url      图片地址
     */
    public void loadImage(Context context, String cacheDir, String url, ImageLoadCallback callback) {
        String fileName = url.substring(url.lastIndexOf('/') + 1);
        SoftReference<Drawable> cached = memoryCache.get(fileName);
        if (cached != null && cached.get() != null) {
            callback.onDrawableLoaded(cached.get(), url);
            return;
        }
        File file = new File(cacheDir, fileName);
        if (file.exists()) {
            Bitmap bitmap = decodeBitmap(context, url, file.getPath());
            callback.onDrawableLoaded(bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap), url);
            return;
        }
        file.getParentFile().mkdirs();
        new BitmapLoadTask(this, context).execute(url.substring(0, url.length() - fileName.length()), fileName,
                file.getPath(), "true", callback, null);
    }

    Bitmap decodeBitmap(Context context, String url, String filePath) {
        return BitmapFactory.decodeFile(filePath);
    }
}

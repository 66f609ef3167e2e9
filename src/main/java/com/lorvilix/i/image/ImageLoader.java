/*
 * Resolves an image URL to a Drawable in three stages: a soft-reference memory map keyed by the
 * URL's last path segment, then a file of that name in the cache directory, and otherwise a
 * BitmapLoadTask download into that file. The loading map, locked on itself, gathers every
 * callback for a file path while its download is in flight, so one download serves them all. One
 * shared instance comes from getInstance.
 */
package com.lorvilix.i.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片加载: 内存缓存, 本地文件, 否则从网络下载到缓存目录
 */
public class ImageLoader {

    private static ImageLoader instance;
    final Map<String, SoftReference<Drawable>> memoryCache = new HashMap<String, SoftReference<Drawable>>();
    /** 正在下载的文件和等它的回调 */
    private final Map<String, List<ImageLoadCallback>> loading = new HashMap<String, List<ImageLoadCallback>>();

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
        final File file = new File(cacheDir, fileName);
        final List<ImageLoadCallback> waiting;
        synchronized (loading) {
            // 正在下载的文件还不完整: 等下载完一起回调
            if (loading.containsKey(file.getPath())) {
                loading.get(file.getPath()).add(callback);
                return;
            }
            // Only a missing file starts a download, and the new list holding this callback
            // becomes the shared waiting list. An existing file with no loading entry counts as
            // complete and is decoded below on the caller's thread.
            if (!file.exists()) {
                waiting = new ArrayList<ImageLoadCallback>();
                waiting.add(callback);
                loading.put(file.getPath(), waiting);
            } else {
                waiting = null;
            }
        }
        if (waiting == null) {
            Bitmap bitmap = decodeBitmap(context, url, file.getPath());
            callback.onDrawableLoaded(bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap), url);
            return;
        }
        file.getParentFile().mkdirs();
        new BitmapLoadTask(this, context).execute(url.substring(0, url.length() - fileName.length()), fileName,
                file.getPath(), "true", new ImageLoadCallback() {
                    @Override
                    public void onDrawableLoaded(Drawable drawable, String path) {
                        synchronized (loading) {
                            loading.remove(file.getPath());
                        }
                        for (ImageLoadCallback c : waiting) {
                            c.onDrawableLoaded(drawable, path);
                        }
                    }
                }, null);
    }

    Bitmap decodeBitmap(Context context, String url, String filePath) {
        return BitmapFactory.decodeFile(filePath);
    }
}

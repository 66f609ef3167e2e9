/*
 * Downloads one image from baseUrl plus fileName on an AsyncTask background thread, saves it to
 * filePath, decodes it through the owning ImageLoader and hands the result to a callback on the UI
 * thread. doInBackground unpacks six positional parameters into fields, downloadBitmap does the
 * network and file work, and onPostExecute reads the same fields to pick the drawable or bitmap
 * callback. A skipped, failed or empty download reaches the callback as null, together with the
 * full URL.
 */
package com.lorvilix.i.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lorvilix.i.network.NetworkUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.ConnectException;
import java.net.HttpURLConnection;

class BitmapLoadTask extends AsyncTask<Object, Integer, Bitmap> {

    private String baseUrl;
    private String fileName;
    private String filePath;
    /**
     * Only the exact string "true" selects drawableCallback; null or any other value selects
     * bitmapCallback, both when storing params[4] and when delivering the result.
     */
    private String cacheFlag;
    private String cacheKey;
    private BitmapCallback bitmapCallback;
    private ImageLoadCallback drawableCallback;
    final ImageLoader imageLoader;
    private Context context;

    public BitmapLoadTask(ImageLoader imageLoader, Context context) {
        super();
        this.imageLoader = imageLoader;
        this.context = context;
    }

    /**
     * Returns null without using the network when filePath already exists, and null after an I/O
     * failure; otherwise it returns whatever decodeBitmap gives, and a null from decodeBitmap
     * leaves the written file in place.
     */
    public Bitmap downloadBitmap(String baseUrl, String fileName, String filePath, String cacheKey) {
        FileOutputStream fileOutputStream = null;
        HttpURLConnection urlConnection = null;
        InputStream urlInputStream = null;
        File file = new File(filePath);
        if (file.exists()) {
            return null;
        }
        try {
            urlConnection = NetworkUtils.openConnection(context, baseUrl + fileName);
            // Connect and read waits are each capped at 10000 ms, so a stalled server ends in an
            // IOException and the cleanup path instead of a hung task.
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(10000);
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();

            urlInputStream = urlConnection.getInputStream();

            fileOutputStream = new FileOutputStream(file);

            int len = -1;
            byte[] bytes = new byte[1024];
            // Only len bytes of each 1024-byte chunk are written, so a short final read of 300
            // bytes writes just those 300.
            while ((len = urlInputStream.read(bytes)) != -1) {
                fileOutputStream.write(bytes, 0, len);
            }
            fileOutputStream.flush();
            fileOutputStream.close();
            urlInputStream.close();

            Bitmap bitmap = imageLoader.decodeBitmap(context, baseUrl + fileName, filePath);

            if (TextUtils.isEmpty(cacheKey) && TextUtils.equals("isUseCache", "true")) {
                SoftReference<Drawable> softDrawable = new SoftReference<Drawable>(new BitmapDrawable(bitmap));
                // The key is the part of filePath after the last slash, so "/sdcard/img/a.png"
                // gives "a.png"; with no slash lastIndexOf is -1 and the whole path is used.
                imageLoader.memoryCache.put(filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length()), softDrawable);
            }
            return bitmap;
        } catch (ConnectException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // 下载中断: 删掉不完整的文件, 下次重新下载
        file.delete();
        return null;
    }

    @Override
    protected Bitmap doInBackground(Object... params) {
        // Expected order is baseUrl, fileName, filePath, cacheFlag, callback, cacheKey; a shorter
        // array or a wrong type throws on the background thread.
        baseUrl = (String) params[0];
        fileName = (String) params[1];
        filePath = (String) params[2];
        cacheFlag = (String) params[3];
        if (cacheFlag != null && TextUtils.equals("true", cacheFlag)) {
            drawableCallback = (ImageLoadCallback) params[4];
        } else {
            bitmapCallback = (BitmapCallback) params[4];
        }
        cacheKey = (String) params[5];
        return downloadBitmap(baseUrl, fileName, filePath, cacheKey);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        if (cacheFlag != null && TextUtils.equals("true", cacheFlag)) {
            // A bitmap with zero height or width is reported as null, the same as a missing or
            // undecodable image.
            if (result != null && result.getHeight() != 0 && result.getWidth() != 0) {
                if (drawableCallback != null) {
                    drawableCallback.onDrawableLoaded(new BitmapDrawable(result), baseUrl + fileName);
                }
            } else {
                if (drawableCallback != null) {
                    drawableCallback.onDrawableLoaded(null, baseUrl + fileName);
                }
            }
        } else {
            if (result != null && result.getHeight() != 0 && result.getWidth() != 0) {
                if (bitmapCallback != null) {
                    bitmapCallback.onBitmapLoaded(result, baseUrl + fileName);
                }
            } else {
                if (bitmapCallback != null) {
                    bitmapCallback.onBitmapLoaded(null, baseUrl + fileName);
                }
            }
        }

        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

}

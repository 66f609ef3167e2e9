/*
 * Lazily created singleton that maps a download key to an APK path under the app's files
 * directory.
 */
package com.lorvilix.util;

import android.content.Context;

import java.io.File;

public class PreferenceHelper {

    private static PreferenceHelper instance;

    public static synchronized PreferenceHelper getInstance() {
        if (instance == null) {
            instance = new PreferenceHelper();
        }
        return instance;
    }

    /**
     * 下载文件在应用目录下的路径, 按下载地址区分
     */
    public String getFilePath(Context context, String prefix, String key) {
        File dir = new File(context.getFilesDir(), prefix);
        // Creates the folder when it is absent; the result is ignored when the folder already
        // exists.
        dir.mkdirs();
        // The file name is the key's hashCode in hex: a hash of 255 gives ff.apk. Distinct keys
        // with equal hashes share one file.
        return new File(dir, Integer.toHexString(key.hashCode()) + ".apk").getPath();
    }
}

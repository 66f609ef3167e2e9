package com.dorvivia.snaillib.apkRun.runtime.wrapper;

import android.content.Context;
import android.os.Build;
import android.os.FileUtils;

import com.android.internal.util.XmlUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

final class WriteRunnable implements Runnable {
    private SharedPrefsImpl owner;
    private CommitRequest request;
    private Runnable callback;
    WriteRunnable(SharedPrefsImpl owner,CommitRequest request,Runnable callback) {
        this.owner = owner;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final void run() {
        synchronized (owner.lock) {
            writeToFile();
        }
        synchronized (owner) {
            owner.pendingWrites--;
        }
        if (this.callback != null)
            this.callback.run();
    }

    private void writeToFile() {
        // the old file is kept aside until the new one is written
        File backup = new File(owner.file.getPath() + ".bak");
        if (owner.file.exists()) {
            if (!request.changed) {
                request.finish(true);
                return;
            }
            owner.file.renameTo(backup);
        }
        FileOutputStream outStream = null;
        try {
            outStream = SharedPrefsImpl.createFileStream(owner.file);
            if (outStream == null) {
                backup.renameTo(owner.file);
                request.finish(false);
                return;
            }
            XmlUtils.writeMapXml(request.data, outStream);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
                FileUtils.sync(outStream);
            }
            outStream.close();
            String path = owner.file.getPath();
            int mode = owner.mode;
            // rw-rw----
            int permissions = 432;
            // rw-rw-r--
            if ((mode & Context.MODE_WORLD_READABLE) != 0)
                permissions = 436;
            FileUtils.setPermissions(path, (mode & Context.MODE_WORLD_WRITEABLE) != 0 ? permissions | 2 : permissions, -1, -1);
            backup.delete();
            request.finish(true);
            return;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (outStream != null)
                outStream.close();
        } catch (IOException ignored) {
        }
        if (this.owner.file.exists())
            this.owner.file.delete();
        backup.renameTo(this.owner.file);
        this.request.finish(false);
    }
}

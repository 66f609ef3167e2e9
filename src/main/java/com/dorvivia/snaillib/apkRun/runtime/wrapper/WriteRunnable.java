package com.dorvivia.snaillib.apkRun.runtime.wrapper;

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
    WriteRunnable(SharedPrefsImpl sp,CommitRequest cr,Runnable r) {
        owner = sp;
        request = cr;
        callback = r;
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
            if(Build.VERSION.SDK_INT >= 9){
                FileUtils.sync(outStream);
            }
            outStream.close();
            String path = owner.file.getPath();
            int paramInt1 = owner.mode;
            // rw-rw----
            int i3 = 432;
            // rw-rw-r--
            if ((paramInt1 & 0x1) != 0)
                i3 = 436;
            FileUtils.setPermissions(path, (paramInt1 & 0x2) != 0 ? i3 | 2 : i3, -1, -1);
            backup.delete();
            request.finish(true);
            return;
        } catch (XmlPullParserException localXmlPullParserException) {
            localXmlPullParserException.printStackTrace();
        } catch (IOException localIOException) {
            localIOException.printStackTrace();
        }
        try {
            if (outStream != null)
                outStream.close();
        } catch (IOException ignored) {
        }
        if ((this.owner.file.exists()) && (!this.owner.file.delete())) {
            Object[] arrayOfObject = new Object[1];
            arrayOfObject[0] = this.owner.file.toString();
        }
        backup.renameTo(this.owner.file);
        this.request.finish(false);
    }
}

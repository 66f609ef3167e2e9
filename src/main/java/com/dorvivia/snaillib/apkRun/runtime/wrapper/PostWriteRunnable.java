package com.dorvivia.snaillib.apkRun.runtime.wrapper;

import android.app.QueuedWork;

/**
 * Runs after the write of an apply(): the wait is over, so QueuedWork no longer needs it.
 */
final class PostWriteRunnable implements Runnable {
    private AwaitCommitRunnable awaitCommit;

    PostWriteRunnable(EditorImpl editor, AwaitCommitRunnable awaitCommit) {
        this.awaitCommit = awaitCommit;
    }

    @Override
    public final void run() {
        awaitCommit.run();
        QueuedWork.removeFinisher(awaitCommit);
    }
}

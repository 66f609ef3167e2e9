package com.dorvivia.snaillib.apkRun.runtime.wrapper;

/**
 * Waits until the request of an apply() is written.
 */
final class AwaitCommitRunnable implements Runnable {
    private CommitRequest request;

    AwaitCommitRunnable(EditorImpl editor, CommitRequest request) {
        this.request = request;
    }

    @Override
    public final void run() {
        try {
            request.latch.await();
        } catch (InterruptedException ignored) {
        }
    }
}

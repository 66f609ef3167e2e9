/*
 * Shared between the thread that writes and the threads that wait; finish stores result before
 * counting the latch down, so a thread returning from latch.await() sees the final result.
 */
package com.dorvivia.snaillib.apkRun.runtime.wrapper;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

/**
 * 一次提交: 要写入的数据, 改动的键和监听者; 写完后 latch 放行.
 */
final class CommitRequest {
    Map data;
    boolean changed;
    List keysChanged;
    Set listeners;
    final CountDownLatch latch = new CountDownLatch(1);
    volatile boolean result;

    void finish(boolean result) {
        this.result = result;
        latch.countDown();
    }
}

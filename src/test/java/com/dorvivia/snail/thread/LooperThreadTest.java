/*
 * Drives a LooperThread subclass through one message and a quit: start, sendMessage, then
 * quitLoop. The two latches record that onMessage and onExit ran.
 */
package com.dorvivia.snail.thread;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LooperThreadTest {
    @Test
    public void getsMessageThenExits() throws InterruptedException {
        final CountDownLatch message = new CountDownLatch(1);
        final CountDownLatch exit = new CountDownLatch(1);
        LooperThread thread = new LooperThread("looper") {
            @Override
            protected void onMessage(int code) {
                message.countDown();
            }

            @Override
            protected void onExit() {
                exit.countDown();
            }
        };
        thread.start();
        thread.sendMessage(7);
        // Each await is bounded at five seconds, so a message or exit that never comes fails the
        // assertion instead of hanging the test.
        assertTrue(message.await(5, TimeUnit.SECONDS));
        thread.quitLoop();
        assertTrue(exit.await(5, TimeUnit.SECONDS));
    }
}

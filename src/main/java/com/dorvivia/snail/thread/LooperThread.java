package com.dorvivia.snail.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Abstract superclass for a thread that runs a message loop; concrete subclasses act as loopers, dispatching messages to a receiver for processing.
 */
public abstract class LooperThread extends Thread {
    /**
     * Creates a new thread with the given name.
     */
    public LooperThread (String name) {
	super (name);
    }

    /**
     * Subclasses may override to define custom handler implementation. Default implementation just calls <em>Looper.myLooper()</em> to attach to currently running message loop.
     */
    protected void initHandler() {
	handler = new MessageHandler (this, Looper.myLooper());
    }

    /**
     * This is called whenever a new message is dispatched to the thread's handler.
     * 
     * @param code
     *            the message code
     */
    protected void onMessage (int code) {
    }

    /**
     * Override if you need to cleanup some existing resources or whatever. Can be used as a hook to add custom functionality whenever thread exits. Will always be called when
     * thread exits.
     */
    protected void onExit() {
    }

    /**
     * Sends a general-purpose message with the given code to the handler attached to this thread's Looper.
     * 
     * @see Handler
     * @see MessageHandler#handleMessage
     */
    protected final void sendMessage (int code) {
	if (handler != null) {
	    // create and send general-purpose message
	    Message msg = handler.obtainMessage (code);
	    msg.obj = null;
	    handler.sendMessage (msg);
	}
    }

    /**
     * Starts the thread without waiting for its looper to be ready.
     */
    public final void startThread() {
        super.start();
    }

    /**
     * Causes thread to exit the currently looping message queue, and execute any onExit() hooks for cleanup etc
     */
    public final void quitLoop() {
	if (handler != null) {
	    // clean stop
	    Message msg = handler.obtainMessage (-1);
	    msg.obj = null;
	    handler.sendMessageAtFrontOfQueue (msg);
	}
    }

    @Override
    public void run() {
	try {
	    Looper.prepare();
	    initHandler();
	    // wake up start(), which waits until the handler exists
	    synchronized (this) {
		started = true;
		notifyAll();
	    }
	    Looper.loop();
	} catch (Throwable ex) {
	    ex.printStackTrace();
	} finally {
	    onExit();
	}
    }

    @Override
    public void start() {
	super.start();
	if (isAlive()) {
	    synchronized (this) {
		while (isAlive() && !started) {
		    try {
			wait();
		    } catch (InterruptedException consumed) {
		    }
		}
	    }
	}
    }

    private boolean started = false;
    private Handler handler;
}

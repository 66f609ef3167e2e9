package com.dorvivia.snail.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A local message handler and receiver of enqueued Message objects for processing by an asynchronous Looper.
 */
class MessageHandler extends Handler {

	/**
	 * Creates a handler for the owning thread on the given looper.
	 */
	MessageHandler (LooperThread owner, Looper looper) {
		super (looper);
		this.owner = owner;
	}

	/**
	 * this method gets called by the looper thread automatically whenever the receiver calls one of its Handler.sendXXX methods.
	 * @see LooperThread#onMessage(int)
	 */
	@Override
	public void handleMessage (Message msg) {
		if (msg.what == -1) {
			// stop the message loop
			Looper.myLooper().quit();
		}
		else {
			// pass the code on to the owning thread
			owner.onMessage (msg.what);
		}
	}
	
	private LooperThread owner;
}

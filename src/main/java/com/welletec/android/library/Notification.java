/*
 * Subclasses put their UI work in Action(). issue() may be called from any thread, since Action
 * always runs later on the UI thread.
 */
package com.welletec.android.library;

/**
 * Work for the UI thread: issue() queues Action(), which reads its values when it runs.
 */
public abstract class Notification
{
	public abstract void Action();

	public void issue() {
		Gateway.queueEvent( new Runnable() {
			public void run() {
				Action();
			}
		} );
	}
}

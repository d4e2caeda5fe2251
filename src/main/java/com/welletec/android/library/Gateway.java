/*
 * Holds the static references that connect the activity with the native engine. It also loads the
 * engine's library when the class is first used, so the native methods resolve before any call.
 * queueEvent is the one route to the UI thread for the engine-facing code here.
 */
package com.welletec.android.library;

import android.os.Handler;
import android.os.Looper;

/**
 * The activity's and the engine's meeting point: the current activity, the listeners that
 * NativeGateway notifies, the UI thread's queue, and the engine's native methods.
 */
public class Gateway
{
	static FatAppActivity			gActivity;
	public static PlayerNameListener	gPlayerNameListener;
	public static ButtonHandler		gButtonHandler;

	static {
		System.loadLibrary( "nflkicker" );
	}

	public static FatAppActivity getActivity() {
		return gActivity;
	}

	/**
	 * Posts the work to the UI thread's queue; it never runs on the calling thread.
	 */
	public static void queueEvent( Runnable event ) {
		new Handler( Looper.getMainLooper() ).post( event );
	}

	public static native void nativeResumeAudio();
	public static native void nativePauseAudio();
	public static native void nativeSetPlayerName( String name );
}

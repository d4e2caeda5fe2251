// Stand-in for the analytics SDK's event calls (class s in its obfuscated build): it logs each
// event with its parameters, and the end of a timed event, instead of reporting them.
package com.flurry.android;

import android.util.Log;

import java.util.Map;

public final class s
{
	public static void a(String event, Map params, boolean timed) {
		Log.i("Flurry", (timed ? "timed event " : "event ") + event + " " + params);
	}

	public static void a(String event) {
		Log.i("Flurry", "end timed event " + event);
	}
}

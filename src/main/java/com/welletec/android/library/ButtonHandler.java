/*
 * Turns key presses into flags that the engine polls, and announces the back action with a toast.
 * onKeyDown raises a flag in signals and claims the key. handleBack and handleOptions then read
 * the flag and clear it only on request, so a flag stays up until some caller consumes it.
 * backAction stays null until it is assigned from outside, and until then the back key goes to
 * Android.
 */
package com.welletec.android.library;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.Toast;

/**
 * Turns key presses into the signals that the engine polls: the back action's key raises the
 * back signal and Menu the options signal.
 */
public class ButtonHandler
{
	public class BackAction
	{
		public int			actionKey;
		public String			actionName;
		public String			actionTip;

		public BackAction( int actionKey, String actionName, String actionTip ) {
			this.actionKey = actionKey;
			this.actionName = actionName;
			this.actionTip = actionTip;
		}
	}

	public class Signals
	{
		protected boolean		mBack;
		protected boolean		mOptions;

		/**
		 * Returns whether the signal is raised, and clears it only when consume is true.
		 */
		public boolean handleBack( boolean consume ) {
			boolean raised = mBack;
			// A peek with consume false keeps the flag up. Several presses before one consume
			// count as a single signal.
			mBack = mBack && !consume;
			return raised;
		}

		public boolean handleOptions( boolean consume ) {
			boolean raised = mOptions;
			mOptions = mOptions && !consume;
			return raised;
		}
	}

	public BackAction			backAction;
	public Signals				signals = new Signals();
	protected Context			mContext;

	public ButtonHandler( Context context ) {
		mContext = context;
	}

	/**
	 * Returns false for a key that raises no signal, so that it does what Android does.
	 */
	public boolean onKeyDown( int keyCode ) {
		if (backAction != null && keyCode == backAction.actionKey) {
			signals.mBack = true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			signals.mOptions = true;
		} else {
			return false;
		}
		return true;
	}

	public void onBackActionChanged() {
		// Needs backAction and its tip set before the call. An empty tip shows no toast.
		if (backAction.actionTip.length() != 0) {
			Toast.makeText( mContext, backAction.actionName + ": " + backAction.actionTip, Toast.LENGTH_SHORT ).show();
		}
	}
}

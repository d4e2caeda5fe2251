/*
 * Shows or hides the soft keyboard for one text entry at a time, through the activity's
 * InputMethodManager.
 */
package com.welletec.android.library;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * The soft keyboard for the current text entry.
 */
public class TextInput
{
	protected Activity		mActivity;

	public TextInput( Activity activity ) {
		mActivity = activity;
	}

	public void setTextEntry( TextEntry entry ) {
		InputMethodManager imm = (InputMethodManager)mActivity.getSystemService( Context.INPUT_METHOD_SERVICE );
		if (entry == null) {
			// Hiding needs only the window's token, taken from the decor view, so no particular
			// view has to hold focus.
			imm.hideSoftInputFromWindow( mActivity.getWindow().getDecorView().getWindowToken(), 0 );
		} else {
			// showSoftInput acts on the focused view, so focus is requested first.
			entry.getEditText().requestFocus();
			imm.showSoftInput( entry.getEditText(), InputMethodManager.SHOW_IMPLICIT );
		}
	}
}

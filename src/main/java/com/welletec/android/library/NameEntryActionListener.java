/*
 * Connects the edit text's keyboard action to NameEntryField, so that pressing Done ends the entry
 * and sends a typed name to the engine.
 */
package com.welletec.android.library;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public class NameEntryActionListener implements TextView.OnEditorActionListener
{
	protected NameEntryField	mField;

	public NameEntryActionListener( NameEntryField field ) {
		mField = field;
	}

	/**
	 * Done ends the entry; returning false leaves the edit text to hide the keyboard.
	 */
	public boolean onEditorAction( TextView v, int actionId, KeyEvent event ) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			mField.endEntry();
		}
		return false;
	}
}

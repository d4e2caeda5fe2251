/*
 * Changing enabled takes effect on keys at once, but views change only when apply() runs, and only
 * direct children of the layout are touched.
 */
package com.welletec.android.library;

import android.view.ViewGroup;

/**
 * While not enabled the activity's views take no input and no key raises a signal.
 */
public class InputController
{
	public boolean			enabled = true;
	protected ViewGroup		mLayout;

	public InputController( ViewGroup layout ) {
		mLayout = layout;
	}

	public void apply() {
		for (int i = 0; i < mLayout.getChildCount(); i++) {
			mLayout.getChildAt( i ).setEnabled( enabled );
		}
	}
}

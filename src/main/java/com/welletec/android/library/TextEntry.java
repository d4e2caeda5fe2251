/*
 * Lets TextInput focus any entry that can expose its EditText.
 */
package com.welletec.android.library;

import android.widget.EditText;

public interface TextEntry
{
	EditText getEditText();
}

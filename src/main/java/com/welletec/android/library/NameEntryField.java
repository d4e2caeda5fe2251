/*
 * Keeps the player's name in step both ways. Names from elsewhere come in through
 * onPlayerNameChange, and the user's edits go out through endEntry to the native setter. editText
 * is never assigned here and stays null until a field is created. endEntry needs it set, while
 * onPlayerNameChange only stores the name when it is null.
 */
package com.welletec.android.library;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

/**
 * The player's name entry. Ending the entry (Done, or losing focus) hands a typed name to the
 * engine; an empty entry keeps the previous name.
 */
public class NameEntryField implements View.OnFocusChangeListener, TextEntry, PlayerNameListener
{
	public EditText			editText;
	public String			playerName;
	public RelativeLayout		layout;
	public TextInput		textInput;

	public NameEntryField( RelativeLayout layout, TextInput textInput ) {
		this.layout = layout;
		this.textInput = textInput;
	}

	public EditText getEditText() {
		return editText;
	}

	public void endEntry() {
		String name = editText.getText().toString();
		if (name.length() != 0) {
			playerName = name;
			Gateway.nativeSetPlayerName( name );
		}
	}

	public void onFocusChange( View v, boolean hasFocus ) {
		if (!hasFocus) {
			endEntry();
		}
	}

	public void onPlayerNameChange( String playerName ) {
		this.playerName = playerName;
		if (editText != null) {
			editText.setText( playerName );
		}
	}
}

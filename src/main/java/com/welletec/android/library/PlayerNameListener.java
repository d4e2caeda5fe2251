/*
 * Receives player names pushed from outside. The activity registers its NameEntryField as
 * Gateway.gPlayerNameListener.
 */
package com.welletec.android.library;

public interface PlayerNameListener
{
	void onPlayerNameChange( String playerName );
}

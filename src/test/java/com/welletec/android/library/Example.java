/*
 * Runs the app under Robolectric and drives it the way the engine would, printing each result
 * instead of asserting it. Every call that queues UI work is followed by idling the main looper,
 * because Gateway.queueEvent only posts that work.
 */
package com.welletec.android.library;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's example: starts the app under Robolectric and plays the engine's part, with the
 * player name and page from the properties "name" and "page".
 */
@RunWith(RobolectricTestRunner.class)
public class Example
{
	@Test
	public void run() {
		String name = System.getProperty( "name", "Ann" );
		String page = System.getProperty( "page", "menu:play" );
		ShadowLog.stream = System.out;
		FatAppActivity activity = Robolectric.setupActivity( FatAppActivity.class );
		System.out.println( "build " + NativeGateway.GetUniqueBuildID() + " of " + NativeGateway.getProductName() );

		NativeGateway.updatePlayerName( name );
		NativeGateway.createNameEntryField( 10, 10, 200, 40, 12 );
		// Runs the queued name update and field creation, so the edit text exists and already
		// shows the name.
		shadowOf( Looper.getMainLooper() ).idle();
		System.out.println( "name entry shows " + activity.nameEntry.editText.getText() );
		activity.nameEntry.editText.append( "!" );
		// Done ends the entry, so the name with the appended mark goes to the engine.
		activity.nameEntry.editText.onEditorAction( EditorInfo.IME_ACTION_DONE );

		NativeGateway.OmnitureTrack( page );
		System.out.println( "tracked prop1 " + activity.omniture.prop1 + ", hier2 " + activity.omniture.hier2 );

		NativeGateway.ShowNotification( "Hello " + name, "More levels", "market://details?id=kick" );
		// The alert is built on the UI thread, so it exists only after idling.
		shadowOf( Looper.getMainLooper() ).idle();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println( "notification " + shadowOf( alert ).getTitle() + " [" + alert.getButton( AlertDialog.BUTTON_POSITIVE ).getText() + "]" );

		ResourceAccess resources = (ResourceAccess)NativeGateway.getResourceManager();
		Object archive = resources.openForRead( "sample.sio2" );
		byte[] buf = new byte[8];
		// Offset 38 is where ResourceAccessTest expects the first entry's text. got can be less
		// than 8 near the end of the archive.
		int got = resources.read( archive, 38, buf );
		System.out.println( "sample.sio2 holds " + resources.length( archive ) + " bytes, at 38: " + new String( buf, 0, got ) );
		resources.close( archive );
		resources.release();
	}
}

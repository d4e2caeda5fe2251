/*
 * Checks, under Robolectric, what NativeGateway's static entry points do to the activity, its
 * layout, the preferences, dialogs, started intents and logs. Each test gets a freshly set-up
 * FatAppActivity, whose onCreate resets the static Gateway fields. Calls that queue UI work show
 * their effect only after idle() runs the main looper. Several asserts check the state before
 * idling, to show that the work was queued rather than done at once. Effects inside the engine are
 * checked through log lines, which logged() searches by tag and substring.
 */
package com.welletec.android.library;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NativeGatewayTest
{
	ActivityController<FatAppActivity>	controller;
	FatAppActivity				activity;
	RelativeLayout				layout;

	@Before
	public void start() {
		// setup() runs create, start and resume, so onCreate has set Gateway and the name entry
		// before each test.
		controller = Robolectric.buildActivity( FatAppActivity.class ).setup();
		activity = controller.get();
		layout = activity.nameEntry.layout;
	}

	static void idle() {
		shadowOf( Looper.getMainLooper() ).idle();
	}

	/**
	 * Matches a substring rather than the whole message, so other text around it does not matter.
	 */
	static boolean logged( String tag, String text ) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag( tag )) {
			if (item.msg.contains( text )) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Both halves are sent because Android finishes the activity on Back only when the key comes
	 * up after a down event that no one claimed.
	 */
	void press( int keyCode ) {
		activity.dispatchKeyEvent( new KeyEvent( KeyEvent.ACTION_DOWN, keyCode ) );
		activity.dispatchKeyEvent( new KeyEvent( KeyEvent.ACTION_UP, keyCode ) );
	}

	@Test
	public void startJoinsGatewayPrefsLayoutAndEngine() {
		assertSame( activity, Gateway.getActivity() );
		assertSame( layout, ((ViewGroup)activity.findViewById( android.R.id.content )).getChildAt( 0 ) );
		assertSame( activity.nameEntry, Gateway.gPlayerNameListener );
		assertNotNull( NativeGateway.gPrefsEditor );
		assertEquals( "4711-1203", NativeGateway.GetUniqueBuildID() );
		assertEquals( "Kicker", NativeGateway.getProductName() );
		// The activity runs no audio work while its tasks are null, so the tasks have to be added
		// before pausing and resuming.
		NativeGateway.addNativeAudioTasks();
		controller.pause();
		assertTrue( logged( "Engine", "audio paused" ) );
		controller.resume();
		assertTrue( logged( "Engine", "audio resumed" ) );
	}

	@Test
	public void omnitureTracksPagesAndLinks() {
		// A page name made of two parts joined by a colon splits into prop1, which gets the first
		// part, and hier1, which gets the whole name. The other fields add a fixed section in
		// front, for example hier2 becomes section plus colon plus the first part.
		NativeGateway.OmnitureTrack( "menu:play" );
		unnamed.OmnitureTracker o = activity.omniture;
		assertEquals( "menu", o.prop1 );
		assertEquals( "menu:play", o.hier1 );
		assertEquals( "nfl kick", o.section );
		assertEquals( "nfl kick:menu", o.hier2 );
		assertEquals( "nfl kick|menu|play", o.pipeDelimited );
		// Matched by substring because the stub joins its set fields into one hit line.
		assertTrue( logged( "Omniture", "pageName=nfl kick:menu:play" ) );
		NativeGateway.OmnitureTrackLink( "share", "o", "http://example.com/" );
		assertTrue( logged( "Omniture", "linkUrl=http://example.com/&linkType=o&linkName=share" ) );
		assertFalse( logged( "Omniture", "failed" ) );
		// A page name with no colon is expected to fail and log a failure under the same tag.
		NativeGateway.OmnitureTrack( "menu" );
		assertTrue( logged( "Omniture", "failed to track" ) );
	}

	@Test
	public void networkTypeAndName() {
		ConnectivityManager cm = (ConnectivityManager)activity.getSystemService( Context.CONNECTIVITY_SERVICE );
		shadowOf( (TelephonyManager)activity.getSystemService( Context.TELEPHONY_SERVICE ) ).setNetworkOperatorName( "Carrier" );
		// With no network set up, the test expects the default active network to be mobile and
		// named after the operator.
		assertEquals( ConnectivityManager.TYPE_MOBILE, NativeGateway.GetNetworkType() );
		assertEquals( "Carrier", NativeGateway.GetNetworkName() );
		shadowOf( cm ).setActiveNetworkInfo( ShadowNetworkInfo.newInstance( NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED ) );
		assertEquals( ConnectivityManager.TYPE_WIFI, NativeGateway.GetNetworkType() );
		assertEquals( "wifi", NativeGateway.GetNetworkName() );
		shadowOf( cm ).setActiveNetworkInfo( null );
		// With no active network the type is -1, yet the expected name is still the last one,
		// wifi.
		assertEquals( -1, NativeGateway.GetNetworkType() );
		assertEquals( "wifi", NativeGateway.GetNetworkName() );
	}

	@Test
	public void tabletIsAPhoneWithoutRadio() {
		TelephonyManager tm = (TelephonyManager)activity.getSystemService( Context.TELEPHONY_SERVICE );
		// The tablet check goes by the telephony phone type alone: none means tablet. The default
		// screen is not high-def.
		shadowOf( tm ).setPhoneType( TelephonyManager.PHONE_TYPE_NONE );
		assertTrue( NativeGateway.IsAOnTablet() );
		shadowOf( tm ).setPhoneType( TelephonyManager.PHONE_TYPE_GSM );
		assertFalse( NativeGateway.IsAOnTablet() );
		assertFalse( NativeGateway.IsAHighDefScreen() );
	}

	@Test
	@Config(qualifiers = "large")
	public void largeScreenIsHighDef() {
		// Only the large size qualifier turns the high-def check on; the default configuration
		// gives false.
		assertTrue( NativeGateway.IsAHighDefScreen() );
	}

	@Test
	public void marketAndUrlOpenInViews() {
		NativeGateway.openMarket( "market://details?id=kick" );
		// openMarket only queues the start, so nothing has started before idle().
		assertNull( shadowOf( activity ).getNextStartedActivity() );
		idle();
		Intent market = shadowOf( activity ).getNextStartedActivity();
		assertEquals( Intent.ACTION_VIEW, market.getAction() );
		assertEquals( "market://details?id=kick", market.getDataString() );
		NativeGateway.openURL( "http://example.com/" );
		idle();
		// A URL goes through a chooser that wraps the view intent, while the market link starts
		// the view intent directly.
		Intent chooser = shadowOf( activity ).getNextStartedActivity();
		assertEquals( Intent.ACTION_CHOOSER, chooser.getAction() );
		assertEquals( "http://example.com/", ((Intent)chooser.getParcelableExtra( Intent.EXTRA_INTENT )).getDataString() );
	}

	@Test
	public void notificationOffersBuyForMarketUrls() {
		// A market link gives two buttons. The positive one opens the link through a chooser, and
		// the neutral one is Ok.
		NativeGateway.ShowNotification( "New", "More levels", "market://details?id=kick" );
		idle();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals( "More levels", shadowOf( alert ).getMessage() );
		assertEquals( "Ok", alert.getButton( AlertDialog.BUTTON_NEUTRAL ).getText() );
		alert.getButton( AlertDialog.BUTTON_POSITIVE ).performClick();
		idle();
		Intent chooser = shadowOf( activity ).getNextStartedActivity();
		assertEquals( "market://details?id=kick", ((Intent)chooser.getParcelableExtra( Intent.EXTRA_INTENT )).getDataString() );

		// With an empty URL only one button is expected: Ok moves to the positive slot and the
		// neutral button is hidden.
		NativeGateway.ShowNotification( "New", "More levels", "" );
		idle();
		alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals( "Ok", alert.getButton( AlertDialog.BUTTON_POSITIVE ).getText() );
		assertEquals( View.GONE, alert.getButton( AlertDialog.BUTTON_NEUTRAL ).getVisibility() );

		// The coming-soon message also arrives as an alert dialog, not as a toast.
		NativeGateway.ShowComingSoonToast();
		idle();
		assertEquals( "This feature is not yet available, coming soon!", shadowOf( ShadowAlertDialog.getLatestAlertDialog() ).getMessage() );
	}

	@Test
	public void prefsAreSavedOnCommitOrRemove() {
		NativeGateway.SetPrefString( "team", "Kickers" );
		// Values set through the shared editor stay invisible until CommitPrefs. A missing string
		// reads as empty.
		assertEquals( "", NativeGateway.GetPrefString( "team" ) );
		NativeGateway.CommitPrefs();
		assertEquals( "Kickers", NativeGateway.GetPrefString( "team" ) );
		NativeGateway.SetPrefInteger( "score", 3 );
		// RemovePref is expected to save at once. That also saves score, which was set without a
		// commit, so it reads back 3 and team is gone.
		NativeGateway.RemovePref( "team" );
		assertEquals( "", NativeGateway.GetPrefString( "team" ) );
		assertEquals( 3, NativeGateway.GetPrefInteger( "score" ) );
		assertEquals( 0, NativeGateway.GetPrefInteger( "missing" ) );
	}

	@Test
	public void flurryPassesPairsUpToTheFirstEmptyOne() {
		// Arguments are key, value pairs. The empty value after b ends the list, so the pair c is
		// never passed on.
		NativeGateway.FlurryLogEvent( "kick", true, new String[] { "a", "1", "b", "", "c", "3" } );
		assertTrue( logged( "FlurryAgent", "param key - a value - 1" ) );
		assertFalse( logged( "FlurryAgent", "param key - c" ) );
		// With an odd count the last key has no value, and it is dropped.
		NativeGateway.FlurryLogEvent( "miss", false, new String[] { "a", "1", "b" } );
		assertFalse( logged( "FlurryAgent", "param key - b" ) );
		// Passes as long as ending the timed event started above does not throw.
		NativeGateway.FlurryEndTimedEvent( "kick" );
	}

	@Test
	public void loadingScreenShowsTheCover() {
		// cover.png has to exist among the test assets; a missing file would leave the cover empty
		// and only log a warning.
		NativeGateway.SetCoverName( "cover.png" );
		NativeGateway.SetInLoadingScreen( true );
		idle();
		ImageView cover = (ImageView)layout.getChildAt( 0 );
		assertNotNull( cover.getDrawable() );
		NativeGateway.SetInLoadingScreen( false );
		idle();
		assertEquals( 0, layout.getChildCount() );
	}

	@Test
	public void nameEntryHandsTypedNamesToTheEngine() {
		NativeGateway.updatePlayerName( "Ann" );
		// The name update is queued, so the field holds nothing until idle().
		assertNull( activity.nameEntry.playerName );
		idle();
		assertEquals( "Ann", activity.nameEntry.playerName );

		// The last argument caps the length. With 8, the 10-letter name set below is cut to its
		// first 8 letters.
		NativeGateway.createNameEntryField( 10, 20, 200, 40, 8 );
		idle();
		EditText edit = activity.nameEntry.editText;
		assertSame( edit, layout.getChildAt( 0 ) );
		assertEquals( "Ann", edit.getText().toString() );
		assertEquals( "Enter Name", edit.getHint() );
		assertEquals( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME, edit.getInputType() );
		// The field is shifted left by its padding, so the text itself starts at x 10.
		assertEquals( 10 - edit.getPaddingLeft(), ((RelativeLayout.LayoutParams)edit.getLayoutParams()).leftMargin );
		edit.setText( "Bernadette" );
		assertEquals( "Bernadet", edit.getText().toString() );
		edit.onEditorAction( EditorInfo.IME_ACTION_DONE );
		assertTrue( logged( "Engine", "player name Bernadet" ) );
		edit.setText( "" );
		// An empty entry at Done keeps the earlier name, because endEntry skips empty text.
		edit.onEditorAction( EditorInfo.IME_ACTION_DONE );
		assertEquals( "Bernadet", activity.nameEntry.playerName );

		edit.setText( "Cy" );
		// Destroying the field ends the entry first, so the pending text reaches the engine. Only
		// then are the view removed and editText cleared.
		NativeGateway.destroyNameEntryField();
		idle();
		assertTrue( logged( "Engine", "player name Cy" ) );
		assertNull( activity.nameEntry.editText );
		assertEquals( 0, layout.getChildCount() );
	}

	@Test
	public void keysRaiseSignalsWhileInputIsEnabled() {
		NativeGateway.setBackAction( KeyEvent.KEYCODE_BACK, "Pause", "Back pauses the game" );
		// setBackAction is queued, so its toast of name and tip appears only after idle().
		idle();
		assertEquals( "Pause: Back pauses the game", ShadowToast.getTextOfLatestToast() );
		press( KeyEvent.KEYCODE_BACK );
		// ButtonHandler claims Back as the back action's key, so Android never finishes the
		// activity.
		assertFalse( activity.isFinishing() );
		// A peek leaves the flag up. The first consume returns true and clears it, and the second
		// then sees it down.
		assertTrue( NativeGateway.checkBackSignal( false ) );
		assertTrue( NativeGateway.checkBackSignal( true ) );
		assertFalse( NativeGateway.checkBackSignal( true ) );
		press( KeyEvent.KEYCODE_MENU );
		// Menu raises only the options flag.
		assertFalse( NativeGateway.checkBackSignal( false ) );
		assertTrue( NativeGateway.checkOptionsSignal( true ) );
		assertFalse( NativeGateway.checkOptionsSignal( false ) );

		NativeGateway.createNameEntryField( 0, 0, 100, 20, 8 );
		// Disabling input has to reach both the keys and the layout's children. The field shows as
		// disabled after idle(), and the Menu press that follows raises nothing.
		NativeGateway.setInputEnable( false );
		idle();
		assertFalse( activity.nameEntry.editText.isEnabled() );
		press( KeyEvent.KEYCODE_MENU );
		assertFalse( NativeGateway.checkOptionsSignal( true ) );
		NativeGateway.setInputEnable( true );
		idle();
		assertTrue( activity.nameEntry.editText.isEnabled() );
	}

	@Test
	public void backWithoutBackActionFinishesAndEmptyTipShowsNothing() {
		// Back is not the back action's key here, so it raises no signal and Android finishes the
		// activity. The empty tip shows no toast.
		NativeGateway.setBackAction( KeyEvent.KEYCODE_BUTTON_B, "Pause", "" );
		idle();
		assertEquals( 0, ShadowToast.shownToastCount() );
		press( KeyEvent.KEYCODE_BACK );
		assertTrue( activity.isFinishing() );
	}
}

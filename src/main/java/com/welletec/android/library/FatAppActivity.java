/*
 * The app's activity, which hands its parts to static fields in Gateway and NativeGateway so that
 * other code can reach them without a reference. onCreate sets Gateway.gActivity and the shared
 * preferences first. It then builds the RelativeLayout that hosts the name entry and loading
 * cover, and registers the button handler and name listener. Key presses reach ButtonHandler only
 * while input is enabled. Pause and resume run whatever audio tasks setAudioTasks installed, and
 * setLoading adds or removes a full-screen cover on the UI thread.
 */
package com.welletec.android.library;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;

/**
 * The launcher: it joins the activity, its layout and the handlers to Gateway and NativeGateway
 * for the engine.
 */
public class FatAppActivity extends Activity
{
	public unnamed.OmnitureTracker		omniture;
	public InputController			inputController;
	public NameEntryField			nameEntry;
	public String				coverName;
	public String				productName;
	protected RelativeLayout		mLayout;
	protected ImageView			mLoadingView;
	protected Runnable			mResumeAudioTask;
	protected Runnable			mPauseAudioTask;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		// Static, so each newly created activity replaces the previous one for every later
		// Gateway.getActivity().
		Gateway.gActivity = this;
		NativeGateway.gPrefs = getSharedPreferences( getPackageName(), MODE_PRIVATE );
		// One editor serves the whole app. What it sets stays invisible to gPrefs until it is
		// committed.
		NativeGateway.gPrefsEditor = NativeGateway.gPrefs.edit();

		mLayout = new RelativeLayout( this );
		setContentView( mLayout );

		omniture = new unnamed.OmnitureTracker();
		inputController = new InputController( mLayout );
		nameEntry = new NameEntryField( mLayout, new TextInput( this ) );
		Gateway.gButtonHandler = new ButtonHandler( this );
		Gateway.gPlayerNameListener = nameEntry;
		productName = getApplicationInfo().loadLabel( getPackageManager() ).toString();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both tasks stay null until setAudioTasks runs, so until then the lifecycle reaches no
		// audio code.
		if (mResumeAudioTask != null) {
			mResumeAudioTask.run();
		}
	}

	@Override
	protected void onPause() {
		if (mPauseAudioTask != null) {
			mPauseAudioTask.run();
		}
		super.onPause();
	}

	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event ) {
		// With input disabled every key falls through to Android, so Back then finishes the
		// activity as usual. A claimed key never reaches super.
		if (inputController.enabled && Gateway.gButtonHandler.onKeyDown( keyCode )) {
			return true;
		}
		return super.onKeyDown( keyCode, event );
	}

	public void setAudioTasks( Runnable resumeTask, Runnable pauseTask ) {
		mResumeAudioTask = resumeTask;
		mPauseAudioTask = pauseTask;
	}

	/**
	 * Shows the cover named by coverName over the layout while loading. The engine calls this on
	 * its own thread, so the view work is queued for the UI thread.
	 */
	public void setLoading( final boolean loading ) {
		Gateway.queueEvent( new Runnable() {
			public void run() {
				// Both checks make repeated calls with the same value do nothing: only one cover
				// is ever added, and removing needs one to exist. A missing cover file leaves a
				// plain black screen and a warning.
				if (loading && mLoadingView == null) {
					mLoadingView = new ImageView( FatAppActivity.this );
					mLoadingView.setBackgroundColor( Color.BLACK );
					if (coverName != null) {
						try {
							mLoadingView.setImageBitmap( BitmapFactory.decodeStream( getAssets().open( coverName ) ) );
						} catch (IOException e) {
							Log.w( "FatApps", "No cover " + coverName );
						}
					}
					mLayout.addView( mLoadingView, new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT ) );
				} else if (!loading && mLoadingView != null) {
					mLayout.removeView( mLoadingView );
					mLoadingView = null;
				}
			}
		} );
	}
}

/*
 * Static bridge that game code calls to reach Android services. It sends analytics page and link
 * hits, reports network type, operator name, telephony and screen traits and a build id, opens
 * URLs and alert dialogs, reads and writes shared preferences, logs Flurry events, and builds or
 * removes an on-screen name entry field. Methods that need the activity fetch it from
 * Gateway.getActivity() on each call. Work that starts activities or builds views is wrapped in a
 * Runnable handed to Gateway.queueEvent. Player name, input enable and back action changes store
 * their state first, then issue a Notification whose Action pushes that state on. Preference
 * setters only stage edits, which persist once CommitPrefs or RemovePref commits them.
 */
package com.welletec.android.library;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.SingleLineTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.welletec.android.nflkicker.R;

import java.util.HashMap;
import java.util.Map;

class NativeGateway
{
	/**
	 * Last name given to updatePlayerName; gNameUpdateNotification reads it when its Action runs.
	 */
	static String				gName;
	/**
	 * gPrefs must be set before any Pref method runs. gPrefsEditor holds staged writes and is
	 * replaced by gPrefs.edit() after each commit.
	 */
	public static SharedPreferences		gPrefs;
	public static SharedPreferences.Editor	gPrefsEditor;
	
	private static Notification gNameUpdateNotification = new Notification()
	{
		public void Action()
		{
			// Reads gName when the Action runs rather than when the notification is issued.
			Gateway.gPlayerNameListener.onPlayerNameChange(gName);
		}
	};

	private static Notification gInputEnableNotification = new Notification()
	{
		public void Action()
		{
			FatAppActivity activity = Gateway.getActivity();
			// Skipped when no activity is present at the time the Action runs.
			if (activity != null) {
				activity.inputController.apply();
			}
		}
	};

	private static Notification gBackActionChangeNotification = new Notification()
	{
		public void Action()
		{
			// Tells the button handler that setBackAction has replaced its backAction.
			Gateway.gButtonHandler.onBackActionChanged();
		}
	};

	//################################### Omniture support ############################################//
	
	static public void OmnitureTrack(String targetString) {
		try {
			unnamed.OmnitureTracker o = Gateway.getActivity().omniture;

			if ( o != null ) {
				// The prefix adds a leading segment, so the target needs at least two
				// colon-separated parts. For "menu:play", split gives section "nfl kick", prop1
				// "menu", hier1 "menu:play", hier2 "nfl kick:menu" and pipeDelimited "nfl
				// kick|menu|play". A target with fewer parts throws
				// ArrayIndexOutOfBoundsException, and the catch turns that into a log line.
				String fullString = "nfl kick:" + targetString;

				String[] split = fullString.split(":");

				o.events = "event1";
				o.pageName = fullString;
				o.prop1 = split[1];
				o.hier1 = split[1] + ":" + split[2];
				o.manufacturer = android.os.Build.MANUFACTURER;
				o.model = android.os.Build.MODEL;
				o.networkName = NativeGateway.GetNetworkName();
				o.appType = "app";

				o.section = split[0];
				o.hier2 =	split[0] + ":" + split[1];

				o.pageNameVar = "D=pageName";
				o.channelVar = "D=ch";
				o.c5Var = "D=c5";
				o.c6Var = "D=c6";
				o.c17Var = "D=c17";
				o.c18Var = "D=c18";
				o.c22Var = "D=c22";
				o.pipeDelimited = fullString.replace(":", "|");
				o.prepare();
				o.send();
			}
		} catch ( Exception e ) {
			Log.e ( "Omniture", "failed to track" );
		}
	}

	public static void OmnitureTrackLink ( String linkName, String linkType, String linkURL ) {
		// The activity lookup sits outside the try, so only exceptions from the field writes,
		// prepare and send are caught and logged.
		unnamed.OmnitureTracker o = Gateway.getActivity().omniture;

		if ( o != null ) {
			try {
				o.linkUrl = linkURL;
				o.linkType = linkType;
		 		o.linkName = linkName;

				o.prepare();
				o.send();
			} catch ( Exception e ) {
				Log.e ( "Omniture", "failed to track link" );
			}
		}
	}
	 
	//################################### Native network support ############################################//
	
	static public int GetNetworkType() {
		// Check if we can connect, if so then inform the game
	    ConnectivityManager cm =
	        (ConnectivityManager)Gateway.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
	 
	    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
	    // Holds a ConnectivityManager TYPE_ constant only when a network is both active and
	    // connected, and -1 otherwise.
	    int type = -1;
	    if ((activeNetwork != null) && activeNetwork.isConnected()) {
	       	type = activeNetwork.getType();
	    } else {
    		Log.i("NetworkDetect", "no active network connection" );
	    }
	    
	    return type;
	}

	static public String GetNetworkName() {
		// Get the network operator name; without a connection report "wifi"
	    int type = GetNetworkType();
	    // With no connection (-1) this reports "wifi", the same as a real Wi-Fi link. Any other
	    // connected type reports the carrier name from TelephonyManager.
	    String networkOperator = "wifi";
	    if (type == -1) {
	    	return networkOperator;
	    }

	    if (type == ConnectivityManager.TYPE_WIFI)
		{
			networkOperator = "wifi";
	    }else
	    {
		TelephonyManager nOperator = (TelephonyManager)Gateway.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		networkOperator = nOperator.getNetworkOperatorName();
	    }
	    return networkOperator;
	}

	static public boolean IsAOnTablet() {
		boolean isATablet = false;
		TelephonyManager telephonyManager = (TelephonyManager)Gateway.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		// PHONE_TYPE_NONE means the device has no telephony radio, so any device without one
		// counts as a tablet regardless of its screen size.
		if(telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
		   // Tablet
		   isATablet = true;
		} else {
		   // Phone
		   isATablet = false;
		}
		return isATablet;
	}
	
	static public String GetUniqueBuildID() {
		// Joins two string resources with a hyphen, e.g. values "123" and "456" give "123-456".
		return Gateway.getActivity().getString(R.string.Perforce_Number) + "-" + Gateway.getActivity().getString(R.string.SVN_Number);
	}
	
	static public boolean IsAHighDefScreen() {
		boolean isAHighDefScreen = false;
		int screenLayout = Gateway.getActivity().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		// Only the size bits of screenLayout are kept. LARGE and XLARGE pass the >= test and SMALL
		// and NORMAL fail it, so the result follows the screen size class, not pixel density.
		if ((screenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE))
	    {
			isAHighDefScreen = true;
	    }
		
		return isAHighDefScreen;
	}

	static public void openMarket(final String url)
	{
		// The intent is started when Gateway runs the queued Runnable, not inside this call.
		// Unlike openURL, no chooser is shown.
		Gateway.queueEvent(
			new Runnable() {
				@Override
				public void run() { 

            	    Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            	    Gateway.getActivity().startActivity( marketIntent );
	        	} 
			}
		);
	}
	
	static public void openURL(final String url)
	{
		Gateway.queueEvent(
			new Runnable() {
				@Override
				public void run() { 

            	    Intent openInNewBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse( url ) );
            		// The chooser titled "webPage" asks the user to pick the handling app.
            		Intent intent = Intent.createChooser (openInNewBrowser,"webPage");
            	    Gateway.getActivity().startActivity( intent );
	        	} 
			}
		);
	}
	
	
	static public void ShowNotification( final String title, final String notif, final String url )
	{
		Gateway.queueEvent(
			new Runnable() {
				@Override
				public void run() {
					AlertDialog alert = new AlertDialog.Builder(Gateway.getActivity()).create();
					alert.setTitle( new String( title ) );
					alert.setMessage( new String( notif ) );

					// url must be non-null, because its length is read before any check.
					Log.i("URL", "url is length: " + url.length()  );

					// Only a non-empty url starting with "market" gets two buttons: "Buy app"
					// opens the url through a chooser and "Ok" just dismisses. Any other url,
					// including an empty one, gets a single Ok button.
					if ( url.length() != 0 && url.startsWith( "market" ) ) {
						// Add a buy option
						Log.i("URL", "url is: " + url  );
					    alert.setButton(DialogInterface.BUTTON_POSITIVE, "Buy app", new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int which) {
					        	// The click queues a further event, and that event starts the
					        	// chooser.
					        	Gateway.queueEvent(
					    			new Runnable() {
					    				@Override
					    				public void run() {
					    	        	    Intent httpIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					    	        	    Gateway.getActivity().startActivity(Intent.createChooser(httpIntent, "webPage"));					    				}

					    			}
					    		);
					        }
					    });
					    alert.setButton(DialogInterface.BUTTON_NEUTRAL, "Ok", new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int which) {
					        }
					    });
				    
					} else {
						alert.setButton("Ok", new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int which) {
					        }
						});
					}
					
					alert.show();
				}
			}
		);
	}
	
	static public String GetPrefString(String prefName)
	{
		// A missing key reads as the empty string.
		return gPrefs.getString( prefName, "" );
	}
	
	static public void SetPrefString(String prefName, String prefValue)
	{
		// The value is only staged and is not seen through gPrefs until CommitPrefs or RemovePref
		// commits.
		gPrefsEditor.putString( prefName, prefValue);
	}

	static public int GetPrefInteger(String prefName)
	{
		// A missing key reads as 0.
		return gPrefs.getInt( prefName, 0 );
	}
	
	static public void SetPrefInteger(String prefName, int prefValue)
	{
		gPrefsEditor.putInt( prefName, prefValue);
	}

	static public void RemovePref(String prefName) {
		gPrefsEditor.remove(prefName);
		// The commit also writes any puts staged earlier. A fresh editor is then taken for later
		// writes.
		gPrefsEditor.commit();
		gPrefsEditor = gPrefs.edit();
	}
	
	static public void CommitPrefs()
	{
		gPrefsEditor.commit();
		// A new editor is taken so that later puts start a new batch.
		gPrefsEditor = gPrefs.edit();
	}
	
	static public void ShowComingSoonToast()
	{
		Gateway.queueEvent(
			new Runnable() {
				@Override
				public void run() {
					AlertDialog alert = new AlertDialog.Builder(Gateway.getActivity()).create();
					alert.setTitle("Ahem..." );
					alert.setMessage("This feature is not yet available, coming soon!" );
					alert.setButton("Ok", new DialogInterface.OnClickListener() {
				        	public void onClick(DialogInterface dialog, int which) {
				        	}
					});
					alert.show();
				}
			}
		);
	}

	static public void FlurryLogEvent(String aEventName, boolean aTimeEvent, String[] aParams)
	{
		Log.i("FlurryAgent", "New flurry event - EVENT NAME: " + aEventName + " TIMED: " + aTimeEvent);
		Map parameters = new HashMap();

		// aParams alternates keys and values, e.g. {"level","3","mode","easy"} gives {level=3,
		// mode=easy}. A trailing key with no value is dropped. The first pair with an empty key or
		// value ends the scan, so any pairs after it are lost.
		for(int i = 0; i < aParams.length; i+=2)
		{
			if(i + 1 >= aParams.length)
			{

				break;
			}
			else
			{
				if(aParams[i].length() != 0 && aParams[i + 1].length() != 0)
				{
					parameters.put(aParams[i], aParams[i + 1]);
					Log.i("FlurryAgent", "param key - " + aParams[i] + " value - " + aParams[i + 1]);
				}
				else
				{
					break;
				}
			}
		}

		// When aTimeEvent is true, a timed event starts; FlurryEndTimedEvent with the same name
		// ends it.
		com.flurry.android.FlurryAgent.logEvent(aEventName, parameters, aTimeEvent);
	}

	static public void FlurryEndTimedEvent(String aEventName) {
		com.flurry.android.FlurryAgent.endTimedEvent(aEventName);
	}
	
	public static void SetCoverName(final String coverName) {
		FatAppActivity activity = Gateway.getActivity();
		
		activity.coverName = coverName;
	}

	public static String getProductName()
	{
		FatAppActivity activity = Gateway.getActivity();
		return activity.productName;
	}

	public static Object getDownloadManager() {
		// Each call builds a new instance; nothing is cached here.
		return new DownloadManager();
	}
	
	public static Object getResourceManager() {
		// Each instance gets its own archive index and audio player.
		return new ResourceAccess();
	}

	//######################################## Player name support ############################################//
	public static void updatePlayerName(String playerName)
	{
		// The name is stored before the notification is issued so that its Action sees the new
		// value.
		gName = playerName;
		gNameUpdateNotification.issue();
	}
	
	//###################################### GUI Elements support ###############################################//
	
	public static void createNameEntryField(final int x, final int y, final int w, final int h, final int max)
	{
		Gateway.queueEvent(
			new Runnable()
			{
				public void run()
				{
					NameEntryField field = Gateway.getActivity().nameEntry;
					FatAppActivity activity = Gateway.getActivity();
					// Each call assigns a new EditText to field.editText.
					field.editText = new EditText(activity);

					// Grow the requested box by the edit text's padding so the text lands inside it
					int left = x - field.editText.getPaddingLeft();
					int top = y - field.editText.getPaddingTop();
					int width = w + (field.editText.getPaddingLeft() + field.editText.getPaddingRight());
					int height = h + (field.editText.getPaddingTop() + field.editText.getPaddingBottom());

					// Example: with padding 10 on every side, a box at (100,50) sized 200x40
					// becomes a 220x60 view with margins 90 and 40.
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
					params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
					params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
					// Both ALIGN_PARENT rules pin the view to the parent's top-left corner, so the
					// margins alone place it.
					params.setMargins(left, top, 0, 0);

					field.editText.setText(field.playerName);
					field.editText.setTextColor(Color.WHITE);
					field.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
					field.editText.setTransformationMethod(SingleLineTransformationMethod.getInstance());
					// max caps the typed length in characters.
					field.editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(max) });
					field.editText.setLayoutParams(params);
					field.editText.setBackgroundDrawable(null);
					field.editText.setGravity(Gravity.CENTER);
					field.editText.setHint("Enter Name");
					field.editText.setEllipsize(TextUtils.TruncateAt.START);
					// The field itself handles focus changes, and the Done key goes to a
					// NameEntryActionListener built on the field.
					field.editText.setOnFocusChangeListener(field);
					field.editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
					field.editText.setOnEditorActionListener(new NameEntryActionListener(field));

					field.layout.addView(field.editText);
					// The field is registered with textInput only after the view is in the layout;
					// destroyNameEntryField undoes these steps in reverse order.
					field.textInput.setTextEntry(field);
				}
			}
		);
	}
	
	public static void destroyNameEntryField()
	{
		Gateway.queueEvent(
			new Runnable()
			{
				public void run()
				{
					NameEntryField field = Gateway.getActivity().nameEntry;
					// The field is unregistered from textInput before its view is removed and the
					// reference cleared.
					field.textInput.setTextEntry(null);
					field.layout.removeView(field.editText);
					field.editText = null;
				}
			}
	 	);
	}
	
	public static void SetInLoadingScreen( boolean inLoadingScreen )
	{
		FatAppActivity activity = Gateway.getActivity();
		activity.setLoading(inLoadingScreen);
	}
	
	public static void setInputEnable(boolean enable)
	{
		// The flag is set directly, and the notification then has the controller apply it.
		Gateway.getActivity().inputController.enabled = enable;
		gInputEnableNotification.issue();
	}
	
	public static void setBackAction(int actionKey, String actionName, String actionTip)
	{
		// BackAction is an inner class, so it is built on the gButtonHandler instance that will
		// hold it.
		Gateway.gButtonHandler.backAction = Gateway.gButtonHandler.new BackAction(actionKey, actionName, actionTip);
		gBackActionChangeNotification.issue();
	}
	
	public static boolean checkOptionsSignal(boolean consume)
	{
		return Gateway.gButtonHandler.signals.handleOptions(consume);
	}
	
	public static boolean checkBackSignal(boolean consume)
	{
		return Gateway.gButtonHandler.signals.handleBack(consume);
	}

	public static int getSDKVersion()
	{
		return android.os.Build.VERSION.SDK_INT;
	}
	
	public static void addNativeAudioTasks()
	{
		// Passes a Runnable calling nativeResumeAudio first and one calling nativePauseAudio
		// second.
		Gateway.getActivity().setAudioTasks(	new Runnable () { public void run () { Gateway.nativeResumeAudio(); } },
										new Runnable () { public void run () { Gateway.nativePauseAudio (); } } );
	}
	
}

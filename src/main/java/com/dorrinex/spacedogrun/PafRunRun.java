/*
 * Main game activity: it loads the native game library, sets up the shared receiver manager and
 * registers one bridge object per service (social login, device, network, analytics, video, ads,
 * notifications, billing) so native code can reach them, then forwards lifecycle events and
 * activity results to those services. Registration happens once in onCreate, and later callbacks
 * read the receivers back from the shared manager, so they rely on onCreate having run. It also
 * keeps the window fullscreen by reapplying the system UI flags whenever focus returns or bar
 * visibility changes.
 */
package com.dorrinex.spacedogrun;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;

import com.ralvano.adjustio.AdjustIo;
import com.dorrinex.lib.billing.DorrinexBilling;
import com.dorrinex.lib.facebook.FacebookConnector;
import com.dorrinex.lib.insights.DorrinexInsightManager;
import com.dorrinex.lib.moPub.DorrinexMoPub;
import com.dorrinex.lib.source.DorrinexSourceTracker;
import com.dorrinex.lib.source.SourceTrackerManager;
import com.dorrinex.mobileframework.NDKBillingGooglePlayReceiver;
import com.dorrinex.mobileframework.NDKBillingReceiver;
import com.dorrinex.mobileframework.NDKDeviceReceiver;
import com.dorrinex.mobileframework.NDKFacebookReceiver;
import com.dorrinex.mobileframework.NDKGoogleAnalyticsReceiver;
import com.dorrinex.mobileframework.NDKMoPubReceiver;
import com.dorrinex.mobileframework.NDKNetworkReceiver;
import com.dorrinex.mobileframework.NDKNotitificationReceiver;
import com.dorrinex.mobileframework.NDKReceiverManager;
import com.dorrinex.mobileframework.NDKTapJoyReceiver;
import com.dorrinex.mobileframework.NDKVideoPlayer;
import com.dorrinex.mobileframework.NDKVungleReceiver;
import com.crashlytics.android.Crashlytics;
import com.google.ads.AddActivity;
import com.google.analytics.tracking.android.EasyTracker;
import com.testflightapp.lib.TestFlight;
import com.umeng.analytics.MobclickAgent;
import com.wenbin.ChartboostX.ChartboostXBridge;

import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxActivity;

public class PafRunRun extends Cocos2dxActivity{
	 static {
         // Runs once when the class loads, so the native library is present before onCreate runs.
         System.loadLibrary("game");
     }
	
	private AddActivity _adManager;
	
	 private void banner()
     {

     // Gets the ad manager bound to this activity, configures it, then sends its request; the
     // instance stays in _adManager.
     _adManager= AddActivity.getInstance(this);
     _adManager.isStatusBarVisible(true);
     _adManager.setappId("YOUR_AD_APP_ID");
     _adManager.sendRequest(2);
     
     }
	 
	 @Override
	 @SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         /* Banner */
         banner();
     
         Crashlytics.start(this);
         // Keeps the display awake for as long as this window is visible.
         getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
         // The system UI visibility listener exists only from Honeycomb, so older devices skip it;
         // once registered it reapplies immersive mode whenever the bars change.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	    	 getWindow().getDecorView().getRootView().setOnSystemUiVisibilityChangeListener(new ImmersiveVisibilityChangeListener());
         
         }
         // Applies the flags at once; below KitKat this call does nothing.
         useImmersiveMode();
         
         /* Initialize Dorrinex Insight */
         DorrinexInsightManager.initialize(this, 140);
 
         /* Initialize testflight */
         TestFlight.takeOff(getApplication(), "YOUR_TESTFLIGHT_APP_TOKEN");
         
       	/* Initialize receiver manager */
         NDKReceiverManager.initSharedManager(this);
         
         /* Facebook */
         FacebookConnector facebookConnector = new FacebookConnector(this,getString(R.string.app_facebook_id),
         		new String[] {
				        "user_birthday",
				        "email",
						"user_about_me"
				        });
         
         // The connector is held only by this receiver; onActivityResult fetches it back through
         // the shared manager to deliver login results.
         NDKFacebookReceiver facebookReceiver = new NDKFacebookReceiver(facebookConnector,this);
         NDKReceiverManager.sharedManager().setFacebookReceiver(facebookReceiver);
         
         /* Device */
         NDKReceiverManager.sharedManager().setDeviceReceiver(new NDKDeviceReceiver(this));
         
         /* Network */
         NDKReceiverManager.sharedManager().setNetworkReceiver(new NDKNetworkReceiver(this));
         
         /* Analytics */
         NDKReceiverManager.sharedManager().setGoogleAnalyticsReceiver(new NDKGoogleAnalyticsReceiver(this));
         
         /*Video Player */
        Typeface tf = Typeface.createFromAsset(this.getAssets(), "data/fonts/KomikaAxisUniversal.ttf");

         NDKReceiverManager.sharedManager().setVideoPlayer(new NDKVideoPlayer(this,tf));
         
         /* Vungle */
  		
        NDKReceiverManager.sharedManager().setVungleReceiver(new NDKVungleReceiver(this));
         
         /* Tapjoy */
         
         NDKReceiverManager.sharedManager().setTapJoyReceiver(new NDKTapJoyReceiver(this,"YOUR_TAPJOY_APP_ID", "YOUR_TAPJOY_SECRET_KEY"));
         
         /* MoPub */
         DorrinexMoPub.getManager().initInterstitial(this, "YOUR_MOPUB_AD_UNIT_ID");
  		
         NDKReceiverManager.sharedManager().setMoPubReceiver(new NDKMoPubReceiver());
         
         // Source tracking
         Bundle extras = getIntent().getExtras();
         
         // The string "140" matches the numeric id passed to DorrinexInsightManager.initialize
         // above.
         DorrinexSourceTracker sourceTracker = new DorrinexSourceTracker(this,
        		 PreferenceManager.getDefaultSharedPreferences(this),
        		 "140",getString(R.string.ga_appVersion),
        		 getString(R.string.app_facebook_id));
         // The tracker has to be registered before the next line reads it back through the
         // manager, and onStart reads it the same way.
         SourceTrackerManager.setSourceTracker(sourceTracker);
         SourceTrackerManager.getSourceTracker().onCreate();
         
         /* Notification */
         NDKReceiverManager.sharedManager().setNotificationReceiver(new NDKNotitificationReceiver(this, new Intent(this,PafNotificationService.class),extras,"YOUR_GCM_SENDER_ID"));
         
         
         /*	Billing */
         
    	ArrayList<String> bundles = new ArrayList<String>();
    	// Eleven product ids: coin and bone packs numbered 1 to 5 plus a coin doubler, all given
    	// to the billing receiver below.
    	bundles.add("com.dorrinex.coins.pack.spacedogrun.1");
    	bundles.add("com.dorrinex.bones.pack.spacedogrun.1");
    	bundles.add("com.dorrinex.coins.pack.spacedogrun.2");
    	bundles.add("com.dorrinex.bones.pack.spacedogrun.2");
    	bundles.add("com.dorrinex.coins.pack.spacedogrun.3");
    	bundles.add("com.dorrinex.bones.pack.spacedogrun.3");
    	bundles.add("com.dorrinex.coins.pack.spacedogrun.4");
    	bundles.add("com.dorrinex.bones.pack.spacedogrun.4");
    	bundles.add("com.dorrinex.coins.pack.spacedogrun.5");
    	bundles.add("com.dorrinex.bones.pack.spacedogrun.5");
    	bundles.add("com.dorrinex.pack.coindoubler");

    	// Stored under the base NDKBillingReceiver type, but onActivityResult casts it back to
    	// NDKBillingGooglePlayReceiver, so a different billing class here would make that cast
    	// fail.
    	NDKBillingReceiver billing = new NDKBillingGooglePlayReceiver(bundles,"YOUR_GOOGLE_PLAY_LICENSE_KEY",this);
        NDKReceiverManager.sharedManager().setBillingReceiver(billing);
        
        /* Chartboost */
		ChartboostXBridge.initChartboostXBridge(this, "YOUR_CHARTBOOST_APP_ID", "YOUR_CHARTBOOST_APP_SIGNATURE");

     }
	 
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
         super.onActivityResult(requestCode, resultCode, data);
         // Each result goes to both the Facebook connector and billing without checking
         // requestCode here.
         FacebookConnector facebookConnector = NDKReceiverManager.sharedManager().getFacebookReceiver().getConnector();
         facebookConnector.onActivityResult(requestCode, resultCode, data);
         
         NDKBillingReceiver nativeReceiver = NDKReceiverManager.sharedManager().getBillingReceiver();
    	 // The cast matches the concrete receiver built in onCreate.
    	 NDKBillingGooglePlayReceiver nativeBillingGooglePlayReceiver = (NDKBillingGooglePlayReceiver)nativeReceiver;
    	 DorrinexBilling dorrinexBilling = nativeBillingGooglePlayReceiver.getDorrinexBilling(); 
    	 dorrinexBilling.handleActivityResult(requestCode, resultCode, data);
		
	}
     
    @Override
	public void onStart() {
		super.onStart();
		// Paired with activityStop in onStop, so the tracker sees each period the activity is
		// visible.
		EasyTracker.getInstance().activityStart(this);
		// Start session
		ChartboostXBridge.startSession();
        ChartboostXBridge.onStart(this);
		// The activity lifecycle always calls onCreate before onStart, so the tracker registered
		// there is already in place.
		SourceTrackerManager.getSourceTracker().onStart();
	}
    
    @Override
    public void onStop() {
    	super.onStop();
    	EasyTracker.getInstance().activityStop(this);
    	ChartboostXBridge.onStop(this);
    }
    
    @Override
    protected void onPause() {
		super.onPause();
		// These analytics sessions pause here and resume in onResume, keeping the two methods
		// symmetric.
		MobclickAgent.onPause(this);
		AdjustIo.onPause();
		
		// Forwarded only when a Vungle receiver is registered on the shared manager; onResume uses
		// the same guard.
		if(NDKReceiverManager.sharedManager().getVungleReceiver()!=null)
				NDKReceiverManager.sharedManager().getVungleReceiver().onPause();

    }
    
    @Override
	protected void onResume() {
		super.onResume();
		
        MobclickAgent.onResume(this);
        AdjustIo.onResume(this);
        
        if(NDKReceiverManager.sharedManager().getVungleReceiver()!=null)
     	   NDKReceiverManager.sharedManager().getVungleReceiver().onResume();
	}
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Releases the Chartboost bridge and the MoPub manager that onCreate initialised.
    	ChartboostXBridge.onDestroy(this);
    	DorrinexMoPub.getManager().onDestroy();
    }
    
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    	// Chartboost is told about the back press after the default handling has run.
    	ChartboostXBridge.onBackPressed();
    }

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Dialogs or app switches can reveal the bars, so the flags are reapplied each time focus
		// comes back, and nothing is done when focus is lost.
		if (hasFocus){
	    	 useImmersiveMode();
		}
	}
	
	@SuppressLint("NewApi")
	public void useImmersiveMode(){
		// Combines a stable fullscreen layout with hidden status and navigation bars;
		// IMMERSIVE_STICKY lets a swipe show the bars briefly before the system hides them again.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_STABLE
	    	 			| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
	    	 			| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
	         			| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
	         			| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
	         			| View.SYSTEM_UI_FLAG_FULLSCREEN );
		}
	}
	
	/**
	 * An inner class so it can call the activity's useImmersiveMode; onCreate registers it only on
	 * Honeycomb and later.
	 */
	@SuppressLint("NewApi")
	protected class ImmersiveVisibilityChangeListener implements View.OnSystemUiVisibilityChangeListener {
		@Override
		public void onSystemUiVisibilityChange(int visibility) {
			// Ignores the visibility value and reapplies every flag, so any change in bar
			// visibility ends back in immersive mode on KitKat and later.
			useImmersiveMode();
		}
	}
}

/*
 * Downloads an ad image over HTTP, sizes it to fit the screen and puts it in a centred vertical
 * layout with a click handler. It then fires an optional impression request and hands the layout
 * and a shared close button to the listener before telling the connector that loading finished.
 * load does all network work on the calling thread and checks the connector's stopped flag after
 * decoding and again before the impression request, returning silently when it is set. Image URL
 * and download failures reset the listener and report a caching failure instead. cancelDecode
 * reaches a running decode through the options object that load stores.
 */
package com.dorrinex.lib.adserver.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorrinex.lib.R;
import com.dorrinex.lib.adserver.AdServerInterstitialConnector;
import com.dorrinex.lib.adserver.AdServerSessionEvents;
import com.dorrinex.lib.util.AdServerConsts;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * CLASS: InterstitialBasic
 *  
 * DESCRIPTION:
 * The basic Interstitial that can be used as a default Interstitial.
 *
 **/

@SuppressWarnings("deprecation")
public class InterstitialBasic {
	
	// #######
	// ATTRIBUTES MEMBERS
	// #######
	private Activity				_activity;
	/**
	 * Set by each load; before the first load the close button's click does nothing because this
	 * is null.
	 */
	private AdServerInterstitialConnector		_connector;
	private IInterstitialListener	_listener;
	/**
	 * Kept as a field so cancelDecode can reach the decode in progress; it stays null until a load
	 * reaches the download.
	 */
	private BitmapFactory.Options	_bmpFOptions;
	private LinearLayout			layout;
	
	/**
	 * -1 means no background; any other value is applied as the layout background on the next
	 * load.
	 */
	private int _defaultRessource;
	private ImageView _closeBtn;
	
	// #######
	// METHODS MEMBERS
	// #######
	public InterstitialBasic(Activity activity){
		_activity	= activity;
        this.layout = null;
        _defaultRessource = -1;
        // Built once here, so every load passes this same button instance to the listener.
        _closeBtn = new ImageView(_activity);
        _closeBtn.setImageResource(R.drawable.close_ad);
                
        _closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(_connector!=null)
					_connector.closeInterstitial();
			}
		});
	}

	/**
	 * Downloads the ad image and builds the Interstitial from the ad informations.
	 * @param info: Informations on the ad to display.
	 */
    public void load(AdServerInterstitialConnector connector, int orientation, boolean isScreenLarge, IInterstitialListener listener, String[] info){
        if(AdServerConsts.debug()) Log.d("DorrinexAd", "Loading InterstitialBasic");
                
        // reset only logs, so the previous layout is simply replaced by the new one below.
        if(this.layout!=null) reset();
        
        _connector = connector;
        _listener = listener;
        this.layout = new LinearLayout(_activity);
        this.layout.setOrientation(LinearLayout.VERTICAL);
        this.layout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        this.layout.setGravity(Gravity.CENTER);
        if(_defaultRessource != -1) this.layout.setBackgroundResource(_defaultRessource);
        
    	// - GET IMAGE AND MAKE THE AD	
		if(info[0].equals("null") || info[0].equals("")){
			// info[0] holds the image URL; both an empty string and the literal text "null" count
			// as missing, and no loaded callbacks are sent.
			Log.e("DorrinexAd", getClass().getName()+".load(...) : The image url parameter is undefined.");
			_listener.onInterstitialReset();
			AdServerSessionEvents.onInterstitialCachingFailure();
			return;
		}
		// GET THE BITMAP IMAGE
		try{
			URL myFileUrl = new URL(info[0]);
            try {
                HttpURLConnection conn= (HttpURLConnection)myFileUrl.openConnection();
                conn.setDoInput(true);
                conn.connect();
                InputStream is = conn.getInputStream();
                // A fresh options object per load, so cancelDecode always targets the most recent
                // decode.
                this._bmpFOptions = new BitmapFactory.Options();
                Bitmap bmImg = BitmapFactory.decodeStream(is,null,this._bmpFOptions);
                is.close();
                // If the connector stopped during the download, return without any listener or
                // connector callback.
                if(_connector.stopped) return;
                
    
                // - FILL THE AD BACKGROUND
    	    	boolean isAdPortrait = false;
    	    	
    	    	int w_ad = bmImg.getWidth();
    			int h_ad = bmImg.getHeight();
    			
    			if(w_ad<h_ad) isAdPortrait = true;
    	    	if(AdServerConsts.debug()) Log.d("DorrinexAd","Ad size: "+w_ad+"x"+h_ad+", portrait: "+isAdPortrait);
    			
    	    	int w_phone;
    			int h_phone;
    	    	
    	    	// The display's width and height are used as is or swapped depending on
    	    	// orientation and screen class: on non-large screens orientations 0 and 2 keep
    	    	// them, others swap; on large screens it is the reverse.
    	    	if(!isScreenLarge){ // The phone is not a tablet
	    			if(orientation == 0 || orientation == 2){
	    				w_phone =_activity.getWindowManager().getDefaultDisplay().getWidth();
	    				h_phone =_activity.getWindowManager().getDefaultDisplay().getHeight();
	    			} else {
	    				w_phone =_activity.getWindowManager().getDefaultDisplay().getHeight();
	    				h_phone =_activity.getWindowManager().getDefaultDisplay().getWidth();
	    			}
	    		} else { // The phone is a tablet
	    			if(orientation == 0 || orientation == 2){
	    				w_phone =_activity.getWindowManager().getDefaultDisplay().getHeight();
	    				h_phone =_activity.getWindowManager().getDefaultDisplay().getWidth();
	    			} else {
	    				w_phone =_activity.getWindowManager().getDefaultDisplay().getWidth();
	    				h_phone =_activity.getWindowManager().getDefaultDisplay().getHeight();
	    			}
	    		}
	    		
    			if(AdServerConsts.debug()) Log.d("DorrinexAd", "PhoneSize: "+w_phone+"x"+h_phone);
    			
    			int w_final = w_ad;
    			int h_final = h_ad;
    			// Taken from the unscaled size so both clamps below keep the ad's aspect.
    			float ratio = w_ad/(float)h_ad;
    			if(AdServerConsts.debug()) Log.d("DorrinexAd","Ad Ratio: "+ratio);
    			
    			// On a tablet, or if the ad fits twice on the phone, zoom it by 2.
            	if(isScreenLarge || ((w_ad*2)<=w_phone && (h_ad*2)<=h_phone)){
            		// Example: a 300x250 ad on a 720x1280 screen passes 600<=720 and 500<=1280, so
            		// it is shown at 600x500.
            		w_final = w_ad*2;
            		h_final = h_ad*2;
            	}
    			
    			// Scale the ad if it is too big. 
    			if(w_final>w_phone){
    				w_final = w_phone;
    				h_final = Math.round(w_final/ratio);
    			}
    			if(h_final>h_phone){
    				h_final = h_phone;
    				w_final = Math.round(h_final*ratio);
    			}
        		
    	    	if(AdServerConsts.debug()) Log.d("DorrinexAd","Ad size to display: "+w_final+"x"+h_final);
    	    	
    	    	ImageView iView = new ImageView(_activity);
    	    	iView.setImageBitmap(bmImg);
    	    	iView.setLayoutParams(new LayoutParams(w_final, h_final));
    	    	layout.addView(iView);
                
                
                // The click handler receives info[1], info[3], info[7] and info[4] together with
                // the activity and listener.
                iView.setOnClickListener(new AdInterstitialClickHandler(_activity, _listener, info[1], info[3], info[7], info[4]));
            } catch (IOException e) {
                 // Connect, read or close failures end the load the same way as a missing URL:
                 // listener reset plus a caching failure event.
                 if(e != null && e.getMessage() != null) Log.e("DorrinexAd", e.getMessage());
                 _listener.onInterstitialReset();
         		 AdServerSessionEvents.onInterstitialCachingFailure();
                 return;
            }
		} catch (MalformedURLException e) {
			if(e != null && e.getMessage() != null) Log.e("DorrinexAd", e.getMessage());
			_listener.onInterstitialReset();
    		AdServerSessionEvents.onInterstitialCachingFailure();
            return;
		}
				
		// Checked again so a stop during view building sends no impression and no loaded
		// callbacks.
		if(_connector.stopped) return;
    	
    	// The impression request goes out when its response code is read. Failures here are
    	// logged and do not stop the ad from being shown.
    	if(!info[2].equals("null") && !info[2].equals("")){
	    	try{
				URL myFileUrl2 = new URL(info[2]);
	            try {
	                HttpURLConnection conn2= (HttpURLConnection)myFileUrl2.openConnection();     
	                conn2.setDoInput(true);
	                // Only the status code is read; the body is never consumed before
	                // disconnecting.
	                conn2.getResponseCode();
	                conn2.disconnect();
	            } catch (IOException e) {
	            	if(e != null && e.getMessage() != null) Log.e("DorrinexAd", e.getMessage());
	            }
			} catch (MalformedURLException e) {
				if(e != null && e.getMessage() != null) Log.e("DorrinexAd", e.getMessage());
			}
    	}
		
    	// Layout first, then the close button, then the connector, so the listener has the ad view
    	// before the button is attached to it.
    	_listener.onInterstitialLoaded(this.layout);
    	_listener.onAddButton(_closeBtn);
		_connector.onInterstitialLoaded();
    }
    
    public void cancelDecode(){
    	// Runs on a new thread and does nothing if no load has created options yet.
    	new Thread(new Runnable(){
			@Override
			public void run() {
				if(_bmpFOptions!=null) _bmpFOptions.requestCancelDecode();
			}
    	}).start();
    }
	
    /**
     * Takes effect only at the next load, where the background is applied.
     */
    public void setDefaultDrawable(int defaultRessource){
    	_defaultRessource = defaultRessource;
    }
    
    public void onShowButton(){
    	// Needs a prior load, since the listener is only set there.
    	_listener.onShowButton(_closeBtn);
    }
    
    /**
     * Reset the interstitial before trying to load a different interstitial.
     */
    public void reset(){
    	if(AdServerConsts.debug()) Log.d("DorrinexAd", "Reset InterstitialBasic");
    }
}

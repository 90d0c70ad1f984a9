/*
 * Wraps the MoPub SDK behind one shared object that owns a single interstitial and any number of
 * banners keyed by ad unit. initInterstitial creates the interstitial and starts loading it;
 * showInterstitial and loadInterstitial throw if it was never created. SDK callbacks reach two
 * inner adapters that pass them on to listeners registered by the application. The interstitial
 * adapter also retries failed loads and preloads the next ad after a dismissal. Both ad kinds tag
 * requests with a keyword chosen from the NetworkManager's Wi‑Fi flag, so NetworkManager.init
 * should run first.
 */
package com.dorrinex.lib.moPub;

import android.app.Activity;
import android.util.Log;

import com.dorrinex.lib.network.NetworkManager;
import com.dorrinex.lib.network.NetworkManagerNotInitializedException;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class DorrinexMoPub{
	
	/**
	 * Created lazily by getManager, which returns this same instance on every later call; the
	 * constructor is protected, so outside code gets the instance through getManager.
	 */
	protected static DorrinexMoPub s_manager = null;
	
	protected MoPubInterstitial		m_interstitial = null;
	protected DorrinexMoPubListener	m_listener	= null;
	/**
	 * Counts loads in the current retry cycle. It is set to 1 when a load starts from
	 * initInterstitial, loadInterstitial or a dismissal, raised on each retry, and reset to 0 on a
	 * successful load.
	 */
	protected byte 					m_attempt = 0;
	/**
	 * Retry limit checked in onInterstitialFailed. With the value 3 and m_attempt starting at 1,
	 * failures trigger three retries (m_attempt becomes 2, 3, then 4) and the fourth failure
	 * stops, so a cycle makes at most four loads.
	 */
	protected static byte s_maxAttempt = 3;
	
	protected DorrinexMoPubBanListener m_listenerBan = null;
	/**
	 * Banner views keyed by ad unit id; adding a second view under the same id replaces the first
	 * in the map.
	 */
	protected HashMap<String, MoPubView> m_bannerMap ;
	
	public static DorrinexMoPub getManager(){
		if(s_manager == null){
			s_manager = new DorrinexMoPub();
		}
		return s_manager;
	}
	
	protected DorrinexMoPub(){
	    m_listener = new DorrinexMoPubListener();
	    m_listenerBan = new DorrinexMoPubBanListener();
	    m_bannerMap = new HashMap<String, MoPubView>();
	}
	
	/**
	 * Destroys the interstitial and every banner in the map, but leaves the field and the map
	 * entries in place.
	 */
	public void onDestroy(){
		if( m_interstitial != null )
			m_interstitial.destroy();

		Iterator<MoPubView> bannerIterator = m_bannerMap.values().iterator(); 
	    while(bannerIterator.hasNext()){
	      MoPubView banner = bannerIterator.next();
	      banner.destroy();
	    } 
	}
	
	/**
	 * Returns true only on the first call; later calls keep the existing interstitial and ignore
	 * the new activity and ad unit.
	 */
	public boolean initInterstitial(Activity activity, String interstitialAdUnit){
		boolean out = false;
		
		if( m_interstitial == null ){
			out = true;
		    m_interstitial = new MoPubInterstitial(activity, interstitialAdUnit);
		    m_interstitial.setInterstitialAdListener(m_listener);
		    
 		    // If the NetworkManager is not initialized, no keyword is set, the error is logged,
 		    // and the load below still runs.
 		    try {
				if(NetworkManager.getNetworkManager().isConnectedToNetworkViaWIFI()){
				    m_interstitial.setKeywords("ct=2");
				}else{
					m_interstitial.setKeywords("ct=3");
				}							
			} catch (NetworkManagerNotInitializedException e) {
				Log.e(TAG, "", e);
			}

		    m_interstitial.load();
		    Log.d(TAG, "interstitial initial load");
	    	m_attempt = 1;
		}
		
		return out;
	}
	
	/**
	 * Requires that initInterstitial has run and that a load has finished; either failure is
	 * reported as a checked exception rather than ignored.
	 */
	public void showInterstitial() throws DorrinexMoPubInterstitialNotInitializedException, DorrinexMoPubInterstitialNotReadyException{
		Log.d(TAG, "try to show Interstitial");
		if( m_interstitial == null )
			throw new DorrinexMoPubInterstitialNotInitializedException();
		if( m_interstitial.isReady() == false )
				throw new DorrinexMoPubInterstitialNotReadyException();
		m_interstitial.show();
		Log.d(TAG, "show Interstitial");
	}
	
	public void loadInterstitial() throws DorrinexMoPubInterstitialNotInitializedException{
		if( m_interstitial == null )
			throw new DorrinexMoPubInterstitialNotInitializedException();
		Log.d(TAG, "load Interstitial");
		m_interstitial.load();
    	// Starts a fresh retry cycle, so a failure of this load gets the full set of retries.
    	m_attempt = 1;
	}
	
	public void addInterstitialListener(DorrinexMoPubInterstitialListener pListener) {
		m_listener.addInterstitialListener(pListener);
	}
	
	public void removeInterstitialListerner(DorrinexMoPubInterstitialListener pListener) {
		m_listener.removeInterstitialListener(pListener);
	}
	
	protected class DorrinexMoPubListener implements MoPubInterstitial.InterstitialAdListener {

		//list of listener in order to dispach event to the Application
		protected ArrayList<DorrinexMoPubInterstitialListener>	m_interstitialListeners = new ArrayList<DorrinexMoPubInterstitialListener>();
		
		public DorrinexMoPubListener(){
		}
		
		public void addInterstitialListener(DorrinexMoPubInterstitialListener pListener){
			m_interstitialListeners.add(pListener);
		}
		
		public void removeInterstitialListener(DorrinexMoPubInterstitialListener pListener) {
			m_interstitialListeners.remove(pListener);
		}
		
	    @Override
	    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
	    	Log.d(TAG, "interstitial loaded");
	        // Callbacks for any other interstitial object are logged but not forwarded, and they
	        // leave the attempt count alone.
	        if (interstitial.equals(m_interstitial)) {
	        	for( DorrinexMoPubInterstitialListener current : m_interstitialListeners){
					current.onInterstitialLoaded();
				}
	        	m_attempt = 0;
	        }
	    }
	
	    @Override
	    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
	    	Log.d(TAG, "interstitial fail");
	        if (interstitial.equals(m_interstitial)) {
   	        	// Listeners are told about every failure, including failures that are about to be
   	        	// retried.
   	        	for( DorrinexMoPubInterstitialListener current : m_interstitialListeners){
					current.onInterstitialFailed();
				}
        		if (m_attempt <= s_maxAttempt && m_interstitial != null) {
        			m_interstitial.load();
                    m_attempt++;
        			Log.d(TAG, "retry : "+m_attempt);
    		    }
       }
	    }
	
	    @Override
	    public void onInterstitialShown(MoPubInterstitial interstitial) {
	    	Log.d(TAG, "interstitial shown");
	    	
		    if (interstitial.equals(m_interstitial)) {
		        for( DorrinexMoPubInterstitialListener current : m_interstitialListeners){
					current.onInterstitialShown();
				}
		    }
	    }
	
	    @Override
	    public void onInterstitialClicked(MoPubInterstitial interstitial) {
	    	Log.d(TAG, "interstitial clicked");
	    	
	        if (interstitial.equals(m_interstitial)) {
    	        for( DorrinexMoPubInterstitialListener current : m_interstitialListeners){
					current.onInterstitialClicked();
				}
	        }
	    }
	
	    @Override
	    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
	    	Log.d(TAG, "interstitial dismissed");
	    	if (interstitial.equals(m_interstitial)) {
    	        for( DorrinexMoPubInterstitialListener current : m_interstitialListeners){
					current.onInterstitialDismissed();
				}
	    	}

	        // Preloads the next ad after each dismissal so a later showInterstitial finds it
	        // ready; this runs even when the callback's interstitial is not m_interstitial.
	        m_interstitial.load();
	    	m_attempt = 1;
	    	Log.d(TAG, "load next interstitial");
	    }
	}
	public void removeBanner(MoPubView pMoPubView) {
		// Removes one entry whose value equals the view, found through the map's values view; the
		// view itself is not destroyed.
		m_bannerMap.values().remove(pMoPubView);
	}
	
	public void removeBanner(String pBannerAdUnit) {
		m_bannerMap.remove(pBannerAdUnit);
	}
	
	/**
	 * The listener is attached before loadAd so the outcome of the first load reaches the banner
	 * adapter.
	 */
	public void addBanner(MoPubView pMoPubView, String pBannerAdUnit) {
		m_bannerMap.put(pBannerAdUnit, pMoPubView);			
		pMoPubView.setBannerAdListener(m_listenerBan);

		pMoPubView.setAdUnitId(pBannerAdUnit);
 		// Same keyword choice as initInterstitial; without an initialized NetworkManager the
 		// banner loads with no keyword.
 		try {
			if(NetworkManager.getNetworkManager().isConnectedToNetworkViaWIFI()){
				pMoPubView.setKeywords("ct=2");
			}else{
 				pMoPubView.setKeywords("ct=3");
			}			
		} catch (NetworkManagerNotInitializedException e) {
			Log.e(TAG, "", e);
		}
		
		pMoPubView.loadAd();
	    Log.d(TAG, "banner initial load");
	}
	
	public void addBannerListener(DorrinexMoPubBannerListener pListener) {
		m_listenerBan.addBannerListener(pListener);
	}
	
	public void removeBannerListerner(DorrinexMoPubBannerListener pListener) {
		m_listenerBan.removeBannerListener(pListener);
	}
	
	/**
	 * Unlike the interstitial adapter, this one forwards events from any banner and passes the
	 * view along, so listeners can tell banners apart.
	 */
	protected class DorrinexMoPubBanListener implements MoPubView.BannerAdListener {
		//list of listener in order to dispach event to the Application
		protected ArrayList<DorrinexMoPubBannerListener>	m_bannerListeners = new ArrayList<DorrinexMoPubBannerListener>();
		
		public DorrinexMoPubBanListener(){
		}
		
		public void addBannerListener(DorrinexMoPubBannerListener pListener){
			m_bannerListeners.add(pListener);
		}
		
		public void removeBannerListener(DorrinexMoPubBannerListener pListener) {
			m_bannerListeners.remove(pListener);
		}
		
		@Override
		public void onBannerClicked(MoPubView banner) {
			Log.d(TAG, "banner cliked");
			for (DorrinexMoPubBannerListener dorrinexMoPubBannerListener : m_bannerListeners) {
				dorrinexMoPubBannerListener.onBannerClicked(banner);
			}
		}

		@Override
		public void onBannerCollapsed(MoPubView banner) {
			Log.d(TAG, "banner collapsed");
			for (DorrinexMoPubBannerListener dorrinexMoPubBannerListener : m_bannerListeners) {
				dorrinexMoPubBannerListener.onBannerCollapsed(banner);
			}
		}

		@Override
		public void onBannerExpanded(MoPubView banner) {
			Log.d(TAG, "banner expanded");
			for (DorrinexMoPubBannerListener dorrinexMoPubBannerListener : m_bannerListeners) {
				dorrinexMoPubBannerListener.onBannerClicked(banner);
			}
		}

		@Override
		public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
			Log.d(TAG, "banner failed");
			for (DorrinexMoPubBannerListener dorrinexMoPubBannerListener : m_bannerListeners) {
				dorrinexMoPubBannerListener.onBannerFailed(banner, errorCode);
			}
		}

		@Override
		public void onBannerLoaded(MoPubView banner) {
			Log.d(TAG, "banner loaded");
			for (DorrinexMoPubBannerListener dorrinexMoPubBannerListener : m_bannerListeners) {
				dorrinexMoPubBannerListener.onBannerLoaded(banner);
			}
		}

	}

	
    /**
     * Inner, non-static classes, so constructing one needs a DorrinexMoPub instance, though
     * callers can catch them without one.
     */
    public class DorrinexMoPubInterstitialNotInitializedException extends Exception {
		private static final long serialVersionUID = 858754139854219555L;
    }

    public class DorrinexMoPubInterstitialNotReadyException extends Exception {
		private static final long serialVersionUID = -7267155916632396089L;
    }
    
    protected static String TAG = "DorrinexMoPub";
}

/*
 * Turns interstitial events into view changes by posting each one as a message to a Handler. On
 * the Handler's thread, a white full-screen RelativeLayout receives the loaded ad view and close
 * button and is inserted into the host view group; close and reset clear them again. The listener
 * also keeps requested, caching, cached and appeared flags for callers; appeared is set only when
 * the ad is shown, so a disappear event is reported only for an ad that actually appeared.
 */
package com.dorrinex.lib.adserver.core;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

import com.dorrinex.lib.adserver.AdServerSessionEvents;

import java.lang.ref.WeakReference;

/**
 * CLASS: InterstitialBasicListener
 *  
 * DESCRIPTION:
 * Listener that displays the basic Interstitial in the given view.
 *
 **/

public class InterstitialBasicListener implements IInterstitialListener{
	
	// #######
	// ATTRIBUTES MEMBERS
	// #######
	final InterstitialBasicHandler adHandler;	
	
	/**
	 * The host view group; null after dispose, which makes the handler drop every later message.
	 */
	private ViewGroup _view;
	private View _interView;
	private RelativeLayout _layout;
	/**
	 * Only set through set_caching; reset, closing and dispose clear it.
	 */
	private boolean _caching;
	private boolean _cached;
	private boolean _requested;
	private boolean _appeared;
	
	// #######
	// METHODS MEMBERS
	// #######
	public InterstitialBasicListener(Activity activity, ViewGroup view){
		// A Handler made with no looper argument binds to the constructing thread's looper, so
		// every view change below runs on that thread.
		adHandler = new InterstitialBasicHandler(this);
		_view = view;
		_interView = null;
		_caching = false;
		_cached = false;
		_requested = false;
		_appeared = false;
		
		_layout = new RelativeLayout(activity);
		_layout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		_layout.setBackgroundColor(Color.WHITE);
	}
	

	@Override
	public void onInterstitialLoaded(View view) {
		// Only stores the view and flags it cached; nothing is displayed until onShowInterstitial.
		_cached = true;
		_interView = view;
		AdServerSessionEvents.onInterstitialCachingSuccess();
	}


	@Override
	public void onShowInterstitial() {
		// Sends the view stored by the last onInterstitialLoaded.
		Message msg =adHandler.obtainMessage(InterstitialBasicHandler.ACTION_SHOW, _interView);
		adHandler.sendMessage(msg);
	}

	@Override
	public void onInterstitialReset() {
		// Flags clear immediately, while the views are cleared later on the handler thread.
		_requested = false;
		_caching = false;
		_cached = false;
		_appeared = false;
		Message msg =adHandler.obtainMessage(InterstitialBasicHandler.ACTION_RESET);
		adHandler.sendMessage(msg);
	}
	
	@Override
	public void onAddButton(View view){
		Message msg =adHandler.obtainMessage(InterstitialBasicHandler.ACTION_ADDBUTTON, view);
		adHandler.sendMessage(msg);
	}
	
	@Override
	public void onShowButton(View view){
		Message msg =adHandler.obtainMessage(InterstitialBasicHandler.ACTION_SHOWBUTTON, view);
		adHandler.sendMessage(msg);
	}
	
	@Override
    public void onClick(){
		// Posts the same close action as onClosing but leaves the request and cache flags
		// untouched.
		Message msg =adHandler.obtainMessage(InterstitialBasicHandler.ACTION_CLOSE);
		adHandler.sendMessage(msg);
    }
	
	@Override
    public void onClosing(){
    	// _appeared is left set here so the handler can still report the disappear event and clear
    	// it itself.
    	_requested = false;
		_caching = false;
		_cached = false;
		Message msg =adHandler.obtainMessage(InterstitialBasicHandler.ACTION_CLOSE);
		adHandler.sendMessage(msg);
    }
	
	@Override
	public void dispose() {
		// Dispose drops the host view and the layout; messages still queued then do nothing.
		_view = null;
		_layout = null;
		_caching = false;
		_cached = false;
		_requested = false;
		_appeared = false;
	}
	
	
	/**
	 * Receives every message posted by the listener and applies it to the views.
	 */
	static class InterstitialBasicHandler extends Handler{
		final static private int ACTION_SHOW = 0;
		final static private int ACTION_ADDBUTTON = 1;
		final static private int ACTION_SHOWBUTTON = 2;
		final static private int ACTION_CLOSE = 3;
		final static private int ACTION_RESET = 4;
		
		/**
		 * The handler holds the listener weakly so that queued messages do not keep it alive.
		 * After dispose, or after the listener is collected, a message finds no views and is
		 * dropped.
		 */
		WeakReference<InterstitialBasicListener> _listener;
		
		InterstitialBasicHandler(InterstitialBasicListener listener){
			_listener = new WeakReference<InterstitialBasicListener>(listener);
		}
		
		@Override
        public void handleMessage(Message msg){
			// Messages are dropped once the listener is collected or dispose has cleared the
			// layout.
			if(_listener.get() == null || _listener.get().get_layout() == null) return;
			switch(msg.what){
	        case ACTION_SHOW:// Show the interstitial
	        	_listener.get().set_appeared(true);
	        	_listener.get().get_layout().addView((View)msg.obj);
	        	// The ad view goes into the layout before the layout goes into the host view.
	        	_listener.get().get_view().addView(_listener.get().get_layout());
	        	AdServerSessionEvents.onInterstitialAppear();
	        	break;
	        	
	        case ACTION_ADDBUTTON:
	        	((View)msg.obj).setVisibility(View.INVISIBLE);
				_listener.get().get_layout().addView((View)msg.obj);
				break;
				
	        case ACTION_SHOWBUTTON:
	        	((View)msg.obj).setVisibility(View.VISIBLE);
				break;
	        	
	        case ACTION_CLOSE:
	        	// Clears everything the host view holds, not just this layout.
	        	_listener.get().get_view().removeAllViews();
	    		_listener.get().get_layout().removeAllViews();
	    		// A disappear event is sent only if ACTION_SHOW ran since the last close.
	    		if(_listener.get().is_appeared()) AdServerSessionEvents.onInterstitialDisappear();
	    		_listener.get().set_appeared(false);
			    break;
	        
	        case ACTION_RESET:
	        	// Clears the views without a disappear event; onInterstitialReset has already set
	        	// appeared to false.
	        	_listener.get().get_view().removeAllViews();
	    		_listener.get().get_layout().removeAllViews();
			    break;
			}		
		}	
	}


	public ViewGroup get_view() {
		return _view;
	}


	public void set_view(ViewGroup _view) {
		this._view = _view;
	}
	
	public RelativeLayout get_layout() {
		return _layout;
	}


	public void set_layout(RelativeLayout _layout) {
		this._layout = _layout;
	}
	
	@Override
	public boolean is_caching() {
		return _caching;
	}


	@Override
	public void set_caching(boolean _caching) {
		this._caching = _caching;
	}


	@Override
	public boolean is_cached() {
		return _cached;
	}


	@Override
	public boolean is_requested() {
		return _requested;
	}


	@Override
	public void set_requested(boolean _requested) {
		this._requested = _requested;
	}

	public boolean is_appeared() {
		return _appeared;
	}


	public void set_appeared(boolean _appeared) {
		this._appeared = _appeared;
	}

}

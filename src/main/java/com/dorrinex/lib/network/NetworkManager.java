/*
 * Tracks device connectivity in shared flags and tells registered listeners when those flags may
 * have changed. init builds the single instance, which reads the active network once and then
 * starts a background thread. Every ten seconds, while a network is up, that thread tries a TCP
 * connection to three hosts and records whether each attempt succeeded. update rereads the network
 * type from ConnectivityManager and is driven from outside, for example by NetworkStateReceiver.
 * getNetworkManager throws until init has run.
 */
package com.dorrinex.lib.network;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NetworkManager implements Runnable
{
	/**
	 * Written by update on the calling thread and read by the polling thread to decide whether to
	 * probe hosts.
	 */
	protected boolean 							_isConnectedToNetwork = false;
	protected boolean							_isConnectedToNetworkViaWIFI = false;
	protected boolean 							_isConnectedToNetworkViaWWAN = false;
	protected Activity							_activity;
	protected List<NetworkManagerListener> _networkManagerListeners;
	/**
	 * The three reachability flags are written by the polling thread and stay false until a probe
	 * succeeds.
	 */
	protected boolean							_canReachGoogleHost = false;
	protected boolean							_canReachDorrinexWebServiceHost = false;
	protected boolean							_canReachFacebookHost = false;
	
	protected Thread                                            _thread;
	
	/**
	 * update runs before the thread starts, so the flags are set from the first read; no listener
	 * can be registered yet, so that first dispatch notifies nobody.
	 */
	protected NetworkManager(Activity activity)
	{
		_activity = activity;
		
		_networkManagerListeners = new CopyOnWriteArrayList<NetworkManagerListener>();
		
		update();
		
		_thread = new Thread(this);
		_thread.start();
	}

	public boolean isConnectedToNetwork() {
		return _isConnectedToNetwork;
	}
	
	public boolean isConnectedToNetworkViaWIFI() {
		return _isConnectedToNetworkViaWIFI;
	}
	
	public boolean isConnectedToNetworkViaWWAN() {
		return _isConnectedToNetworkViaWWAN;
	}
	
	public boolean canReachGoogleHost(){
		return _canReachGoogleHost;
	}
	
	public boolean canReachDorrinexWebServiceHost(){
		return _canReachDorrinexWebServiceHost;
	}
	
	public boolean canReachFacebookHost(){
		return _canReachFacebookHost;
	}

	protected static NetworkManager _sharedManager = null;
	public static NetworkManager getNetworkManager() throws NetworkManagerNotInitializedException
	{
		if( _sharedManager == null )
		{
			throw new NetworkManagerNotInitializedException("the network manager has not been initilized");
		}
		
		return _sharedManager;
	}
	
	/**
	 * init the network manager
	 * 
	 * @return TRUE if not already initialized
	 */
	public static boolean init(Activity activity)
	{
		boolean out = false;
		// Later calls leave the existing instance, and the activity it holds, unchanged.
		if( _sharedManager == null )
		{
			_sharedManager = new NetworkManager(activity);
			
			out = true;
		}
		
		return out;
	}
	
	public boolean addListener(NetworkManagerListener managerListener)
	{
		return _networkManagerListeners.add(managerListener);
	}
	
	public boolean removeListener(NetworkManagerListener managerListener)
	{
		return _networkManagerListeners.remove(managerListener);
	}
	
	public static boolean isInitialized()
	{
		return (_sharedManager != null);
	}
	
	public void update()
	{
		testConnectionState();
		
		dispatchUpdate();
	}
	
	protected void testConnectionState()
	{
		// Only the active network counts. A connected network that is neither Wi‑Fi nor qualifying
		// mobile sets the connected flag but neither type flag.
		ConnectivityManager cm = (ConnectivityManager) _activity.getSystemService(Context.CONNECTIVITY_SERVICE); 

		NetworkInfo info = cm.getActiveNetworkInfo();
		
		if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {

			_isConnectedToNetwork = true;

			if(info.getType() == ConnectivityManager.TYPE_WIFI) {
				_isConnectedToNetworkViaWIFI = true;
				_isConnectedToNetworkViaWWAN = false;
			} else if(info.getType() == ConnectivityManager.TYPE_MOBILE && info.getSubtype() > TelephonyManager.NETWORK_TYPE_EDGE) {
				_isConnectedToNetworkViaWIFI = false;
				_isConnectedToNetworkViaWWAN = true;
			} else {
				_isConnectedToNetworkViaWIFI = false;
				_isConnectedToNetworkViaWWAN = false;
			}
			
		} else {
			_isConnectedToNetwork = false;
			_isConnectedToNetworkViaWIFI = false;
			_isConnectedToNetworkViaWWAN = false;
		}
	}
	
	@Override
	public void run()
	{
		while(true)
		{
			// Uses the flag from the last update; while offline no host is probed, and the
			// reachability flags keep their previous values.
			if( _isConnectedToNetwork ){
				testConnectionToGoogle();
				testConnectionToFacebook();
				testConnectionToDorrinex();
			}		
			
			// An interruption is printed and the loop carries on, so interrupting the thread does
			// not stop the polling.
			try {
				Thread.sleep(10000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	protected void testConnectionToGoogle(){
		boolean status = false;
		try {
			 // A host counts as reachable when a TCP connect to port 80 finishes within 5 seconds;
			 // the name lookup happens before the timed connect. Any exception leaves status
			 // false.
			 SocketAddress sockaddr = new InetSocketAddress(InetAddress.getByName("www.google.com"), 80);
			    // Create your socket
			Socket sock = new Socket();
			    // Connect with 5 s timeout
			int timeoutMs = 5000;
			sock.connect(sockaddr, timeoutMs);
			status = sock.isConnected();
			sock.close();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Listeners hear only about changes, so a host that stays reachable causes no dispatch;
		// one polling cycle can dispatch up to three times.
		if(_canReachGoogleHost != status){
			_canReachGoogleHost = status;
			dispatchUpdate();
		}
	}
	
	protected void testConnectionToFacebook(){
		boolean status = false;
		try {
			 SocketAddress sockaddr = new InetSocketAddress(InetAddress.getByName("www.facebook.com"), 80);
			    // Create your socket
			Socket sock = new Socket();
			    // Connect with 5 s timeout
			int timeoutMs = 5000;
			sock.connect(sockaddr, timeoutMs);
			status = sock.isConnected();
			sock.close();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if(_canReachFacebookHost != status){
			_canReachFacebookHost = status;
			dispatchUpdate();
		}
	}
	
	protected void testConnectionToDorrinex(){
		boolean status = false;
		try {
			 SocketAddress sockaddr = new InetSocketAddress(InetAddress.getByName("www.dorrinex.com"), 80);
			    // Create your socket
			Socket sock = new Socket();
			    // Connect with 5 s timeout
			int timeoutMs = 5000;
			sock.connect(sockaddr, timeoutMs);
			status = sock.isConnected();
			sock.close();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if(_canReachDorrinexWebServiceHost != status){
			_canReachDorrinexWebServiceHost = status;
			dispatchUpdate();
		}
			
		}
		
	
	/**
	 * Runs on whichever thread caused the update, either the caller or the polling thread; it walks
	 * a snapshot of the listeners, so they may be added or removed meanwhile.
	 */
	protected void dispatchUpdate(){
		for (NetworkManagerListener networkManagerListener : _networkManagerListeners) {
			networkManagerListener.networkStatusUpdated();
		}
	}
}

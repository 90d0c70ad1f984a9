/*
 * Receives GCM callbacks: it supplies the single sender id from GCMConsts, forwards new
 * registration ids to the web service stored by DorrinexGCM, and turns each incoming message into
 * a status-bar notification. Display settings come from fields that initialize is meant to fill;
 * the base initialize is empty, so with the default values onMessage posts nothing. On API 11 and
 * above the notification is built with Notification.Builder and a large icon, which may be
 * downloaded from the message's image_url; older versions use the legacy Notification constructor.
 */
package com.dorrinex.lib.notif;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import com.dorrinex.lib.util.GCMConsts;
import com.google.android.gcm.GCMBaseIntentService;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

/**
 * Service assurant la réception et l'affichage des notifications GCM
 */
public class DorrinexGCMIntentService extends GCMBaseIntentService {
	
	protected Class<?> _classToWake = null;
	protected String _applicationName = "";
	protected int _applicationIcon = -1;
	protected int _iconLarge = -1;
	protected boolean _vibrate = false;
	
	public void initialize(Context context){}
	
	@Override
	protected String[] getSenderIds (Context context) {
		return new String[]{GCMConsts.SENDER};
	}
	
	@Override
	protected void onError(Context context, String errorId) {
		if(GCMConsts.debug()){
    		Log.d(DorrinexGCM.TAG, "  -> REGISTRATION ERROR : "+errorId);
		}
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		if(GCMConsts.debug()){Log.d(DorrinexGCM.TAG, "GCM Service - Handle MESSAGE");}
		
		// Called on every message so the display fields are set before they are checked.
		initialize(context);
		
		if(_classToWake != null){
			// A message is dropped without any log when no small icon or application name is set.
			if(_applicationIcon != -1 && !_applicationName.equals("")){
				// recupere les arguments
				String msg = intent.getExtras().getString("msg"); // le message principal
				String id = intent.getExtras().getString("notificationID"); // l'id de la campagne de provenance
				String imagePath = intent.getExtras().getString("image_url");
				
					if(GCMConsts.debug()){Log.d(DorrinexGCM.TAG, "  -> Message received  - notificationID:"+id+" - msg:"+msg+" - image_url:"+imagePath);}
				
				NotificationManager notificationManager = (NotificationManager)context.getSystemService(NOTIFICATION_SERVICE);
				// data de la notif
				long when = new Date().getTime();
				
				Notification notification = null;
				Intent notificationIntent = new Intent(context, _classToWake);
				// The woken activity receives the campaign's notificationID under the provenance
				// extra.
				notificationIntent.putExtra("provenance", id);
				// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so its
				// provenance extra is replaced by the latest message's id.
				PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
						notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
					Bitmap icon;
					
					if(imagePath != null && !imagePath.equals("")){
						if(GCMConsts.debug()){Log.d(DorrinexGCM.TAG, "Notification with online image - url: "+imagePath);}
				        try {
				        	// The image is fetched synchronously inside onMessage; any failure
				        	// falls back to the bundled large icon.
				        	HttpURLConnection conn = (HttpURLConnection)new URL(imagePath).openConnection();
				        	conn.setDoInput(true);
				        	conn.connect();
				            icon = BitmapFactory.decodeStream(conn.getInputStream());
				            conn.disconnect();
				        }catch (Exception e) {
				        	if(GCMConsts.debug()){Log.e(DorrinexGCM.TAG, "Notification with online image - ERROR");}
							icon = BitmapFactory.decodeResource(getResources(), _iconLarge);
				       }
					}else{
						icon = BitmapFactory.decodeResource(getResources(), _iconLarge);
					}
					
					// Converts a 64 dp large icon to pixels: at 320 dpi the ratio is 2.0 and the
					// bitmap becomes 128 by 128; at 240 dpi it becomes 96 by 96.
					float ratio = context.getResources().getDisplayMetrics().densityDpi / 160f;
					int destSize = (int) (64 * ratio);
					// An image that can't be decoded falls back to the bundled large icon; without
					// one the notification has no large icon.
					if(icon == null) icon = BitmapFactory.decodeResource(getResources(), _iconLarge);
					if(icon != null) icon = Bitmap.createScaledBitmap(icon, destSize, destSize, false);
					Notification.Builder notifBuilder = new Notification.Builder (context);
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
						Notification.BigTextStyle notifStyle = new Notification.BigTextStyle();
						notifStyle.setBigContentTitle(_applicationName);
						notifStyle.bigText(msg);
						notifBuilder.setStyle(notifStyle);
					}
					notifBuilder.setContentTitle(_applicationName)
						.setContentText(msg)
						.setSmallIcon(_applicationIcon)
						.setLargeIcon(icon)
						.setContentIntent(contentIntent)
						.setVibrate(_vibrate ? new long[] {0,1000} : null)
						.setWhen(when)
						.setAutoCancel(true);
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
						notification = notifBuilder.build();
					}else{
						// Before API 16 build() is not available, so getNotification produces the
						// result.
						notification = notifBuilder.getNotification();
					}
					
				}else{
					// This pre-API 11 path ignores both the large icon and image_url.
					notification = new Notification(_applicationIcon, msg, when);
					notification.setLatestEventInfo(context, _applicationName, msg, contentIntent);
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					if(_vibrate) notification.defaults |= Notification.DEFAULT_VIBRATE;
				}
	
				// The fixed id 1002 makes each new message replace the previous GCM notification.
				notificationManager.notify(1002, notification);
			}
		}
	}
	
	@Override
	protected void onRegistered(Context context, String regId) {
    	// This is logged even when debug is off.
    	Log.d(DorrinexGCM.TAG, "  -> REGISTRATION DONE : "+regId);
		// Static reference set by DorrinexGCM; it stays null if that class was never initialised.
		if(GCMConsts.AWS != null) GCMConsts.AWS.setNotificationRegistrationId(regId);
	}
	
	@Override
	protected void onUnregistered(Context context, String regId) {
		// Nothing else happens on unregistration; the web service is not told.
		if(GCMConsts.debug()){Log.d(DorrinexGCM.TAG, "  -> UNREGISTRED : "+regId);}
	}
	
}

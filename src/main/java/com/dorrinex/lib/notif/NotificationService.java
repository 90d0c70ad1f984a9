package com.dorrinex.lib.notif;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import java.util.Date;

/**
 * Service permettant la création et l'affiche d'une notification dans la status bar d'android
 */
public class NotificationService extends Service {
	protected Notification 			_notification;
	protected NotificationManager 	_nm;
	
	/** Id de la notification en cours */
	
	protected static final int NOTIF_ID = 1001;
	/** Temps d'attente avant d'afficher la notif en milisecondes */
	
	protected long _timeToWait;
	/** Resource de l'icône à afficher */
	
	protected int _icon;
	/** Resource de l'icône large à afficher */
	
	protected int _iconLarge;
	/** Texte du ticker */
	
	protected CharSequence _tickerText;
	/** Titre de la notification */
	
	protected CharSequence _contentTitle;
	/** Texte de la notification */
	
	protected CharSequence _contentText;
	/** Class à réveiller au clic sur la notification */
	
	protected Class<?> _classToWakeUp;
	/** Tag pour identifier dans quelle notification on etait au moment de l'ouverture de l'application */
	
	protected String _provenance;
	/** Indique si le téléphone doit vibrer lors de l'apparition de la notif */
	
	protected boolean _vibrate;
	/** Timestamp permettant d'afficher l'heure de réception dans la notification */
	
	protected long _when;
	/** Thread pour le compte à rebour*/
	
	protected Thread _thread;
	/** Tag pour le Log */
	
	protected static String TAG = "DorrinexNotif";
	/** Tag pour activer le debug */
	
	protected boolean debug;
	
	/**
	 * Constructeur de NotificationService
	 */
	public NotificationService(){
		super();
		_icon = -1;
		_iconLarge = -1;
		_tickerText = "";
		_contentTitle = "";
		_contentText = "";
		_provenance = "notif";
		_vibrate = false;
		_when = 0;
		debug = false;
	}
	
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(debug) Log.d(TAG, "NotificationService Started");

		Bundle extras = intent.getExtras();
		
		if(extras != null){
			// A missing or zero "time" extra keeps the previous delay rather than resetting it.
			long ttl = extras.getLong("time");
			if(ttl != 0) _timeToWait = ttl;
		}
		
		// Subclasses must set the icon and all three texts before start; otherwise the service
		// stops without notifying.
		if(_icon == -1 || _tickerText.equals("") || _contentTitle.equals("") || _contentText.equals("")){
			stopSelf();
		}else{
			_thread = new Thread(new NotificationAction(startId));
			_thread.start();
		}
		
		// Not restarted after being killed, so a pending delayed notification is then lost.
		return START_NOT_STICKY;
	}
	
	public void onDestroy() {
		super.onDestroy();
		if(debug) Log.d(TAG, "NotificationService Destroyed");
		// Interrupting the countdown makes the worker return before notifying.
		if(_thread != null && _thread.isAlive()) _thread.interrupt();
	}
	
	/**
	 * Crée la notification avec les paramètres de notification.
	 * @return boolean true si la notification a bien ete cree false sinon
	 */
	protected boolean createNotif(){
		boolean result = false;
		
		if (_icon != -1 && !_tickerText.equals("") && !_contentTitle.equals("") && !_contentText.equals("")){
			_nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
	
			// data de la notif
			if(_when==0){
				Date when = new Date();
				_when = when.getTime();
			}
			
			Context context = getApplicationContext();
		
			// FLAG_UPDATE_CURRENT with request code 0 makes later notifications overwrite the
			// previous "provenance" extra.
			Intent notificationIntent = new Intent(this, _classToWakeUp);
			notificationIntent.putExtra("provenance", _provenance);
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
					notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			// Builder needs API 11; the large icon is scaled to 64 dp, e.g. 96 pixels at 240 dpi.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				Log.d(TAG, ">= honeycomb");
				Notification.Builder notifBuilder = new Notification.Builder (context);
				Bitmap icon = BitmapFactory.decodeResource(getResources(), _iconLarge);
				int density = context.getResources().getDisplayMetrics().densityDpi;
				float ratio = density / 160f;
				int destSize = (int) (64 * ratio);
				// Without a large icon resource the notification has no large icon.
				if(icon != null) icon = Bitmap.createScaledBitmap(icon, destSize, destSize, false);
				
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
					Notification.BigTextStyle notifStyle = new Notification.BigTextStyle();
					notifStyle.setBigContentTitle(_contentTitle);
					notifStyle.bigText(_contentText);
					notifBuilder.setStyle(notifStyle);
				}
				notifBuilder.setContentTitle(_contentTitle)
					.setContentText(_contentText)
					.setSmallIcon(_icon)
					.setLargeIcon(icon)
					.setContentIntent(contentIntent)
					.setVibrate(_vibrate ? new long[] {0, 1000} : null)
					.setWhen(_when)
					.setAutoCancel(true);
				
				// build() needs API 16; getNotification() covers API 11 to 15.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
					Log.d(TAG, ">= jelly bean");
					_notification = notifBuilder.build();
				}else{
					_notification = notifBuilder.getNotification();
				}
								
			}else{
				// Only this pre-API 11 branch shows the ticker text.
				_notification = new Notification(_icon,_tickerText, _when);
				_notification.setLatestEventInfo(context, _contentTitle,_contentText, contentIntent);
				_notification.flags |= Notification.FLAG_AUTO_CANCEL;
				// Vibration si activee
				if(_vibrate) _notification.defaults |= Notification.DEFAULT_VIBRATE;
			}
			
			// True only when every required field was set, so _nm and _notification are non-null
			// for the caller.
			result = true;
		}
		return result;
    }
	
	/**
	 * Thread qui compte le déting et crée la notification
	 */
	class NotificationAction implements Runnable {
		/** The start this countdown belongs to; a later start keeps the service running. */
		private final int _startId;

		NotificationAction(int startId) {
			_startId = startId;
		}

		/**
		 * Polls every 500 ms until _timeToWait milliseconds have passed, so the delay can
		 * overshoot by up to half a second.
		 */
		public void run() {
			Date start = new Date();
			Date now = new Date();
			long diff = now.getTime() - start.getTime();
			while(diff < _timeToWait){
				if(debug) Log.d(TAG, "NotificationService diff = "+diff+" < "+_timeToWait);
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					Log.e(TAG, "Error : "+e.toString());
					// An interrupt ends the wait without notifying and without calling stopSelf.
					return;
				}
				now = new Date();
				diff = now.getTime() - start.getTime();
			}
			if(debug) Log.d(TAG, "NotificationService diff = "+diff+" < "+_timeToWait);
			if(createNotif()){
				// Fixed id 1001, so a new notification replaces the one shown before.
				_nm.notify(NOTIF_ID, _notification);
			}
			// Stops the service once the wait is over, whether or not a notification was shown,
			// unless the service was started again meanwhile.
			stopSelf(_startId);
		}
    };
	
	@Override
	public IBinder onBind(Intent intent) {
		// Start-only service; binding is not supported.
		return null;
	}
}

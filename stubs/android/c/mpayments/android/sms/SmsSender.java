/* Stand-in for the SMS payment SDK's sender: sends a text through the device's SMS manager and asks
 * the radio to report it to the sent-SMS receiver. */
package c.mpayments.android.sms;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

public class SmsSender {
	private final Context context;
	private final SentSmsReceiver receiver;

	public SmsSender(Context context, SentSmsReceiver receiver) {
		this.context = context;
		this.receiver = receiver;
	}

	public void send(String number, String text) {
		context.getApplicationContext().registerReceiver(receiver, new IntentFilter(SentSmsReceiver.ACTION));
		PendingIntent sent = PendingIntent.getBroadcast(context, 0,
				new Intent(SentSmsReceiver.ACTION).setPackage(context.getPackageName()), PendingIntent.FLAG_IMMUTABLE);
		SmsManager.getDefault().sendTextMessage(number, null, text, sent, null);
	}
}

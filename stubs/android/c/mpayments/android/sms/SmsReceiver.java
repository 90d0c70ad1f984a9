/* Stand-in for the SMS payment SDK's receiver of incoming SMS: hands its handler (message 1) the
 * messages that come from the awaited sender. */
package c.mpayments.android.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.provider.Telephony;
import android.telephony.SmsMessage;

public class SmsReceiver extends BroadcastReceiver {
	private final Handler handler;
	private String senderNumber;

	public SmsReceiver(Handler handler) {
		this.handler = handler;
	}

	public String getSenderNumber() {
		return senderNumber;
	}

	public void setSenderNumber(String number) {
		senderNumber = number;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
		if (messages != null && messages.length > 0 && messages[0].getOriginatingAddress().equals(senderNumber))
			handler.obtainMessage(1, messages).sendToTarget();
	}
}

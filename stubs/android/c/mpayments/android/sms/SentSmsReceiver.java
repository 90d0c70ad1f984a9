/* Stand-in for the SMS payment SDK's receiver of the radio's "SMS sent" report: tells its handler
 * 0 when the message went out, else 1 with the error code. */
package c.mpayments.android.sms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

public class SentSmsReceiver extends BroadcastReceiver {
	public static final String ACTION = "c.mpayments.android.SMS_SENT";
	private final Handler handler;

	public SentSmsReceiver(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int code = getResultCode();
		handler.obtainMessage(code == Activity.RESULT_OK ? 0 : 1, code, 0).sendToTarget();
	}
}

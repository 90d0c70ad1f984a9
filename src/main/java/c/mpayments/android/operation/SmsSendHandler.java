package c.mpayments.android.operation;

import android.os.Handler;
import android.os.Message;

import c.mpayments.android.util.Logger;

/**
 * Takes the radio's report on the payment SMS: 0 sent, which completes the operation, anything
 * else failed.
 */
class SmsSendHandler extends Handler {
    final SmsSendOperation operation;

    SmsSendHandler(SmsSendOperation operation) {
        this.operation = operation;
    }

    @Override
    public void handleMessage(Message message) {
        // The receiver is removed first, on success and failure alike.
        operation.unregisterSentReceiver();
        if (message.what == 0) {
            Logger.b("SMS sent.", "SmsSendOperation");
            operation.getCallback().onCompleted();
        }
        else {
            // arg1 holds the radio's error code; it is only logged.
            Logger.b("SMS not sent, error " + message.arg1 + ".", "SmsSendOperation");
            operation.getCallback().onFailed();
        }
    }
}

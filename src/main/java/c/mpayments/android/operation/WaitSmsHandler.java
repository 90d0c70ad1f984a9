/*
 * Handles the wait operation's messages on the handler's thread: 1 carries the received SMS parts,
 * 4 means canceled and 5 asks for the wait dialog. Message 1 completes the operation's callback, 4
 * runs cleanup and then cancels it, and 5 builds and shows a new wait dialog.
 */
package c.mpayments.android.operation;

import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;

import c.mpayments.android.dialog.PaymentDialog;
import c.mpayments.android.util.Logger;

import java.lang.ref.WeakReference;

class WaitSmsHandler extends Handler {

    final WaitSmsOperation operation;

    WaitSmsHandler(WaitSmsOperation operation) {
        this.operation = operation;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1: // SMS received
                String sms = "";
                // message.obj must be an SmsMessage array; the bodies are joined in order into one
                // string, so parts "AB" and "C" give "ABC".
                SmsMessage[] messages = (SmsMessage[]) message.obj;
                for (int i = 0; i < messages.length; i++) {
                    sms += messages[i].getMessageBody().toString();
                }
                Logger.b(
                    "Received SMS : \"" + sms + "\"",
                    "WaitSmsOperation"
                );

                if (message.obj != null) {
                    // put received SMS message into the current payment session
                    operation.getSession().setSmsMessages(messages);
                }
                if (operation.getCallback() != null) {
                    Logger.b(
                        "Received message 'OPERATION_COMPLETED'.",
                        "WaitSmsOperation"
                    );
                }
                // Nothing here unregisters the receiver or cancels the timer; those are released
                // only through cleanup.
                operation.getCallback().onCompleted();
                break;
            case 4: // operation canceled
                Logger.b(
                    "Received message 'OPERATION_CANCELED'.",
                    "WaitSmsOperation"
                );
                // clean up & notify callback
                operation.cleanup();
                // cleanup runs before the callback, so receiver, timer and dialog are released
                // first.
                if (operation.getCallback() != null) {
                    operation.getCallback().onCanceled();
                }
                break;
            case 5: // show wait dialog
                Logger.b(
                    "Received message 'OPERATION_SHOW_WAIT_DIALOG'.",
                    "WaitSmsOperation"
                );
                // A new dialog is built on each message; setting waitDialogShown stops the timer
                // task from posting another request while it is up.
                operation.waitDialogRef = new WeakReference<PaymentDialog>(operation.buildWaitDialog());
                operation.waitDialogRef.get().show();
                operation.waitDialogShown = true;
                break;
            default:
                break;
        }
    }
}

/*
 * Handles the back button on the SMS confirmation dialog: it clears the operation's dialogShowing
 * flag, dismisses the dialog it was built with and reports onCanceled, the same outcome as the No
 * button.
 */
package c.mpayments.android.operation;

import android.content.DialogInterface;

import c.mpayments.android.dialog.PaymentDialog;
import c.mpayments.android.util.Logger;

class SmsCancelListener implements DialogInterface.OnCancelListener {

    final SmsSendOperation operation;
    final PaymentDialog dialog;

    SmsCancelListener(SmsSendOperation operation, PaymentDialog dialog) {
        this.operation = operation;
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // user dismissed the dialog clicking on the back button
        Logger.b(
            "User dismissed dialog by clicking 'Back' button",
            "ShowConfirmationDialogOperation"
        );
        // Clearing the flag first means the operation's destroy will not try to dismiss this
        // dialog again.
        operation.dialogShowing = false;
        this.dialog.dismiss();

        // notify handler
        Logger.b(
            "Notifying handler with 'onFailed()' signal.",
            "ShowConfirmationDialogOperation"
        );
        // No SMS is sent on this path.
        operation.getCallback().onCanceled();
    }
}

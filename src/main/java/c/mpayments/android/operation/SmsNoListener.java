/*
 * Handles the No button of the SMS confirmation dialog, ending the operation as canceled without
 * sending anything.
 */
package c.mpayments.android.operation;

import android.view.View;

import c.mpayments.android.dialog.PaymentDialog;
import c.mpayments.android.util.Logger;

class SmsNoListener implements View.OnClickListener {

    final SmsSendOperation operation;
    final PaymentDialog dialog;

    SmsNoListener(SmsSendOperation operation, PaymentDialog dialog) {
        this.operation = operation;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        Logger.b("User clicked 'No'", "ShowConfirmationDialogOperation");

        // Cleared before the dismiss so a later destroy of the operation finds no dialog to close.
        operation.dialogShowing = false;
        dialog.dismiss();

        // notify handler with 'operation canceled' signal
        Logger.b(
            "Notifying handler with 'onCanceled()' signal.",
            "ShowConfirmationDialogOperation"
        );
        // Cancel, not failure, is reported; what follows is left to the callback.
        operation.getCallback().onCanceled();
    }
}

package c.mpayments.android.operation;

import android.view.View;

import c.mpayments.android.dialog.PaymentDialog;
import c.mpayments.android.util.Logger;

/**
 * The 'Yes' button closes the confirmation dialog and sends the SMS.
 */
class SmsYesListener implements View.OnClickListener {

    final SmsSendOperation operation;
    final PaymentDialog dialog;

    SmsYesListener(SmsSendOperation operation, PaymentDialog dialog) {
        this.operation = operation;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        Logger.b("User clicked 'Yes'", "ShowConfirmationDialogOperation");

        // Cleared before dismissing so destroy() leaves this dialog alone.
        operation.dialogShowing = false;
        dialog.dismiss();

        operation.sendSms();
    }
}

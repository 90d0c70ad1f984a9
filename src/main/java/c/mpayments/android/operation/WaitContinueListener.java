/*
 * Handles the Wait button: dismisses the wait dialog, clears the operation's dialog state and
 * starts a new 60-second timeout, so the dialog can be offered again.
 */
package c.mpayments.android.operation;

import android.view.View;

import c.mpayments.android.dialog.PaymentDialog;
import c.mpayments.android.util.Logger;

class WaitContinueListener implements View.OnClickListener {

    final WaitSmsOperation operation;
    final PaymentDialog dialog;

    WaitContinueListener(WaitSmsOperation operation, PaymentDialog dialog) {
        this.operation = operation;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        Logger.b("User clicked 'Wait' button. Continue waiting SMS ...", "WaitSmsOperation");
        dialog.dismiss();

        // set reference to null to clear memory used by dialog
        if (operation.waitDialogRef != null && operation.waitDialogRef.get() != null) {
            operation.waitDialogRef.clear();
            operation.waitDialogRef = null;
        }
        // Must be false before the new timer fires, otherwise the timer task will not post the
        // show-dialog message.
        operation.waitDialogShown = false;
        // scheduleTimeout creates a new Timer and overwrites the operation's timeoutTimer field.
        operation.scheduleTimeout();
    }
}

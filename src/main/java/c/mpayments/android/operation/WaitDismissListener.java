package c.mpayments.android.operation;

import android.content.DialogInterface;

import c.mpayments.android.util.Logger;

/**
 * Going back from the "continue waiting?" question cancels the wait, as its "Cancel" button does.
 */
class WaitDismissListener implements DialogInterface.OnCancelListener {
    final WaitSmsOperation operation;

    WaitDismissListener(WaitSmsOperation operation) {
        this.operation = operation;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Logger.b("User canceled the wait dialog (by pressing 'back').", "WaitSmsOperation");
        // Clears the question's state, then sends message 4 to cancel the wait through the
        // operation's handler.
        operation.waitDialogRef = null;
        operation.waitDialogShown = false;
        operation.handler.sendEmptyMessage(4);
    }
}

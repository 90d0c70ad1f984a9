/*
 * Reports completion to a message operation's callback when its dialog is canceled with the back
 * button, so backing out ends the same way as pressing Close.
 */
package c.mpayments.android.operation;

import android.content.DialogInterface;

import c.mpayments.android.util.Logger;

class ShowMessageCancelListener implements DialogInterface.OnCancelListener {

    final ShowMessageOperation operation;

    ShowMessageCancelListener(ShowMessageOperation operation) {
        this.operation = operation;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // user dismissed the dialog clicking on the back button
        Logger.b(
            "User canceled dialog by clicking 'back' button.",
            "ShowMessageOperation"
        );
        operation.getCallback().onCompleted();
    }
}

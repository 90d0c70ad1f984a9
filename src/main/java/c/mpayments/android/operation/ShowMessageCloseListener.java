/*
 * Handles the Close button of a message dialog by reporting completion to the operation's
 * callback; the dialog itself is not dismissed here.
 */
package c.mpayments.android.operation;

import android.view.View;

import c.mpayments.android.util.Logger;

class ShowMessageCloseListener implements View.OnClickListener {

    final ShowMessageOperation operation;

    ShowMessageCloseListener(ShowMessageOperation operation) {
        this.operation = operation;
    }

    @Override
    public void onClick(View view) {
        Logger.b("User clicked 'Close' button", "ShowMessageOperation");
        operation.getCallback().onCompleted();
    }
}

/*
 * Handles the Close button of the network settings dialog by dismissing the dialog through its
 * operation and then reporting the operation as completed, not canceled, to its callback.
 */
package c.mpayments.android.operation;

import android.view.View;

import c.mpayments.android.util.Logger;

class NetworkCloseListener implements View.OnClickListener {

    final ShowNetworkConfigOperation operation;

    NetworkCloseListener(ShowNetworkConfigOperation operation) {
        this.operation = operation;
    }

    @Override
    public void onClick(View view) {
        Logger.b(
            "User choose 'Close' button.",
            "ShowNetworkConfigOperation"
        );
        operation.dismissDialog();
        operation.getCallback().onCompleted();
    }
}

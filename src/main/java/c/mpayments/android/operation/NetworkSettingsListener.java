/*
 * Handles the network-settings button by opening the system wireless settings screen from the
 * session's context, then dismissing the dialog and reporting completion.
 */
package c.mpayments.android.operation;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import c.mpayments.android.util.Logger;

class NetworkSettingsListener implements View.OnClickListener {

    final ShowNetworkConfigOperation operation;

    NetworkSettingsListener(ShowNetworkConfigOperation operation) {
        this.operation = operation;
    }

    @Override
    public void onClick(View view) {
        Logger.b(
            "User choose 'Network settings' button.",
            "ShowNetworkConfigOperation"
        );
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        // The callback hears completion as soon as the settings screen is started; nothing here
        // waits for the user to return.
        operation.getSession().getContext().startActivity(intent);

        operation.dismissDialog();
        operation.getCallback().onCompleted();
    }
}

/*
 * Shows a two-button dialog saying mobile data is needed: the positive button opens network
 * settings, the negative one closes, and both end with the callback's onCompleted. The dialog is
 * held only through a weak reference, and dialogShowing records whether it should be on screen so
 * recreate can build and show a fresh one. dismissDialog is shared by both listeners and stop,
 * while destroy dismisses the dialog without touching dialogShowing.
 */
package c.mpayments.android.operation;

import c.mpayments.android.core.BaseOperation;
import c.mpayments.android.core.PaymentSession;
import c.mpayments.android.data.OperationConfig;
import c.mpayments.android.dialog.PaymentDialog;
import c.mpayments.android.util.Logger;
import c.mpayments.android.util.ResourceUtil;

import java.lang.ref.WeakReference;

/**
 * Shows a dialog that asks the user to enable mobile data in the network settings.
 */
public class ShowNetworkConfigOperation extends BaseOperation {

    /**
     * Held weakly, so get can return null once no strong reference to the dialog remains.
     */
    private WeakReference<PaymentDialog> dialogRef = null;
    /**
     * Stays true across destroy, which is what lets a later recreate call rebuild the dialog.
     */
    private boolean dialogShowing = false;

    public ShowNetworkConfigOperation(
        PaymentSession session,
        OperationConfig config
    ) {
        super(session, config);
    }

    private PaymentDialog buildDialog() {
        PaymentDialog dialog = new PaymentDialog(getSession().getContext());

        dialog.setTitle(
            ResourceUtil.getString(
                getSession().getContext(),
                "mobile_data_required"
            )
        );
        dialog.setMessage(
            ResourceUtil.getString(
                getSession().getContext(),
                "mobile_data_auto_set_failed"
            )
        );
        dialog.setPositiveButton(
            ResourceUtil.getString(
                getSession().getContext(),
                "network_settings"
            ),
            new NetworkSettingsListener(this)
        );
        dialog.setNegativeButton(
            ResourceUtil.getString(
                getSession().getContext(),
                "close"
            ),
            new NetworkCloseListener(this)
        );

        return dialog;
    }

    /**
     * dialogShowing is cleared only when a dialog was still reachable; if the reference was
     * already collected the flag keeps its value.
     */
    final void dismissDialog() {
        if (dialogRef != null && dialogRef.get() != null) {
            dialogRef.get().dismiss();
            dialogShowing = false;
            dialogRef.clear();
        }
        dialogRef = null;
    }

    @Override
    public void pause() {
        // do nothing;
    }

    @Override
    public void resume() {
        // nothing to do here
    }

    @Override
    public void stop() {
        Logger.b("Stopping.", "ShowNetworkConfigOperation");
        dismissDialog();
        // Stopping is reported to the callback as completion, the same as either button.
        getCallback().onCompleted();
    }

    @Override
    public void destroy() {
        Logger.b("Destroying.", "ShowNetworkConfigOperation");
        // Same steps as dismissDialog except that dialogShowing stays set, so recreate will show
        // the dialog again.
        if (dialogRef != null && dialogRef.get() != null) {
            dialogRef.get().dismiss();
            dialogRef.clear();
        }
        dialogRef = null;
    }

    @Override
    public void recreate() {
        Logger.b("Recreating.", "ShowNetworkConfigOperation");
        // A new dialog is built from scratch; the previous instance is not reused.
        if (dialogShowing) {
            // rebuild the network settings dialog
            dialogRef = new WeakReference<PaymentDialog>(buildDialog());
            dialogRef.get().show();
        }
    }

    @Override
    public void run() {
        Logger.b("Showing dialog.", "ShowNetworkConfigOperation");
        dialogRef = new WeakReference<PaymentDialog>(buildDialog());
        dialogRef.get().show();
        dialogShowing = true;
    }
}

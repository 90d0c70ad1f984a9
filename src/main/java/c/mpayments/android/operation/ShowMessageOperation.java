/*
 * Shows a single message dialog and lets destroy() close it. run() builds the dialog with a
 * 'close' button and a cancel listener, both given this operation, and shows it; the operation
 * itself keeps only a weak reference to the dialog.
 */
package c.mpayments.android.operation;

import java.lang.ref.WeakReference;

import c.mpayments.android.core.BaseOperation;
import c.mpayments.android.core.PaymentSession;
import c.mpayments.android.data.OperationConfig;
import c.mpayments.android.dialog.PaymentDialog;
import c.mpayments.android.util.Logger;
import c.mpayments.android.util.ResourceUtil;

/**
 * Shows the user a message with a "Close" button; closing it, or going back, completes the
 * operation.
 */
public class ShowMessageOperation extends BaseOperation {
    private final String message;
    private WeakReference<PaymentDialog> dialogRef = null;

    public ShowMessageOperation(PaymentSession session, OperationConfig config, String message) {
        super(session, config);
        this.message = message;
    }

    private PaymentDialog buildDialog() {
        PaymentDialog dialog = new PaymentDialog(getSession().getContext());
        dialog.setMessage(message);
        dialog.setNegativeButton(
            ResourceUtil.getString(getSession().getContext(), "close"),
            new ShowMessageCloseListener(this)
        );
        dialog.setOnCancelListener(new ShowMessageCancelListener(this));
        return dialog;
    }

    @Override
    public void destroy() {
        Logger.b("Destroying.", "ShowMessageOperation");
        // destroy() may come before run() or more than once: a null reference or a dialog already
        // collected is skipped, and the reference is reset to null either way.
        if (dialogRef != null && dialogRef.get() != null) {
            dialogRef.get().dismiss();
            dialogRef.clear();
        }
        dialogRef = null;
    }

    @Override
    public void run() {
        Logger.b("Showing message.", "ShowMessageOperation");
        dialogRef = new WeakReference<PaymentDialog>(buildDialog());
        dialogRef.get().show();
    }
}

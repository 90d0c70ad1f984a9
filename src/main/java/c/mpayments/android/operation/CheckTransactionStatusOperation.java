/*
 * Runs a transaction status check on a background thread and turns its outcome into session
 * callbacks on the handler's thread. run() starts a CheckTransactionStatusTask, given this
 * operation, on a new worker thread. The message codes that reach handler decide the result: 1, 2
 * and 4 close any wait dialog and report completed, failed or canceled, 5 opens a dialog asking
 * whether to keep waiting, and any other code is ignored. stop() only interrupts the worker, so
 * the callbacks come only through these messages; destroy() stops the worker and also closes the
 * dialog.
 */
package c.mpayments.android.operation;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import c.mpayments.android.core.BaseOperation;
import c.mpayments.android.core.PaymentSession;
import c.mpayments.android.data.OperationConfig;
import c.mpayments.android.dialog.PaymentDialog;
import c.mpayments.android.util.HttpClient;
import c.mpayments.android.util.Logger;
import c.mpayments.android.util.ResourceUtil;

/**
 * Polls the payment server for the transaction's state (CheckTransactionStatusTask) until it is
 * completed or failed; after a long wait it asks the user whether to keep waiting.
 */
public class CheckTransactionStatusOperation extends BaseOperation {
    long startTime;
    String url;
    final HttpClient httpClient = new HttpClient();
    PaymentDialog waitDialog = null;
    boolean waitAllowed = true;
    /**
     * Set by run(); it stays null until then, which stop() checks before interrupting.
     */
    private Thread worker = null;

    /**
     * A Handler built without a looper argument binds to the looper of the thread that constructs
     * the operation, so handleMessage, the callbacks and the dialog work all run there, not on the
     * worker; building the operation on a thread without a looper makes this constructor throw.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1: // completed
                    dismissWaitDialog();
                    getCallback().onCompleted();
                    break;
                case 2: // failed
                    dismissWaitDialog();
                    getCallback().onFailed();
                    break;
                case 4: // canceled
                    dismissWaitDialog();
                    getCallback().onCanceled();
                    break;
                case 5: // still pending after a long time
                    showWaitDialog();
                    break;
                default: // pending: keep polling
                    break;
            }
        }
    };

    public CheckTransactionStatusOperation(PaymentSession session, OperationConfig config) {
        super(session, config);
    }

    /**
     * Builds a fresh dialog on each call and keeps it in waitDialog so dismissWaitDialog can close
     * it later; 'Wait' only closes the dialog and leaves the check running, while 'Cancel' calls
     * stop().
     */
    private void showWaitDialog() {
        waitDialog = new PaymentDialog(getSession().getContext());
        waitDialog.setTitle(ResourceUtil.getString(getSession().getContext(), "continue_waiting"));
        waitDialog.setMessage(ResourceUtil.getString(getSession().getContext(), "purchase_wait"));
        waitDialog.setPositiveButton(ResourceUtil.getString(getSession().getContext(), "wait"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.b("User clicked 'Wait' button.", "CheckTransactionStatusOperation");
                waitDialog.dismiss();
            }
        });
        waitDialog.setNegativeButton(ResourceUtil.getString(getSession().getContext(), "cancel"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.b("User clicked 'Cancel' button.", "CheckTransactionStatusOperation");
                stop();
            }
        });
        waitDialog.show();
    }

    private void dismissWaitDialog() {
        // The dialog is null before any code 5 arrives and may already be closed by 'Wait', so
        // both cases are checked.
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }

    @Override
    public void stop() {
        Logger.b("Stopping.", "CheckTransactionStatusOperation");
        // A worker that has finished or was never started is left alone; the interrupt is the only
        // signal sent, so how the check ends depends on the task's handling of it.
        if (worker != null && worker.isAlive()) {
            worker.interrupt();
        }
    }

    @Override
    public void destroy() {
        stop();
        dismissWaitDialog();
    }

    @Override
    public void run() {
        Logger.b("Checking the transaction's status.", "CheckTransactionStatusOperation");
        // Each call makes a new thread and replaces worker, so stop() reaches only the most recent
        // one.
        worker = new Thread(new CheckTransactionStatusTask(this));
        worker.start();
    }
}

/*
 * Runs a TestPaymentRunnable on a new background thread and lets TestPaymentHandler turn its
 * success or failure codes into callback calls. In test mode a processing message that names test
 * mode is shown before the thread starts. Among the lifecycle hooks only stop acts, by
 * interrupting the worker if it is still alive.
 */
package c.mpayments.android.operation;

import android.os.Handler;

import c.mpayments.android.core.BaseOperation;
import c.mpayments.android.core.PaymentSession;
import c.mpayments.android.data.OperationConfig;
import c.mpayments.android.util.Logger;
import c.mpayments.android.util.ResourceUtil;

/**
 * Performs a test payment on a background thread.
 */
public class TestPaymentOperation extends BaseOperation {

    // message codes
    static final int MSG_SUCCESS = 0;
    static final int MSG_FAILURE = 1;

    /**
     * Null until run is called; stop does nothing before then or after the thread has ended.
     */
    private Thread worker = null;
    /**
     * Stays true with the two-argument constructor; only the three-argument one can turn the
     * message off.
     */
    private boolean testMode = true;

    Handler handler = new TestPaymentHandler(this);

    public TestPaymentOperation(PaymentSession session, OperationConfig config) {
        super(session, config);
    }

    public TestPaymentOperation(PaymentSession session, OperationConfig config, boolean testMode) {
        super(session, config);
        this.testMode = testMode;
    }

    @Override
    public void stop() {
        Logger.b("Stopping.", "TestPaymentOperation");
        if (worker != null && worker.isAlive()) {
            worker.interrupt();
        }
    }

    @Override
    public void destroy() {
       // nothing to do here.
    }

    @Override
    public void pause() {
       // nothing to do here.
    }

    @Override
    public void resume() {
       // nothing to do here.
    }

    @Override
    public void recreate() {
       // nothing to do here.
    }

    @Override
    public void run() {
        // A new thread is created on each run, and the field then tracks only the latest one.
        worker = new Thread(new TestPaymentRunnable(this));
        if (testMode) {
            // The two strings are joined with a newline into a single message.
            getSession().showProcessingMessage(
                ResourceUtil.getString(getSession().getContext(), "processing_please_wait")
                    + "\n"
                    + ResourceUtil.getString(getSession().getContext(), "processing_in_test_mode")
            );
        }
        worker.start();
    }
}

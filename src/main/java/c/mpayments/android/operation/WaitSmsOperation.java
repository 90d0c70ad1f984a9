/*
 * Waits for an SMS from a given sender by registering SmsReceiver on the application context at
 * the highest priority and starting a 60-second one-shot timer. When the timer fires with no wait
 * dialog shown, message 5 makes the handler show a dialog offering to wait again or cancel; Wait
 * restarts the timer and Cancel posts message 4. The handler treats message 1 as a received SMS
 * and completes the callback, while message 4, stop and destroy all run cleanup, which unregisters
 * the receiver, cancels the timer and dismisses any dialog.
 */
package c.mpayments.android.operation;

import android.content.IntentFilter;
import android.os.Handler;

import c.mpayments.android.core.BaseOperation;
import c.mpayments.android.core.PaymentSession;
import c.mpayments.android.data.OperationConfig;
import c.mpayments.android.dialog.PaymentDialog;
import c.mpayments.android.sms.SmsReceiver;
import c.mpayments.android.util.Logger;
import c.mpayments.android.util.ResourceUtil;

import java.lang.ref.WeakReference;
import java.util.Timer;

/**
 * Waits for an incoming SMS from a given sender number.
 */
public class WaitSmsOperation extends BaseOperation {

    private final static String TAG = "WaitSmsOperation";

    /**
     * 60000 ms, used for the first wait and for each restart from the Wait button.
     */
    private static final long WAIT_TIMEOUT_MS = 60000;

    private SmsReceiver smsReceiver = null;
    /**
     * Guards unregisterReceiver, which throws for a receiver that is not registered, so a second
     * cleanup call skips that step.
     */
    private boolean receiverRegistered = false;

    /**
     * Package-visible so the handler and the dialog listeners can set and clear it.
     */
    WeakReference<PaymentDialog> waitDialogRef = null;
    /**
     * Read by the timer task on the timer's thread and written by the handler and listeners; it
     * decides whether message 5 is posted.
     */
    boolean waitDialogShown = false;
    private Timer timeoutTimer = null;

    Handler handler = new WaitSmsHandler(this);

    public WaitSmsOperation(
        PaymentSession session,
        OperationConfig config,
        String senderNumber
    ) {
        super(session, config);
        // handler is already set here because field initializers run before the constructor body.
        smsReceiver = new SmsReceiver(handler);
        smsReceiver.setSenderNumber(senderNumber);
    }

    final void scheduleTimeout() {
        // A daemon Timer, so it does not keep the process alive; each call creates a new Timer and
        // replaces the field.
        timeoutTimer = new Timer(true);
        WaitSmsTimerTask timerTask = new WaitSmsTimerTask(this);
        timeoutTimer.schedule(timerTask, WAIT_TIMEOUT_MS);
    }

    final PaymentDialog buildWaitDialog() {
        Logger.b("Construction wait dialog.", TAG);
        PaymentDialog dialog = new PaymentDialog(getSession().getContext());

        dialog.setPositiveButton(
            ResourceUtil.getString(
                getSession().getContext(),
                "wait"
            ),
            new WaitContinueListener(this, dialog)
        );
        dialog.setNegativeButton(
            ResourceUtil.getString(
                getSession().getContext(),
                "cancel"
            ),
            new WaitCancelListener(this, dialog)
        );
        dialog.setOnCancelListener(new WaitDismissListener(this));
        dialog.setTitle(
            ResourceUtil.getString(
                getSession().getContext(),
                "continue_waiting"
            )
        );
        dialog.setMessage(
            ResourceUtil.getString(
                getSession().getContext(),
                "purchase_wait"
            )
        );

        return dialog;
    }

    /**
     * Can run more than once: the registered flag and the nulling of waitDialogRef make later
     * calls skip those steps.
     */
    final void cleanup() {
        Logger.b("Cleanup.", TAG);
        if (receiverRegistered) {
            // unregister SMS receiver
            config.getContext().getApplicationContext().
                unregisterReceiver(smsReceiver);
            receiverRegistered = false;
            Logger.b("SMS Receiver has been UNREGISTERED ...", TAG);
        }

        // stop timer
        timeoutTimer.cancel();
        // close wait dialog if shown
        if (waitDialogRef != null && waitDialogRef.get() != null) {
            Logger.b(
                "Wait dialog is shown. Dismissing it...",
                TAG
            );
            // A dialog a listener has already dismissed is not dismissed again.
            if (waitDialogRef.get().isShowing()) {
                waitDialogRef.get().dismiss();
            }
            waitDialogRef.clear();
            waitDialogRef = null;
        }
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
    public void stop() {
        Logger.b("Stopping.", TAG);
        // 4: operation canceled
        handler.sendEmptyMessage(4);
        // cleanup runs here at once and again when the handler processes message 4, which also
        // reports onCanceled.
        cleanup();
    }

    @Override
    public void destroy() {
        Logger.b("Destroying.", TAG);
        cleanup();
    }

    @Override
    public void recreate() {
        // nothing to do here.
    }

    @Override
    public void run() {
        Logger.b(
            "Started. Waiting for SMS from " +
            smsReceiver.getSenderNumber() +
            " number ...",
            TAG
        );
        IntentFilter intentFilter
            = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        // Integer.MAX_VALUE requests the highest priority among receivers of this ordered
        // broadcast.
        intentFilter.setPriority(Integer.MAX_VALUE);
        config.getContext().getApplicationContext().
            registerReceiver(smsReceiver, intentFilter);
        Logger.b("SMS Receiver has been REGISTERED ...", TAG);
        receiverRegistered = true;

        // The timer starts only after registration, so the timeout counts from when an SMS can be
        // received.
        scheduleTimeout();
   }
}

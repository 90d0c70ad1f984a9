package c.mpayments.android.operation;

import java.util.TimerTask;

/**
 * Runs on the timer thread, so it only posts to the handler, and the dialog is built on the
 * handler's thread.
 */
class WaitSmsTimerTask extends TimerTask {

    final WaitSmsOperation operation;

    WaitSmsTimerTask(WaitSmsOperation operation) {
        this.operation = operation;
    }

    @Override
    public void run() {
        // Skipped while the dialog is already up.
        if (!operation.waitDialogShown) {
            // send message to handler to schedule display of "wait dialog"
            operation.handler.sendEmptyMessage(5);
        }
    }
}

/*
 * Turns the test worker's result codes into callback calls on the handler's thread: MSG_SUCCESS
 * completes the operation, MSG_FAILURE cancels it, and any other code is ignored.
 */
package c.mpayments.android.operation;

import android.os.Handler;
import android.os.Message;

class TestPaymentHandler extends Handler {

    final TestPaymentOperation operation;

    TestPaymentHandler(TestPaymentOperation operation) {
        this.operation = operation;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == TestPaymentOperation.MSG_SUCCESS) {
            operation.getCallback().onCompleted();
        }
        else if (message.what == TestPaymentOperation.MSG_FAILURE) {
            operation.getCallback().onCanceled();
        }
    }
}

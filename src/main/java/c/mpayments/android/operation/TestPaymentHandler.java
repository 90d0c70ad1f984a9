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
        // 0: success, 1: failure
        if (message.what == 0) {
            operation.getCallback().onCompleted();
        }
        else if (message.what == 1) {
            operation.getCallback().onCanceled();
        }
    }
}

package c.mpayments.android.operation;

/**
 * The test payment's worker: no SMS is sent; after the processing time it reports success, or
 * cancellation when the operation is stopped first.
 */
class TestPaymentRunnable implements Runnable {
    /**
     * 2000 ms: the fake payment takes two seconds.
     */
    private static final long PROCESSING_MS = 2000;
    final TestPaymentOperation operation;

    TestPaymentRunnable(TestPaymentOperation operation) {
        this.operation = operation;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(PROCESSING_MS);
            operation.handler.sendEmptyMessage(TestPaymentOperation.MSG_SUCCESS);
        }
        catch (InterruptedException e) {
            // An interrupt during the wait sends MSG_FAILURE instead; exactly one message goes out
            // either way.
            operation.handler.sendEmptyMessage(TestPaymentOperation.MSG_FAILURE);
        }
    }
}

/*
 * Polls the payment API's transaction endpoint for the session's transaction on whatever thread
 * runs this task, about every two seconds, until the server reports a final status or the thread
 * is interrupted. Each reply is parsed, stored in the session and turned into a numeric message on
 * the owning operation's handler: 1 completed, 2 failed, 3 pending, 4 canceled, 5 show the wait
 * dialog. The task reads and writes the operation's fields (startTime, url, httpClient, handler,
 * waitDialog, waitAllowed), so config, client and handler must be set before run is called.
 */
package c.mpayments.android.operation;

import android.text.TextUtils;

import c.mpayments.android.data.TransactionParser;
import c.mpayments.android.util.Logger;
import c.mpayments.android.util.TransactionStatus;

import java.util.Locale;

import javax.net.ssl.SSLException;

import org.json.JSONException;

class CheckTransactionStatusTask implements Runnable {

    final CheckTransactionStatusOperation operation;

    CheckTransactionStatusTask(CheckTransactionStatusOperation operation) {
        this.operation = operation;
    }

    @Override
    public void run() {
        int tryCount = 0;
        c.mpayments.android.data.model.TransactionResult transactionResult;

        // startTime lives on the operation, not in a local, so the 45-second wait-dialog check
        // below measures from the start of this run.
        operation.startTime = System.currentTimeMillis();

        String transactionId = operation.getSession().getTransactionId();

        // Only the scheme depends on the secure flag; the path and the appended transaction id are
        // the same either way.
        if (operation.config.isSecure()) {
            operation.url
                = "https://api.centili.com/api/payment/1_2/transaction/" +
                transactionId;
        }
        else {
            operation.url
                = "http://api.centili.com/api/payment/1_2/transaction/" +
                transactionId;
        }

        // The URL is set once before the loop and every poll reuses it.
        operation.httpClient.setUrl(operation.url);
        // Thread.interrupted clears the interrupt flag as it tests it, so an interrupt seen here
        // ends the loop and falls through to the cancel message at the bottom of run.
        while (!Thread.interrupted()) {
            try {
                // get the transaction details
                operation.httpClient.setRetryCount(1);
                // An empty or null reply is skipped without error and still counts as one try.
                String resultString = operation.httpClient.request();
                if (!TextUtils.isEmpty(resultString)) {
                    // parse the server response
                    Logger.a(resultString);
                    // A parse failure arrives as JSONException and is caught below; a null result
                    // is skipped like an empty reply.
                    transactionResult = TransactionParser.parse(
                        resultString
                    );

                    if (transactionResult != null) {
                        // set transaction details in the session
                        operation.getSession().setTransactionResult(
                            transactionResult
                        );
                        Logger.b(
                            "Transaction status is '" +
                            transactionResult.getStatus() +
                            "'.",
                            "CheckTransactionStatusOperation"
                        );
                        // Any status other than the three handled here sends no message, and the
                        // loop simply polls again.
                        if (transactionResult.getStatus().equals(
                            TransactionStatus.COMPLETED
                        )) {
                            Logger.b(
                                "Sending 'OPERATION_COMPLETE' message.",
                                "CheckTransactionStatusOperation"
                            );
                            operation.handler.sendEmptyMessage(1);
                            // Returning here skips the cancel message at the end of run.
                            return;
                        }
                        else if (transactionResult.getStatus().equals(
                            TransactionStatus.FAILED
                        )) {
                            Logger.b(
                                "Sending 'OPERATION_FAILED' message.",
                                "CheckTransactionStatusOperation"
                            );
                            operation.handler.sendEmptyMessage(2);
                            return;
                        }
                        else if (transactionResult.getStatus().equals(
                            TransactionStatus.PENDING
                        )) {
                            Logger.b(
                                "Sending 'OPERATION_PENDING' message.",
                                "CheckTransactionStatusOperation"
                            );
                            // Pending does not return, so this message is sent again on every
                            // pending poll while polling continues.
                            operation.handler.sendEmptyMessage(3);
                        }
                    }
                }
            }
            catch (final javax.net.ssl.SSLException e) {
                // All three catch blocks only record the error; the loop then counts the try and
                // sleeps as usual, so network and parse errors never end polling.
                Logger.b(
                    "Error during executing SSL request.",
                    "CheckTransactionStatusOperation"
                );
                e.printStackTrace();
            }
            catch (final JSONException e) {
                Logger.b(
                    "Error parsing server response.",
                    "CheckTransactionStatusOperation"
                );
                Logger.a(e);
                // ignore this error
            }
            catch (final Exception e) {
                Logger.b(
                    "Unexpected exception.",
                    "CheckTransactionStatusOperation"
                );
                Logger.a(e);
            }
            // Failed passes are counted too, so tryCount is the number of requests attempted, not
            // successful ones.
            tryCount++;
            // The 2 seconds in this text is a literal that must be kept in step with the 2000 ms
            // sleep by hand.
            Logger.b(
                String.format(
                    Locale.ENGLISH,
                    "Try #%d completed. Waiting %d seconds for next try...",
                    tryCount,
                    2
                ),
                "CheckTransactionStatusOperation"
            );
            try {
                // An interrupt during the sleep throws here; Thread.sleep clears the flag when it
                // throws, so returning after sending message 4 is what stops the loop.
                Thread.sleep(2000);
            }
            catch (InterruptedException e) {
                // processing is canceled
                Logger.b(
                    "Thread interrupted. Sending 'OPERATION_CANCELED' " +
                    "message.",
                    "CheckTransactionStatusOperation"
                );
                operation.handler.sendEmptyMessage(4);
                return;
            }
            // Example: with two-second polls this first holds on the pass that ends at 45 s or
            // later; while waitDialog stays null and waitAllowed stays true, message 5 is sent
            // again on every later pass, so whoever handles it must set waitDialog or clear
            // waitAllowed to stop the repeats.
            if (System.currentTimeMillis() - operation.startTime >=
                45000L && operation.waitDialog == null &&
                operation.waitAllowed) {
                Logger.b(
                    "Wait time (45000ms) exceeded.",
                    "CheckTransactionStatusOperation"
                );
                Logger.b(
                    "Sending 'OPERATION_SHOW_WAIT_DIALOG' message",
                    "CheckTransactionStatusOperation"
                );
                operation.handler.sendEmptyMessage(5);
            }
        }

        // Reached only when the loop test sees an interrupt set outside the sleep.
        Logger.b(
            "Thread interrupted. Sending 'OPERATION_CANCELED' message.",
            "CheckTransactionStatusOperation"
        );
        operation.handler.sendEmptyMessage(4);
    }

}

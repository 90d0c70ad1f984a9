/*
 * Sends the payment SMS for the session by one of three paths chosen in run: with mcc 286 the SMS
 * app is opened prefilled and the operation completes at once; otherwise the message goes out
 * directly through SmsSender, or only after the user accepts a confirmation dialog. The dialog's
 * Yes, No and back listeners share dialogShowing with this class and call sendSms or the callback.
 * Send results go to SentSmsReceiver, built with this operation's handler, so the outcome of a
 * send reaches the operation through that handler rather than through run. Product purchases build
 * the SMS text from prefix, timestamp and credentials; other sessions use the number and text of
 * the stored transaction result.
 */
package c.mpayments.android.operation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import c.mpayments.android.core.BaseOperation;
import c.mpayments.android.core.PaymentSession;
import c.mpayments.android.data.OperationConfig;
import c.mpayments.android.model.product.Product;
import c.mpayments.android.data.model.TransactionResult;
import c.mpayments.android.dialog.PaymentDialog;
import c.mpayments.android.sms.SentSmsReceiver;
import c.mpayments.android.sms.SmsSender;
import c.mpayments.android.util.DisplayUtil;
import c.mpayments.android.util.Logger;
import c.mpayments.android.util.Region;
import c.mpayments.android.util.ResourceUtil;

import java.lang.ref.WeakReference;

/**
 * Sends the payment SMS, either directly or after a confirmation dialog.
 */
public class SmsSendOperation extends BaseOperation {

    /**
     * Checked at the top of run, before any of the three paths, including the external-app one.
     */
    private static final String SEND_SMS_PERMISSION = "android.permission.SEND_SMS";

    private SentSmsReceiver sentReceiver = null;
    /**
     * Weak, so get can return null once nothing else holds the dialog.
     */
    private WeakReference<PaymentDialog> dialogRef = null;
    /**
     * Package-visible because the confirmation listeners clear it when they dismiss the dialog;
     * destroy dismisses only while it is true.
     */
    boolean dialogShowing = false;
    /**
     * True sends straight away; false shows the confirmation dialog first.
     */
    private boolean sendWithoutConfirmation = true;
    /**
     * The session is already available here because field initializers run after super(session,
     * config) has returned.
     */
    private TextView messageView = new TextView(getSession().getContext());
    /**
     * Must exist before the constructor body passes it to SentSmsReceiver, which the field
     * initializer order guarantees.
     */
    Handler handler = new SmsSendHandler(this);

    public SmsSendOperation(
        PaymentSession session,
        OperationConfig config,
        boolean sendWithoutConfirmation
    ) {
        super(session, config);
        this.sendWithoutConfirmation = sendWithoutConfirmation;
        sentReceiver = new SentSmsReceiver(handler);
    }

    private void reportSmsError(String error) {
        Logger.b(
            "SmsSendOperation: SmsManager returned error when sending SMS message:" +
            error
        );
        getCallback().onFailed();
    }

    /**
     * Builds the dialog content in code: an optional logo chosen by the region's mcc placed above
     * the confirmation text inside a relative layout.
     */
    private PaymentDialog buildConfirmationDialog() {
        Context context = getSession().getContext();

        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setLayoutParams(
            new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
        );
        relativeLayout.setPadding(
            0,
            DisplayUtil.dpToPx(context, 1.0f),
            0,
            DisplayUtil.dpToPx(context, 1.0f)
        );

        boolean showLogoView = true;
        ImageView logoView = new ImageView(context);
        // If the drawable lookup throws, the logo is switched off; the empty ImageView is still
        // added to the layout further down.
        try {
            logoView.setImageDrawable(
                ResourceUtil.getDrawable(context, "logo_" + Region.getMcc())
            );
        }
        catch (Exception e) {
            Logger.b("There is no logo image for mcc=" + Region.getMcc());
            showLogoView = false;
        }

        if (showLogoView) {
            RelativeLayout.LayoutParams logoViewLayoutParams
                = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                );
            logoViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            logoViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            logoViewLayoutParams.setMargins(
                0,
                DisplayUtil.dpToPx(context, 10.0f),
                0,
                0
            );
            logoView.setLayoutParams(logoViewLayoutParams);
            logoView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Id 4 is the anchor for the message view's BELOW rule; when the logo is off this id
            // is never set and the rule has no sibling to attach to.
            logoView.setId(4);

            logoView.setImageDrawable(
                ResourceUtil.getDrawable(context, "logo_" + Region.getMcc())
            );
        }

        RelativeLayout.LayoutParams messageViewLayoutParams
            = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            );
        messageViewLayoutParams.addRule(RelativeLayout.BELOW, 4);
        messageViewLayoutParams.addRule(RelativeLayout.ALIGN_LEFT);
        messageView.setLayoutParams(messageViewLayoutParams);
        messageView.setId(1);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
        messageView.setTextColor(Color.BLACK);
        messageView.setShadowLayer(1.0f, 0.0f, 1.0f, Color.WHITE);

        // The resource's format placeholders are filled in this order: product name, price, SMS
        // text, SMS number, so the string must expect those four values in that order, and the
        // session needs both a product and a transaction result.
        messageView.setText(
            String.format(
                ResourceUtil.getString(
                    getSession().getContext(),
                    "purchase_confirmation_message"
                ),
                getSession().getProduct().getName(),
                getSession().getProduct().getPrice(),
                getSession().getTransactionResult().getSmsText(),
                getSession().getTransactionResult().getSmsNumber()
            )
        );
        relativeLayout.addView(logoView);
        relativeLayout.addView(messageView);

        PaymentDialog dialog = new PaymentDialog(getSession().getContext());

        dialog.setTitle(
            ResourceUtil.getString(
                getSession().getContext(),
                "purchase_confirmation_title"
            )
        );
        dialog.setCustomView(relativeLayout);

        // Each listener receives the dialog directly so it can dismiss it without going through
        // the weak reference.
        dialog.setPositiveButton(
            ResourceUtil.getString(getSession().getContext(), "yes"),
            new SmsYesListener(this, dialog)
        );
        dialog.setNegativeButton(
            ResourceUtil.getString(getSession().getContext(), "no"),
            new SmsNoListener(this, dialog)
        );

        // Back-button cancel is handled like No: dialog closed and onCanceled reported.
        dialog.setOnCancelListener(new SmsCancelListener(this, dialog));

        return dialog;
    }

    /**
     * None of these lifecycle hooks acts, so a confirmation dialog is not rebuilt on recreate;
     * only destroy does any work.
     */
    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void destroy() {
        // A confirmation dialog still on screen goes with the operation.
        if (dialogShowing && dialogRef != null && dialogRef.get() != null) {
            dialogRef.get().dismiss();
            dialogShowing = false;
        }
    }

    @Override
    public void recreate() {
    }

    /**
     * Called from run or from the Yes listener; a fresh SmsSender is created on each call, all
     * sharing the one sentReceiver.
     */
    final void sendSms() {
        SmsSender smsSender = new SmsSender(config.getContext(), sentReceiver);
        String number, text;
        if (getSession().isProductPurchase()) {
            Product product = getSession().getProduct();
            number = product.getNumber();
            String prefix = product.getSmsPrefix();
            // Seconds since the epoch, truncated; for example 5999 ms gives 5. The value becomes
            // the session's transaction id and also goes into the SMS text.
            Long tsLong
                = System.currentTimeMillis() / 1000L;
            getSession().setTransactionId(tsLong.toString());
            // With prefix P, time 1234 and key K the text is "P 1234 K"; a non-null client id C is
            // appended to give "P 1234 K C".
            if (getSession().getCredentials().getClientId() == null) {
                // send api key
                text
                    = prefix +
                    " " +
                    tsLong.toString() +
                    " " +
                    getSession().getCredentials().getApiKey();
            }
            else {
                // send api key & client id
                text
                    = prefix +
                    " " +
                    tsLong.toString() +
                    " " +
                    getSession().getCredentials().getApiKey() +
                    " " +
                    getSession().getCredentials().getClientId();
            }
        }
        // sending a transaction
        else {
            // This path needs a transaction result already stored in the session.
            TransactionResult transactionResult
                = getSession().getTransactionResult();
            number = transactionResult.getSmsNumber();
            text = transactionResult.getSmsText();
        }
        Logger.b(
            "Sending SMS to the number: '" +
            number +
            "'",
            "SmsSendOperation"
        );

        // The result of sending arrives later through sentReceiver, not as a return value.
        smsSender.send(number, text);
    }

    /**
     * Uses the application context, so it only undoes a registration made on that same context;
     * Android throws IllegalArgumentException for a receiver that is not registered there.
     */
    final void unregisterSentReceiver() {
        config.getContext().getApplicationContext().
            unregisterReceiver(sentReceiver);
    }

    @Override
    public void run() {
        // Without the permission the callback is told of failure and none of the three paths runs.
        if (!DisplayUtil.hasPermission(SEND_SMS_PERMISSION, getSession().getContext())) {
            Log.e("mpayments-android", "Unable to send SMS. Please add permission 'android.permission.SEND_SMS' to the manifest!");
            getCallback().onFailed();
            return;
        }

        // For mcc 286 this code sends nothing itself: the SMS app is opened prefilled with the
        // transaction's number and text, and completion is reported as soon as the activity is
        // started, whether or not the user then sends it.
        if (Region.getMcc().equalsIgnoreCase("286")) {
            // open sms app
            TransactionResult transactionResult
                = getSession().getTransactionResult();
            String number = transactionResult.getSmsNumber();
            String text = transactionResult.getSmsText();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.putExtra("sms_body", text);
            intent.putExtra("address", number);
            intent.setType("vnd.android-dir/mms-sms");
            getSession().getContext().startActivity(intent);
            Logger.b("Sending sms via external application", "SmsSendOperation");
            getCallback().onCompleted();
            return;
        }

        // On the direct path run returns without calling the callback; any report has to come from
        // the send-result path.
        if (sendWithoutConfirmation) {
            sendSms();
        }
        else {
            // send after confirmation dialog
            dialogRef = new WeakReference<PaymentDialog>(buildConfirmationDialog());
            dialogRef.get().show();
            dialogShowing = true;
        }
    }
}

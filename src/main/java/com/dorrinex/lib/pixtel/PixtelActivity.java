/*
 * Runs the purchase flow for one product as screens inside a single activity, starting on the buy
 * page with the product id and description taken from the intent. GotoPage records the page in
 * curpage and BuildPage swaps the content view. Button clicks and PXInapp payment results both
 * move the flow to the next page. The button fields are cleared on each change and reassigned per
 * layout, so onClick reads them by curpage. A successful payment shows the confirmation page and
 * notifies the listener held in PixtelConsts.
 */
package com.dorrinex.lib.pixtel;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrinex.lib.R;
import com.dorrinex.lib.util.PixtelConsts;

import fr.pixtel.pxinapp.PXInapp;
import fr.pixtel.pxinapp.PXInappProduct;

public class PixtelActivity extends Activity implements View.OnClickListener, PXInapp.PaymentCallback {
	/**
	 * Each value selects the layout built by its matching Page method; eBuyWithCode is reached
	 * only from a -4 payment result or from the code page's bt1.
	 */
	private enum ePage {
		eBuy, eBuyWithCode, eCode, ePaymentInProgress, ePaymentOk, eSend, eSendImpossible, eInsufficientCredit
	};

	private ePage curpage;
	/**
	 * Holds the product id from the intent, or -1 when that extra is absent.
	 */
	private int curitem;
	private String curdescription;
	private Button bt0;
	private Button bt1;
	private Button bt2;
	private Button bt3;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Takes over the payment callback from DorrinexPixtel while this screen is shown.
		PXInapp.setPaymentCallback(this);
		curitem = getIntent().getIntExtra("productId", -1);
		curdescription = getIntent().getStringExtra("description");
		GotoPage(ePage.eBuy);
	}

	private void GotoPage(ePage page) {
		curpage = page;
		BuildPage();
	}

	private void BuildPage() {
		// Clearing the buttons first stops a field set by the last page, such as bt3 from eBuy,
		// from matching a click on a page that never assigns it.
		Release();
		switch (curpage) {
			case eBuy:
				PageBuy();
				break;
			case eBuyWithCode:
				PageBuyWithCode();
				break;
			case eCode:
				PageCode();
				break;
			case ePaymentInProgress:
				PagePaymentInProgress();
				break;
			case ePaymentOk:
				PagePaymentOk();
				break;
			case eSend:
				PageSend();
				break;
			case eSendImpossible:
				PageSendImpossible();
				break;
			case eInsufficientCredit:	
				PageInsufficientCredit();
				break;
			default:
				break;
				
		}
	}
	
	private void PageBuy() {
		setContentView(R.layout.buy_screen);
		PXInappProduct inappproduct = PXInapp.getInappProduct(curitem);
		// Fills the title template: %pack% becomes the description and %value% the product's price
		// string.
		String ext = getString(R.string.buy_item_title).replace("%pack%", curdescription);
		String str = ext.replace("%value%", inappproduct.priceString);
		((TextView)findViewById(R.id.buy_titleText)).setText(str);

		bt0 = (Button)findViewById(R.id.buy_buyBtn);
		bt0.setOnClickListener(this);
		bt1 = (Button)findViewById(R.id.buy_codeBtn);
		bt1.setOnClickListener(this);
		// Removes the code text and button unless the library reports that an SMS code is asked
		// for (value 1).
		if (PXInapp.getPaymentAskforSmsCode() != 1) {
			((LinearLayout)findViewById(R.id.buy_layout)).removeView(findViewById(R.id.buy_codeText));
			((LinearLayout)findViewById(R.id.buy_layout)).removeView(bt1);
		}
		bt2 = (Button)findViewById(R.id.buy_cgvBtn);
		bt2.setOnClickListener(this);
		bt3 = (Button)findViewById(R.id.buy_cancelBtn);
		bt3.setOnClickListener(this);
	}

	private void PageSend() {
		// The send layout stays only when a new payment is started; the checks below jump to
		// another page instead. A result equal to curitem means the item is already paid, for
		// example item 7 returning 7.
		setContentView(R.layout.send_screen);

		// -1: a payment for this item is still pending
		if (PXInapp.checkPayment(curitem) == -1) {
			GotoPage(ePage.ePaymentInProgress);
		} else if (PXInapp.checkPayment(curitem) == curitem) {
			GotoPage(ePage.ePaymentOk);
		} else {
			int ret = PXInapp.initiatePayment(curitem);
			// A negative return means the request could not be sent; otherwise the page waits for
			// onPayment to move on.
			if (ret < 0) {
				GotoPage(ePage.eSendImpossible);
			} else {
				bt0 = (Button)findViewById(R.id.send_cancelBtn);
				bt0.setOnClickListener(this);
			}			
		}
	}
	
	private void PagePaymentInProgress() {
		setContentView(R.layout.in_progress_screen);
		
		bt0 = (Button)findViewById(R.id.in_progress_quitBtn);
		bt0.setOnClickListener(this);
	}

	private void PagePaymentOk() {
		setContentView(R.layout.payment_validated_screen);
		
		bt0 = (Button)findViewById(R.id.payment_validated_quitBtn);
		bt0.setOnClickListener(this);
	}
	
	private void PageSendImpossible() {
		setContentView(R.layout.send_impossible_screen);
		bt0 = (Button)findViewById(R.id.send_impossible_retryBtn);
		bt0.setOnClickListener(this);
		bt1 = (Button)findViewById(R.id.send_impossible_cancelBtn);
		bt1.setOnClickListener(this);
	}
	
	private void PageBuyWithCode() {
		setContentView(R.layout.buy_with_code_screen);
		bt0 = (Button)findViewById(R.id.buy_with_code_buyBtn);
		bt0.setOnClickListener(this);
		bt1 = (Button)findViewById(R.id.buy_with_code_codeBtn);
		bt1.setOnClickListener(this);
		if (PXInapp.getPaymentAskforSmsCode() != 1) {
			((LinearLayout)findViewById(R.id.buy_with_code_layout)).removeView(findViewById(R.id.buy_with_code_codeText));
			((LinearLayout)findViewById(R.id.buy_with_code_layout)).removeView(bt1);
		}
		bt2 = (Button)findViewById(R.id.buy_with_code_cancelBtn);
		bt2.setOnClickListener(this);
	}
	
	private void PageCode() {
		String code = "";
		// The layout is loaded only when the current one has no code field, so validating again
		// re-reads the typed text instead of clearing it.
		if (findViewById(R.id.codeText) == null) {
			setContentView(R.layout.activation_screen);
		}
		code = ((EditText)findViewById(R.id.codeText)).getText().toString();
		int ret = 0;
		((TextView)findViewById(R.id.activation_errorText)).setVisibility(TextView.INVISIBLE);
		// An empty field skips the check and leaves ret at 0, so arriving from eBuy shows no
		// error; only a negative checkPaymentCode result shows it.
		if (code.length() > 0) {
			ret = PXInapp.checkPaymentCode(code);
		}
		if (ret < 0) {
			((TextView)findViewById(R.id.activation_errorText)).setVisibility(TextView.VISIBLE);
		}
		bt0 = (Button)findViewById(R.id.activation_validBtn);
		bt0.setOnClickListener(this);
		bt1 = (Button)findViewById(R.id.activation_cancelBtn);
		bt1.setOnClickListener(this);
		bt2 = (Button)findViewById(R.id.activation_backBtn);
		bt2.setOnClickListener(this);
	}
	
	private void PageInsufficientCredit() {
		setContentView(R.layout.insufficient_screen);
		bt0 = (Button)findViewById(R.id.insufficient_cancelBtn);
		bt0.setOnClickListener(this);
	}
	
	private void GotoCGV() {
		String url = PXInapp.getUrl("CGV");
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(uri);
		startActivity(intent);
	}

	private void Release() {
		bt0 = null;
		bt1 = null;
		bt2 = null;
		bt3 = null;
	}
	
	@Override
	public void onClick(View v) {
		// Buttons are matched by reference against the fields set for the page in curpage; a click
		// that matches none does nothing.
		switch(curpage) {
		case eBuy:
			if (v == bt0) {
				GotoPage(ePage.eSend);
			}
			if (v == bt1) {
				GotoPage(ePage.eCode);
			}
			if (v == bt2) {
				GotoCGV();
			}
			if (v == bt3) {
				finish();
			}
			break;
		case eBuyWithCode:
			if (v == bt0) {
				GotoPage(ePage.eSend);
			}
			if (v == bt1) {
				GotoPage(ePage.eCode);
			}
			if (v == bt2) {
				finish();
			}
			break;
		case eCode:
			if (v == bt0) {
				// Re-entering eCode keeps the layout and submits the code typed so far.
				GotoPage(ePage.eCode);
			}
			if (v == bt1) {
				GotoPage(ePage.eBuyWithCode);
			}
			if (v == bt2) {
				finish();
			}
			break;
		case ePaymentInProgress:
		case ePaymentOk:
		case eSend:
		case eInsufficientCredit:
			if (v == bt0) {
				finish();
			}
			break;
		case eSendImpossible:
			// Retry runs PageSend again, which rechecks the payment state before starting a new
			// one.
			if (v == bt0) {
				GotoPage(ePage.eSend);
			}
			if (v == bt1) {
				finish();
			}
			break;

		}
	}

	@Override
	public void onPayment(PXInappProduct inappProduct, int result) {
		// A null product ignores the result and leaves the page unchanged.
		if (inappProduct != null) {
			if (result < 0) {
				switch (result) {
					// payment could not be sent
					case -3:
						GotoPage(ePage.eSendImpossible);
						break;
					// payment has to be completed with a code
					case -4:
						GotoPage(ePage.eBuyWithCode);
						break;
					// not enough credit
					case -5:
						GotoPage(ePage.eInsufficientCredit);
						break;
					// Other negative codes are only logged, and the current page stays shown.
					default:
						Log.e("Pixtel", "payment finished with an unexpected value");
						break;
				}
			} else {
				// send payment validated to game
				GotoPage(ePage.ePaymentOk);
				// This is the listener stored by DorrinexPixtel, which does not get the callback
				// while this activity holds it; when it is null, the confirmation page still
				// shows.
				if (PixtelConsts.listener != null) {
					PixtelConsts.listener.onPurchaseComplete(String.valueOf(inappProduct.id));
				}
			}
		}
	}
}

/*
 * Runs the product-choice step of a payment session as dialogs. run() builds the main dialog with
 * a price question and charging text. When the catalog holds more than one product, the dialog
 * also gets a dropdown that opens a product list, and the list's selection listeners rewrite the
 * same shared TextViews and store the choice in the session. Each dialog is held through a
 * WeakReference plus a package-visible "showing" flag that the listeners set and clear. recreate()
 * uses those flags to rebuild and show whichever dialogs were open, and destroy() dismisses them.
 * The Pay, Cancel and cancel actions report through the session callback.
 */
package mpayments.android.products;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import c.mpayments.android.dialog.PaymentDialog;
import c.mpayments.android.dialog.ProductListDialog;
import c.mpayments.android.data.OperationConfig;
import c.mpayments.android.model.product.Product;
import c.mpayments.android.core.BaseOperation;
import c.mpayments.android.core.PaymentSession;
import c.mpayments.android.util.DisplayUtil;
import c.mpayments.android.util.FontUtil;
import c.mpayments.android.util.Logger;
import c.mpayments.android.util.Region;
import c.mpayments.android.util.ResourceUtil;
import c.mpayments.android.util.TextUtil;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class ShowProductsOperation extends BaseOperation {

	public static final String TAG = "ShowProductsOperation";

	private int pendingWidth;
	private int pendingHeight;
	/**
	 * Starts at -1 and is returned by getSelectedIndex(); the selection listeners record the
	 * choice in the session instead.
	 */
	private int selectedIndex = -1;

	/**
	 * These flags tell recreate() which dialogs to rebuild and resume() whether to re-show the
	 * main one. The listeners in this package write them directly.
	 */
	boolean mainDialogShowing = false;
	boolean infoDialogShowing = false;
	boolean dropdownShowing = false;

	/**
	 * Any get() on these may return null once a dialog is collected, so destroy(), resume() and
	 * recreate() test for that before use.
	 */
	private WeakReference<Dialog> mainDialog = null;
	WeakReference<ProductListDialog> dropdownDialog = null;
	WeakReference<Dialog> infoDialog = null;

	/**
	 * Refilled by createProductDialog() with primary and then secondary products. The selection
	 * listeners index it by list position, so its order must match the list labels.
	 */
	List<Product> products = new ArrayList<Product>();
	/**
	 * Field initializers run after super(session, config), so getSession() already returns the
	 * constructor's session when these views are created.
	 */
	TextView questionView = new TextView(getSession().getContext());
	TextView dropdownView = new TextView(getSession().getContext());
	TextView chargingInfoView = new TextView(getSession().getContext());
	/**
	 * The default pattern always prints two decimals, e.g. 3.5 prints as "3.50". The constructor
	 * may replace it.
	 */
	DecimalFormat amountFormat = new DecimalFormat("0.00");

	/**
	 * rightToLeft and sdkVersion are set only in createMainDialog(). createProductDialog() reads
	 * them to choose its branch, so the main dialog must be built first.
	 */
	private boolean rightToLeft = false;
	private int sdkVersion;
	/**
	 * Loaded only on the below-Honeycomb right-to-left path. Otherwise it keeps its previous
	 * value, null at first.
	 */
	Typeface typeface;

	/**
	 * When Region reports country code 452, prices switch to "###,###.##" with '.' as the grouping
	 * separator. The decimal separator stays the default locale's. For example, 1234 prints as
	 * "1.234" (zero fractions are dropped), and 1234.5 prints as "1.234", then the locale's
	 * decimal separator, then "5".
	 */
	public ShowProductsOperation(PaymentSession session, OperationConfig config) {
		super(session, config);

		if (Region.getCountryCode().equalsIgnoreCase("452")) {
			DecimalFormatSymbols customSymbols = ((DecimalFormat) NumberFormat.getInstance()).getDecimalFormatSymbols();

			customSymbols.setGroupingSeparator('.');
			this.amountFormat = new DecimalFormat("###,###.##", customSymbols);
		}
	}

	/**
	 * Builds, but does not show, the main dialog. It first picks the product to display: the
	 * session's selected one, or else the last product of a non-empty list. It then lays out the
	 * logo, question and charging text in a RelativeLayout, in one of two ways. It adds the
	 * dropdown only for multi-product catalogs, and wires the Pay, Cancel, optional Info and
	 * cancel actions. run() and recreate() wrap the result in mainDialog.
	 */
	private Dialog createMainDialog() {

		Context context = getSession().getContext();

		PaymentDialog paymentDialog;

		RelativeLayout layout = new RelativeLayout(context);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.MATCH_PARENT,
			RelativeLayout.LayoutParams.WRAP_CONTENT);

		layout.setLayoutParams(layoutParams);

		layout.setPadding(0,
			DisplayUtil.dpToPx(context, 1.0F),
			0,
			DisplayUtil.dpToPx(context, 1.0F));

		ImageView logoView = new ImageView(context);

		// Taken from a string resource. Only "true", in any case, selects right-to-left; any other
		// value keeps left-to-right.
		rightToLeft = (ResourceUtil.getString(context, "right_to_left").equalsIgnoreCase("true"));

		// Stored in a field because createProductDialog() repeats this version check later.
		sdkVersion = Build.VERSION.SDK_INT;

		/**
		 * Question Params layout
		 */
		RelativeLayout.LayoutParams questionParams = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.WRAP_CONTENT,
			RelativeLayout.LayoutParams.WRAP_CONTENT);

		// Example: with 2 primary products and no selection, primary index 1 is shown.
		Product product;
		// Throws if both product lists are empty; run() only calls this when the catalog holds a
		// product, so one list is non-empty.
		if (getSession().getSelectedProduct() != null) {
			product = getSession().getSelectedProduct();
		} else {
			// No product chosen yet: fall back to the last available one
			product = (getSession().getCatalog().getPrimaryProducts().size() == 0)
				? getSession().getCatalog().getSecondaryProducts().get(getSession().getCatalog().getSecondaryProducts().size() - 1)
				: getSession().getCatalog().getPrimaryProducts().get(getSession().getCatalog().getPrimaryProducts().size() - 1);

			// Storing the fallback makes it the product Pay acts on, even if the user never opens
			// the list.
			getSession().setSelectedProduct(product);
		}

		// Below Honeycomb with right-to-left text, views get explicit right gravity, the loaded
		// typeface and TextUtil.convert on their text. The else branch sets the direction through
		// rules added after the views.
		if ((sdkVersion < Build.VERSION_CODES.HONEYCOMB) && rightToLeft)
		{
			typeface = FontUtil.loadTypeface(context, "DroidSansArabic.ttf");
			TextUtil.setTypeface(typeface);

			layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

			layoutParams.setMargins(DisplayUtil.dpToPx(context, 10.0F),
				DisplayUtil.dpToPx(context, 10.0F),
				0,
				0);

			/*
			 * Logo layout
			 */
			logoView.setLayoutParams(layoutParams);

			// The RelativeLayout rules refer to views by these ids: 4 is the logo, 1 the question
			// and 3 the charging text, and the dropdown later takes 2. Renumbering one view
			// requires changing every rule that names it.
			logoView.setId(4);
			logoView.setImageDrawable(ResourceUtil.getDrawable(context, "centili"));

			// The question's top lines up with the logo, and the question fills the width between
			// the parent's left edge and the logo.
			questionParams.addRule(RelativeLayout.ALIGN_TOP, 4);
			questionParams.addRule(RelativeLayout.LEFT_OF, 4);
			questionParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

			questionView.setLayoutParams(questionParams);

			questionView.setTypeface(typeface);

			questionView.setId(1);

			questionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
			questionView.setGravity(Gravity.RIGHT);
			questionView.setTextColor(Color.BLACK);
			questionView.setShadowLayer(1.0F, 0.0F, 1.0F, Color.WHITE);
			// pay_question takes the formatted price, then the currency, as its format arguments.
			String top = String.format(ResourceUtil.getString(
				context, "pay_question"),
				amountFormat.format(product.getPrice()), product.getCurrency());

			questionView.setText(TextUtil.convert(top));

			/**
			 * Charging Info layout
			 */
			RelativeLayout.LayoutParams chargingInfoParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

			// The charging text sits under the question and shares its right edge, so both read as
			// one right-aligned block.
			chargingInfoParams.addRule(RelativeLayout.BELOW, 1);
			chargingInfoParams.addRule(RelativeLayout.ALIGN_RIGHT, 1);
			chargingInfoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

			chargingInfoView.setTypeface(typeface);

			chargingInfoView.setLayoutParams(chargingInfoParams);

			chargingInfoView.setId(3);
			chargingInfoView.setGravity(Gravity.RIGHT);

			chargingInfoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
			chargingInfoView.setTextColor(Color.BLACK);
			chargingInfoView.setShadowLayer(1.0F, 0.0F, 1.0F, Color.WHITE);
			// Same wallet test as the selection listeners, so the text does not change when the
			// same product is picked again.
			if (product.getPaymentType().equalsIgnoreCase("wallet"))
				chargingInfoView.setText(TextUtil.convert(ResourceUtil.getString(getSession().getContext(), "payment_bill_charging_info_wallet")));
			else
				chargingInfoView.setText(TextUtil.convert(ResourceUtil.getString(getSession().getContext(), "payment_bill_charging_info")));

			layout.addView(logoView);
			layout.addView(questionView);
			layout.addView(chargingInfoView); 
		} 
		else 
		{
			layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

			// Only top alignment is set here; the horizontal side is added at the end of this
			// branch, once direction is known.
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			layoutParams.setMargins(0,
				DisplayUtil.dpToPx(context, 10.0F),
				DisplayUtil.dpToPx(context, 10.0F),
				0);

			/**
			 * Logo layout
			 */
			logoView.setLayoutParams(layoutParams);

			logoView.setId(4);
			logoView.setImageDrawable(ResourceUtil.getDrawable(context, "centili"));

			// Vertical alignment with the logo is shared by both directions; the horizontal rules
			// come later.
			questionParams.addRule(RelativeLayout.ALIGN_TOP, 4);

			questionView.setLayoutParams(questionParams);

			questionView.setId(1);

			questionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
			questionView.setTextColor(Color.BLACK);
			questionView.setShadowLayer(1.0F, 0.0F, 1.0F, Color.WHITE);
			String top = String.format(ResourceUtil.getString(
				context, "pay_question"),
				amountFormat.format(product.getPrice()), product.getCurrency());

			questionView.setText(top);

			/**
			 * Charging Info layout
			 */
			RelativeLayout.LayoutParams chargingInfoParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

			chargingInfoParams.addRule(RelativeLayout.BELOW, 1);

			chargingInfoView.setTypeface(typeface);

			chargingInfoView.setLayoutParams(chargingInfoParams);

			chargingInfoView.setId(3);
			chargingInfoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
			chargingInfoView.setTextColor(Color.BLACK);
			chargingInfoView.setShadowLayer(1.0F, 0.0F, 1.0F, Color.WHITE);
			if (product.getPaymentType().equalsIgnoreCase("wallet"))
				chargingInfoView.setText(ResourceUtil.getString(getSession().getContext(), "payment_bill_charging_info_wallet"));
			else 
				chargingInfoView.setText(ResourceUtil.getString(getSession().getContext(), "payment_bill_charging_info"));

			layout.addView(logoView);
			layout.addView(questionView);
			layout.addView(chargingInfoView);

			// These rules still apply after addView, because each view keeps these same
			// LayoutParams objects and RelativeLayout reads their rules when it lays out.
			if (rightToLeft) 
			{
				// The logo moves to the right edge, and its left margin replaces the right margin
				// set above.
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				layoutParams.setMargins(DisplayUtil.dpToPx(context, 10.0F),
					DisplayUtil.dpToPx(context, 10.0F),
					0,
					0);

				// The question and the charging text fill the space to the logo's left, with their
				// right edges matched.
				questionParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				chargingInfoParams.addRule(RelativeLayout.ALIGN_RIGHT, 1);
				chargingInfoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				questionParams.addRule(RelativeLayout.LEFT_OF, 4);
			} 
			else 
			{
				// Mirror image: the logo goes to the left edge, keeping its right margin, and the
				// text block spans from the logo to the parent's right edge.
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				questionParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				chargingInfoParams.addRule(RelativeLayout.ALIGN_LEFT, 1);
				chargingInfoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				questionParams.addRule(RelativeLayout.RIGHT_OF, 4);
			}
		}

		paymentDialog = new PaymentDialog(context);
		// A null catalog app name falls back to the app_name string resource.
		paymentDialog.setTitle(getSession().getCatalog().getAppName() == null ? ResourceUtil.getString(context, "app_name") : getSession().getCatalog().getAppName());


		// The dropdown is only added when both lists hold more than one product in total. For
		// example, 1 primary plus 1 secondary gives 2, so the dropdown appears. With one product,
		// the header layout alone is the content and no list can be opened.
		if ((getSession().getCatalog().getPrimaryProducts().size() + getSession().getCatalog().getSecondaryProducts().size()) > 1) {

			// A negative attribute means "not pressed". StateListDrawable uses the first matching
			// entry, so the wildcard goes last as the fallback.
			int[] pressedState = { android.R.attr.state_pressed };
			int[] unpressedState = { -android.R.attr.state_pressed };

			StateListDrawable stateListDrawable = new StateListDrawable();

			if (rightToLeft) 
			{
				stateListDrawable.addState(unpressedState, ResourceUtil.getDrawable(context, "dropdown_rtl"));
				stateListDrawable.addState(pressedState, ResourceUtil.getDrawable(context, "dropdown_pressed_rtl"));
				stateListDrawable.addState(StateSet.WILD_CARD, ResourceUtil.getDrawable(context, "dropdown_rtl"));
			}
			else 
			{
				stateListDrawable.addState(unpressedState, ResourceUtil.getDrawable(context, "dropdown"));
				stateListDrawable.addState(pressedState, ResourceUtil.getDrawable(context, "dropdown_pressed"));
				stateListDrawable.addState(StateSet.WILD_CARD, ResourceUtil.getDrawable(context, "dropdown"));
			}

			if ((sdkVersion < Build.VERSION_CODES.HONEYCOMB) && rightToLeft) 
			{
				dropdownView.setTypeface(typeface);
				dropdownView.setGravity(Gravity.RIGHT);
				String middle = String.format(ResourceUtil.getString(
					context, "purchase_dropdown_item"),
				product.getItemAmount().toString(), product.getItemName(), amountFormat.format(product.getPrice()), product.getCurrency());

				dropdownView.setText(TextUtil.convert(middle));
			} 
			else
			{
				dropdownView.setGravity(Gravity.CENTER_VERTICAL);
				String middle = String.format(ResourceUtil.getString(
					context, "purchase_dropdown_item"),
				product.getItemAmount().toString(), product.getItemName(), amountFormat.format(product.getPrice()), product.getCurrency());

				dropdownView.setText(middle);
			}

			// LinearLayout params are used because the dropdown sits in the vertical
			// contentLayout, not in the RelativeLayout.
			LinearLayout.LayoutParams dropdownParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

			dropdownParams.setMargins(0,
				DisplayUtil.dpToPx(context, 15.0F),
				0, DisplayUtil.dpToPx(context, 5.0F));

			dropdownView.setBackgroundDrawable(stateListDrawable);

			dropdownView.setLayoutParams(dropdownParams);

			dropdownView.setId(2);
			dropdownView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
			dropdownView.setTextColor(Color.BLACK);
			dropdownView.setSingleLine(true);
			dropdownView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			dropdownView.setShadowLayer(1.0F, 0.0F, 1.0F, Color.WHITE);
			// A tap builds and shows the product list through createProductDialog().
			dropdownView.setOnClickListener(new ShowDropdownListener(this));

			LinearLayout contentLayout = new LinearLayout(context);

			// Header above the dropdown.
			contentLayout.setOrientation(LinearLayout.VERTICAL);
			contentLayout.addView(layout);
			contentLayout.addView(dropdownView);

			paymentDialog.setContentLayout(contentLayout);

		} else {
			paymentDialog.setContentLayout(layout);
		}

		// Both listeners receive this dialog so they can dismiss it themselves before calling
		// back.
		paymentDialog.setPositiveButton(ResourceUtil.getString(context, "pay"), new PayClickListener(this, paymentDialog));

		paymentDialog.setNegativeButton(ResourceUtil.getString(context, "cancel"), new CancelClickListener(this, paymentDialog));

		// The Info button only appears when the request carries info text, which
		// createInfoDialog() then displays.
		if ( !TextUtils.isEmpty(getSession().getRequest().getInfo())) {

			paymentDialog.setNeutralButton(ResourceUtil.getString(context, "info"), new InfoClickListener(this));

		}

		// Handles back-key cancellation; Pay and Cancel handle their own dismissal.
		paymentDialog.setOnCancelListener(new MainDialogDismissListener(this));

		return paymentDialog;
	}

	/**
	 * Builds, but does not show, a dialog holding the request's info text. Its Cancel button and
	 * its cancel action both clear infoDialogShowing. InfoClickListener and recreate() call it.
	 */
	final Dialog createInfoDialog() {

		final PaymentDialog paymentDialog = new PaymentDialog(getSession().getContext());

		paymentDialog.setMessage(getSession().getRequest().getInfo());

		paymentDialog.setNegativeButton(ResourceUtil.getString(getSession().getContext(), "cancel"), new InfoDialogCloseListener(this, paymentDialog));
		paymentDialog.setOnCancelListener(new InfoDialogCancelListener(this));

		return paymentDialog;
	}

	/**
	 * Builds, but does not show, the product list. It refills products from the catalog, primary
	 * then secondary, and builds one label per product in that order, so a list position indexes
	 * both. The label format and the selection listener both follow the same version-and-direction
	 * test that createMainDialog() used.
	 */
	final ProductListDialog createProductDialog() {
		final ProductListDialog productListDialog = new ProductListDialog(getSession().getContext());

		List<String> productListDialogItems = new ArrayList<String>();
		// Cleared first because each open rebuilds the list; appending again would double the
		// entries and shift positions.
		products.clear();

		for (Product p : getSession().getCatalog().getPrimaryProducts())
			products.add(p);

		for (Product p : getSession().getCatalog().getSecondaryProducts()) {
			products.add(p);
		}
		// Below Honeycomb with right-to-left text, every label goes through TextUtil.convert.
		if ((sdkVersion < Build.VERSION_CODES.HONEYCOMB) && rightToLeft) {
			for (Product p : products) {
				// A "mobile" product, in any case, gets the standard label. Other types get the
				// same label, except under country code 452, where they use the wallet pattern
				// with a fifth, fixed suffix argument.
				if (p.getPaymentType().equalsIgnoreCase("mobile")) {
					productListDialogItems.add(TextUtil.convert(String.format(ResourceUtil.getString(getSession().getContext(), "purchase_dropdown_item"), p.getItemAmount().toString(), p.getItemName(), this.amountFormat.format(p.getPrice()), p.getCurrency())));
				} else {
					String item = TextUtil.convert(String.format(ResourceUtil.getString(getSession().getContext(), "purchase_dropdown_item"), p.getItemAmount().toString(), p.getItemName(), this.amountFormat.format(p.getPrice()), p.getCurrency()));
					if (Region.getCountryCode().equals("452")) {
						// Replaces the label built just above rather than adding a second one, so
						// the item count stays equal to the product count.
						item = String.format(ResourceUtil.getString(getSession().getContext(), "purchase_dropdown_item_wallet"), p.getItemAmount().toString(), p.getItemName(), this.amountFormat.format(p.getPrice()), p.getCurrency(), "(VTC)");
						item = TextUtil.convert(item);
					}
					productListDialogItems.add(item);
				}
			}
		}
		else
		{
			// The same labels without conversion, except that the 452 wallet label is still passed
			// through TextUtil.convert.
			for (Product p : products) {
				if (p.getPaymentType().equalsIgnoreCase("mobile")) {
					productListDialogItems.add(String.format(ResourceUtil.getString(getSession().getContext(), "purchase_dropdown_item"), p.getItemAmount().toString(), p.getItemName(), this.amountFormat.format(p.getPrice()), p.getCurrency()));
				} else {
					String item = String.format(ResourceUtil.getString(getSession().getContext(), "purchase_dropdown_item"), p.getItemAmount().toString(), p.getItemName(), this.amountFormat.format(p.getPrice()), p.getCurrency());
					if (Region.getCountryCode().equals("452")) {
						item = String.format(ResourceUtil.getString(getSession().getContext(), "purchase_dropdown_item_wallet"), p.getItemAmount().toString(), p.getItemName(), this.amountFormat.format(p.getPrice()), p.getCurrency(), "(VTC)");
						item = TextUtil.convert(item);
					}
					productListDialogItems.add(item);
				}
			}
		}

		// The listener matches the label branch: the legacy one also converts its text and sets
		// the typeface on the main dialog's views.
		if ((sdkVersion < Build.VERSION_CODES.HONEYCOMB) && rightToLeft) {
			productListDialog.setItems(productListDialogItems, new ProductSelectLegacyListener(this));
		}else {
			productListDialog.setItems(productListDialogItems, new ProductSelectListener(this));
		}
		// Cancelling the list only clears dropdownShowing and leaves the main dialog open.
		productListDialog.setOnCancelListener(new MainDialogCancelListener(this));

		return productListDialog;
	}

	/**
	 * Does nothing; run() builds and shows the dialog.
	 */
	public void onStart() {
	}

	/**
	 * Dismisses each held dialog and drops its reference. The showing flags are left as they are.
	 * questionView and dropdownView are set to null while chargingInfoView is kept, so recreate()
	 * must run before createMainDialog() or a selection listener uses them again.
	 */
	@Override
	public void destroy() {
		Logger.debug("Destroying.", TAG);

		// Both the reference and its target are checked, since either may be null here.
		if (dropdownDialog != null && (dropdownDialog.get() != null)) {
			dropdownDialog.get().dismiss();

			dropdownDialog.clear();
			dropdownDialog = null;
		}

		if (mainDialog != null && (mainDialog.get() != null)) {
			mainDialog.get().dismiss();

			mainDialog.clear();
			mainDialog = null;
		}

		if (infoDialog != null && (infoDialog.get() != null)) {
			infoDialog.get().dismiss();

			infoDialog.clear();
			infoDialog = null;
		}

		questionView = null;

		dropdownView = null;
	}

	/**
	 * Only logs; dialogs stay as they are while paused.
	 */
	@Override
	public void pause() {
		Logger.debug("Pausing", TAG);
	}

	@Override
	public void resume() {
		Logger.debug("Resuming", TAG);

		// hide() then show() brings the main dialog back on resume, while it is still held.
		if (mainDialogShowing && mainDialog != null && mainDialog.get() != null) {
			mainDialog.get().hide();
			mainDialog.get().show();
		}

	}

	/**
	 * Replaces the shared views, then rebuilds any dialog whose flag is set and whose reference is
	 * empty or collected. It shows dialogs in the order main, list, info, so the last one shown
	 * appears on top.
	 */
	@Override
	public void recreate() {
		Logger.debug("Recreating.", TAG);

		// The three views are rebuilt for the new context, so a rebuilt dialog can add them again.
		questionView = new TextView(getSession().getContext());
		dropdownView = new TextView(getSession().getContext());
		chargingInfoView = new TextView(getSession().getContext());

		// A main dialog that is still held is shown again as it is, not rebuilt.
		if (mainDialogShowing) {

			// A new dialog is built when none is held, or the held one was collected.
			if (mainDialog == null || mainDialog.get() == null) {
				mainDialog = new WeakReference<Dialog>(createMainDialog());
				mainDialogShowing = true;
			}
			mainDialog.get().show();

		}

		if (dropdownShowing) {

			// A rebuilt list also refills products from the catalog, so list positions stay valid
			// for the new listener.
			if (dropdownDialog == null || dropdownDialog.get() == null) {
				dropdownDialog = new WeakReference<ProductListDialog>(createProductDialog());
				dropdownShowing = true;
			}
			dropdownDialog.get().show();

		}

		// Shown last, so the info dialog sits above the main dialog when both were open.
		if (infoDialogShowing) {

			if (infoDialog == null || infoDialog.get() == null) {
				infoDialog = new WeakReference<Dialog>(createInfoDialog());

				infoDialogShowing = true;
			}

			infoDialog.get().show();

		}

	}

	/**
	 * Returns the field as it stands: -1 from construction, since this class never assigns it.
	 */
	public int getSelectedIndex() {
		return this.selectedIndex;
	}

	/**
	 * Builds and shows the main dialog, recording it in mainDialog and the showing flag.
	 */
	@Override
	public void run() {
		Logger.debug("Starting operation ...", TAG);

		// Shows the dialog whenever a catalog exists and holds a product; an empty catalog shows
		// nothing.
		if ((getSession().getCatalog() != null)
			&& ((getSession().getCatalog().getPrimaryProducts().size() + getSession().getCatalog().getSecondaryProducts().size()) > 0)) {
			// Setting mainDialogShowing lets resume() re-show this dialog and recreate() rebuild
			// it. Pay, Cancel and the cancel listener clear it again.
			mainDialog = new WeakReference<Dialog>(createMainDialog());
			mainDialogShowing = true;
			mainDialog.get().show();
		}
	}
}

/* Stand-in for the SMS payment SDK's dialog: a title, a message or a view, and up to three buttons. */
package c.mpayments.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PaymentDialog extends Dialog {
	private final LinearLayout content;
	private final LinearLayout buttons;
	private final TextView title;

	public PaymentDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		title = new TextView(context);
		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		buttons = new LinearLayout(context);
		root.addView(title);
		root.addView(content);
		root.addView(buttons);
		setContentView(root);
	}

	@Override
	public void setTitle(CharSequence text) {
		title.setText(text);
	}

	public void setMessage(String message) {
		TextView view = new TextView(getContext());
		view.setText(message);
		setContentLayout(view);
	}

	public void setContentLayout(View view) {
		content.removeAllViews();
		content.addView(view);
	}

	public void setCustomView(View view) {
		setContentLayout(view);
	}

	private void button(String text, View.OnClickListener listener) {
		Button button = new Button(getContext());
		button.setText(text);
		button.setOnClickListener(listener);
		buttons.addView(button);
	}

	public void setPositiveButton(String text, View.OnClickListener listener) {
		button(text, listener);
	}

	public void setNeutralButton(String text, View.OnClickListener listener) {
		button(text, listener);
	}

	public void setNegativeButton(String text, View.OnClickListener listener) {
		button(text, listener);
	}
}

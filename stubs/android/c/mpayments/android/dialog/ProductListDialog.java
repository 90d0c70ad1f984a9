/* Stand-in for the SMS payment SDK's product list: one line a product, a tap chooses it. */
package c.mpayments.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

public class ProductListDialog extends Dialog {
	public ProductListDialog(Context context) {
		super(context);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void setItems(List items, AdapterView.OnItemClickListener listener) {
		ListView list = new ListView(getContext());
		list.setAdapter(new ArrayAdapter(getContext(), android.R.layout.simple_list_item_1, items));
		list.setOnItemClickListener(listener);
		setContentView(list);
	}
}

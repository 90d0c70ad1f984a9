/* Stand-in for the SMS payment SDK's parser of the payment server's transaction answer. */
package c.mpayments.android.data;

import c.mpayments.android.data.model.TransactionResult;
import c.mpayments.android.util.TransactionStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class TransactionParser {
	public static TransactionResult parse(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		return new TransactionResult(TransactionStatus.valueOf(o.getString("status")), o.optString("smsText"),
				o.optString("smsNumber"));
	}
}

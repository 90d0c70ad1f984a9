/* Stand-in for the SMS payment SDK's product: what is bought, its price, and the premium SMS that
 * pays it. */
package c.mpayments.android.model.product;

import org.json.JSONObject;

public class Product {
	private final JSONObject json;

	public Product(JSONObject json) {
		this.json = json;
	}

	public String getName() {
		return json.optString("name");
	}

	public String getItemName() {
		return json.optString("itemName");
	}

	public Integer getItemAmount() {
		return json.optInt("itemAmount");
	}

	public double getPrice() {
		return json.optDouble("price");
	}

	public String getCurrency() {
		return json.optString("currency");
	}

	/** "mobile" for the phone bill, "wallet" for a payment wallet. */
	public String getPaymentType() {
		return json.optString("paymentType", "mobile");
	}

	public String getNumber() {
		return json.optString("number");
	}

	public String getSmsPrefix() {
		return json.optString("smsPrefix");
	}
}

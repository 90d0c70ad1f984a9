/* Stand-in for the SMS payment SDK (c.mpayments.android): a purchase request for the service
 * identified by its api key. */
package c.mpayments.android;

public class PurchaseRequest {
	private final String apiKey;
	private String clientId;
	private int packageIndex = -1;
	private boolean testMode;
	private String info;

	public PurchaseRequest(String apiKey) {
		this.apiKey = apiKey;
	}

	public String getApiKey() {
		return apiKey;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public int getPackageIndex() {
		return packageIndex;
	}

	public void setPackageIndex(int packageIndex) {
		this.packageIndex = packageIndex;
	}

	public boolean isTestModeEnabled() {
		return testMode;
	}

	public void setTestModeEnabled(boolean testMode) {
		this.testMode = testMode;
	}

	/** The service's own words about the purchase, shown behind the "Info" button. */
	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}

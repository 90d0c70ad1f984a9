/* Stand-in for the Fortumo payment SDK's request builder. */
package com.fortumo.android;

public class PaymentRequestBuilder {
	private String serviceId;
	private String secret;
	private String displayString;

	public PaymentRequestBuilder setService(String serviceId, String secret) {
		this.serviceId = serviceId;
		this.secret = secret;
		return this;
	}

	public PaymentRequestBuilder setDisplayString(String text) {
		displayString = text;
		return this;
	}

	public PaymentRequest build() {
		return new PaymentRequest(serviceId, secret, displayString);
	}
}

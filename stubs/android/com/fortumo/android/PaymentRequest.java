/* Stand-in for the Fortumo payment SDK: a payment of a service, with the text shown to the buyer. */
package com.fortumo.android;

public class PaymentRequest {
	final String serviceId;
	final String secret;
	final String displayString;

	PaymentRequest(String serviceId, String secret, String displayString) {
		this.serviceId = serviceId;
		this.secret = secret;
		this.displayString = displayString;
	}
}

/* Stand-in for the Facebook SDK's request batch: runs each request in turn. */
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public class RequestBatch {
	private final List<Request> requests;

	public RequestBatch(List<Request> requests) {
		this.requests = new ArrayList<Request>(requests);
	}

	public void executeAsync() {
		Request.executeBatchAsync(requests.toArray(new Request[0]));
	}
}

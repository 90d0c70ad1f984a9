/* Stand-in for the SMS payment SDK's HTTP helper: GETs its url and answers the body, trying again
 * on an I/O error as many times as asked. */
package c.mpayments.android.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpClient {
	private String url;
	private int retryCount;

	public void setUrl(String url) {
		this.url = url;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public String request() throws IOException {
		for (int attempt = 0;; attempt++) {
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setConnectTimeout(5000);
				connection.setReadTimeout(5000);
				try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					for (int n; in != null && (n = in.read(buffer)) > 0;)
						out.write(buffer, 0, n);
					return out.toString("UTF-8");
				}
			} catch (IOException e) {
				if (attempt >= retryCount)
					throw e;
			}
		}
	}
}

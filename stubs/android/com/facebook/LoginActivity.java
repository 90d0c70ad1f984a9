/* Stand-in for the Facebook SDK's login screen: a plain screen that asks a person to log in with the
 * asked permissions. "Log in" answers RESULT_OK with a new access token, "Cancel" RESULT_CANCELED;
 * without a network connection it answers an error at once. */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.UUID;

public class LoginActivity extends Activity {
	static final String EXTRA_APP_ID = "app_id";
	static final String EXTRA_PERMISSIONS = "permissions";
	static final String EXTRA_TOKEN = "access_token";
	static final String EXTRA_ERROR = "error";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			setResult(RESULT_FIRST_USER, new Intent().putExtra(EXTRA_ERROR, "No network connection"));
			finish();
			return;
		}
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView text = new TextView(this);
		text.setText("Log in to app " + getIntent().getStringExtra(EXTRA_APP_ID) + " with: "
				+ getIntent().getStringExtra(EXTRA_PERMISSIONS));
		layout.addView(text);
		Button login = new Button(this);
		login.setText("Log in");
		login.setOnClickListener(v -> {
			setResult(RESULT_OK, new Intent().putExtra(EXTRA_TOKEN, UUID.randomUUID().toString()));
			finish();
		});
		layout.addView(login);
		Button cancel = new Button(this);
		cancel.setText("Cancel");
		cancel.setOnClickListener(v -> {
			setResult(RESULT_CANCELED);
			finish();
		});
		layout.addView(cancel);
		setContentView(layout);
	}
}

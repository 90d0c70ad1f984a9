/*
 * Owns a vertical, centered layout and the connector that fills it. init builds both on first use
 * and then asks the connector to load, and onStop drops them so the next init starts with a fresh,
 * empty layout.
 */
package com.dorrinex.crossselling;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class DorrinexCrossSelling {

	private Activity _activity;
	private LinearLayout _layout;
	private CrossSellingConnector _connector;
	private boolean _initialized;
	
	public DorrinexCrossSelling(Activity activity) {
		_activity = activity;
		_initialized = false;
	}	
	
	public void init() {
		if (!_initialized) {
			initialize();
		}		
		_connector.init();
	}
	
	public void onStop() {
		_layout = null;
		_connector = null;		
		_initialized = false;
	}
		
	public View getView() {
		// Null before the first init and after onStop.
		return _layout;
	}
	
	private void initialize() {
		_initialized = true;
		_layout = new LinearLayout(_activity);
		_layout.setOrientation(LinearLayout.VERTICAL);
		_layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		_layout.setGravity(Gravity.CENTER);		
		_connector = new CrossSellingConnector(_activity, _layout);
	}
}

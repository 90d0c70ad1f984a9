/* Stand-in for the game engine's activity (org.cocos2dx.lib.Cocos2dxActivity). The native engine and
 * its GL surface are not rebuilt: the activity shows one plain frame where the game would draw. */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new FrameLayout(this));
	}
}

/*
 * Decides when to show a rate-this-app dialog and builds it. AppLaunched must run first at
 * startup. It stores the context, increments a launch counter persisted in the "AppRater"
 * preferences, records the first-launch time and prompts once both the launch and the day
 * thresholds are met. LogEvent adds a second trigger that is counted in memory only. It works only
 * after AppLaunched has set the context and while eventsUntilPrompt is above zero. ShowRateDialog
 * builds the dialog in code, and only its dismiss button writes the flag that stops later prompts.
 */
package com.dorrinex.lib.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AppRater {
	private final static String APP_RATER_KEY = "AppRater";
	private final static String DATE_FIRST_LAUNCH_KEY = "dateFirstLaunch";
	private final static String LAUNCH_COUNT_KEY = "launchCount";
	private final static String DONT_SHOW_AGAIN_KEY = "dontShowAgain";

	/**
	 * Stays null until AppLaunched runs; LogEvent checks it to know whether startup has happened.
	 */
	private static Context context = null;
	private static String appTitle = "Space Dog Run";
	private static String appPackageName = "com.dorrinex.spacedogrun";
	/**
	 * This and rateButtonLabel are format strings; their single %s receives appTitle.
	 */
	private static String message = "If you enjoy using %s, please take a moment to rate it. Thanks for your support!";
	private static String rateButtonLabel = "Rate %s";
	private static String remindLaterButtonLabel = "Remind me later";
	private static String dismissButtonLabel = "No, thanks";
	private static int daysUntilPrompt = 3;
	private static int launchesUntilPrompt = 7;
	/**
	 * A value of 0 disables event-based prompting. eventsCount lives only in memory and restarts
	 * at 0 in each process.
	 */
	private static int eventsUntilPrompt = 0;
	private static int eventsCount = 0;
	private static long dateFirstLaunch = 0;
	private static long launchCount = 0;
	private static boolean dontShowAgain = false;

	public static void AppLaunched(Context mContext) {
		AppRater.setContext(mContext);
		SharedPreferences prefs = mContext.getSharedPreferences(APP_RATER_KEY,
				Context.MODE_PRIVATE);
		// Once the dismiss flag is stored, nothing is counted or written on later launches.
		AppRater.dontShowAgain = prefs.getBoolean(DONT_SHOW_AGAIN_KEY, false);
		if (!AppRater.dontShowAgain) {
			SharedPreferences.Editor editor = prefs.edit();
			// The incremented count goes into the editor now but reaches storage only at the
			// commit at the end of this block.
			AppRater.launchCount = prefs.getLong(LAUNCH_COUNT_KEY, 0) + 1;
			editor.putLong(LAUNCH_COUNT_KEY, AppRater.launchCount);
			AppRater.dateFirstLaunch = prefs.getLong(DATE_FIRST_LAUNCH_KEY, 0);
			// A stored 0 means no first launch was recorded yet, so this launch's time becomes the
			// start of the day window.
			if (AppRater.dateFirstLaunch == 0) {
				AppRater.dateFirstLaunch = System.currentTimeMillis();
				editor.putLong(DATE_FIRST_LAUNCH_KEY, AppRater.dateFirstLaunch);
			}
			// With the defaults, the seventh launch reaches 7 >= 7. The dialog appears if 3 *
			// 86,400,000 = 259,200,000 ms have passed since the first launch. The 24L keeps the
			// product in long arithmetic; in int it would overflow beyond 24 days.
			if (AppRater.launchCount >= AppRater.getLaunchesUntilPrompt()) {
				if (System.currentTimeMillis() >= AppRater.dateFirstLaunch
						+ (AppRater.getDaysUntilPrompt() * 24L * 60 * 60 * 1000)) {
					// The dialog receives this same editor, so its dismiss button writes the stop
					// flag through it. show() returns at once, and the commit below runs before
					// any button is pressed.
					ShowRateDialog(mContext, editor);
				}
				// The counter is reset even when the day window has not yet passed, so the next
				// check needs another full run of launches.
				editor.putLong(LAUNCH_COUNT_KEY, 0);
			}
			editor.commit();
		}
	}

	public static void LogEvent() {
		if (AppRater.getContext() != null && !AppRater.dontShowAgain
				&& AppRater.getEventsUntilPrompt() > 0) {
			AppRater.eventsCount++;
			// For example, with eventsUntilPrompt 5 the fifth call reaches the threshold. The
			// count resets only when the dialog is actually shown, so before the day window passes
			// every later call retries.
			if (AppRater.eventsCount >= AppRater.getEventsUntilPrompt()) {
				if (System.currentTimeMillis() >= AppRater.dateFirstLaunch
						+ (AppRater.getDaysUntilPrompt() * 24L * 60 * 60 * 1000)) {
					SharedPreferences prefs = AppRater.context
							.getSharedPreferences(APP_RATER_KEY, Context.MODE_PRIVATE);
					// The stored flag is read again because the dismiss button commits it to
					// preferences but never updates the in-memory dontShowAgain field.
					if (!prefs.getBoolean(DONT_SHOW_AGAIN_KEY, false)) {
						SharedPreferences.Editor editor = prefs.edit();
						ShowRateDialog(AppRater.getContext(), editor);
						AppRater.eventsCount = 0;
						editor.commit();
					}
				}
			}
		}
	}

	/**
	 * editor may be null; the dismiss button then only closes the dialog and stores nothing.
	 */
	public static void ShowRateDialog(final Context mContext,
			final SharedPreferences.Editor editor) {
		final Dialog dialog = new Dialog(mContext);
		dialog.setTitle(AppRater.getAppTitle());

		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);

		TextView message = new TextView(mContext);
		message.setText(String
				.format(AppRater.getMessage(), AppRater.getAppTitle()));
		// TextView.setWidth takes pixels, so the message width does not scale with screen density.
		message.setWidth(240);
		message.setPadding(10, 0, 10, 0);
		layout.addView(message);

		Button rateButton = new Button(mContext);
		rateButton.setText(String.format(AppRater.getRateButtonLabel(),
				AppRater.getAppTitle()));
		rateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the store listing for appPackageName through a market: URI, then closes
				// the dialog without recording anything.
				mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id="
								+ AppRater.getAppPackageName())));
				dialog.dismiss();
			}
		});
		layout.addView(rateButton);

		Button remindLaterButton = new Button(mContext);
		remindLaterButton.setText(AppRater.getRemindLaterButtonLabel());
		remindLaterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only closes the dialog; the caller has already reset the launch or event
				// counter, which spaces out the next prompt.
				dialog.dismiss();
			}
		});
		layout.addView(remindLaterButton);

		Button dismissButton = new Button(mContext);
		dismissButton.setText(AppRater.getDismissButtonLabel());
		dismissButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (editor != null) {
					// This is the only place that sets the stop flag, which AppLaunched and
					// LogEvent both check.
					editor.putBoolean(DONT_SHOW_AGAIN_KEY, true);
					editor.commit();
				}
				dialog.dismiss();
			}
		});
		layout.addView(dismissButton);

		dialog.setContentView(layout);
		dialog.show();
	}

	public static Context getContext() {
		return context;
	}

	public static void setContext(Context context) {
		AppRater.context = context;
	}

	public static String getAppTitle() {
		return appTitle;
	}

	public static void setAppTitle(String appTitle) {
		AppRater.appTitle = appTitle;
	}

	public static String getAppPackageName() {
		return appPackageName;
	}

	public static void setAppPackageName(String appPackageName) {
		AppRater.appPackageName = appPackageName;
	}
	
	public static String getMessage() {
		return message;
	}

	public static void setMessage(String message) {
		AppRater.message = message;
	}

	public static String getRateButtonLabel() {
		return rateButtonLabel;
	}

	public static void setRateButtonLabel(String rateButtonLabel) {
		AppRater.rateButtonLabel = rateButtonLabel;
	}

	public static String getRemindLaterButtonLabel() {
		return remindLaterButtonLabel;
	}

	public static void setRemindLaterButtonLabel(String remindButtonLabel) {
		AppRater.remindLaterButtonLabel = remindButtonLabel;
	}

	public static String getDismissButtonLabel() {
		return dismissButtonLabel;
	}

	public static void setDismissButtonLabel(String dismissButtonLabel) {
		AppRater.dismissButtonLabel = dismissButtonLabel;
	}

	public static int getDaysUntilPrompt() {
		return daysUntilPrompt;
	}

	public static void setDaysUntilPrompt(int daysUntilPrompt) {
		AppRater.daysUntilPrompt = daysUntilPrompt;
	}

	public static int getLaunchesUntilPrompt() {
		return launchesUntilPrompt;
	}

	public static void setLaunchesUntilPrompt(int launchesUntilPrompt) {
		AppRater.launchesUntilPrompt = launchesUntilPrompt;
	}

	public static int getEventsUntilPrompt() {
		return eventsUntilPrompt;
	}

	public static void setEventsUntilPrompt(int eventsUntilPrompt) {
		AppRater.eventsUntilPrompt = eventsUntilPrompt;
	}
}

/*
 * Shows native-requested UI on the activity held by NDKReceiverManager. It offers a single-button
 * alert, a yes/no confirm that reports the choice through two callbacks, and spinner dialogs keyed
 * by an indicator id. The static map links show and hide calls, so a hide must carry the id used
 * by the matching show.
 */
package com.dorrinex.mobileframework;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.Window;
import android.view.WindowManager;

import com.easyndk.classes.AndroidNDKHelper;

import java.util.HashMap;

import org.json.JSONObject;

public class NDKUtilsReceiver extends NDKReceiver
{
	public void showAlert(JSONObject aJSON)
	{
		if (aJSON != null)
		{
			// Missing keys fall back to placeholder texts, so a request with no fields still shows
			// a dialog.
			String title    = aJSON.optString("title",       "TITLE");
			String message  = aJSON.optString("description", "DESCRIPTION");
			String okButton = aJSON.optString("buttonTitle", "OK");
			AlertDialog.Builder builder = new AlertDialog.Builder(NDKReceiverManager.sharedManager().getActivity());
			builder.setMessage(message).setTitle(title).setNeutralButton(okButton, null).show();		
		}
	}

	public void showLoadIndicator(JSONObject aJSON)
	{
		if (aJSON != null)
		{
			// optString returns an empty string for a missing id, so all indicators without an id
			// share one map entry.
			String indicatorId = aJSON.optString("indicatorId");

			ProgressDialog progressDialog = new ProgressDialog(NDKReceiverManager.sharedManager().getActivity());
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// Not cancelable, so the spinner goes away only through hideLoadIndicator or a later
			// show with the same id.
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			
			Window progressDialogWindow = progressDialog.getWindow();
			// FLAG_NOT_TOUCH_MODAL lets touches outside the 200 by 200 pixel window reach the
			// activity, and clearing FLAG_DIM_BEHIND leaves the screen undimmed.
			progressDialogWindow.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
			progressDialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			progressDialogWindow.setLayout(200, 200);

			// A second spinner with the same id replaces the earlier one, which is dismissed.
			ProgressDialog earlier = _loadIndicators.put(indicatorId, progressDialog);
			if (earlier != null) earlier.dismiss();
			progressDialog.show();
		}
	}

	public void hideLoadIndicator(JSONObject aJSON)
	{
		if (aJSON != null)
		{
			String indicatorId = aJSON.optString("indicatorId");
			// Hiding an id that has no spinner does nothing.
			ProgressDialog progressDialog = _loadIndicators.get(indicatorId);
			if (progressDialog != null)
			{
				progressDialog.dismiss();
				_loadIndicators.remove(indicatorId);
			}
		}
	}

	public void showConfirm(JSONObject aJSON)
	{
		// Unlike showAlert, the keys are upper-case and missing ones become empty strings. The
		// request must not be null here.
		String title	= aJSON.optString("TITLE");
		String message  = aJSON.optString("DESCRIPTION");
		String yes		= aJSON.optString("YES");
		String no		= aJSON.optString("NO");

		new AlertDialog.Builder(NDKReceiverManager.sharedManager().getActivity())
	        .setIcon(android.R.drawable.ic_dialog_alert)
	        .setTitle(title)
	        .setMessage(message)
			.setPositiveButton(yes, new DialogInterface.OnClickListener()
			{
				// The choice is sent without parameters, and the dialog closes on either button.
				public void onClick(DialogInterface dialog, int whichButton)
				{
					AndroidNDKHelper.SendMessageWithParameters("AFUtils::showConfirmDialogCallbackYes", null);
				}
			})
			.setNegativeButton(no, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					AndroidNDKHelper.SendMessageWithParameters("AFUtils::showConfirmDialogCallbackNo", null);
				}
			})
        	.show();
	}

	/**
	 * Static, so spinners outlive a receiver instance. An entry leaves only through
	 * hideLoadIndicator or is replaced by a show with the same id.
	 */
	private static HashMap<String, ProgressDialog> _loadIndicators = new HashMap<String, ProgressDialog>();
}

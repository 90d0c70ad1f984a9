/* Stand-in for the Facebook SDK's web dialog (requests and feed): the stand-in's own plain dialog
 * that a person sends, answering a new request id (a post id for a feed), or cancels. */
package com.facebook.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

import java.util.UUID;

/**
 * Wraps an AlertDialog here, where the real WebDialog is itself a Dialog.
 */
public class WebDialog {
	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	private final AlertDialog dialog;
	private final OnCompleteListener listener;

	private WebDialog(Context context, final String action, final Bundle params, final OnCompleteListener listener) {
		this.listener = listener;
		dialog = new AlertDialog.Builder(context).setTitle("Facebook " + action)
				.setMessage(params == null ? "" : params.toString())
				.setPositiveButton("Send", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						Bundle values = new Bundle();
						values.putString(action.equals("feed") ? "post_id" : "request", UUID.randomUUID().toString());
						listener.onComplete(values, null);
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						listener.onComplete(null, new FacebookOperationCanceledException());
					}
				}).setCancelable(false).create();
	}

	public void show() {
		dialog.show();
	}

	public OnCompleteListener getOnCompleteListener() {
		return listener;
	}

	public static class BaseBuilder {
		private final Context context;
		private final String action;
		private final Bundle params;
		private OnCompleteListener listener;

		BaseBuilder(Context context, String action, Bundle params) {
			this.context = context;
			this.action = action;
			this.params = params;
		}

		public BaseBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(context, action, params, listener);
		}
	}

	public static class RequestsDialogBuilder extends BaseBuilder {
		/**
		 * The session is ignored in this stub; the real builder takes its token from it and throws
		 * FacebookException when it is not open.
		 */
		public RequestsDialogBuilder(Context context, Session session, Bundle params) {
			super(context, "apprequests", params);
		}
	}

	public static class FeedDialogBuilder extends BaseBuilder {
		public FeedDialogBuilder(Context context, Session session, Bundle params) {
			super(context, "feed", params);
		}
	}
}

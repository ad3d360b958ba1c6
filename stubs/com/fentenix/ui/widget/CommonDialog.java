/* Stand-in for the FenteNix pay SDK (billing is not rebuilt here): its dialog, shown as an AlertDialog. */
package com.fentenix.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

public class CommonDialog {
	public static class Builder {
		private final AlertDialog.Builder builder;

		public Builder(Activity activity) {
			builder = new AlertDialog.Builder(activity);
		}

		public Builder setTitle(String title) {
			builder.setTitle(title);
			return this;
		}

		public Builder setMessage(String message) {
			builder.setMessage(message);
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			builder.setCancelable(cancelable);
			return this;
		}

		public Builder setPositiveButton(String text, View.OnClickListener listener) {
			builder.setPositiveButton(text, click(listener));
			return this;
		}

		public Builder setNegativeButton(String text, View.OnClickListener listener) {
			builder.setNegativeButton(text, click(listener));
			return this;
		}

		private static DialogInterface.OnClickListener click(final View.OnClickListener listener) {
			return new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					listener.onClick(((AlertDialog) dialog).getButton(which));
				}
			};
		}

		public AlertDialog show() {
			return builder.show();
		}
	}
}

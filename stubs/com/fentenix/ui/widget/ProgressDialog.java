/* Stand-in for the FenteNix pay SDK (billing is not rebuilt here): its progress dialog. */
package com.fentenix.ui.widget;

import android.content.Context;

public class ProgressDialog extends android.app.ProgressDialog {
	public ProgressDialog(Context context, String message) {
		super(context);
		setMessage(message);
	}
}

package com.zenvinor.customview;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The dialog that DefaultDialogBuilder fills: it shows the title, message and buttons set through
 * the builder.
 */
public class DefaultDialog extends AlertDialog {

	/**
	 * theme is the style resource the dialog is built with, as for AlertDialog.
	 */
	public DefaultDialog(Context context, int theme) {
		super(context, theme);
	}
}

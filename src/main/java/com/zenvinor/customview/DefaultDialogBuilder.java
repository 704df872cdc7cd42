/*
 * Wraps a DefaultDialog built with the given style and forwards each title, message and button
 * setter to it, returning itself for chaining. Because of this, create() hands back that same
 * instance rather than assembling a new AlertDialog.
 */
package com.zenvinor.customview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DefaultDialogBuilder extends AlertDialog.Builder {
	private  DefaultDialog dialog;
	private Context context;
	public DefaultDialogBuilder(Context context,int resStyle) {
		super(context);
		// The dialog exists from construction on, so each setter writes straight into it and a
		// later call overwrites an earlier one.
		this.dialog=new DefaultDialog(context, resStyle);
		this.context=context;
	}
	@Override
	public DefaultDialogBuilder setMessage(int message) {
		// The resource-id overloads resolve the text through the context's resources before
		// forwarding it.
		dialog.setMessage(context.getResources().getString(message));
		return this;
	}
	@Override
	public DefaultDialogBuilder setMessage(CharSequence message) {
		dialog.setMessage(message);
		return this;
	}
	@Override
	public DefaultDialogBuilder setTitle(int message) {
		dialog.setTitle(context.getResources().getString(message));
		return this;
	}
	@Override
	public DefaultDialogBuilder setTitle(CharSequence title) {
		dialog.setTitle(title);
		return this;
	}
	@Override
	public DefaultDialogBuilder setPositiveButton(int message,DialogInterface.OnClickListener listener) {
		// Positive maps to setButton, neutral to setButton2 and negative to setButton3.
		dialog.setButton(context.getResources().getString(message), listener);
		return this;
	}
	@Override
	public DefaultDialogBuilder setPositiveButton(CharSequence text,DialogInterface.OnClickListener listener) {
		dialog.setButton(text, listener);
		return this;
	}
	@Override
	public DefaultDialogBuilder setNeutralButton(int message,DialogInterface.OnClickListener listener) {
		dialog.setButton2(context.getResources().getString(message), listener);
		return this;
	}
	@Override
	public DefaultDialogBuilder setNeutralButton(CharSequence text,DialogInterface.OnClickListener listener) {
		dialog.setButton2(text, listener);
		return this;
	}
	@Override
	public DefaultDialogBuilder setNegativeButton(int message,DialogInterface.OnClickListener listener) {
		dialog.setButton3(context.getResources().getString(message), listener);
		return this;
	}
	@Override
	public DefaultDialogBuilder setNegativeButton(CharSequence text,DialogInterface.OnClickListener listener) {
		dialog.setButton3(text, listener);
		return this;
	}
	/**
	 * Every call returns the same dialog, so calling create() twice does not give two independent
	 * dialogs.
	 */
	@Override
	public DefaultDialog create() {
		return this.dialog;
	}
	public DefaultDialog getDefaultDialog(){
		return this.dialog;
	}
	/**
	 * Dismisses the dialog held since construction.
	 */
	public void cancle() {
		if(null!=dialog){
			dialog.dismiss();
		}
	}
}

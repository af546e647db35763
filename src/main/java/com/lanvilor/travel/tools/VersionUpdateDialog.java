/*
 * Builds a themed dialog announcing a new version. The Builder collects the version name, the
 * change text, two button labels and their listeners, and create() inflates the layout, fills its
 * views and wires both buttons. create() only builds the dialog, so the caller still has to show
 * it.
 */
package com.lanvilor.travel.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvilor.travel.R;

/**
 * 新版本提示框
 */
public class VersionUpdateDialog extends Dialog {

	public VersionUpdateDialog(Context context) {
		super(context, R.style.MyDialog);
	}

	/**
	 * Each setter stores its value and returns this so calls can be chained; any value never set
	 * is still null when create() runs.
	 */
	public static class Builder {
		private Context context;
		private String prompt;
		private String message;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		/** 新版本名称 */
		public Builder setPrompt(String prompt) {
			this.prompt = prompt;
			return this;
		}

		/** 更新内容 */
		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public VersionUpdateDialog create() {
			final VersionUpdateDialog dialog = new VersionUpdateDialog(context);
			// inflated into the dialog's window, so that the layout keeps its width
			dialog.setContentView(R.layout.version_update_dialog);
			// The views are looked up through the window's decor view, which is where
			// setContentView placed the layout.
			View layout = dialog.getWindow().getDecorView();
			((TextView) layout.findViewById(R.id.version_code)).setText(prompt);
			((TextView) layout.findViewById(R.id.message)).setText(message);
			Button ok = (Button) layout.findViewById(R.id.ok_btn);
			ok.setText(positiveText);
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The positive button closes the dialog before its listener runs, so that
					// listener cannot keep the dialog open.
					dialog.dismiss();
					if (positiveListener != null) {
						positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					}
				}
			});
			Button cancel = (Button) layout.findViewById(R.id.cancel_btn);
			cancel.setText(negativeText);
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A negative listener replaces the default dismiss, so when one is set the
					// dialog stays open unless that listener closes it.
					if (negativeListener != null) {
						negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
					} else {
						dialog.dismiss();
					}
				}
			});
			return dialog;
		}
	}
}

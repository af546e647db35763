/*
 * Stand-in for the scan screen's camera and ZBar decoder, which can't be had here: in place of
 * the camera picture the preview area shows a text field and a "识别" button, and the text typed
 * there is handed to the screen as the decoded code.
 */
package com.zbar.lib.camera;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class ScanCamera {

	public interface Callback {
		void onDecoded(String text);
	}

	public static void open(Context context, ViewGroup preview, final Callback callback) {
		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		final EditText text = new EditText(context);
		text.setHint("二维码内容");
		Button decode = new Button(context);
		decode.setText("识别");
		decode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onDecoded(text.getText().toString().trim());
			}
		});
		box.addView(text);
		box.addView(decode);
		preview.addView(box);
	}
}

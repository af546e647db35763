/*
 * Base for the app's activities: it keeps one lazily built loading dialog per activity, sizes list
 * views through ListScrollUtil, and builds bottom popups. initProgressDialog and
 * cancelProgressDialog are meant to be paired around a request, and the cancel side can be called
 * from any thread.
 */
package com.lanvilor.travel.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lanvilor.travel.R;
import com.lanvilor.travel.tools.ListScrollUtil;
import com.lanvilor.travel.view.CustomDialog1;

/**
 * 所有页面的基类：加载框、列表高度、底部弹出菜单
 */
public class BaseActivity extends FragmentActivity {

	private CustomDialog1 progressDialog;

	/** 显示加载框 */
	public void initProgressDialog() {
		// The dialog is inflated once and then reused, so repeated calls never stack dialogs.
		if (progressDialog == null) {
			View view = getLayoutInflater().inflate(R.layout.loading_dialog, null);
			progressDialog = new CustomDialog1(this, R.style.MyDialog, view);
			progressDialog.setCancelable(true);
		}
		// Showing a dialog on a finishing activity would attach a window to one that is going
		// away, so the show is skipped then; a second call while the dialog is showing does
		// nothing.
		if (!progressDialog.isShowing() && !isFinishing()) {
			progressDialog.show();
		}
	}

	/** 关闭加载框，可在任意线程调用 */
	public void cancelProgressDialog() {
		// Dismissal is posted to the main thread because request callbacks may arrive on another
		// thread; if the dialog was never created, nothing happens.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		});
	}

	public void setListViewHeightBasedOnChildren(ListView listView) {
		ListScrollUtil.setListViewHeightBasedOnChildren(listView);
	}

	/** 从底部弹出的菜单 */
	public PopupWindow initPopuWindowFromBottom(View contentView, View parent, boolean focusable) {
		// The popup is full width, as tall as its content and focusable, and it is shown at once;
		// the caller gets it back so it can dismiss it later.
		PopupWindow popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background is set so that, together with setOutsideTouchable, a tap outside closes the
		// popup; because it is transparent, the content looks unchanged.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.bottom_popup_Animation);
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		return popupWindow;
	}
}

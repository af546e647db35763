/*
 * Lets fragments show and hide the host's loading dialog; when the fragment is detached or its
 * host is not a BaseActivity, the calls do nothing.
 */
package com.lanvilor.travel.activity;

import android.support.v4.app.Fragment;

/**
 * 所有Fragment的基类：加载框由所在的页面显示
 */
public class BaseFragment extends Fragment {

	public void initProgressDialog() {
		if (getActivity() instanceof BaseActivity) {
			((BaseActivity) getActivity()).initProgressDialog();
		}
	}

	public void cancelProgressDialog() {
		if (getActivity() instanceof BaseActivity) {
			((BaseActivity) getActivity()).cancelProgressDialog();
		}
	}
}

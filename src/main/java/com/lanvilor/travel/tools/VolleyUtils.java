/*
 * Sends form or JSON POST requests through one shared Volley queue and passes each answer to a
 * ResultCallBack. Both public methods build a StringRequest with the same success and error
 * listeners. They then hand it to add(), which sets a timeout with no retries and turns off
 * caching before queuing it.
 */
package com.lanvilor.travel.tools;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.lanvilor.travel.activity.BaseActivity;
import com.lanvilor.travel.other.ResultCallBack;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Volley requests: the answer's body reaches ResultCallBack.getStringData on the main thread,
 * a failure reaches getErrorData.
 */
public class VolleyUtils {

	private static RequestQueue queue;

	/**
	 * The queue is built once, on first use, from the application context, so it does not keep the
	 * first asking Activity alive. Synchronized stops two first calls from building two queues.
	 */
	private static synchronized RequestQueue queue(Context context) {
		if (queue == null) {
			queue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return queue;
	}

	/** 表单POST请求；为null的值以""发送 */
	public void postStringRequest(final Context context, String url,
			Map<String, String> params, final ResultCallBack callBack) {
		// The form is copied when the request is built, so later changes to params do not alter
		// it; params itself must not be null.
		final Map<String, String> form = new HashMap<String, String>();
		for (Map.Entry<String, String> e : params.entrySet()) {
			form.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
		}
		StringRequest request = new StringRequest(Request.Method.POST, url,
				listener(callBack), errorListener(context, callBack)) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return form;
			}
		};
		add(context, request);
	}

	/** 以JSON为请求体的POST请求 */
	public void postStringRequestByObject(final Context context, String url,
			Object body, final ResultCallBack callBack) {
		// The body is serialized once here, for example a map {a=1} becomes the UTF-8 bytes of
		// {"a":"1"}. The same bytes are returned on every getBody call.
		final byte[] json = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
		StringRequest request = new StringRequest(Request.Method.POST, url,
				listener(callBack), errorListener(context, callBack)) {
			@Override
			public String getBodyContentType() {
				return "application/json; charset=utf-8";
			}

			@Override
			public byte[] getBody() throws AuthFailureError {
				return json;
			}
		};
		add(context, request);
	}

	private void add(Context context, StringRequest request) {
		// A ten-second timeout, zero retries and a backoff multiplier of 1 mean a slow server
		// fails after a single attempt.
		request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
		request.setShouldCache(false);
		queue(context).add(request);
	}

	private Response.Listener<String> listener(final ResultCallBack callBack) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				callBack.getStringData(response);
			}
		};
	}

	private Response.ErrorListener errorListener(final Context context,
			final ResultCallBack callBack) {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// 请求失败时关闭加载框并提示
				if (context instanceof BaseActivity) {
					((BaseActivity) context).cancelProgressDialog();
				}
				ToastUtil.show(context, "网络请求失败，请稍后重试");
				// The caller's getErrorData runs after the progress dialog is closed and the toast
				// is shown, so it need not do either.
				callBack.getErrorData(error);
			}
		};
	}
}

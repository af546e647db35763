/*
 * Splash screen that asks the server whether a newer build exists, then either moves on or offers
 * an update. When the network is down, the server reports no update, or the request or its JSON
 * fails, handler message 0 fires after two seconds. Message 0 starts a background re-login and
 * opens the guide or login screen. When an update is returned, a dialog lets the user download the
 * new package on a worker thread. The worker reports progress to the same handler as message 4,
 * and the package is installed only when its name and signatures match this app. The "login"
 * preferences, versionUp, pd, apkName and SDPATH are shared across these steps.
 */
package com.lanvilor.travel.welcome;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.lanvilor.travel.R;
import com.lanvilor.travel.activity.BaseActivity;
import com.lanvilor.travel.entity.Version;
import com.lanvilor.travel.login.activity.LoginActivity;
import com.lanvilor.travel.other.ResultCallBack;
import com.lanvilor.travel.tools.Constants;
import com.lanvilor.travel.tools.HttpDownLoader;
import com.lanvilor.travel.tools.NetworkUtil;
import com.lanvilor.travel.tools.ToastUtil;
import com.lanvilor.travel.tools.VersionUpdateDialog;
import com.lanvilor.travel.tools.VolleyUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity {
	
	private SharedPreferences sp;
	private boolean first;
	private Timer mTimer;
	
	private VolleyUtils mVolleyUtils;//volley框架请求、接受响应数据
	
	private boolean loginState;
	private boolean channelLoginState;
	SharedPreferences.Editor editor;
	
	/**
	 * Runs on the main thread. HttpDownLoader is given this handler, and message 4 carries the
	 * download percentage in arg1.
	 */
	private Handler mMyHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The login request's callback can still start LoginActivity after this activity
				// has already finished below.
				initData();
				Intent intent = new Intent();
				if (first) {
					intent.setClass(WelcomeActivity.this, GuideActivity.class);
				} else {
					intent.setClass(WelcomeActivity.this, LoginActivity.class);
				}
				startActivity(intent);
				finish();
				break;

			case 4:
				pd.setProgress(msg.arg1);
				// Only the final 100% message installs or discards the file, because earlier
				// messages just move the bar.
				if (msg.arg1 == 100) {
					File apkFile = new File(SDPATH + apkName);
					if (isSignedLikeThisApp(apkFile)) {
						Intent i = new Intent();
						// The new-task flag is needed because this activity finishes right after
						// the installer is launched.
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.setAction(Intent.ACTION_VIEW);
						i.setDataAndType(
								Uri.fromFile(apkFile),
								"application/vnd.android.package-archive");
						startActivity(i);
					} else {
						apkFile.delete();
						Toast.makeText(WelcomeActivity.this, "安装包校验失败", Toast.LENGTH_LONG).show();
					}
					finish();
					if (pd != null && pd.isShowing())
						
						pd.dismiss();
				}
				break;
			}
		}
	};
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);

		mVolleyUtils = new VolleyUtils();

		//获取已保存的登录数据
		sp = getSharedPreferences("login", Context.MODE_PRIVATE);
		editor = sp.edit();
		// Defaults to true, so a missing key sends the user to GuideActivity in message 0.
		first = sp.getBoolean("first", true);

		// SDPATH starts as "", so downloads go to the external storage root with a trailing slash.
		// For example, "/storage/emulated/0/" plus "travel.apk" builds the file path by plain
		// concatenation.
		if ("".equals(SDPATH)) { // 未设置下载路径时使用SD卡根目录
			SDPATH = Environment.getExternalStorageDirectory().getPath() + "/";
		}
		if (NetworkUtil.isNetworkAvailable(this)) {
			checkVersion();
		} else {
			ToastUtil.show(this, "当前网络不可用,请检查网络设置");
			// Without a network the version check is skipped and the app moves on after 2000 ms.
			mMyHandler.sendEmptyMessageDelayed(0, 2000);
		}
	}

	/**
	 * 登录
	 */
	private void initData() {
		//获取保存在SharedPreferences中的登录信息
		loginState = sp.getBoolean("loginState", false);
		channelLoginState = sp.getBoolean("channelLoginState", false);
		
		// Re-login happens only when both flags are true; the stored user_phone is sent as the
		// account. The error callback is empty, so a failed request leaves the preferences
		// unchanged.
		if (loginState && channelLoginState) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("password", sp.getString("password", ""));
			map.put("account", sp.getString("user_phone", ""));

			mVolleyUtils.postStringRequest(WelcomeActivity.this,
					Constants.MEMBERLOGIN, map, new ResultCallBack() {

						@Override
						public void getErrorData(VolleyError error) {
						}

						@Override
						public void getStringData(String result) {
							try {
								JSONObject jsonObject = new JSONObject(result);

								// Any status except "0" clears loginState and forces the login
								// screen; "0" changes nothing.
								if (!"0".equals(jsonObject
										.getString("resultStatus"))) {
									editor.putBoolean("loginState", false);
									editor.commit();

									Intent intent3 = new Intent();
									intent3.setClass(WelcomeActivity.this,
											LoginActivity.class);
									startActivity(intent3);
									finish();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					});
		}
	}
	
	/**
	 * 版本更新,请求服务器
	 */
	private void checkVersion() {
		// If the lookup fails, versionCode stays 0 and the server receives "0".
		int versionCode = 0;
		try {
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		Map<String,String> map = new HashMap<String,String>();
		map.put("phoneType", "0");
		map.put("localVersionNo", versionCode + "");
		mVolleyUtils.postStringRequest(WelcomeActivity.this, Constants.VERSIONUPDATE, map, new ResultCallBack() {
			
			@Override
			public void getStringData(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					
					if ("0".equals(jsonObject.getString("resultStatus"))) {
						JSONObject j = jsonObject.getJSONObject("data");
						
						// An empty "data" object means no update. The timer thread only posts
						// message 0, so navigation still runs on the main thread.
						if ("{}".equals(j.toString())) {
							mTimer = new Timer();
							mTimer.schedule(new TimerTask() {
								
								@Override
								public void run() {
									mMyHandler.sendEmptyMessage(0);
								}
							}, 2000);
						} else {
							// All five keys are required. A missing key throws JSONException,
							// which shows the error toast and continues after two seconds.
							versionUp = new Version();
							
							versionUp.setForceUpdateFlg(j.getString("forceUpdateFlg"));
							versionUp.setUpdateAddress(j.getString("updateAddress"));
							versionUp.setUpdateContent(j.getString("updateContent"));
							versionUp.setVersionName(j.getString("versionName"));
							versionUp.setVersionNo(j.getString("versionNo"));

							success();
						}
					} else {
						ToastUtil.show(WelcomeActivity.this, jsonObject.getString("result"));
						mMyHandler.sendEmptyMessageDelayed(0, 2000);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.show(WelcomeActivity.this, "数据异常，请稍后重试");
					mMyHandler.sendEmptyMessageDelayed(0, 2000);
				}
				
			}
			
			@Override
			public void getErrorData(VolleyError error) {
				// Request failures take the same two-second path as "no update".
				mMyHandler.sendEmptyMessageDelayed(0, 2000);
			}
		});
	}
	
	/**
	 * 新版本提示框
	 */
	protected void success() {
		if (null != versionUp) {
			String forceUpdateFlg = versionUp.getForceUpdateFlg();
			String negativeButton = "取消";
			// 1--强制更新
			if ("1".equals(forceUpdateFlg)) {
				negativeButton = "退出";
			}

			VersionUpdateDialog.Builder builder = new VersionUpdateDialog.Builder(this);
			builder.setPrompt(versionUp.getVersionName())
					.setMessage(versionUp.getUpdateContent())
					.setPositiveButton("立即更新",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Both buttons clear the login flags.
									editor.putBoolean("loginState", false);
									editor.putBoolean("channelLoginState", false);
									editor.commit();
									updateApk();
								}
							});
			
			final String fForceUpdateFlg = forceUpdateFlg;
			builder.setNegativeButton(negativeButton,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// 1--强制更新
							if ("1".equals(fForceUpdateFlg)) {
								WelcomeActivity.this.finish();
							} else {
								// The message is only queued, so the commit below runs before
								// message 0 is handled. initData therefore sees both flags as
								// false and skips auto-login.
								mMyHandler.sendEmptyMessage(0);
							}
							
							editor.putBoolean("loginState", false);
							editor.putBoolean("channelLoginState", false);
							editor.commit();
						}
					});

			VersionUpdateDialog dialog = builder.create();
			// Not cancelable, so a button press is the only way out of the dialog.
			dialog.setCancelable(false);
			dialog.show();
		}
	}
	
	/**
	 * 校验下载的安装包与当前应用的包名和签名一致
	 */
	private boolean isSignedLikeThisApp(File apkFile) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
		// A file the package manager cannot parse, or one without signatures, is rejected.
		if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Both the package name and the whole signature array, compared element by element in
			// order, must match the installed app.
			return getPackageName().equals(archive.packageName)
					&& Arrays.equals(own.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	public Version versionUp;// 版本更新信息类
		public ProgressDialog pd;
		public String apkName = "";
		public String SDPATH = "";

		/**
		 * 下载apk
		 */
		public void updateApk() {
			final String url = versionUp.getUpdateAddress();
			if (!NetworkUtil.isNetworkAvailable(WelcomeActivity.this)) {
				Toast.makeText(WelcomeActivity.this, "当前网络不可用，请检查网络", Toast.LENGTH_LONG).show();
			} else {
				// A repeat tap only reshows the existing dialog, so a second download thread is
				// never started.
				if (null != pd) {
					pd.show();
					return;
				}
				pd = new ProgressDialog(WelcomeActivity.this);
				pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				pd.setMessage("正在下载更新...");
				// Back only asks through the key listener below; it must not close pd itself.
				pd.setCancelable(false);
				pd.show();
				new Thread() {
					@Override
					public void run() {
						// The shared static flag is reset before each download and set to 1 when
						// the user confirms cancelling.
						HttpDownLoader.state = 0;
						// The file name is the last URL segment; for example, ".../apk/travel.apk"
						// gives "travel.apk". The handler reads this name when progress reaches
						// 100.
						apkName = url.substring(url.lastIndexOf("/") + 1);
						new HttpDownLoader().downLoadApk(url, SDPATH,
								apkName, "", mMyHandler);
					}
				}.start();
				pd.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						// Checking ACTION_DOWN makes one Back press open one prompt instead of
						// also reacting to the key release.
						if (keyCode == KeyEvent.KEYCODE_BACK
								&& event.getAction() == KeyEvent.ACTION_DOWN) {
							android.app.AlertDialog.Builder builder = new AlertDialog.Builder(
									WelcomeActivity.this);
							builder.setTitle("正在下载,是否取消下载？")
									.setIcon(android.R.drawable.ic_dialog_info)
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {

												public void onClick(
														DialogInterface dialog,
														int which) {
													// Skips the work if the activity is already closing,
													// for example after a finished download called
													// finish().
													if (!isFinishing()) {
														if (null != pd
																&& pd.isShowing()) {
															pd.dismiss();
															finish();
														}
														HttpDownLoader.state = 1;
													}
												}
											}).setNegativeButton("取消", null)
									.show();
						}
						// Returning false passes Back on to the default handling, which leaves the
						// non-cancelable dialog open.
						return false;
					}
				});

			}

		}
}

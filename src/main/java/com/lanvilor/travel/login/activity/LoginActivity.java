/*
 * Shows the login screen and posts the trimmed account and password to the member login endpoint;
 * on success it stores the returned member fields in the "login" preferences and opens the channel
 * list. At startup it skips straight to MainActivity when the stored loginState and
 * channelLoginState are both true. The register entry launches a QR scanner and forwards the
 * scanned siteId and qRCode to RegisterActivity. A version-check path shows an update dialog,
 * downloads the APK on a background thread that reports percent progress to the handler, and opens
 * the installer only if the file's signatures match the installed app's.
 */
package com.lanvilor.travel.login.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.lanvilor.travel.R;
import com.lanvilor.travel.activity.BaseActivity;
import com.lanvilor.travel.activity.MainActivity;
import com.lanvilor.travel.entity.Version;
import com.lanvilor.travel.other.ResultCallBack;
import com.lanvilor.travel.tools.CheckEdit;
import com.lanvilor.travel.tools.Constants;
import com.lanvilor.travel.tools.HttpDownLoader;
import com.lanvilor.travel.tools.NetworkUtil;
import com.lanvilor.travel.tools.ToastUtil;
import com.lanvilor.travel.tools.VersionUpdateDialog;
import com.lanvilor.travel.tools.VolleyUtils;
import com.zbar.lib.CaptureActivity;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_user_name, et_pwd;
	private TextView tv_forget_pwd;
	private SharedPreferences sp;
	/**
	 * Both flags must be true in the preferences for onCreate and the version check to bypass this
	 * screen.
	 */
	private boolean loginState, channelLoginState;
	private static final int SCANNIN_GREQUEST_CODE = 1;
	private VolleyUtils mVolleyUtils;
	SharedPreferences.Editor editor;
	/**
	 * Created once by updateApk; a later call only re-shows it.
	 */
	public ProgressDialog pd;
	public String apkName = "";
	/**
	 * SDPATH + apkName is the downloaded file's full path, so SDPATH must end with "/".
	 */
	public String SDPATH = "";
	/**
	 * The no-argument Handler binds to the thread that builds the activity, so progress posted by
	 * the download thread is applied on the UI thread. Only what == 4 is handled, with arg1 as a
	 * percent.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4:
				pd.setProgress(msg.arg1);
				// At 100 the download counts as complete, and the file is either handed to the
				// installer or deleted.
				if (msg.arg1 == 100) {
					File file = new File(SDPATH + apkName);
					if (hasAppSignature(file)) {
						Intent intent = new Intent();
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// 设置意图类型
						intent.setAction(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(file),
								"application/vnd.android.package-archive");
						startActivity(intent);
						finish();
					} else {
						// A file that fails the signature check is removed so it is not left in
						// storage.
						file.delete();
						Toast.makeText(LoginActivity.this, "安装包校验失败",
								Toast.LENGTH_LONG).show();
					}
					// Reached on both branches, so the progress dialog closes whether or not
					// installation starts.
					if (pd != null && pd.isShowing()) {
						pd.dismiss();
					}
				}
				break;
			default:
				break;
			}
		}
	};
	public Version versionUp;

	/**
	 * Returns false if the archive cannot be parsed, has no signatures, declares a different
	 * package name, or this app's own package info cannot be found. Arrays.equals compares element
	 * by element, so the signatures must match in the same order.
	 */
	private boolean hasAppSignature(File file) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return installed.signatures != null
					&& Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// The "login" file holds the login flags, the member fields and the password.
		sp = getSharedPreferences("login", MODE_PRIVATE);
		editor = sp.edit();
		// Assigned only while empty, so a value set earlier is kept.
		if ("".equals(SDPATH)) {
			SDPATH = Environment.getExternalStorageDirectory().getPath() + "/";
		}
		mVolleyUtils = new VolleyUtils();
		loginState = sp.getBoolean("loginState", false);
		channelLoginState = sp.getBoolean("channelLoginState", false);
		// finish does not end onCreate, so initView and the instance assignment still run before
		// the activity closes.
		if (loginState && channelLoginState) {
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			startActivity(intent);
			finish();
		}
		initView();
		// Static reference to the most recently created instance.
		instance = this;
	}

	/*
	 * 登录
	 */
	private void initData() {
		initProgressDialog();
		Map<String, String> map = new HashMap<String, String>();
		map.put("password", et_pwd.getText().toString().trim());
		// Saved before the server answers, so it is kept whether or not login succeeds.
		editor.putString("password", et_pwd.getText().toString().trim());
		editor.commit();
		map.put("account", et_user_name.getText().toString().trim());
		map.put("release_note", "vivo");
		mVolleyUtils.postStringRequest(this, Constants.MEMBERLOGIN, map,
				new ResultCallBack() {

					@Override
					public void getStringData(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							String resultStatus = jsonObject
									.getString("resultStatus");
							// "0" means success; any other status is shown as a toast using the
							// "result" string.
							if ("0".equals(resultStatus)) {
								JSONObject jsonObject2 = jsonObject
										.getJSONObject("result");
								// getString throws JSONException on a missing key, which jumps to
								// the catch and shows the generic error toast.
								String user_name = jsonObject2
										.getString("memberName");
								String user_id = jsonObject2
										.getString("member_id");
								String user_photo = jsonObject2
										.getString("photo");
								String user_phone = jsonObject2
										.getString("account");
								Intent intent = new Intent();
								// 频道列表
								intent.setClass(LoginActivity.this,
										ChannelListActivity.class);
								// This activity is not finished, so it stays beneath the channel
								// list.
								startActivity(intent);
								editor.putBoolean("loginState", true);
								editor.putString("user_name", user_name);
								editor.putString("user_id", user_id);
								editor.putString("user_photo", user_photo);
								editor.putString("user_phone", user_phone);
								editor.commit();
							} else {
								ToastUtil
										.show(LoginActivity.this, jsonObject.getString("result"));
							}
							// Dismissed on both status branches; the catch dismisses it too.
							cancelProgressDialog();
						} catch (JSONException e) {
							e.printStackTrace();
							cancelProgressDialog();
							ToastUtil.show(LoginActivity.this, "数据异常，请稍后重试");
						}
					}

					@Override
					public void getErrorData(VolleyError error) {

					}
				});
	}

	private void initView() {
		// 返回
		findViewById(R.id.rl_back).setOnClickListener(this);
		// Hidden, so the listener set on the line above is not reachable by the user.
		findViewById(R.id.rl_back).setVisibility(View.GONE);
		TextView title_name = (TextView) findViewById(R.id.title_name);
		title_name.setVisibility(View.VISIBLE);
		// 标题
		title_name.setText("登录");
		// 注册
		findViewById(R.id.rl_right).setVisibility(View.VISIBLE);
		findViewById(R.id.rl_right).setOnClickListener(this);
		TextView tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText("注册");
		// The right header slot is reused as the register entry.
		tv_right.setTextColor(getResources().getColor(R.color.main_color));

		// 忘记密码
		tv_forget_pwd = (TextView) findViewById(R.id.tv_forget_pwd);
		tv_forget_pwd.setOnClickListener(this);
		// setFlags replaces every paint flag with underline only, which is why anti-aliasing is
		// turned back on after it.
		tv_forget_pwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// 为TextView设置的抗锯齿
		tv_forget_pwd.getPaint().setAntiAlias(true);
		// 登录
		findViewById(R.id.login_btn).setOnClickListener(this);
		// 输入用户名
		et_user_name = (EditText) findViewById(R.id.et_user_name);
		// 输入密码
		et_pwd = (EditText) findViewById(R.id.et_pwd);
	}

	@Override
	public void onClick(View v) {
		// Used only by the forgot-password case; the other cases build their own intents.
		Intent intent = new Intent();
		switch (v.getId()) {
		// 返回
		case R.id.rl_back:
			Intent it = new Intent();
			it.setAction("finish");
			// Closes the MainActivity held in its static field as well as this screen.
			MainActivity.instance.finish();
			finish();
			break;
		// 注册监听
		case R.id.rl_right:
			Intent intent2 = new Intent();
			// 扫描二维码
			intent2.setClass(this, CaptureActivity.class);
			// The scan result returns to onActivityResult under SCANNIN_GREQUEST_CODE.
			startActivityForResult(intent2, SCANNIN_GREQUEST_CODE);
			break;
		// 忘记密码
		case R.id.tv_forget_pwd:
			intent.setClass(this, ForgetPwActivity.class);
			startActivity(intent);
			break;
		// 登录
		case R.id.login_btn:
			// Checks run in order: empty phone, empty password, password length via CheckEdit,
			// then network availability. Only when all pass is initData called.
			if ("".equals(et_user_name.getText().toString().trim())) {
				ToastUtil.show(this, "请填写手机号");
			} else if ("".equals(et_pwd.getText().toString().trim())) {
				ToastUtil.show(this, "请填写登录密码");
			} else if (!CheckEdit.checkEditLength(et_pwd.getText().toString()
					.trim())) {
				ToastUtil.show(this, "请输入正确的密码");
			} else {
				if (NetworkUtil.isNetworkAvailable(LoginActivity.this)) {
					initData();
				} else {
					ToastUtil.show(LoginActivity.this, "网络异常，请检查网络设置");
				}
			}
			break;

		default:
			break;
		}
	}

	protected void onResume() {
		super.onResume();
	};

	protected void onPause() {
		super.onPause();
	};

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:
			// A cancelled scan does nothing and leaves the login screen open.
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				String siteId = bundle.getString("siteId");
				String qRCode = bundle.getString("qRCode");
				Intent intent = new Intent();
				intent.putExtra("siteId", siteId);
				intent.putExtra("qRCode", qRCode);
				intent.setClass(this, RegisterActivity.class);
				startActivity(intent);
				// Login closes, so backing out of registration does not return here.
				finish();
			}
			break;
		default:
			break;
		}
	}

	public void onBackPressed() {

		finish();
		// Ends the whole process rather than only this activity.
		System.exit(0);
	}
	public static LoginActivity instance;

	/**
	 * @Description:检查版本信息
	 */
	private void checkVersion() {
		// Stays 0 if the package lookup fails, so the server then receives "0".
		int version = 0;
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("phoneType", "0");
		map.put("localVersionNo", version + "");
		mVolleyUtils.postStringRequest(this, Constants.VERSIONUPDATE, map,
				new ResultCallBack() {
					@Override
					public void getStringData(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							String data = jsonObject.getString("resultStatus");
							if ("0".equals(data)) {
								JSONObject res = jsonObject
										.getJSONObject("data");
								// An empty "data" object serialises to "{}", meaning there is no
								// update; the user then goes to MainActivity only if both flags
								// are set.
								if ("{}".equals(res.toString())) {
									if (loginState && channelLoginState) {
										Intent intent = new Intent();
										intent.setClass(LoginActivity.this,
												MainActivity.class);
										startActivity(intent);
										finish();
									}
								} else {
									// Any missing key throws into the catch, and no dialog is
									// shown.
									versionUp = new Version();
									versionUp.setForceUpdateFlg(res
											.getString("forceUpdateFlg"));
									versionUp.setUpdateAddress(res
											.getString("updateAddress"));
									versionUp.setUpdateContent(res
											.getString("updateContent"));
									versionUp.setVersionName(res
											.getString("versionName"));
									versionUp.setVersionNo(res
											.getString("versionNo"));
									success();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void getErrorData(VolleyError error) {

					}
				});
	}

	/**
	 * With forceUpdateFlg "1" the negative button reads "退出" and closes this activity; otherwise
	 * it reads "取消" and only dismisses the dialog. Both buttons clear both login flags, so the
	 * next launch shows login again.
	 */
	protected void success() {
		if (versionUp != null) {
			final String forceUpdateFlg = versionUp.getForceUpdateFlg();
			String cancel = "";
			if ("1".equals(forceUpdateFlg)) {
				cancel = "退出";
			} else {
				cancel = "取消";
			}
			VersionUpdateDialog.Builder builder = new VersionUpdateDialog.Builder(
					this);
			builder.setPrompt(versionUp.getVersionName())
					.setMessage(versionUp.getUpdateContent())
					.setPositiveButton("立即更新",
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									editor.putBoolean("loginState", false);
									editor.putBoolean("channelLoginState", false);
									editor.commit();
									updateApk();
								}
							});
			builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if ("1".equals(forceUpdateFlg)) {
								finish();
							}
							editor.putBoolean("loginState", false);
							editor.putBoolean("channelLoginState", false);
							editor.commit();
						}
					});
			VersionUpdateDialog dialog = builder.create();
			// Not cancelable, so one of the two buttons must be chosen.
			dialog.setCancelable(false);
			dialog.show();
		}
	}

	/**
	 * @Description:创建下载进度ProgressDialog
	 */
	public void updateApk() {
		// The file name is the text after the last "/", so ".../pkg/travel.apk" is saved as
		// "travel.apk".
		final String url = versionUp.getUpdateAddress();
		if (!NetworkUtil.isNetworkAvailable(this)) {
			Toast.makeText(this, "当前网络不可用，请检查网络", Toast.LENGTH_LONG)
					.show();
		} else {
			// When pd already exists it is only re-shown, and no new download thread is started.
			if (pd != null) {
				pd.show();
			} else {
				pd = new ProgressDialog(this);
				pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				pd.setMessage("正在下载更新...");
				pd.setCancelable(false);
				pd.show();
				// 创建线程开始执行下载任务
				new Thread() {
					@Override
					public void run() {
						// Reset before each download; the cancel confirmation later sets it to 1.
						HttpDownLoader.state = 0;
						apkName = url
								.substring(url.lastIndexOf("/") + 1);
						new HttpDownLoader().downLoadApk(url, SDPATH, apkName,
								"", handler);
					}
				}.start();
				// pd is not cancelable, so pressing back does not close it; the key instead opens
				// a confirmation dialog. Returning false leaves the key unconsumed.
				pd.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK
								&& event.getAction() == KeyEvent.ACTION_DOWN) {
							new AlertDialog.Builder(LoginActivity.this)
									.setTitle("正在下载,是否取消下载？")
									.setIcon(
											android.R.drawable.ic_dialog_info)
									.setPositiveButton(
											"确定",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// The dialog is dismissed and the activity finished
													// only while pd is showing, but state is set to 1
													// whenever the activity is not already finishing.
													if (!isFinishing()) {
														if (pd != null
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
						return false;
					}
				});
			}

		}
	}
}

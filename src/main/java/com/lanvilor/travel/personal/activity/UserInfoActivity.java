/*
 * Shows and edits the signed-in member's profile (name, head photo, phone), reading all of it from
 * the "login" SharedPreferences file. The screen starts in view mode; the right title button
 * switches to edit mode, where the name field is enabled and a clickable photo replaces the plain
 * one. Saving posts the trimmed name through VolleyUtils and, on status "0", stores it and returns
 * to view mode. A taken or picked photo is saved to external storage, compressed, uploaded as
 * multipart on a background thread, and the server's "data" value is stored as "user_photo".
 * Logging out clears the login flags and opens the login screen.
 */
package com.lanvilor.travel.personal.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lanvilor.travel.R;
import com.lanvilor.travel.activity.BaseActivity;
import com.lanvilor.travel.activity.MainActivity;
import com.lanvilor.travel.imageload.ImageLoader;
import com.lanvilor.travel.login.activity.LoginActivity;
import com.lanvilor.travel.other.ResultCallBack;
import com.lanvilor.travel.tools.Constants;
import com.lanvilor.travel.tools.FileUtil;
import com.lanvilor.travel.tools.ImageUtil;
import com.lanvilor.travel.tools.ToastUtil;
import com.lanvilor.travel.tools.UriUtil;
import com.lanvilor.travel.tools.VolleyUtils;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The "login" preferences file that supplies user_id, user_name, user_photo and user_phone;
	 * editor writes back to it from both the save callback and the upload thread.
	 */
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private EditText et_user_name;
	private ImageView iv_user_head_normal;
	private ImageView iv_user_head_click;
	private TextView tv_user_tel;
	private PopupWindow popupWindow;
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
	 * camera results from gallery results.
	 */
	private final int TAKE_PHOTO = 1; // 拍照标示
	private final int CHOOSE_PHOTO = 2; // 选择照片标示
	/**
	 * The compressed copy of the chosen image; this is the file that gets uploaded.
	 */
	private String filePath;
	/**
	 * The uncompressed copy saved first; it is decoded for display in both head image views.
	 */
	private String picPath;
	/**
	 * Pieces of the multipart body written in uploadPhoto; the boundary must match the one
	 * declared in the Content-Type header.
	 */
	private String end = "\r\n";
	private String twoHyphens = "--";
	private String boundary = "*****";
	private String newName = "image.jpg";
	private String user_photo;
	private VolleyUtils mVolleyUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		sp = getSharedPreferences("login", MODE_PRIVATE);
		editor = sp.edit();
		mVolleyUtils = new VolleyUtils();
		// initView reads from sp, so sp must be set before this call.
		initView();
	}

	/**
	 * Only reached from the save button after a non-empty name check; sends the stored user_id and
	 * the trimmed name.
	 */
	private void initData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("member_id", sp.getString("user_id", ""));
		map.put("memberName", et_user_name.getText().toString().trim());
		initProgressDialog();
		mVolleyUtils.postStringRequest(this, Constants.MEMBERMODIFY, map,
				new ResultCallBack() {

					@Override
					public void getStringData(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							// Status "0" undoes what the edit button did (the rl_right case in
							// onClick) and caches the new name. Status "1" shows the server's
							// "result" message, and any other status changes nothing.
							if ("0".equals(jsonObject.getString("resultStatus"))) {
								findViewById(R.id.rl_right).setVisibility(
										View.VISIBLE);
								findViewById(R.id.rl_back_login).setVisibility(
										View.VISIBLE);
								findViewById(R.id.tv_save).setVisibility(
										View.GONE);
								et_user_name.setEnabled(false);
								iv_user_head_normal.setVisibility(View.VISIBLE);
								iv_user_head_click.setVisibility(View.GONE);
								editor.putString("user_name",
										et_user_name.getText().toString()
												.trim());
								editor.commit();
								ToastUtil.show(UserInfoActivity.this, "个人资料修改成功!");
							} else if ("1".equals(jsonObject
									.getString("resultStatus"))) {
								ToastUtil.show(UserInfoActivity.this, jsonObject.getString("result"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Sits outside the try, so the dialog is also dismissed when the response
						// is not valid JSON.
						cancelProgressDialog();
					}

					@Override
					public void getErrorData(VolleyError error) {
					}
				});
	}

	/**
	 * Sets up view mode: the name field keeps its layout state until edit mode enables it, and
	 * only the plain head image is meant to be visible.
	 */
	private void initView() {
		findViewById(R.id.rl_back).setOnClickListener(this);
		findViewById(R.id.rl_back).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.iv_back))
				.setBackgroundResource(R.drawable.booking_icon_return);
		TextView title_name = (TextView) findViewById(R.id.title_name);
		title_name.setVisibility(View.VISIBLE);
		title_name.setText("基本资料");
		findViewById(R.id.rl_right).setVisibility(View.VISIBLE);
		findViewById(R.id.rl_right).setOnClickListener(this);
		TextView tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText("编辑");
		tv_right.setTextColor(getResources().getColor(R.color.main_color));
		findViewById(R.id.rl_back_login).setOnClickListener(this);
		findViewById(R.id.tv_save).setOnClickListener(this);

		et_user_name = (EditText) findViewById(R.id.et_user_name);
		et_user_name.setText(sp.getString("user_name", ""));

		iv_user_head_normal = (ImageView) findViewById(R.id.iv_user_head_normal);
		// Both head views load the same stored photo with the same default drawable, so switching
		// modes shows the same image.
		new ImageLoader(this).displayImage(sp.getString("user_photo", ""),
				iv_user_head_normal, R.drawable.personne_icon_default);
		iv_user_head_click = (ImageView) findViewById(R.id.iv_user_head_click);
		iv_user_head_click.setOnClickListener(this);
		new ImageLoader(this).displayImage(sp.getString("user_photo", ""),
				iv_user_head_click, R.drawable.personne_icon_default);

		tv_user_tel = (TextView) findViewById(R.id.tv_user_tel);
		tv_user_tel.setText(sp.getString("user_phone", ""));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.rl_right:
			// Enter edit mode: hide the edit and logout buttons, show save, enable the name field,
			// and swap in the clickable photo.
			findViewById(R.id.rl_right).setVisibility(View.GONE);
			findViewById(R.id.rl_back_login).setVisibility(View.GONE);
			findViewById(R.id.tv_save).setVisibility(View.VISIBLE);
			et_user_name.setEnabled(true);
			iv_user_head_normal.setVisibility(View.GONE);
			iv_user_head_click.setVisibility(View.VISIBLE);
			break;
		case R.id.iv_user_head_click:
			updatePhoto();
			break;
		case R.id.rl_back_login:
			// This local sp shadows the field but opens the same "login" file.
			SharedPreferences sp = this.getSharedPreferences("login",
					MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("loginState", false);
			editor.putBoolean("channelLoginState", false);
			editor.commit();
			// Finishes the main screen through its static instance so that only the login screen
			// remains after logout.
			MainActivity.instance.finish();
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.tv_save:
			// A name made only of spaces trims to "" and is rejected before any request is sent.
			if ("".equals(et_user_name.getText().toString().trim())) {
				ToastUtil.show(this, "用户名为空");
				return;
			}
			initData();
			break;
		}
	}

	/**
	 * Builds a bottom popup anchored to the clickable photo, offering camera, gallery or cancel.
	 * Each choice dismisses the popup first.
	 */
	private void updatePhoto() {
		View view = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.select_photo_popuwindow, null);
		popupWindow = initPopuWindowFromBottom(view, iv_user_head_click, false);
		TextView menu_one = (TextView) view.findViewById(R.id.take_photo);
		menu_one.setText("拍照");
		menu_one.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// No output file is given to the camera, so the result comes back as a small
				// bitmap in the "data" extra, which is read in onActivityResult.
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				startActivityForResult(intent, TAKE_PHOTO);
			}
		});

		TextView menu_two = (TextView) view.findViewById(R.id.photo_folder);
		menu_two.setText("从相册选择");
		menu_two.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				Intent intent = new Intent();
				/* 开启Pictures画面Type设定为image */
				intent.setAction(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(intent, CHOOSE_PHOTO);
			}
		});
		TextView cancel = (TextView) view.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			final Intent data) {// resultCode为回传的标记，回传的是RESULT_OK
		// Cancelled results and results without an Intent are ignored, so nothing is saved or
		// uploaded.
		if (resultCode == RESULT_OK && data != null) {
			Bitmap bitmap;
			switch (requestCode) {
			case TAKE_PHOTO:
				try {
					bitmap = (Bitmap) data.getExtras().get("data");
					// Removing the hyphens leaves a 32-character hex name, so each photo gets its
					// own file, e.g. "<32 hex>.jpg".
					String uuid = UUID.randomUUID().toString()
							.replaceAll("-", "");
					FileUtil.saveBitmap(Environment
							.getExternalStorageDirectory().getPath()
							+ "/travel/", uuid + ".jpg", bitmap);
					picPath = Environment.getExternalStorageDirectory()
							.getPath() + "/travel/" + uuid + ".jpg";
					// With an external root of /storage/emulated/0 this becomes
					// /storage/emulated/0/travel/travel/img/kindin<uuid>.jpg, i.e. a second file
					// beside picPath.
					filePath = Environment.getExternalStorageDirectory()
							.getPath()
							+ "/travel/"
							+ "travel/img/"
							+ "kindin"
							+ uuid
							+ ".jpg";
					// Writes the compressed version to filePath, then uploads it. The views still
					// show the uncompressed picPath.
					ImageUtil.imageCompress(80, picPath, filePath);
					uploadPhoto(filePath, Constants.UPLOADPHOTO,
							sp.getString("user_id", ""));
					iv_user_head_normal.setImageBitmap(ImageUtil
							.decodeBitmap(picPath));
					iv_user_head_click.setImageBitmap(ImageUtil
							.decodeBitmap(picPath));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case CHOOSE_PHOTO:
				try {
					String[] proj = { MediaStore.Images.Media.DATA };
					// Resolves the picked URI to a file path by reading the DATA column of the
					// first row of the media query.
					Cursor cursor = managedQuery(
							UriUtil.geturi(data, this), proj, null, null, null);
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					String path = cursor.getString(column_index);
					// The gallery image is loaded through getSmallBitmap before being saved, while
					// the camera branch saves the thumbnail it was given.
					bitmap = FileUtil.getSmallBitmap(path);
					String uuid = UUID.randomUUID().toString()
							.replaceAll("-", "");
					FileUtil.saveBitmap(Environment
							.getExternalStorageDirectory().getPath()
							+ "/travel/", uuid + ".jpg", bitmap);
					picPath = Environment.getExternalStorageDirectory()
							.getPath() + "/travel/" + uuid + ".jpg";
					filePath = Environment.getExternalStorageDirectory()
							.getPath()
							+ "/travel/"
							+ "travel/img/"
							+ "kindin"
							+ uuid
							+ ".jpg";
					ImageUtil.imageCompress(80, picPath, filePath);
					uploadPhoto(filePath, Constants.UPLOADPHOTO,
							sp.getString("user_id", ""));
					iv_user_head_normal.setImageBitmap(ImageUtil
							.decodeBitmap(picPath));
					iv_user_head_click.setImageBitmap(ImageUtil
							.decodeBitmap(picPath));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}

		}
	}

	/**
	 * The picPath parameter shadows the field; callers pass filePath. The progress dialog is shown
	 * on the calling thread, and all network work runs on a new thread.
	 */
	protected void uploadPhoto(final String picPath, final String remoteUrl,
			final String memberId) {
		initProgressDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					try {
						// The member id travels in the query string rather than as a form field.
						URL url = new URL(remoteUrl + "?memberId=" + memberId);
						// 使用HttpURLConnection
						HttpURLConnection con = (HttpURLConnection) url
								.openConnection();
						con.setDoInput(true);
						con.setDoOutput(true);
						con.setUseCaches(false);
						// 使用Post方式通信
						con.setRequestMethod("POST");
						con.setRequestProperty("Connection", "Keep-Alive");
						con.setRequestProperty("Charset", "UTF-8");
						// 设置分隔符
						con.setRequestProperty("Content-Type",
								"multipart/form-data;boundary=" + boundary);
						con.setRequestProperty("Accept", "image/gif,"
								+ "   image/x-xbitmap," + "   image/jpeg,"
								+ " image/jpg,image/png,"
								+ "   image/pjpeg," + "   application/vnd.ms-excel,"
								+ "   application/vnd.ms-powerpoint,"
								+ "   application/msword,"
								+ "   application/x-shockwave-flash,"
								+ "   application/x-quickviewplus,"
								+ "   */*");
						OutputStream outputStream = con.getOutputStream();
						DataOutputStream ds = new DataOutputStream(outputStream);
						// Body layout: "--*****\r\n", the disposition line, a blank line, the raw
						// file bytes, then "\r\n--*****--\r\n" to close.
						ds.writeBytes(twoHyphens + boundary + end);
						// 需要知道file1这个name值是要由服务器提供，根据服务器提供的name进行修改。
						ds.writeBytes("Content-Disposition: form-data; "
								+ "name=\"file1\";filename=\"" + newName + "\""
								+ end);
						ds.writeBytes(end);
						// 读取要上传的图片文件
						FileInputStream fStream = new FileInputStream(picPath);
						int bufferSize = 1024;
						byte[] buffer = new byte[bufferSize]; // 用于缓存上传的图片信息
						int length = -1;
						// Copies the file in 1024-byte chunks; the last read may fill only part of
						// the buffer, so only length bytes are written.
						while ((length = fStream.read(buffer)) != -1) {
							ds.write(buffer, 0, length); // 将图片写入OutputSteam
						}
						ds.writeBytes(end);
						ds.writeBytes(twoHyphens + boundary + twoHyphens + end);

						/* close streams */
						fStream.close();
						ds.flush();

						// 获取服务器返回的数据
						Object object = con.getContent();
						object.toString();
						InputStream is = (InputStream) con.getContent();
						StringBuffer b = new StringBuffer();
						int ch;
						// Each response byte becomes one char, so the text is not decoded as
						// UTF-8.
						while ((ch = is.read()) != -1) {
							b.append((char) ch);
						}
						Log.i("Response", b.toString().trim());

						ds.close();

						JSONObject jsonObject = new JSONObject(b.toString()
								.trim());
						// optString returns "" when "data" is missing, so a reply without it still
						// reaches the status check.
						user_photo = jsonObject.optString("data");
						String resultStatus = jsonObject
								.getString("resultStatus");
						// Only status "0" keeps the returned photo value. Every other status
						// stores "", so initView then falls back to the default drawable.
						if ("0".equals(resultStatus)) {
							editor.putString("user_photo", user_photo);
						} else if ("1".equals(resultStatus)) {
							editor.putString("user_photo", "");
						} else {
							editor.putString("user_photo", "");
						}
						editor.commit();
						cancelProgressDialog();
					} catch (Exception e) {
						Log.i("Response", "上传失败" + e);
						cancelProgressDialog();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ToastUtil.show(UserInfoActivity.this, "上传失败，请稍后重试");
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}

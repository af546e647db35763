/*
 * Runs a phone-number registration screen. It collects a phone number, an SMS code, an image code
 * and a password, and checks them on the device. Valid input is posted to the registration
 * endpoint, and on success the returned member and site details go into the "login" shared
 * preferences before MainActivity opens. Tapping the SMS button posts the phone number to a
 * separate endpoint and starts a 60-second countdown, which the inner Handler drives by re-posting
 * a delayed message to itself each second. The siteId and qRCode intent extras are sent unchanged
 * with the registration request.
 */
package com.lanvilor.travel.login.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.DialerKeyListener;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lanvilor.travel.R;
import com.lanvilor.travel.activity.BaseActivity;
import com.lanvilor.travel.activity.MainActivity;
import com.lanvilor.travel.other.ResultCallBack;
import com.lanvilor.travel.tools.CheckEdit;
import com.lanvilor.travel.tools.CheckUtil;
import com.lanvilor.travel.tools.Code;
import com.lanvilor.travel.tools.Constants;
import com.lanvilor.travel.tools.NetworkUtil;
import com.lanvilor.travel.tools.ToastUtil;
import com.lanvilor.travel.tools.VolleyUtils;
import com.lanvilor.travel.view.CheckView;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Acts as both the request-code button and the countdown display, and stays disabled while the
     * countdown runs.
     */
    private TextView tv_sms_code;
    private EditText et_tel_num, et_regist_ycode, et_pwd, et_regist_picycode;
    /**
     * telephone_no, code and pwd are set in onClick only after their checks pass, and initData
     * reads them from here; siteId and qRCode come from intent extras and are null when the extra
     * is absent.
     */
    private String telephone_no, code, pwd, siteId, qRCode;
    /**
     * Seconds left in the SMS countdown; getSmsCode resets it to 60 for each request.
     */
    private int waitSecond = 60;
    /**
     * Created during field initialisation with the no-argument Handler constructor, so it posts to
     * the looper of the thread that builds the activity.
     */
    private MyHandler mHandler = new MyHandler();
    private CheckBox cb_agree;
    private VolleyUtils mVolleyUtils;
    private ImageView img;
    private CheckView mCheckView;
    /**
     * Numbers drawn by mCheckView; replaced with a new array on every initCheckNum call.
     */
    private int[] checkNum = null;
    private static final int SCANNIN_GREQUEST_CODE = 1;

    private SharedPreferences sp;
    private SharedPreferences.Editor editor;//登录成功后信息存入sp中

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        mVolleyUtils = new VolleyUtils();
        // The same private "login" preferences file that initData fills after a successful
        // registration.
        sp = this.getSharedPreferences("login", MODE_PRIVATE);
        editor = sp.edit();
        siteId = getIntent().getStringExtra("siteId");
        qRCode = getIntent().getStringExtra("qRCode");
        // initView must run first, because initCheckNum uses mCheckView, which initView assigns.
        initView();
        initCheckNum();
    }

    //初始化图片
    public void initCheckNum() {
        // Called from onCreate and again each time the check view is tapped, so every tap hands
        // the view a fresh array from CheckUtil.
        checkNum = CheckUtil.getCheckNum();
        mCheckView.setCheckNum(checkNum);
        mCheckView.invaliChenkNum();
    }

    private void initData() {
        // The phone number is sent three times, as memberName, account and telephone_no; sex is
        // always empty and release_note is a fixed value.
        Map<String, String> map = new HashMap();
        map.put("memberName", telephone_no);
        map.put("password", pwd);
        map.put("sex", "");
        map.put("account", telephone_no);
        map.put("verifysmscode", code);
        map.put("telephone_no", telephone_no);
        map.put("siteId", siteId);
        map.put("qRCode", qRCode);
        map.put("release_note", "vivo");
        // The progress dialog shown here is closed at the end of getStringData, whether the JSON
        // parsed or not.
        initProgressDialog();
        mVolleyUtils.postStringRequest(this, Constants.REGIST, map, new ResultCallBack() {
            @Override
            public void getStringData(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // "0" means success and "1" means failure, with the message text in "result";
                    // any other status gives no toast and only closes the dialog.
                    if ("0".equals(jsonObject.getString("resultStatus"))) {
                        JSONObject resultObject = jsonObject.getJSONObject("result");
                        JSONArray jsonArray = resultObject.getJSONArray("appSites");
                        // Only the first entry of appSites is stored. An empty array throws
                        // JSONException, which is caught and shown, so nothing is saved and the
                        // activity stays open.
                        JSONObject nObject = jsonArray.getJSONObject(0);
                        // Each value is queued on the shared editor, and the synchronous commit
                        // below writes them all before the screen switches to MainActivity.
                        editor.putBoolean("loginState", true);
                        editor.putBoolean("channelLoginState", true);
                        editor.putString("user_name", resultObject.getString("memberName"));
                        editor.putString("user_id", resultObject.getString("member_id"));
                        editor.putString("user_phone", resultObject.getString("account"));
                        // The password saved is the locally entered pwd, not a value from the
                        // response.
                        editor.putString("password", pwd);
                        editor.putString("site_id", nObject.getString("siteId"));
                        editor.putString("qRCode", nObject.getString("qRCode"));
                        editor.putString("site_name", nObject.getString("siteName"));
                        editor.putString("customerTelphone", nObject.getString("customerTelphone"));
                        editor.commit();
                        Intent intent = new Intent();
                        intent.setClass(RegisterActivity.this, MainActivity.class);
                        startActivity(intent);
                        // finish takes the register screen off the back stack, so Back from
                        // MainActivity does not return here.
                        finish();
                    } else if ("1".equals(jsonObject.getString("resultStatus"))) {
                        ToastUtil.show(RegisterActivity.this, jsonObject.getString("result"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.show(RegisterActivity.this, "数据异常，请稍后重试");
                }
                cancelProgressDialog();
            }
            @Override
            public void getErrorData(VolleyError error) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_sms_code:
                String phoneNum = et_tel_num.getText().toString().trim();
                // The whole string must be 11 digits starting with 1, so "13812345678" matches
                // while "1381234567" (10 digits) and "23812345678" do not.
                Pattern p = Pattern.compile("1\\d{10}");
                // Empty input is checked before the pattern so the user gets the "no phone"
                // message rather than the format message.
                if ("".equals(phoneNum)) {
                    ToastUtil.show(this, getResources().getString(R.string.phone_no_null));
                } else {
                    if (p.matcher(phoneNum).matches()) {
                        getSmsCode();
                    } else {
                        ToastUtil.show(this, getResources().getString(R.string.phone_format_no_right));
                    }
                }
                break;
            case R.id.img:
                // Redraws the image from the same Code instance whose getCode() is compared
                // against the typed image code at registration.
                img.setImageBitmap(Code.getInstance(this).createBitmap());
                break;
            case R.id.checkview_code://更换验证码图片
                initCheckNum();
                break;
            case R.id.tv_agreement_content:
                Intent intent = new Intent();
                intent.setClass(RegisterActivity.this, AgreementActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_regiter:
                // Checks run in a fixed order: network, phone empty, phone format, SMS code, image
                // code, password empty, password length, agreement box. The first failure shows
                // its toast and stops, and initData runs only when every check passes.
                if (NetworkUtil.isNetworkAvailable(this)) {
                    Pattern p2 = Pattern.compile("1\\d{10}");
                    if ("".equals(et_tel_num.getText().toString().trim())) {
                        ToastUtil.show(RegisterActivity.this, "请填写注册手机号");
                    } else if (!p2.matcher(et_tel_num.getText().toString().trim()).matches()) {
                        ToastUtil.show(RegisterActivity.this, "手机号格式不正确！");
                    } else {
                        // The phone number is stored only after the format check, so initData
                        // never sees an unchecked number.
                        telephone_no = et_tel_num.getText().toString().trim();
                        if ("".equals(et_regist_ycode.getText().toString().trim())) {//验证码有没有输入
                            ToastUtil.show(RegisterActivity.this, "请填写验证码");
                        } else {
                            code = et_regist_ycode.getText().toString().trim();
                            if ("".equals(et_regist_ycode.getText().toString().trim())) {
                                ToastUtil.show(RegisterActivity.this, "请填写验证码");
                            } else {
                                code = et_regist_ycode.getText().toString().trim();
                                if ("".equals(et_regist_picycode.getText().toString().trim())) {
                                    ToastUtil.show(RegisterActivity.this, "请填写图形验证码");
                                } else {
                                    // The comparison ignores case, so typing "ab3d" is accepted
                                    // when the code is "AB3D".
                                    if (!Code.getInstance(this).getCode().equalsIgnoreCase(et_regist_picycode.getText().toString().trim())) {
                                        ToastUtil.show(RegisterActivity.this, "图形验证码错误");
                                    }else if ("".equals(et_pwd.getText().toString().trim())) {//密码
                                        ToastUtil.show(RegisterActivity.this, "请填写密码");
                                    } else {
                                        // CheckEdit.checkEditLength decides the allowed password
                                        // length; the toast describes the rule as 6 to 16
                                        // characters.
                                        if (!CheckEdit.checkEditLength(et_pwd.getText().toString().trim())) {
                                            ToastUtil.show(RegisterActivity.this, "请确认密码为6-16位数字、字母及符号");
                                        } else {
                                            // The password is trimmed, so leading or trailing
                                            // spaces are not part of what is sent and saved.
                                            pwd = et_pwd.getText().toString().trim();
                                            if (cb_agree.isChecked()) {
                                                initData();//用户注册接口
                                            } else {
                                                ToastUtil.show(RegisterActivity.this, "请阅读并勾选《旅游用户协议》");
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    ToastUtil.show(RegisterActivity.this, getResources().getString(R.string.network_settings));
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping pending countdown ticks stops the handler from updating tv_sms_code after the
        // activity is gone.
        mHandler.removeMessages(MyHandler.TIME_WATE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initView() {
        findViewById(R.id.rl_back).setOnClickListener(this);
        ((ImageView) findViewById(R.id.iv_back)).setBackgroundResource(R.drawable.booking_icon_return);
        TextView title_name = (TextView) findViewById(R.id.title_name);
        title_name.setVisibility(View.VISIBLE);
        title_name.setText("注册" + "2/2");
        findViewById(R.id.tv_regiter).setOnClickListener(this);
        tv_sms_code = (TextView) findViewById(R.id.tv_sms_code);
        tv_sms_code.setOnClickListener(this);
        et_tel_num = (EditText) findViewById(R.id.et_tel_num);
        // DialerKeyListener limits typing to dialer characters, which can still include symbols
        // such as + or #, so the digit pattern in onClick is still required.
        et_tel_num.setKeyListener(DialerKeyListener.getInstance());
        et_regist_ycode = (EditText) findViewById(R.id.et_regist_ycode);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        cb_agree = (CheckBox) findViewById(R.id.cb_agree);
        findViewById(R.id.tv_agreement_content).setOnClickListener(this);
        et_regist_picycode = (EditText) findViewById(R.id.et_regist_picycode);
        mCheckView = (CheckView) findViewById(R.id.checkview_code);
        mCheckView.setOnClickListener(this);
        img = (ImageView) findViewById(R.id.img);
        // The first image code is drawn at startup, so the field has something to compare against
        // before any tap.
        img.setImageBitmap(Code.getInstance(this).createBitmap());//生成图片
        img.setOnClickListener(this);
    }

    /**
     * Sends the request and starts the countdown at once without waiting for the reply, and
     * disables the button so repeated taps cannot send again until the countdown ends.
     */
    private void getSmsCode() {
        HashMap map = new HashMap();
        String phone = et_tel_num.getText().toString().trim();
        map.put("telephoneNo", phone);
        mVolleyUtils.postStringRequest(this, Constants.SMSCODE, map, new ResultCallBack() {
            @Override
            public void getStringData(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String resultStatus = jsonObject.getString("resultStatus");
                    // The reply is passed to the handler as a message whose obj is the
                    // resultStatus string; the handler shows a toast only when it is "0".
                    Message message = Message.obtain();
                    message.what = MyHandler.SMS_CODE_SEND_SUCCESS;
                    message.obj = resultStatus;
                    mHandler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void getErrorData(VolleyError error) {

            }
        });

        waitSecond = 60;
        tv_sms_code.setEnabled(false);
        tv_sms_code.setTextColor(Color.parseColor("#d8d8d8"));
        // Removing queued ticks before scheduling a new one keeps a single countdown chain
        // running.
        mHandler.removeMessages(MyHandler.TIME_WATE);
        mHandler.sendEmptyMessageDelayed(MyHandler.TIME_WATE, 1000);

    }

    /**
     * An inner, non-static class, so it can reach the activity's views, waitSecond and mHandler
     * directly.
     */
    class MyHandler extends Handler {
        public static final int SMS_CODE_SEND_SUCCESS = 1;
        public static final int SMS_CODE_SEND_FAIL = 2;
        private static final int TIME_WATE = 3;
        private static final int INTENET_ERROR = 4;
        private static final int REGISTER_FAIL = 6;
        private static final int REGISTER_SUCCESS = 7;
        private static final int REGISTER_FAIL_1 = 8;


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SMS_CODE_SEND_SUCCESS:
                    // Any status other than "0" gives no toast here.
                    if ("0".equals(msg.obj)) {
                        ToastUtil.show(RegisterActivity.this, "验证码发送成功，请注意查收!");
                    }
                    break;
                case SMS_CODE_SEND_FAIL:
                    ToastUtil.show(RegisterActivity.this, "");
                    break;
                case TIME_WATE:
                    // Each tick lowers the count before showing it. Starting from 60, the first
                    // tick a second after the request shows 59, and the sixtieth tick reaches 0
                    // and restores the button.
                    waitSecond--;
                    tv_sms_code.setText(String.format("%d秒后重新获取", waitSecond));
                    // The <= 0 test also covers a count that has gone below zero, clamping it back
                    // to 0.
                    if (waitSecond <= 0) {
                        waitSecond = 0;
                        tv_sms_code.setText("获取验证码");
                        tv_sms_code.setEnabled(true);
                        tv_sms_code.setTextColor(Color.parseColor("#ff08ac61"));
                        // Clears any tick still queued so the restored button is not overwritten
                        // by a later countdown text.
                        mHandler.removeMessages(MyHandler.TIME_WATE);
                    } else {
                        // Schedules the next tick one second later; this re-posting is what keeps
                        // the countdown going.
                        mHandler.sendEmptyMessageDelayed(MyHandler.TIME_WATE, 1000);
                    }
                    break;
                case INTENET_ERROR:
                    ToastUtil.show(RegisterActivity.this, "当前网络不可用，请检查网络");
                    break;
                case REGISTER_FAIL:
                    ToastUtil.show(RegisterActivity.this, "");
                    break;
                // Shows a success toast and replaces this screen with MainActivity, like the
                // success path in initData but without writing any preferences.
                case REGISTER_SUCCESS:
                    ToastUtil.show(RegisterActivity.this, "注册成功！");
                    Intent intent = new Intent();
                    intent.setClass(RegisterActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                case REGISTER_FAIL_1:
                    ToastUtil.show(RegisterActivity.this, "注册异常");
                    break;

            }
        }
    }

}

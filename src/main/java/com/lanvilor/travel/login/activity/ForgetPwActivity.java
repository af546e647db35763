/*
 * Password-reset screen. A phone number is validated, then an SMS code is requested from the
 * server while a Handler runs a 60-second countdown on the request button. On reset, every input
 * is checked in order, the graphic code is matched against the Code singleton's current text, and
 * the new password must be entered twice. The data is then posted to RESETPASSWORD; a "0" status
 * shows success and closes the screen. The Handler also serves as the route by which the SMS
 * response reaches the UI.
 */
package com.lanvilor.travel.login.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_sms_code;
	private CheckView mCheckView;

	/**
	 * Inputs: graphic code, phone, SMS code, new password and its confirmation; they are read and
	 * trimmed only when a button is pressed.
	 */
	private EditText  et_regist_picycode, et_tel_num, et_regist_ycode, et_pwd, et_pwd_ag;

	private ImageView img;
	private VolleyUtils mVolleyUtils;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pw);
		sp = getSharedPreferences("login", MODE_PRIVATE);
		mVolleyUtils = new VolleyUtils();
		initView();
		initCheckNum();
		
	}
	
	private void initView() {
        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.rl_back).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.iv_back))
                .setBackgroundResource(R.drawable.booking_icon_return);
        TextView  title_name =  ((TextView) findViewById(R.id.title_name));
        title_name.setVisibility(View.VISIBLE);
        title_name.setText("忘记密码");
        findViewById(R.id.tv_reset).setOnClickListener(this);
        
        tv_sms_code = (TextView) findViewById(R.id.tv_sms_code);
        tv_sms_code.setOnClickListener(this);
        et_regist_picycode = (EditText) findViewById(R.id.et_regist_picycode);
        et_tel_num =  (EditText) findViewById(R.id.et_tel_num);
        et_regist_ycode =  (EditText) findViewById(R.id.et_regist_ycode);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_pwd_ag = (EditText) findViewById(R.id.et_pwd_ag);
        mCheckView = (CheckView) findViewById(R.id.checkview_code);
        mCheckView.setOnClickListener(this);
        img = (ImageView) findViewById(R.id.img);
		// The Code singleton draws a new bitmap and keeps its text; the reset check compares the
		// typed graphic code against that text, so each redraw (also on tapping img) changes the
		// expected answer.
		img.setImageBitmap(Code.getInstance(ForgetPwActivity.this).createBitmap());
		img.setOnClickListener(this);
	}

	/**
	 * Seconds left on the SMS button countdown; getSmsCode sets it back to 60 each time, and the
	 * handler decrements it once per second.
	 */
	private int waitSecond = 60;
	private int[] checkNum = null;

	/**
	 * Gets a fresh number array from CheckUtil, hands it to the CheckView and asks the view to
	 * redraw; tapping the view calls this again.
	 */
	public void initCheckNum(){
		checkNum = CheckUtil.getCheckNum();
		mCheckView.setCheckNum(checkNum);
		mCheckView.invaliChenkNum();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.tv_sms_code:
		    String phoneNum = et_tel_num.getText().toString().trim();
		    // Accepts exactly 11 digits starting with 1: "1" followed by ten digits matches, while
		    // ten digits in total or a leading 2 fail.
		    Pattern p = Pattern.compile("1\\d{10}");
		    if("".equals(phoneNum)){
		        ToastUtil.show(ForgetPwActivity.this, getResources().getString(R.string.phone_no_null));
		        return;
		    }else if(!p.matcher(phoneNum).matches()){
		        ToastUtil.show(ForgetPwActivity.this, getResources().getString(R.string.phone_format_no_right));
		        return;
		    }else {
		    	getSmsCode();
		    }
			break;
		case R.id.img:
			img.setImageBitmap(Code.getInstance(ForgetPwActivity.this).createBitmap());
			break;
		case R.id.checkview_code:
			initCheckNum();
			break;
		case R.id.tv_reset:
			// Without a network nothing is validated; otherwise the checks run as phone, SMS code,
			// graphic code, password, confirmation, equality, and the first failure shows a toast
			// and returns.
			if(NetworkUtil.isNetworkAvailable(this)){
	            Pattern p1 = Pattern.compile("1\\d{10}");
			if ("".equals(et_tel_num.getText().toString().trim())) {
				ToastUtil.show(this, "请填写手机号");
				return;
			} else if (!p1.matcher(et_tel_num.getText()
					.toString().trim()).matches()) {
				ToastUtil.show(this, "手机号格式不正确！");
				return;
			} else {
				// Trimmed values are kept in fields because initData builds its request from
				// telephone_no, code and pwd rather than rereading the inputs.
				telephone_no = et_tel_num.getText().toString().trim();
			}
			if ("".equals(et_regist_ycode.getText().toString().trim())) {
				ToastUtil.show(this, "请填写验证码");
				return;
			} else {
				code = et_regist_ycode.getText().toString().trim();
			}
            if("".equals(et_regist_picycode.getText().toString().trim())){
                ToastUtil.show(this, "请图形验证码");
                return;
            }else if(!Code.getInstance(ForgetPwActivity.this).getCode().equalsIgnoreCase(et_regist_picycode.getText().toString().trim())){
                ToastUtil.show(this, "图形验证码错误");
                return;
            }
			if ("".equals(et_pwd.getText().toString().trim())) {
				ToastUtil.show(this, "请填写密码");
				return;
			} else if (!CheckEdit.checkEditLength(et_pwd.getText()
					.toString().trim())) {
				ToastUtil.show(this, "请确认密码为6-16位数字、字母及符号");
				return;
			} else {
				pwd = et_pwd.getText().toString().trim();
			}
			if ("".equals(et_pwd_ag.getText().toString().trim())) {
				ToastUtil.show(this, "请确认密码");
				return;
			} else if (!CheckEdit.checkEditLength(et_pwd_ag.getText()
					.toString().trim())) {
				ToastUtil.show(this, "请确认密码为6-16位数字、字母及符号");
				return;
			} else {
				pwd2 = et_pwd_ag.getText().toString().trim();

			}
			// Both values are trimmed, so "abc123 " and "abc123" count as equal.
			if (!pwd.equals(pwd2)) {
				ToastUtil.show(this, "两次输入密码不一致");
				return;
			}
           initData();
	    }else {
	        ToastUtil.show(this, getResources().getString(R.string.network_settings));
	    }
			break;
			
		default:
			break;
		}
	}
	private String pwd;
	private String pwd2;
	private String telephone_no;
	/**
	 * Sends the new password and SMS code, with the phone number as both account and telephone_no.
	 * Status "0" shows success and closes the screen, "1" shows failure, and any other value only
	 * dismisses the dialog.
	 */
	private void initData() {
	  	Map<String, String> map = new HashMap<String, String>();
	  	map.put("password",pwd);
	  	map.put("account",telephone_no);
	  	map.put("verifysmscode",code);
	  	map.put("telephone_no",telephone_no);
	  	initProgressDialog();
	  	mVolleyUtils.postStringRequest(ForgetPwActivity.this,
	  			Constants.RESETPASSWORD, map, new ResultCallBack() {
	  				@Override
	  				public void getStringData(String result) {
	  					try {
	  						JSONObject jsonObject = new JSONObject(result);
	  						if ("0".equals(jsonObject.getString("resultStatus"))) {
	  							ToastUtil.show(ForgetPwActivity.this, "密码重置成功");
	  							finish();
							}else if ("1".equals(jsonObject.getString("resultStatus"))) {
	  							ToastUtil.show(ForgetPwActivity.this, "密码重置失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
	  					// Placed after the try/catch so the dialog is dismissed even when the
	  					// response is not valid JSON or lacks resultStatus.
	  					cancelProgressDialog();
	  				}

	  				@Override
	  				public void getErrorData(VolleyError error) {
	  				}
	    	});
	}
	private String code;
	/**
	 * Posts the phone number to SMSCODE and starts the countdown right away, without waiting for
	 * the response; the reply's resultStatus is forwarded to the handler, which shows the success
	 * toast only for "0".
	 */
	private void getSmsCode() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("telephoneNo", et_tel_num.getText().toString().trim());
	  	mVolleyUtils.postStringRequest(ForgetPwActivity.this,
	    			Constants.SMSCODE, map, new ResultCallBack() {
	    				@Override
	    				public void getStringData(String result) {
	    					try {
	    						JSONObject jsonObject = new JSONObject(result);
	    						String resultStatus = jsonObject.getString("resultStatus");
	    						 // Message.obtain takes a pooled Message; the status string
	    						 // travels in obj for the SMS_CODE_SEND_SUCCESS case to compare.
	    						 Message msg =  Message.obtain();
	    						 msg.what = MyHandler.SMS_CODE_SEND_SUCCESS;
	    						 msg.obj = resultStatus;
	    			                mHandler.sendMessage(msg);
	    					} catch (JSONException e) {
	    						e.printStackTrace();
	    					}
	      
		  			}

		  			@Override
		  			public void getErrorData(VolleyError error) {
		  			}
	  			});
	  		waitSecond = 60;
	        // The button stays disabled and grey until the countdown reaches zero, which blocks
	        // repeat requests for 60 seconds.
	        tv_sms_code.setEnabled(false);
	        tv_sms_code.setTextColor(Color.parseColor("#d8d8d8"));
	        // 时间执行器
	        mHandler.removeMessages(MyHandler.TIME_WATE);
	        mHandler.sendEmptyMessageDelayed(MyHandler.TIME_WATE, 1000);
	    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the pending countdown tick so the handler does not keep updating tv_sms_code after
		// the activity is gone.
		mHandler.removeMessages(MyHandler.TIME_WATE);
	}
	
    /**
     * Created during activity construction on the main thread, so the handler is bound to the main
     * looper and its messages may touch views.
     */
    private MyHandler mHandler = new MyHandler();
    class MyHandler extends Handler {
        // 执行更新时间
        private static final int TIME_WATE = 3;

        public static final  int SMS_CODE_SEND_SUCCESS = 1;
        public static final  int SMS_CODE_SEND_FAIL = 2;
        
        private static final int INTENET_ERROR = 4;

        private static final int REGISTER_FAIL = 6;
        
        private static final int REGISTER_SUCCESS = 7;
        
        private static final int REGISTER_FAIL_1 = 8;
        
        /**
         * Dispatches by msg.what: toasts for the status cases, and one countdown step per
         * TIME_WATE message.
         */
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case INTENET_ERROR:
                ToastUtil.show(ForgetPwActivity.this, "当前网络不可用，请检查网络");
                break;
            case SMS_CODE_SEND_SUCCESS:
                // 验证码发送成功，提示查收
                if ("0".equals(msg.obj)){
                    ToastUtil.show(ForgetPwActivity.this, "验证码发送成功，请注意查收!");
                }
                break;

            case SMS_CODE_SEND_FAIL:
                // 发送失败, 弹窗提示
            		 ToastUtil.show(ForgetPwActivity.this, "");
                
                break;
              
            case TIME_WATE:
                // From 60, the first tick after one second shows "59秒后重新获取"; the 60th tick brings
                // the count to 0, restores the label and colour and re-enables the button.
                waitSecond--;
                tv_sms_code.setText(String.format("%d秒后重新获取", waitSecond));
                if (waitSecond <= 0) {
                    // Clamps the count at zero so the text never shows a negative number.
                    waitSecond = 0;
                    tv_sms_code.setText("获取验证码");
                    tv_sms_code.setEnabled(true);
                    tv_sms_code.setTextColor(Color.parseColor("#ff08ac61"));
                    removeMessages(TIME_WATE);
                } else {
                    // Each tick schedules the next one, which forms a chain of one-second steps
                    // until the count runs out.
                    sendEmptyMessageDelayed(TIME_WATE, 1000);
                }
                break;

            case REGISTER_FAIL:
                //注册失败,弹出提示
            		 ToastUtil.show(ForgetPwActivity.this, "");
              
                break;
                
            case REGISTER_SUCCESS:
            	// Opens MainActivity and closes this screen when a REGISTER_SUCCESS message
            	// arrives.
            	ToastUtil.show(ForgetPwActivity.this, "注册成功！");
				Intent loginIntent = new Intent();
				loginIntent.setClass(ForgetPwActivity.this, MainActivity.class);
				startActivity(loginIntent);
				finish();
            	break;
            case REGISTER_FAIL_1:
            	ToastUtil.show(ForgetPwActivity.this,  "注册异常");
            	break;

            default:
                break;
            }
        };
    };
}

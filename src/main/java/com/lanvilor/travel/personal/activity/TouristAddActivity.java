/*
 * Shows a form for one tourist record, filled in from a serialized Tourist extra when one is
 * passed, and posts it to the server to add, update or delete that record. onCreate reads the
 * "type" and "tourist" extras and initView wires the views. Sex and tourist type are picked in
 * bottom popups that write straight into their labels, while the card type comes back from
 * IDTypeAvtivity through onActivityResult. On save, the label texts are turned back into numeric
 * codes, the fields are checked in order, and only then does initData send them.
 */
package com.lanvilor.travel.personal.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lanvilor.travel.R;
import com.lanvilor.travel.activity.BaseActivity;
import com.lanvilor.travel.other.ResultCallBack;
import com.lanvilor.travel.personal.bean.Tourist;
import com.lanvilor.travel.tools.Constants;
import com.lanvilor.travel.tools.DateTimePickDialogUtil;
import com.lanvilor.travel.tools.ToastUtil;
import com.lanvilor.travel.tools.VolleyUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class TouristAddActivity extends BaseActivity implements OnClickListener{
	private TextView tv_sex;
	private LinearLayout ll_sex;
	private LinearLayout ll_tourist_type;
	/**
	 * Holds the popup most recently opened by updateSex, updateTouristType or updateCardType; the
	 * cancel and confirm handlers dismiss whichever popup this field points at.
	 */
	private PopupWindow popupWindow;
	private TextView tv_tourist_type;
	private TextView tv_birthday;
	private EditText et_tourist_name;
	private EditText et_tourist_card;
	private EditText et_tourist_phone;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	/**
	 * Filled from the form when save is tapped and sent by initData. The three code fields below
	 * keep their previous value, null at first, when a label matches neither known text.
	 */
	private String tourist_name;
	private String tourist_birthday;
	private String tourist_type;
	private String tourist_sex;
	private String tourist_card;
	private String card_type_id;
	private String tourist_phone="";
	/**
	 * Stays "" for a new record; onCreate replaces it with the passed tourist's id, and both
	 * delete and save send it to the server.
	 */
	private String touristId="";
	/**
	 * When this is "1", initView adds the delete button; TouristListActivity passes "0".
	 */
	private String type;
	private VolleyUtils mVolleyUtils;
	private TextView card_type;
	private Tourist tourist;
	/**
	 * The same code is used to start IDTypeAvtivity and to recognise its reply in
	 * onActivityResult.
	 */
	private static int REQUEST_CODE = 1; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tourist_info2);
		// 取值，定义其变量、控件  
		type=getIntent().getStringExtra("type");
		mVolleyUtils = new VolleyUtils();
		sp=getSharedPreferences("login", MODE_PRIVATE);
		editor=sp.edit();
		tourist=(Tourist)getIntent().getSerializableExtra("tourist");
		// initView runs after type is read, because it decides from type whether to show the
		// delete button. It runs before the stored fields are copied in, because it sets the
		// default birthday that a stored birth date then replaces.
		initView();
		// With no tourist extra the form keeps initView's defaults and touristId stays "", so save
		// sends a new record.
		if(tourist!=null){
			touristId=tourist.getTouristId();
			// These checks only skip "". Sex and type are stored as "0"/"1" and card type as "1"/"2",
			// the same codes save writes back. Any other code leaves the label unchanged.
			if(!"".equals(tourist.getTouristName())){
				et_tourist_name.setText(tourist.getTouristName());
			}
			if(!"".equals(tourist.getSex())){
				if("0".equals(tourist.getSex())){
					tv_sex.setText("男");
				}else if("1".equals(tourist.getSex())){
					tv_sex.setText("女");
				}
				
			}
			if(!"".equals(tourist.getBirthDate())){
				tv_birthday.setText(tourist.getBirthDate());
			}
			if(!"".equals(tourist.getTouristType())){
				if("0".equals(tourist.getTouristType())){
					tv_tourist_type.setText("成人");
				}else if("1".equals(tourist.getTouristType())){
					tv_tourist_type.setText("儿童");
				}
			}
			if(!"".equals(tourist.getIdCardType())){
				if("1".equals(tourist.getIdCardType())){
					card_type.setText("身份证");
				}else if("2".equals(tourist.getIdCardType())){
					card_type.setText("护照");
				}
				
			}
			if(!"".equals(tourist.getIdCardNo())){
				et_tourist_card.setText(tourist.getIdCardNo());
			}
			if(!"".equals(tourist.getTouristPhone())){
				et_tourist_phone.setText(tourist.getTouristPhone());
			}
			
		}
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		findViewById(R.id.rl_back).setOnClickListener(this);
		findViewById(R.id.rl_back).setVisibility(View.VISIBLE);
		((ImageView)findViewById(R.id.iv_back)).setBackgroundResource(R.drawable.booking_icon_return);
		TextView title_name=(TextView)findViewById(R.id.title_name);
		title_name.setVisibility(View.VISIBLE);
		title_name.setText("添加出游人信息");
		// Only in this mode does the right header button exist and route to delTourist.
		if("1".equals(type)){
			findViewById(R.id.rl_right).setVisibility(View.VISIBLE);
			findViewById(R.id.rl_right).setOnClickListener(this);
			TextView tv_right=(TextView)findViewById(R.id.tv_right);
			tv_right.setText("删除");
			tv_right.setTextColor(getResources().getColor(R.color.main_color));
		}
		findViewById(R.id.tv_tourist_save).setOnClickListener(this);
		findViewById(R.id.rl_birthday).setOnClickListener(this);
		tv_birthday=(TextView)findViewById(R.id.tv_birthday);
		// Save rejects only empty birthday text, so this default is sent if the user never opens
		// the picker.
		tv_birthday.setText("1988-01-01");
		ll_sex=(LinearLayout)findViewById(R.id.ll_sex);
		ll_sex.setOnClickListener(this);
		ll_tourist_type=(LinearLayout)findViewById(R.id.ll_tourist_type);
		ll_tourist_type.setOnClickListener(this);
		tv_sex=(TextView)findViewById(R.id.tv_sex);
		tv_tourist_type=(TextView)findViewById(R.id.tv_type);
		et_tourist_name=(EditText)findViewById(R.id.et_tourist_name);
		et_tourist_card=(EditText)findViewById(R.id.et_tourist_card);
		card_type=(TextView)findViewById(R.id.card_type);
		card_type.setOnClickListener(this);
		et_tourist_phone=(EditText)findViewById(R.id.et_tourist_phone);
	}

	@Override
	public void onClick(View v) {
		// Dispatches taps on the back and delete header buttons, the sex, birthday and tourist
		// type rows, the card type row and the save button.
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.rl_right://删除
			delTourist();
			break;
		case R.id.ll_sex://修改性别
			// The trimmed current label is passed so the popup can highlight the option already
			// chosen.
			updateSex(tv_sex.getText().toString().trim());
			break;

		case R.id.rl_birthday://修改生日
			// The picker starts from the date currently shown and writes its result back into
			// tv_birthday.
			DateTimePickDialogUtil startTime = new DateTimePickDialogUtil(
					this, tv_birthday.getText().toString().trim());
			startTime.dateTimePicKDialog(tv_birthday,System.currentTimeMillis(),0);
			break;
		case R.id.ll_tourist_type://修改出游人类型
			updateTouristType(tv_tourist_type.getText().toString().trim());
			break;
		case R.id.card_type://修改证件类型
			
			Intent intent=new Intent();
			intent.setClass(TouristAddActivity.this, IDTypeAvtivity.class);
			// The card type is chosen on a separate screen; the chosen name arrives in
			// onActivityResult.
			startActivityForResult(intent,REQUEST_CODE);
			break;
		case R.id.tv_tourist_save://保存
			// Fields are checked in order: name, birthday, phone, card number. The first failure
			// shows a toast and breaks out of the switch without sending anything.
			tourist_name=et_tourist_name.getText().toString().trim();
			if("".equals(tourist_name)){
				ToastUtil.show(this, "请输入姓名");
				break;
			}
			tourist_birthday=tv_birthday.getText().toString().trim();
			if("".equals(tourist_birthday)){
				ToastUtil.show(this, "请选择出生日期");
				break;
			}
			// The phone must be exactly 11 digits starting with 1: "13800001111" passes, while
			// "2380000111" and "+8613800001111" fail.
			Pattern p =Pattern.compile("1\\d{10}");
			tourist_phone=et_tourist_phone.getText().toString().trim();
			if("".equals(tourist_phone)){
				ToastUtil.show(this, "请输入手机号码");
				break;
			}else if(!p.matcher(tourist_phone).matches()){
				ToastUtil.show(this, "手机号格式不正确！");
				break;
			}
			// Turns the displayed labels back into the codes the server stores, the reverse of the
			// mapping done in onCreate.
			if("成人".equals(tv_tourist_type.getText().toString().trim())){
				tourist_type="0";
			}else if("儿童".equals(tv_tourist_type.getText().toString().trim())){
				tourist_type="1";
			}
			if("男".equals(tv_sex.getText().toString().trim())){
				tourist_sex="0";
			}else if("女".equals(tv_sex.getText().toString().trim())){
				tourist_sex="1";
			}
			
			if("身份证".equals(card_type.getText().toString().trim())){
				card_type_id="1";
			}else if("护照".equals(card_type.getText().toString().trim())){
				card_type_id="2";
			}
			// Accepts 15 or 18 characters, all digits except the last, which may also be a letter.
			// For example "12345678901234567X" matches and a 16-character number does not.
			Pattern idNumPattern = Pattern.compile("(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])");
			tourist_card=et_tourist_card.getText().toString().trim();
			if("".equals(tourist_card)){
				ToastUtil.show(this, "请输入证件号码");
				break;
			}else{
				// Only code "1" is checked against the pattern; any other card type accepts any
				// non-empty text.
				if("1".equals(card_type_id)){//当是身份证的时候，要验证
					if(!idNumPattern.matcher(tourist_card).matches()){
						ToastUtil.show(this, "请输入正确证件号码");
						break;
					}
				}
				// Reached only after every check above has passed.
				initData();
			}
		default:	
			break;
		
		}
	}

	/**
	 * 删除出游人
	 */
	private void delTourist() {
		// Sends the member id stored under "user_id" in the "login" preferences, or "" if it is
		// missing, along with touristId.
		Map<String, String> map = new HashMap<String, String>();
		map.put("member_id", sp.getString("user_id", ""));
		map.put("touristId", touristId);
		initProgressDialog();
		mVolleyUtils.postStringRequest(TouristAddActivity.this, Constants.DELMEMBERTOURIST, map, new ResultCallBack() {

			public void getStringData(String result) {
				try {
					JSONObject jsonObject=new JSONObject(result);
					String str=jsonObject.toString();
					// jsonObject.get returns the raw value, so this matches only when resultStatus
					// is the JSON string "0"; a JSON number 0 comes back as an Integer and takes
					// the failure branch.
					if("0".equals(jsonObject.get("resultStatus"))){
						ToastUtil.show(TouristAddActivity.this, "删除成功");
						finish();
					}else{
						ToastUtil.show(TouristAddActivity.this, "删除失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Sits outside the try, so the dialog is closed after success, after a failure
				// status and after a parse error.
				cancelProgressDialog();
			}
			
			@Override
			public void getErrorData(VolleyError error) {
				
			}
		}); 
	}
	/**
	 * 提交数据
	 */
	private void initData() {
		// Serves both add and update, and touristId tells them apart. Only status "0" closes the
		// screen; any other status shows the server's message and leaves the form open.
		Map<String, String> map = new HashMap<String, String>();
		// Built from the fields set in the save branch of onClick, which must run first; touristId
		// is "" for a new record.
		map.put("member_id", sp.getString("user_id", ""));
		map.put("touristName", tourist_name);
		map.put("sex", tourist_sex);
		map.put("birthDate", tourist_birthday);
		map.put("idCardType", card_type_id);
		map.put("idCardNo", tourist_card);
		map.put("touristPhone", tourist_phone);
		map.put("touristType", tourist_type);
		map.put("touristId", touristId);
		initProgressDialog();
		mVolleyUtils.postStringRequest(TouristAddActivity.this, Constants.ADDORUPDATEMEMBERTOURIST, map, new ResultCallBack() {

			public void getStringData(String result) {
				try {
					JSONObject jsonObject=new JSONObject(result);
					String str=jsonObject.toString();
					// Same string comparison as in delTourist: only a JSON string "0" counts as
					// success.
					if("0".equals(jsonObject.get("resultStatus"))){
						ToastUtil.show(TouristAddActivity.this, "添加成功");
						finish();
					}else{
						// Shows the server's "result" text. If that key is absent, getString
						// throws, the catch below runs and no toast appears.
						ToastUtil.show(TouristAddActivity.this, jsonObject.getString("result"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Closes the dialog whichever branch ran, including a parse error.
				cancelProgressDialog();
			}
			
			@Override
			public void getErrorData(VolleyError error) {
				
			}
		});
	}

	/**
	 * 更新性别
	 */
	private void updateSex(String sex) {
		View view = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.select_tourist_sex, null);

		popupWindow = initPopuWindowFromBottom(view, ll_sex, false);

		// The two option views of the select_tourist_sex layout are reused as the two choices.
		final TextView menu_one = (TextView) view.findViewById(R.id.take_photo);
		final TextView menu_two = (TextView) view
				.findViewById(R.id.photo_folder);
		
		// If the label matches neither text, both options keep the colors from the layout.
		if("男".equals(sex)){
			menu_one.setTextColor(getResources().getColor(R.color.darkgray));
			menu_two.setTextColor(getResources().getColor(R.color.lightgray));
		}else if("女".equals(sex)){
			menu_one.setTextColor(getResources().getColor(R.color.lightgray));
			menu_two.setTextColor(getResources().getColor(R.color.darkgray));
		}
		menu_one.setText("男");
		menu_one.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				menu_one.setTextColor(getResources().getColor(
						R.color.darkgray));
				menu_two.setTextColor(getResources().getColor(
						R.color.lightgray));
				tv_sex.setText("男");
			}
		});
		menu_two.setText("女");
		menu_two.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				menu_one.setTextColor(getResources().getColor(
						R.color.lightgray));
				menu_two.setTextColor(getResources().getColor(
						R.color.darkgray));
				tv_sex.setText("女");

			}
		});
		TextView cancel = (TextView) view.findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		view.findViewById(R.id.confirm).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});
	}
	/**
	 * 更新出游人类型
	 */
	private void updateTouristType(String touristType) {
		View view = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.select_tourist_sex, null);

		popupWindow = initPopuWindowFromBottom(view, ll_sex, false);

		final TextView menu_one = (TextView) view.findViewById(R.id.take_photo);
		final TextView menu_two = (TextView) view
				.findViewById(R.id.photo_folder);
		
		if("成人".equals(touristType)){
			menu_one.setTextColor(getResources().getColor(R.color.darkgray));
			menu_two.setTextColor(getResources().getColor(R.color.lightgray));
		}else if("儿童".equals(touristType)){
			menu_one.setTextColor(getResources().getColor(R.color.lightgray));
			menu_two.setTextColor(getResources().getColor(R.color.darkgray));
		}
		menu_one.setText("成人");
		menu_one.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				menu_one.setTextColor(getResources().getColor(
						R.color.darkgray));
				menu_two.setTextColor(getResources().getColor(
						R.color.lightgray));
				tv_tourist_type.setText("成人");
			}
		});
		menu_two.setText("儿童");
		menu_two.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				menu_one.setTextColor(getResources().getColor(
						R.color.lightgray));
				menu_two.setTextColor(getResources().getColor(
						R.color.darkgray));
				tv_tourist_type.setText("儿童");

			}
		});
		TextView cancel = (TextView) view.findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		TextView confirm = (TextView) view.findViewById(R.id.confirm);
		confirm.setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});
	}
	/**
	 * 更新证件类型
	 */
	private void updateCardType(String cardType) {
		View view = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.select_tourist_sex, null);

		popupWindow = initPopuWindowFromBottom(view, ll_sex, false);

		final TextView menu_one = (TextView) view.findViewById(R.id.take_photo);
		final TextView menu_two = (TextView) view
				.findViewById(R.id.photo_folder);
		
		if("身份证".equals(cardType)){
			menu_one.setTextColor(getResources().getColor(R.color.darkgray));
			menu_two.setTextColor(getResources().getColor(R.color.lightgray));
		}else if("护照".equals(cardType)){
			menu_one.setTextColor(getResources().getColor(R.color.lightgray));
			menu_two.setTextColor(getResources().getColor(R.color.darkgray));
		}
		menu_one.setText("身份证");
		menu_one.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				menu_one.setTextColor(getResources().getColor(
						R.color.darkgray));
				menu_two.setTextColor(getResources().getColor(
						R.color.lightgray));
				card_type.setText("身份证");
			}
		});
		menu_two.setText("护照");
		menu_two.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				menu_one.setTextColor(getResources().getColor(
						R.color.lightgray));
				menu_two.setTextColor(getResources().getColor(
						R.color.darkgray));
				card_type.setText("护照");

			}
		});
		TextView cancel = (TextView) view.findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		TextView confirm = (TextView) view.findViewById(R.id.confirm);
		confirm.setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});
	}
	/**
	 * Only the IDTypeAvtivity reply with RESULT_OK is accepted. The returned "type_name" becomes
	 * the card label, and save maps it to "1" or "2" only if it equals one of those two label
	 * texts.
	 */
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        super.onActivityResult(requestCode, resultCode, data);  
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {  
        	card_type.setText(data.getStringExtra("type_name"));  
        }  
    } 
}

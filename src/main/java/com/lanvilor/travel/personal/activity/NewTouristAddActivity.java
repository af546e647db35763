/*
 * Collects one traveller's details in a form, checks them and posts them to the server, either to
 * save the traveller or to delete it. When the launching intent carries a Tourist extra, onCreate
 * fills the form from it and keeps its touristId, which goes out with both save and delete
 * requests. Sex and traveller type are chosen through bottom popups that write Chinese labels into
 * text views. On save, onClick reads every field, validates them in a fixed order and converts the
 * labels to "0"/"1" codes held in fields, which initData then sends. Both requests take the member
 * id from the "login" preferences.
 */
package com.lanvilor.travel.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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

public class NewTouristAddActivity extends BaseActivity implements OnClickListener {

    private TextView tv_sex, tv_tourist_type, tv_birthday;
    private LinearLayout ll_sex, ll_tourist_type;
    private PopupWindow popupWindow;
    private VolleyUtils mVolleyUtils;
    private EditText et_tourist_name, et_tourist_card, et_tourist_phone, et_tourist_card1;
    /**
     * Filled by the save branch of onClick and read by initData, so they hold the last validated
     * input.
     */
    private String tourist_name, tourist_sex, tourist_birthday, tourist_card, tourist_type;
    private EditText et_tourist_card2;
    private SharedPreferences sp;
    private Editor editor;
    /**
     * Request code passed with the ID-type screen launch.
     */
    private static int REQUEST_CODE = 1;
    /**
     * Taken from the "type" extra; only "1" shows the delete action.
     */
    private String type;
    /**
     * Empty unless a Tourist extra supplies one; sent unchanged with both save and delete.
     */
    private String touristId = "";
    /**
     * These start empty and are overwritten during save; hkpass is read only after the other
     * checks pass and has no format check of its own.
     */
    private String tourist_phone = "";
    private String passport = "";
    private String hkpass = "";
    private Tourist tourist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tourist_info_new);
        type = getIntent().getStringExtra("type");
        mVolleyUtils = new VolleyUtils();
        sp = getSharedPreferences("login", Context.MODE_PRIVATE);
        editor = sp.edit();
        tourist = (Tourist) getIntent().getSerializableExtra("tourist");
        // initView must run before the form is filled below, because it looks up the views and
        // also sets the default birthday, which a supplied tourist then overwrites.
        initView();
        if (tourist != null) {
            touristId = tourist.getTouristId();
            // Each field is copied only when non-empty, so an empty value leaves the view's
            // default in place, e.g. the birthday stays 1988-01-01.
            if (!"".equals(tourist.getTouristName())) {
                et_tourist_name.setText(tourist.getTouristName());
            }
            if (!"".equals(tourist.getSex())) {
                // Sex is coded "0" for 男 and "1" for 女; any other code leaves tv_sex as the layout
                // set it.
                if ("0".equals(tourist.getSex())) {
                    tv_sex.setText("男");
                } else if ("1".equals(tourist.getSex())) {
                    tv_sex.setText("女");
                }
            }
            if (!"".equals(tourist.getBirthDate())) {
                tv_birthday.setText(tourist.getBirthDate());
            }
            if (!"".equals(tourist.getTouristType())) {
                // Type is coded "0" for 成人 and "1" for 儿童, the labels that saving maps back.
                if ("0".equals(tourist.getTouristType())) {
                    tv_tourist_type.setText("成人");
                } else if ("1".equals(tourist.getTouristType())) {
                    tv_tourist_type.setText("儿童");
                }
            }
            if (!"".equals(tourist.getIdCardNo())) {
                et_tourist_card.setText(tourist.getIdCardNo());
            }
            if (!"".equals(tourist.getPassport())) {
                et_tourist_card1.setText(tourist.getPassport());
            }
            if (!"".equals(tourist.getHkpass())) {
                et_tourist_card2.setText(tourist.getHkpass());
            }
            if (!"".equals(tourist.getTouristPhone())) {
                et_tourist_phone.setText(tourist.getTouristPhone());
            }
        }
    }

    private void initView() {
        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.rl_back).setVisibility(View.VISIBLE);
        ImageView back_text = (ImageView) findViewById(R.id.iv_back);
        back_text.setBackgroundResource(R.drawable.booking_icon_return);
        TextView tv_title = (TextView) findViewById(R.id.title_name);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("添加出游人信息");
        // Only type "1" gets the delete action in the right slot; the list screen launches this
        // screen with "0".
        if ("1".equals(type)) {
            findViewById(R.id.rl_right).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_right).setOnClickListener(this);
            TextView tv_right = (TextView) findViewById(R.id.tv_right);
            tv_right.setText("删除");
            tv_right.setTextColor(getResources().getColor(R.color.main_color));
        }
        findViewById(R.id.tv_tourist_save).setOnClickListener(this);
        findViewById(R.id.rl_birthday).setOnClickListener(this);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        // This default means the empty-date check on save can fail only if something clears this
        // text.
        tv_birthday.setText("1988-01-01");
        ll_sex = (LinearLayout) findViewById(R.id.ll_sex);
        ll_sex.setOnClickListener(this);
        ll_tourist_type = (LinearLayout) findViewById(R.id.ll_tourist_type);
        ll_tourist_type.setOnClickListener(this);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_tourist_type = (TextView) findViewById(R.id.tv_type);
        et_tourist_name = (EditText) findViewById(R.id.et_tourist_name);
        et_tourist_card = (EditText) findViewById(R.id.et_tourist_card);
        et_tourist_card1 = (EditText) findViewById(R.id.et_tourist_card1);
        et_tourist_card2 = (EditText) findViewById(R.id.et_tourist_card2);
        et_tourist_phone = (EditText) findViewById(R.id.et_tourist_phone);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_right:
                delTourist();
                break;
            case R.id.ll_sex:
                // The current label is passed so the popup can highlight the matching option.
                updateSex(tv_sex.getText().toString().trim());

                break;
            case R.id.rl_birthday:
                // The picker starts from the date now shown and is handed tv_birthday together
                // with the current time in milliseconds.
                DateTimePickDialogUtil startTime = new DateTimePickDialogUtil(
                        NewTouristAddActivity.this, tv_birthday.getText()
                        .toString().trim());
                startTime.dateTimePicKDialog(tv_birthday,
                        System.currentTimeMillis(), 0);
                break;
            case R.id.ll_tourist_type:
                updateTouristType(tv_tourist_type.getText().toString().trim());
                break;
            case R.id.card_type:
                Intent intent = new Intent();
                intent.setClass(NewTouristAddActivity.this,
                        IDTypeAvtivity.class);
                NewTouristAddActivity.this.startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.tv_tourist_save:
                // Checks run in the order name, birthday, phone, documents; the first failure
                // shows a toast and stops, and nothing is sent until all of them pass.
                tourist_name = et_tourist_name.getText().toString().trim();
                if ("".equals(tourist_name)) {
                    ToastUtil.show(this, "请输入姓名");
                } else {
                    tourist_birthday = tv_birthday.getText().toString().trim();
                    if ("".equals(tourist_birthday)) {
                        ToastUtil.show(this, "请选择出生日期");
                    } else {
                        // matches() requires the whole string to fit: 11 digits starting with 1.
                        // So "1" followed by ten digits passes, while a 10-digit number or one
                        // starting with 2 fails.
                        Pattern p = Pattern.compile("1\\d{10}");
                        tourist_phone = et_tourist_phone.getText().toString().trim();
                        if ("".equals(tourist_phone)) {
                            ToastUtil.show(this, "请输入手机号码");
                        } else if (!p.matcher(tourist_phone).matches()) {
                            ToastUtil.show(this, "手机号格式不正确！");
                        } else {
                            // Labels map back to codes; if a label is neither value, the field
                            // keeps what it held before, which is null on the first save.
                            if ("成人".equals(tv_tourist_type.getText().toString().trim())) {
                                tourist_type = "0";
                            } else if ("儿童".equals(tv_tourist_type.getText().toString().trim())) {
                                tourist_type = "1";
                            }
                            if ("男".equals(tv_sex.getText().toString().trim())) {
                                tourist_sex = "0";
                            } else if ("女".equals(tv_sex.getText().toString().trim())) {
                                tourist_sex = "1";
                            }
                            // Accepts exactly 15 characters (14 digits plus a digit or letter) or
                            // 18 characters (17 digits plus a digit or letter). For example, 17
                            // digits followed by X passes, while 16 digits alone does not.
                            Pattern idNumPattern = Pattern.compile("(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])");
                            tourist_card = et_tourist_card.getText().toString().trim();
                            passport = et_tourist_card1.getText().toString().trim();
                            // Because matches() is used, the whole text must fit one alternative
                            // wherever ^ and $ sit. The alternatives are 1 then 4 or 5 then 7
                            // digits, G plus 8 digits, P plus 7, S plus 7 or 8, or D plus any
                            // number of digits.
                            Pattern passportPattern = Pattern.compile("^1[45][0-9]{7}|G[0-9]{8}|P[0-9]{7}|S[0-9]{7,8}|D[0-9]+$");

                            // At least one of ID card or passport is required. Each filled one is
                            // checked on its own, so a valid passport with an empty ID card
                            // passes.
                            if ("".equals(tourist_card) && "".equals(passport)) {
                                ToastUtil.show(this, "请至少填写身份证或护照");
                            } else if (!"".equals(tourist_card) && !idNumPattern.matcher(tourist_card).matches()) {
                                ToastUtil.show(this, "请输入正确证件号码");
                            } else if (!"".equals(passport) && !passportPattern.matcher(passport).matches()) {
                                ToastUtil.show(this, "请输入正确护照号码");
                            } else {
                                hkpass = et_tourist_card2.getText().toString()
                                        .trim();
                                // Only reached when every check above has passed.
                                initData();
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts the member id and touristId to Constants.DELMEMBERTOURIST. A resultStatus of "0"
     * closes the screen; anything else shows a failure toast and stays.
     */
    private void delTourist() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("member_id", sp.getString("user_id", ""));
        map.put("touristId", touristId);
        initProgressDialog();
        mVolleyUtils.postStringRequest(this, Constants.DELMEMBERTOURIST, map,
                new ResultCallBack() {
                    @Override
                    public void getStringData(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            jsonObject.toString();
                            // get returns an Object, so only the JSON string "0" counts as
                            // success; a numeric 0 arrives as an Integer and falls to the failure
                            // branch.
                            if ("0".equals(jsonObject.get("resultStatus"))) {
                                ToastUtil.show(NewTouristAddActivity.this,
                                        "删除成功");
                                finish();
                            } else {
                                ToastUtil.show(NewTouristAddActivity.this,
                                        "删除失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Placed after the try/catch, so the dialog closes after either status
                        // branch and after a parse error.
                        cancelProgressDialog();
                    }

                    @Override
                    public void getErrorData(VolleyError error) {

                    }
                });
    }

    /**
     * Sends every form field plus touristId to Constants.ADDORUPDATEMEMBERTOURIST; idCardType is
     * fixed at "1" whichever documents were filled in.
     */
    private void initData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("member_id", sp.getString("user_id", ""));
        map.put("touristName", tourist_name);
        map.put("sex", tourist_sex);
        map.put("birthDate", tourist_birthday);
        map.put("idCardType", "1");
        map.put("idCardNo", tourist_card);
        map.put("touristPhone", tourist_phone);
        map.put("touristType", tourist_type);
        map.put("touristId", touristId);
        map.put("passport", passport);
        map.put("hkpass", hkpass);
        initProgressDialog();
        mVolleyUtils.postStringRequest(this,
                Constants.ADDORUPDATEMEMBERTOURIST, map, new ResultCallBack() {
                    @Override
                    public void getStringData(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            jsonObject.toString();
                            if ("0".equals(jsonObject.get("resultStatus"))) {
                                ToastUtil.show(NewTouristAddActivity.this, "添加成功");
                                // The progress dialog is closed before finish() on the success
                                // path; a refused save closes it too, shows the server's message
                                // and leaves the form open.
                                cancelProgressDialog();
                                finish();
                            } else {
                                cancelProgressDialog();
                                ToastUtil.show(NewTouristAddActivity.this, jsonObject.getString("result"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // An unparsable reply also closes the dialog and shows a generic retry
                            // message, leaving the form open.
                            cancelProgressDialog();
                            ToastUtil.show(NewTouristAddActivity.this, "数据异常，请稍后重试");
                        }
                    }

                    @Override
                    public void getErrorData(VolleyError error) {

                    }
                });
    }

    /**
     * Opens a bottom popup with two rows relabelled 男 and 女. The row matching the current label is
     * drawn dark gray and the other light gray.
     */
    private void updateSex(String sex) {
        View popView = LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.select_tourist_sex, null);
        // The new window replaces the popupWindow field, through which the cancel and confirm
        // listeners dismiss it.
        popupWindow = initPopuWindowFromBottom(popView, ll_sex, false);
        final TextView menu_one = (TextView) popView
                .findViewById(R.id.take_photo);
        final TextView menu_two = (TextView) popView
                .findViewById(R.id.photo_folder);
        if ("男".equals(sex)) {
            menu_one.setTextColor(getResources().getColor(R.color.darkgray));
            menu_two.setTextColor(getResources().getColor(R.color.lightgray));
        } else if ("女".equals(sex)) {
            menu_one.setTextColor(getResources().getColor(R.color.lightgray));
            menu_two.setTextColor(getResources().getColor(R.color.darkgray));
        }
        menu_one.setText("男");
        // A tap writes tv_sex at once, so the choice stands even if the popup is then closed with
        // cancel.
        menu_one.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                menu_one.setTextColor(getResources().getColor(R.color.darkgray));
                menu_two.setTextColor(getResources()
                        .getColor(R.color.lightgray));
                tv_sex.setText("男");
            }
        });
        menu_two.setText("女");
        menu_two.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                menu_one.setTextColor(getResources()
                        .getColor(R.color.lightgray));
                menu_two.setTextColor(getResources().getColor(R.color.darkgray));
                tv_sex.setText("女");
            }
        });
        TextView cancel = (TextView) popView.findViewById(R.id.cancel);
        cancel.setOnClickListener(new OnClickListener() {
            // 取消按钮
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Confirm and cancel both only dismiss; neither changes the chosen value.
        popView.findViewById(R.id.confirm).setOnClickListener(
                new OnClickListener() {
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
    }

    /**
     * Same popup layout and flow as updateSex, with rows 成人 and 儿童 that write tv_tourist_type.
     */
    private void updateTouristType(String touristType) {
        View popView = LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.select_tourist_sex, null);
        popupWindow = initPopuWindowFromBottom(popView, ll_sex, false);
        final TextView menu_one = (TextView) popView
                .findViewById(R.id.take_photo);
        final TextView menu_two = (TextView) popView
                .findViewById(R.id.photo_folder);
        if ("成人".equals(touristType)) {
            menu_one.setTextColor(getResources().getColor(R.color.darkgray));
            menu_two.setTextColor(getResources().getColor(R.color.lightgray));
        } else if ("儿童".equals(touristType)) {
            menu_one.setTextColor(getResources().getColor(R.color.lightgray));
            menu_two.setTextColor(getResources().getColor(R.color.darkgray));
        }
        menu_one.setText("成人");
        menu_one.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                menu_one.setTextColor(getResources().getColor(R.color.darkgray));
                menu_two.setTextColor(getResources()
                        .getColor(R.color.lightgray));
                tv_tourist_type.setText("成人");
            }
        });
        menu_two.setText("儿童");
        menu_two.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                menu_one.setTextColor(getResources()
                        .getColor(R.color.lightgray));
                menu_two.setTextColor(getResources().getColor(R.color.darkgray));
                tv_tourist_type.setText("儿童");
            }
        });
        TextView cancel = (TextView) popView.findViewById(R.id.cancel);
        cancel.setOnClickListener(new OnClickListener() {
            // 取消按钮
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        TextView confirm = (TextView) popView.findViewById(R.id.confirm);
        confirm.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

}

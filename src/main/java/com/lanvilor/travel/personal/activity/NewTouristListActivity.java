/*
 * Shows the logged-in member's travellers in a list and lets the user open the add screens. Each
 * time the screen resumes, initData posts the member id and fetches up to 1000 entries. It
 * rebuilds the tourists list from the JSON reply and notifies the adapter, which initView built
 * over that same list instance. An empty reply reveals the empty-state view and a bottom add
 * button; a non-empty reply hides both.
 */
package com.lanvilor.travel.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lanvilor.travel.R;
import com.lanvilor.travel.activity.BaseActivity;
import com.lanvilor.travel.other.ResultCallBack;
import com.lanvilor.travel.personal.adapter.TouristListInfoAdapter2;
import com.lanvilor.travel.personal.bean.Tourist;
import com.lanvilor.travel.tools.Constants;
import com.lanvilor.travel.tools.ToastUtil;
import com.lanvilor.travel.tools.VolleyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewTouristListActivity extends BaseActivity implements OnClickListener {
    private VolleyUtils mVolleyUtils;
    private SharedPreferences sp;
    private Editor editor;
    private ListView listView;
    private TouristListInfoAdapter2 adapter;
    /**
     * The adapter holds this very list, so initData changes it in place rather than replacing it.
     */
    private List<Tourist> tourists;
    private TextView tv_tourist_confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tourist);
        mVolleyUtils = new VolleyUtils();
        tourists = new ArrayList<Tourist>();
        sp = getSharedPreferences("login", Context.MODE_PRIVATE);
        editor = sp.edit();
        initView();
    }

    @Override
    protected void onResume() {
        // Reloading here, and not only in onCreate, refreshes the list after returning from an add
        // screen.
        super.onResume();
        initData();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.rl_back).setVisibility(View.VISIBLE);
        ImageView back_text = (ImageView) findViewById(R.id.iv_back);
        back_text.setBackgroundResource(R.drawable.booking_icon_return);
        TextView tv_title = (TextView) findViewById(R.id.title_name);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("出游人信息");

        findViewById(R.id.rl_right).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_right).setOnClickListener(this);
        TextView tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setText("新增");
        tv_right.setTextColor(getResources().getColor(R.color.main_color));

        tv_tourist_confirm = (TextView) findViewById(R.id.tv_tourist_confirm);
        tv_tourist_confirm.setOnClickListener(this);
        findViewById(R.id.tourist_list_bottom).setOnClickListener(this);

        listView = (ListView) findViewById(R.id.lv_tourist);
        adapter = new TouristListInfoAdapter2(this, tourists);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Both add entries send type "0", so NewTouristAddActivity shows no delete action; the
        // bottom button opens TouristAddActivity instead.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_right:
                intent.putExtra("type", "0");
                intent.setClass(NewTouristListActivity.this, NewTouristAddActivity.class);
                startActivity(intent);
                break;
            case R.id.tourist_list_bottom:
                intent.putExtra("type", "0");
                intent.setClass(NewTouristListActivity.this, TouristAddActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void initData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("member_id", sp.getString("user_id", ""));
        // A single page of 1000 entries from index 0 is requested; entries beyond that are not
        // fetched.
        map.put("page_size", "1000");
        map.put("page_index", "0");
        initProgressDialog();
        mVolleyUtils.postStringRequest(this, Constants.TOURISTLIST, map,
                new ResultCallBack() {
                    @Override
                    public void getStringData(String result) {
                        // Cleared before parsing, so each reply replaces the list. If parsing
                        // throws midway, the entries added so far remain and are shown by the
                        // notify in the catch block.
                        tourists.clear();
                        try {
                            JSONObject jsonObject1 = new JSONObject(result);
                            JSONArray jsonArray = jsonObject1
                                    .getJSONArray("result");
                            if (jsonArray.length() != 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray
                                            .getJSONObject(i);
                                    Tourist tourist = new Tourist();
                                    // getString throws if a key is missing, which sends the whole
                                    // reply to the catch branch.
                                    tourist.setTouristPhone(jsonObject
                                            .getString("touristPhone"));
                                    tourist.setTouristId(jsonObject
                                            .getString("touristId"));
                                    tourist.setTouristName(jsonObject
                                            .getString("touristName"));
                                    // On Android's org.json, getString on a JSON null returns the
                                    // text "null". These three document fields turn it into "",
                                    // while other fields keep "null" as text.
                                    if ("null".equals(jsonObject
                                            .getString("idCardNo"))) {
                                        tourist.setIdCardNo("");
                                    } else {
                                        tourist.setIdCardNo(jsonObject
                                                .getString("idCardNo"));
                                    }
                                    tourist.setBirthDate(jsonObject
                                            .getString("birthDate"));
                                    tourist.setSex(jsonObject.getString("sex"));
                                    tourist.setIdCardType(jsonObject
                                            .getString("idCardType"));
                                    tourist.setTouristType(jsonObject
                                            .getString("touristType"));
                                    if ("null".equals(jsonObject
                                            .getString("passport"))) {
                                        tourist.setPassport("");
                                    } else {
                                        tourist.setPassport(jsonObject
                                                .getString("passport"));
                                    }
                                    if ("null".equals(jsonObject
                                            .getString("hkpass"))) {
                                        tourist.setHkpass("");
                                    } else {
                                        tourist.setHkpass(jsonObject
                                                .getString("hkpass"));
                                    }
                                    tourists.add(tourist);
                                }
                                Log.i("order_size", tourists.size() + "");
                                // With entries present, the empty-state view and the bottom add
                                // button are hidden.
                                findViewById(R.id.tourist_list_bottom).setVisibility(View.GONE);
                                findViewById(R.id.ll_empty).setVisibility(View.GONE);
                            } else {
                                findViewById(R.id.tourist_list_bottom).setVisibility(View.VISIBLE);
                                findViewById(R.id.ll_empty).setVisibility(View.VISIBLE);
                            }
                            // The dialog closes before the adapter redraws, on both the success
                            // path and the parse-error path.
                            cancelProgressDialog();
                            adapter.notifyDataSetChanged(); // 数据集变化后,通知适配器
                        } catch (JSONException e) {
                            e.printStackTrace();
                            cancelProgressDialog();
                            ToastUtil.show(NewTouristListActivity.this, "数据异常，请稍后重试");
                            adapter.notifyDataSetChanged();
                        }

                    }

                    @Override
                    public void getErrorData(VolleyError error) {

                    }
                });
    }

}

/*
 * Hosts the main screen: three tab fragments (new home, order, mine) are handed with the bottom
 * RadioGroup to FragmentTabUtils, which shows them inside layout_main_container. The private
 * "login" SharedPreferences file supplies two things: the stored phone number, sent as the account
 * query of a web page opened by a separate radio button, and the stored credentials that initData
 * posts to the member-login endpoint. When that request returns resultStatus "0", initData appends
 * three more fragments and rebuilds the tab helper. Any other status clears loginState and sends
 * the user to LoginActivity. To leave the app, back must be pressed twice within two seconds.
 */
package com.lanvilor.travel.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;

import com.android.volley.VolleyError;
import com.lanvilor.travel.R;
import com.lanvilor.travel.fragment.HomeFragment;
import com.lanvilor.travel.fragment.MineFragment;
import com.lanvilor.travel.fragment.NewHomeFragment;
import com.lanvilor.travel.fragment.OrderFragment;
import com.lanvilor.travel.login.activity.LoginActivity;
import com.lanvilor.travel.other.ResultCallBack;
import com.lanvilor.travel.tools.Constants;
import com.lanvilor.travel.tools.FragmentTabUtils;
import com.lanvilor.travel.tools.ToastUtil;
import com.lanvilor.travel.tools.VolleyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
    private RadioGroup radioGroup_bottom;
    private FragmentTabUtils fragmentTabUtils;

    private List<Fragment> list;
    private HomeFragment homeFragment;
    private OrderFragment orderFragment;
    private MineFragment mineFragment;
    private NewHomeFragment newHomeFragment;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; starting at 0 makes
     * the first press always count as a first tap.
     */
    private long oneTime = 0;
    /**
     * Assigned in onCreate to the most recently created MainActivity and not cleared anywhere in
     * this class.
     */
    public static MainActivity instance;
    /**
     * The same "login" preferences file that EventActivity reads user_id from.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private boolean loginState;
    private boolean channelLoginState;
    private VolleyUtils mVolleyUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mVolleyUtils = new VolleyUtils();

        sp = getSharedPreferences("login", Context.MODE_PRIVATE);
        editor = sp.edit();
        list = new ArrayList<>();
        instance=this;
        homeFragment = new HomeFragment();
        newHomeFragment=new NewHomeFragment();
        orderFragment = new OrderFragment();
        mineFragment = new MineFragment();

        // List order fixes tab order: index 0 is newHomeFragment, then orderFragment, then
        // mineFragment; homeFragment is created but is not put in this list.
        list.add(newHomeFragment);
        list.add(orderFragment);
        list.add(mineFragment);
        // initView must run before FragmentTabUtils is built, because it is what assigns
        // radioGroup_bottom.
        initView();

        fragmentTabUtils = new FragmentTabUtils(getSupportFragmentManager(), list, R.id.layout_main_container, radioGroup_bottom);
    }

    private void initView() {
        radioGroup_bottom = (RadioGroup) findViewById(R.id.radioGroup_bottom);
        // The extra button does not switch fragments; it opens the web page in an external viewer,
        // with an empty account value when no user_phone is stored.
        findViewById(R.id.radioButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("url","http://v.travel-site.example/w/index.html?account="+sp.getString("user_phone",""));
                Uri uri = Uri.parse("http://v.travel-site.example/w/index.html?account="+sp.getString("user_phone",""));
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                startActivity(intent);
            }
        });
    }

    /**
     * Re-login check: only when both loginState and channelLoginState are true does it post the
     * stored password and phone; otherwise nothing happens.
     */
    private void initData() {
        loginState = sp.getBoolean("loginState", false);
        channelLoginState = sp.getBoolean("channelLoginState", false);
        if (loginState && channelLoginState) {
            Map<String, String> map = new HashMap<>();
            map.put("password", sp.getString("password", ""));
            map.put("account", sp.getString("user_phone", ""));
            initProgressDialog();
            mVolleyUtils.postStringRequest(this, Constants.MEMBERLOGIN, map, new ResultCallBack() {
                @Override
                public void getStringData(String response) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        String resultStatus = obj.getString("resultStatus");
                        // Any status other than "0" goes to the reset branch; a response without
                        // resultStatus makes getString throw and lands in the catch instead.
                        if ("0".equals(resultStatus)) {
                            homeFragment = new HomeFragment();
                            orderFragment = new OrderFragment();
                            mineFragment = new MineFragment();

                            // list is not cleared first, so after a successful login it holds six
                            // fragments: the three from onCreate followed by these three.
                            list.add(homeFragment);
                            list.add(orderFragment);
                            list.add(mineFragment);
                            initView();

                            // Replaces the earlier FragmentTabUtils in the field with one built
                            // over the longer list.
                            fragmentTabUtils = new FragmentTabUtils(getSupportFragmentManager(), list, R.id.layout_main_container, radioGroup_bottom);
                        } else {
                            ToastUtil.show(MainActivity.this, "密码已重置请重新登录");
                            // commit writes synchronously, so a later initData sees loginState
                            // false and skips the request.
                            editor.putBoolean("loginState", false);
                            editor.commit();
                            Intent intent = new Intent();
                            intent.setClass(MainActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                        // Reached on both branches, but only after the response has parsed as JSON
                        // with a resultStatus.
                        cancelProgressDialog();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void getErrorData(VolleyError error) {

                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i("onPause", "onPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("onPause", "onPause");
    }

    /**
     * Because super is not called, neither view nor fragment state goes into the bundle, so after
     * recreation only the fragments made in onCreate exist.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存实例状态
    }

    @Override
    public void onBackPressed() {
        long twoTime = System.currentTimeMillis();
        // Example: oneTime 0, press at time t shows the toast and stores t; a press at t+1500
        // gives 1500, not over 2000, so the app exits; exactly 2000 also exits.
        if (twoTime - oneTime > 2000) {
            ToastUtil.show(getApplication(), "再按一次退出景典旅游宝");
            oneTime = twoTime;
        } else {
            finish();
            // finish alone would only close this activity; System.exit(0) then ends the whole
            // process.
            System.exit(0);
        }
    }
}

/*
 * Shows an event page in a WebView, taking its url, title, description, picture and share URL from
 * the launching Intent. The page reaches the activity through the "android" JavaScript bridge;
 * toProDetail opens TravellistDataDetailsActivity for a tour group id. The right title button
 * trims the description into share text and opens UmengShare with the share URL. A "login"
 * broadcast, received while registered, reloads the page with the stored member id and
 * Constants.SOURCE added as query parameters.
 */
package com.lanvilor.travel.event.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanvilor.travel.R;
import com.lanvilor.travel.activity.BaseActivity;
import com.lanvilor.travel.home.activity.TravellistDataDetailsActivity;
import com.lanvilor.travel.share.UmengShare;
import com.lanvilor.travel.tools.Constants;

/**
 * 活动页面
 */
public class EventActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Description from the "dec" extra; it becomes the share text, cut to 30 characters.
     */
    private String dec;
    private WebView wv_aboutus;
    /**
     * Base URL from the Intent; kept unchanged so login reloads build on it rather than on
     * loadURL.
     */
    private String url;
    private String title;
    private String pic;

    /**
     * Created with the activity, registered in onResume and unregistered in onDestroy.
     */
    private MyBroadcastReceiver mReceiver = new MyBroadcastReceiver();
    private IntentFilter intentFilter;

    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private String shareURL;
    /**
     * URL currently shown: equals url at first and gains memberId and source after a login
     * broadcast.
     */
    private String loadURL;

    public Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        sp = getSharedPreferences("login", Context.MODE_PRIVATE);
        dec = getIntent().getStringExtra("dec");
        url = getIntent().getStringExtra("url");
        loadURL = url;
        title = getIntent().getStringExtra("title");
        pic = getIntent().getStringExtra("pic");
        shareURL = getIntent().getStringExtra("shareURL");
        initView();
    }

    private void initView() {
        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.rl_back).setVisibility(View.VISIBLE);

        TextView title_name = (TextView) findViewById(R.id.title_name);
        title_name.setVisibility(View.VISIBLE);
        title_name.setText(title);


        findViewById(R.id.rl_right).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_right).setOnClickListener(this);

        wv_aboutus = (WebView) findViewById(R.id.wv_aboutus);
        // With LOAD_NO_CACHE, every load fetches the page from the network instead of the cache.
        wv_aboutus.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv_aboutus.getSettings().setJavaScriptEnabled(true);
        wv_aboutus.getSettings().setSupportMultipleWindows(true);
        wv_aboutus.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Page scripts can call this activity's @JavascriptInterface methods as window.android.
        wv_aboutus.addJavascriptInterface(this, "android");
        // Both overrides only delegate, so alerts and new-window requests get the default
        // WebChromeClient handling.
        wv_aboutus.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog,
                                          boolean isUserGesture, Message resultMsg) {
                return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
            }
        });
        // The first load uses the plain url, without member id.
        wv_aboutus.loadUrl(loadURL);
    }


    @JavascriptInterface
    public void toDestinationProduct(final String themeName, final String themeSubName, final String themeEngName, final String introPic, final String themeId, final String productCount) {
    }


    @JavascriptInterface
    public void toThemeList(final String themeSubName, final String themeEngName, final String introPic, final String themeId, final String productCount) {
    }

    @JavascriptInterface
    public void toLogin() {
    }


    /**
     * Called from page JavaScript with a tour group id, which is forwarded as the String extra
     * "tour_group_id".
     */
    @JavascriptInterface
    public void toProDetail(final String id) {
        Intent intent = new Intent(EventActivity.this, TravellistDataDetailsActivity.class);
        intent.putExtra("tour_group_id", id);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_right: // 分享
                // Default text, used when dec is empty.
                String share_content = "沃尔沃二千万惹我";
                if (!"".equals(dec)) {
                    // Example: a 45-character dec becomes its first 30 characters plus "...", 33
                    // characters in all; 30 or fewer is used as is.
                    if (dec.length() <= 30) {
                        share_content = dec;
                    } else {
                        share_content = dec.substring(0, 30) + "...";
                    }
                }
                UmengShare umengShare = new UmengShare(this, title, share_content, pic, shareURL);
                umengShare.showAllPlatform();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new filter is built on each resume; priority 1 only matters for ordered broadcasts.
        intentFilter = new IntentFilter("login");
        intentFilter.setPriority(1);
        registerReceiver(mReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onResume.
        unregisterReceiver(mReceiver);
    }

    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            if (intent.getAction().equals("login")) {
                loadURL = url + "?memberId=" + sp.getString("user_id", "") + "&source=" + Constants.SOURCE;
                Log.v("loadURL", loadURL);
                wv_aboutus.loadUrl(loadURL);
            }
        }
    }
}

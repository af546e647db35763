/*
 * Shows the signed-in user's photo and name from the "login" preferences and sends taps on eight
 * rows to other screens. onCreateView binds this fragment as the click listener for each row,
 * while onResume looks up the header views and reloads the photo and name each time the fragment
 * is shown, so changes made on other screens show on return. onClick reuses one Intent and sets
 * its target per row; only the add-channel row is started for a result.
 */
package com.lanvilor.travel.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvilor.travel.R;
import com.lanvilor.travel.activity.BaseFragment;
import com.lanvilor.travel.imageload.ImageLoader;
import com.lanvilor.travel.personal.activity.AboutActivity;
import com.lanvilor.travel.personal.activity.DelChannelActivity;
import com.lanvilor.travel.personal.activity.ImageLoadActivity;
import com.lanvilor.travel.personal.activity.NewTouristListActivity;
import com.lanvilor.travel.personal.activity.SwitchChannelActivity;
import com.lanvilor.travel.personal.activity.UserInfoActivity;
import com.lanvilor.travel.tools.VolleyUtils;
import com.zbar.lib.CaptureActivity;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    private Activity mActivity;
    private VolleyUtils mVolleyUtils;
    private TextView mine_user_name;
    private ImageView mine_user_head;
    /**
     * Same "login" preferences file that the home screen reads its site and code values from.
     */
    private SharedPreferences sharedPreferences;
    private View view;

    /**
     * 二维码
     */
    private static final int SCANNIN_GREQUEST_CODE = 1;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mine, container, false);
        // Relies on onAttach having set mActivity before the view is created.
        sharedPreferences = mActivity.getSharedPreferences("login", Context.MODE_PRIVATE);
        view.findViewById(R.id.ll_user_info).setOnClickListener(this);
        view.findViewById(R.id.ll_tour).setOnClickListener(this);
        view.findViewById(R.id.ll_about_info).setOnClickListener(this);
        view.findViewById(R.id.ll_add_channel).setOnClickListener(this);
        view.findViewById(R.id.ll_switch_channel).setOnClickListener(this);
        view.findViewById(R.id.ll_del_channel).setOnClickListener(this);
        view.findViewById(R.id.ll_dowm_load).setOnClickListener(this);
        view.findViewById(R.id.ll_invite_code).setOnClickListener(this);

        mVolleyUtils = new VolleyUtils();
        initData();
        return view;
    }

    private void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header views are looked up here, not in onCreateView, and upDataPhpto needs them, so
        // it has to run after these lookups.
        mine_user_head = (ImageView) view.findViewById(R.id.mine_user_head);
        mine_user_name = (TextView) view.findViewById(R.id.mine_user_name);
        upDataPhpto();
    }

    private void upDataPhpto() {
        String user_photo = sharedPreferences.getString("user_photo", "");
        // The stored photo URL, which may be empty, and a default drawable are both handed to a
        // new ImageLoader on every resume.
        new ImageLoader(mActivity).displayImage(user_photo, mine_user_head, R.drawable.personne_icon_default);
        String user_name = sharedPreferences.getString("user_name", "");
        // An unset name shows as an empty label.
        mine_user_name.setText(user_name);
    }

    @Override
    public void onClick(View v) {
        // One Intent per click; each case sets its target class and extras, and an id without a
        // case starts nothing.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ll_user_info:
                //用户信息
                intent.setClass(mActivity, UserInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_tour:
                // Opens the tourist list with tourist_type "0".
                intent.putExtra("tourist_type", "0");
                intent.setClass(mActivity, NewTouristListActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_add_channel:
                intent.setClass(mActivity, CaptureActivity.class);
                // The scanner gets type "1" and is started for a result under
                // SCANNIN_GREQUEST_CODE.
                intent.putExtra("type", "1");
                startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
                break;
            case R.id.ll_switch_channel:
                intent.setClass(mActivity, SwitchChannelActivity.class);
                startActivity(intent);
                break;

            case R.id.ll_invite_code:
                // The invite-code and download rows open the same activity, told apart only by
                // type "1" here and "0" below.
                intent.putExtra("type", "1");
                intent.setClass(mActivity, ImageLoadActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_dowm_load:
                intent.putExtra("type", "0");
                intent.setClass(mActivity, ImageLoadActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_del_channel:
                intent.setClass(mActivity, DelChannelActivity.class);
                startActivity(intent);
                break;

            case R.id.ll_about_info:
                intent.setClass(mActivity, AboutActivity.class);
                startActivity(intent);
                break;
        }
    }
}

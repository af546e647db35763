/*
 * Shows the details of one order, read from the OrderListEntity passed in the launching Intent,
 * and offers actions that depend on the order's state code. onCreate reads the entity, then
 * initView fills the header, contact, headcount, travel dates, tourist list and supplier views
 * from it. The pay, cancel and delete buttons each post the order number with VolleyUtils; the
 * replies are shown as toasts or open another screen. Book again opens the tour's detail screen
 * directly. The activity registers with ActivityCollector in onCreate and removes itself in
 * onDestroy.
 */
package com.lanvilor.travel.order;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lanvilor.travel.R;
import com.lanvilor.travel.activity.BasePayActivity;
import com.lanvilor.travel.entity.OrderListEntity;
import com.lanvilor.travel.home.activity.BeSureOrderActivity;
import com.lanvilor.travel.home.activity.TravellistDataDetailsActivity;
import com.lanvilor.travel.other.ResultCallBack;
import com.lanvilor.travel.personal.bean.Tourist;
import com.lanvilor.travel.tools.ActivityCollector;
import com.lanvilor.travel.tools.Constants;
import com.lanvilor.travel.tools.DateUtils;
import com.lanvilor.travel.tools.ToastUtil;
import com.lanvilor.travel.tools.VolleyUtils;
import com.lanvilor.travel.view.MyListView;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfoActivity extends BasePayActivity implements View.OnClickListener{

    /**
     * A single VolleyUtils instance serves every request this screen posts.
     */
    private VolleyUtils mVolleyUtils;
    private String ordersNo;
    private TextView order_info_no,order_info_name,book_date,order_info_con_name,order_info_aduCount,order_info_chiCount,order_info_aduCount_bottom,order_info_chiCount_bottom;
    private TextView order_info_con_phone,start_off_date,book_date_top,tv_chufa,tv_fanhui,tv_pay,tv_book_again,tv_to_leave;
    private TextView tv_gongyingshang,delete_order;
    private MyListView listView;
    private OrderInfoListAdapter adapter;
    private List<Tourist> tourists;
    private OrderListEntity orderListEntity;
    /**
     * Offset in days from the travel date to the return date; set in initView.
     */
    private int travel_Days;
    private LinearLayout tourist_list_arer;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_info);
        ActivityCollector.addActivity(this);
        mVolleyUtils = new VolleyUtils();
        ordersNo = getIntent().getStringExtra("ordersNo");
        // The entity must be present in the Intent. Its tourists are read on the next line and
        // initView reads it throughout, so a missing extra throws NullPointerException.
        orderListEntity = (OrderListEntity) getIntent().getSerializableExtra("orderListEntity");
        tourists = orderListEntity.getTourists();

        // Runs after the entity and tourists are set, because the adapter and text views are
        // filled from them.
        initView();
    }

    private void initData() {
        Map<String, String> map = new HashMap<>();
        map.put("ordersNo", ordersNo);
        mVolleyUtils.postStringRequest(this, Constants.ORDERSDETAIL, map, new ResultCallBack() {

            @Override
            public void getStringData(String result) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    jsonObject.toString();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void getErrorData(VolleyError error) {
            }
        });
    }

    private void initView() {
        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.rl_back).setVisibility(View.VISIBLE);
        ((ImageView)findViewById(R.id.iv_back)).setBackgroundResource(R.drawable.booking_icon_return);
        TextView title_name = (TextView) findViewById(R.id.title_name);
        title_name.setVisibility(View.VISIBLE);
        title_name.setText("订单详情");

        listView = (MyListView) findViewById(R.id.order_info_listview);
        // The tourist rows come from the list read in onCreate.
        adapter = new OrderInfoListAdapter(this,tourists);
        listView.setAdapter(adapter);
        order_info_no = (TextView) findViewById(R.id.order_info_no);
        order_info_no.setText(orderListEntity.getOrdersNo());
        order_info_name = (TextView) findViewById(R.id.order_info_name);
        order_info_name.setText(orderListEntity.getTour_group_name());
        order_info_name.setOnClickListener(this);
        start_off_date = (TextView) findViewById(R.id.start_off_date);
        // getDate keeps only the month and day from the travel date string.
        start_off_date.setText(getDate(orderListEntity.getTravelDate()));
        book_date_top = (TextView) findViewById(R.id.book_date_top);
        book_date_top.setText(orderListEntity.getBookingDate());
        order_info_con_name = (TextView) findViewById(R.id.order_info_con_name);
        order_info_con_name.setText(orderListEntity.getContactsName());

        order_info_con_phone = (TextView) findViewById(R.id.order_info_con_phone);
        order_info_con_phone.setText(orderListEntity.getContactsPhone());
        order_info_aduCount = (TextView) findViewById(R.id.order_info_aduCount);
        // A zero adult count hides this line. Otherwise the count is formatted into the adu_count
        // string resource and rendered with Html.fromHtml, so the resource's markup takes effect.
        if (orderListEntity.getAduCount() == 0) {
            order_info_aduCount.setVisibility(View.GONE);
        }
        else {
            order_info_aduCount.setText(Html.fromHtml(String.format(getString(R.string.adu_count), orderListEntity.getAduCount())));
        }
        order_info_chiCount = (TextView) findViewById(R.id.order_info_chiCount);
        // Same rule for the child count, using the chi_count resource.
        if (orderListEntity.getChiCount() == 0) {
            order_info_chiCount.setVisibility(View.GONE);
        }
        else {
            order_info_chiCount.setText(Html.fromHtml(String.format(getString(R.string.chi_count), orderListEntity.getChiCount())));
        }

        tv_chufa = (TextView) findViewById(R.id.tv_chufa);
        // The label is the travel date's weekday from DateUtils.getWeek, followed by the departure
        // suffix.
        tv_chufa.setText(DateUtils.getWeek(orderListEntity.getTravelDate())+"出发");
        // The offset passed to DateUtils.getNextDayStr is the day count minus one. For example,
        // "3" gives travel_Days 2, while "" and "0" both give 0. A null or non-numeric value
        // reaches Integer.parseInt and throws NumberFormatException.
        String fanhui = orderListEntity.getTravel_Days();
        if ("".equals(fanhui)) {
            travel_Days = 0;
        }else if("0".equals(fanhui)){
            travel_Days = Integer.parseInt(fanhui);
        }else {
            travel_Days = Integer.parseInt(fanhui) - 1;
        }
        Date travelDate = DateUtils.stringToDate(orderListEntity.getTravelDate());
        // nextDayStr feeds both the return weekday label and book_date, which shows the return
        // month and day.
        String nextDayStr = DateUtils.getNextDayStr(travelDate, travel_Days);
        tv_fanhui = (TextView) findViewById(R.id.tv_fanhui);
        tv_fanhui.setText(DateUtils.getWeek(nextDayStr)+"返回");
        book_date = (TextView) findViewById(R.id.book_date);
        book_date.setText(getDate(nextDayStr));

        tv_pay = (TextView) findViewById(R.id.tv_pay);
        tv_to_leave= (TextView) findViewById(R.id.tv_to_leave);
        tv_book_again = (TextView) findViewById(R.id.tv_book_again);
        delete_order = (TextView) findViewById(R.id.delete_order);
        // The state code picks which action buttons show. "0" shows pay and delete; "2" shows
        // cancel (tv_to_leave); "-2" and "-4" show book again; "-5" shows book again and delete.
        // "1", "3", "-1", "-3" and any other code hide all four. Each branch sets all four views,
        // so none keeps its layout visibility.
        if ("0".equals(orderListEntity.getState())) {
            tv_pay.setVisibility(View.VISIBLE);
            tv_to_leave.setVisibility(View.GONE);
            tv_book_again.setVisibility(View.GONE);
            delete_order.setVisibility(View.VISIBLE);
        }else if("1".equals(orderListEntity.getState())){
            tv_pay.setVisibility(View.GONE);
            tv_to_leave.setVisibility(View.GONE);
            tv_book_again.setVisibility(View.GONE);
            delete_order.setVisibility(View.GONE);
        }else if("2".equals(orderListEntity.getState())){
            tv_pay.setVisibility(View.GONE);
            tv_to_leave.setVisibility(View.VISIBLE);
            tv_book_again.setVisibility(View.GONE);
            delete_order.setVisibility(View.GONE);
        }else if("3".equals(orderListEntity.getState())){
            tv_pay.setVisibility(View.GONE);
            tv_to_leave.setVisibility(View.GONE);
            tv_book_again.setVisibility(View.GONE);
            delete_order.setVisibility(View.GONE);
        }else if("-1".equals(orderListEntity.getState())){
            tv_pay.setVisibility(View.GONE);
            tv_to_leave.setVisibility(View.GONE);
            tv_book_again.setVisibility(View.GONE);
            delete_order.setVisibility(View.GONE);
        }else if("-2".equals(orderListEntity.getState())){
            tv_pay.setVisibility(View.GONE);
            tv_to_leave.setVisibility(View.GONE);
            tv_book_again.setVisibility(View.VISIBLE);
            delete_order.setVisibility(View.GONE);
        }else if("-3".equals(orderListEntity.getState())){
            tv_pay.setVisibility(View.GONE);
            tv_to_leave.setVisibility(View.GONE);
            tv_book_again.setVisibility(View.GONE);
            delete_order.setVisibility(View.GONE);
        }else if("-4".equals(orderListEntity.getState())){
            tv_pay.setVisibility(View.GONE);
            tv_to_leave.setVisibility(View.GONE);
            tv_book_again.setVisibility(View.VISIBLE);
            delete_order.setVisibility(View.GONE);
        }else if("-5".equals(orderListEntity.getState())){
            tv_pay.setVisibility(View.GONE);
            tv_to_leave.setVisibility(View.GONE);
            tv_book_again.setVisibility(View.VISIBLE);
            delete_order.setVisibility(View.VISIBLE);
        }
        else {
            tv_pay.setVisibility(View.GONE);
            tv_to_leave.setVisibility(View.GONE);
            tv_book_again.setVisibility(View.GONE);
            delete_order.setVisibility(View.GONE);
        }
        // Opens the tour's detail screen. The id is concatenated with "" so the extra is stored as
        // a String.
        tv_book_again.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderInfoActivity.this,TravellistDataDetailsActivity.class);
                intent.putExtra("tour_group_id",orderListEntity.getTour_group_id()+"");
                startActivity(intent);
            }
        });

        // Pay first asks the server to check the order; checkOrder decides whether to open the
        // confirmation screen.
        tv_pay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkOrder(orderListEntity.getOrdersNo());
            }
        });

        // tv_to_leave posts a cancellation through cancelOrder.
        tv_to_leave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancelOrder(orderListEntity.getOrdersNo());
            }
        });
        // Delete goes through a confirmation dialog before anything is posted.
        delete_order.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteOrder(orderListEntity.getOrdersNo());
            }
        });

        tourist_list_arer = (LinearLayout) findViewById(R.id.tourist_list_arer);

        // postedRange "2" swaps the per-tourist list for the tourist_list_arer block; any other
        // value shows the list.
        if("2".equals(orderListEntity.getPostedRange())){
            listView.setVisibility(View.GONE);
            tourist_list_arer.setVisibility(View.VISIBLE);
        }else{
            listView.setVisibility(View.VISIBLE);
            tourist_list_arer.setVisibility(View.GONE);
        }


        order_info_aduCount_bottom  = (TextView) findViewById(R.id.order_info_aduCount_bottom);
        // The bottom summary hides its adult row when the count is zero. orderinfo_div is hidden
        // if either count is zero, and nothing here shows it again.
        if (orderListEntity.getAduCount() == 0) {
            findViewById(R.id.ll_adu).setVisibility(View.GONE);
            findViewById(R.id.orderinfo_div).setVisibility(View.GONE);
        }else{
            // Shown as a multiplier; for example, 2 adults gives "×2".
            order_info_aduCount_bottom.setText("×"+orderListEntity.getAduCount());
        }
        order_info_chiCount_bottom = (TextView) findViewById(R.id.order_info_chiCount_bottom);
        if (orderListEntity.getChiCount() == 0) {
            findViewById(R.id.ll_chi).setVisibility(View.GONE);
            findViewById(R.id.orderinfo_div).setVisibility(View.GONE);
        }else{
            order_info_chiCount_bottom.setText("×"+orderListEntity.getChiCount());
        }
        tv_gongyingshang = (TextView) findViewById(R.id.tv_gongyingshang);
        tv_gongyingshang.setText(orderListEntity.getSupplierName());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only rl_back has an action here. order_info_name also uses this listener and falls
            // through to default.
            case R.id.rl_back:
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * Takes characters 5–6 as the month and 8–9 as the day, so a yyyy-MM-dd string becomes
     * "MM月dd日". A string shorter than 10 characters throws StringIndexOutOfBoundsException.
     */
    private String getDate(String dateString){
        String s_yf = dateString.substring(5,7);
        String s_rq = dateString.substring(8,10);
        return s_yf+"月"+s_rq+"日";

    }
    /**
     * Posts the order number. resultStatus "0" shows the success toast, any other status the
     * server text from "result".
     */
    private void cancelOrder(String orderNo){
        Map<String, String> map = new HashMap<>();
        map.put("ordersNo", orderNo);
        mVolleyUtils.postStringRequest(this, Constants.CANCELORDERS, map, new ResultCallBack() {

            @Override
            public void getStringData(String result) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    jsonObject.toString();

                    if ("0".equals(jsonObject.getString("resultStatus"))) {
                        ToastUtil.show(OrderInfoActivity.this,"退团成功");
                    } else {
                        ToastUtil.show(OrderInfoActivity.this, jsonObject.getString("result"));
                    }

                } catch (JSONException e) {
                    // A reply that is not JSON, or lacks resultStatus or result, only logs the
                    // stack trace and shows nothing.
                    e.printStackTrace();
                }
            }

            @Override
            public void getErrorData(VolleyError error) {
            }
        });
    }

    /**
     * Posts the order number to the check endpoint. resultStatus "0" opens BeSureOrderActivity
     * with the order number, tour name and total as a String. "1" shows the server text, and any
     * other status does nothing.
     */
    private void checkOrder(String ordersNo){
        Map<String, String> map = new HashMap<>();
        map.put("ordersNo", ordersNo);
        mVolleyUtils.postStringRequest(this, Constants.ORDERCHECK, map, new ResultCallBack() {

            @Override
            public void getStringData(String result) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    if ("0".equals(jsonObject.getString("resultStatus"))) {
                        Intent intent = new Intent();
                        intent.putExtra("ordersNo", orderListEntity.getOrdersNo());
                        intent.putExtra("ordersName", orderListEntity.getTour_group_name());
                        intent.putExtra("paySum", orderListEntity.getTotalReceivables()+"");
                        intent.setClass(OrderInfoActivity.this, BeSureOrderActivity.class);
                        startActivity(intent);
                    }
                    else if ("1".equals(jsonObject.getString("resultStatus"))) {
                        ToastUtil.show(OrderInfoActivity.this, jsonObject.getString("result"));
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
     * Asks for confirmation before posting. When the reply's resultStatus is "0", it broadcasts
     * action "1001" for any receiver registered for it, then closes this screen; otherwise it
     * shows the server text from "result".
     */
    public void deleteOrder(final String orderNo){
        // The request is posted only from the positive button, so dismissing the dialog sends
        // nothing.
        new AlertDialog.Builder(OrderInfoActivity.this).setMessage("确认删除吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Map<String, String> map = new HashMap<>();
                map.put("ordersNo", orderNo);
                mVolleyUtils.postStringRequest(OrderInfoActivity.this, Constants.DELORDERS, map, new ResultCallBack() {

                    @Override
                    public void getStringData(String result) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(result);
                            jsonObject.toString();
                            // Any status other than "0" shows the server text and returns, leaving
                            // the screen open and sending no broadcast.
                            if (!"0".equals(jsonObject.getString("resultStatus"))) {
                                ToastUtil.show(OrderInfoActivity.this, jsonObject.getString("result"));
                                return;
                            }
                            Intent intent = new Intent();
                            intent.setAction("1001");
                            sendBroadcast(intent);
                            // finish comes after the broadcast, so the screen closes only on a
                            // successful delete.
                            OrderInfoActivity.this.finish();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void getErrorData(VolleyError error) {
                    }
                });
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the entry added in onCreate, so ActivityCollector holds no reference to a
        // destroyed screen.
        ActivityCollector.removeActivity(this);
    }
}

/*
 * Collects the contact details and travellers for a tour booking and posts the order. onCreate
 * reads the counts, price and tour data from the starting intent. It builds one blank Tourist row
 * per adult and child and binds the rows to two list views. Tapping any row opens
 * SelectTouristListActivity2 with request code 100, and onActivityResult turns the picked
 * travellers into OrderTourEntity items in addOrderList and splits them into adult and child
 * lists. The submit button runs getOrderDataJson, which records its checks in the shared isWell
 * flag, and Addorderdata posts the order only while that flag is true.
 */
package com.lanvilor.travel.home.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.lanvilor.travel.R;
import com.lanvilor.travel.activity.BaseActivity;
import com.lanvilor.travel.home.adapter.TourChildrenAdapter;
import com.lanvilor.travel.home.adapter.UserAdapter;
import com.lanvilor.travel.home.entity.AddOrderEntity;
import com.lanvilor.travel.home.entity.OrderTourEntity;
import com.lanvilor.travel.order.SelectTouristListActivity2;
import com.lanvilor.travel.other.ResultCallBack;
import com.lanvilor.travel.personal.bean.Tourist;
import com.lanvilor.travel.tools.ActivityCollector;
import com.lanvilor.travel.tools.Constants;
import com.lanvilor.travel.tools.NetworkUtil;
import com.lanvilor.travel.tools.ToastUtil;
import com.lanvilor.travel.tools.VolleyUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明：填写订单
 */
public class OrderWriteActivity extends BaseActivity {

    private TextView order_sincen_name;
    private TextView tour_start_time;
    private TextView order_price;
    private TextView aduitNum;
    private TextView childrenNum;
    private EditText user_name;
    private EditText user_phone;
    private EditText user_email;
    private TextView Make_order_atOnce_tv; //立即下单
    private UserAdapter adapter;
    /**
     * Blank placeholder rows, one per adult and one per child, created in onCreate and shown by
     * the two adapters before any traveller is picked.
     */
    private List<Tourist> aduitlList = new ArrayList<Tourist>();
    private List<Tourist> childrenlist = new ArrayList<Tourist>();
    /**
     * Picked travellers split by tourType in onActivityResult; these lists are cleared and
     * refilled on each successful pick.
     */
    private List<Tourist> aduitlList2 = new ArrayList<Tourist>();
    private List<Tourist> childrenlist2 = new ArrayList<Tourist>();
    /**
     * Order lines sent as the tour list of the order; rebuilt from scratch on each successful
     * pick.
     */
    private List<OrderTourEntity> addOrderList = new ArrayList<OrderTourEntity>();
    private String tour_name;
    private String tour_group_price;
    private String tour_time;
    private int childrenCount;
    private int aduitCount;
    private String tour_group_id;
    private ListView AduitlistView;
    private ListView Childrenlistview;
    private UserAdapter aduitadapter;
    private TourChildrenAdapter childrenadapter;
    private LinearLayout aduitlLayout;
    private LinearLayout childenLayout;
    private SharedPreferences sp;
    private ImageView Toback_iv;
    private String paySum;

    /**
     * Age bounds split from chi_standard in onCreate; with the fixed "0-14" it holds {"0", "14"}.
     */
    String[] str ;
    private int MinAge;
    private int MaxAge;
    private String chi_standard;
    private int aduitPrice;
    private String posted_range;
    private AddOrderEntity addOrderEntity;
    private VolleyUtils volleyUtils;
    private String ordersNo;
    private String UseName;
    private String UsePhone;
    private String is_inside;
    private SharedPreferences.Editor editor_email;
    private SharedPreferences sp_email;
    /**
     * Starts empty but is overwritten in onCreate by the "market" extra, which is null when
     * absent, and is forwarded unchanged to the picker.
     */
    private String market="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_write);
        ActivityCollector.addActivity(this);
        volleyUtils = new VolleyUtils();
        sp = getSharedPreferences("login", Context.MODE_PRIVATE);
        sp_email = getSharedPreferences("email", Context.MODE_PRIVATE);
        editor_email = sp_email.edit();
        init();

        //获得传入的相应数据
        Intent intent = getIntent();
        childrenCount = intent.getIntExtra("childrenCount", 0);
        // Adults default to 1, and children and the adult price default to 0, when the extras are
        // absent.
        aduitCount = intent.getIntExtra("aduitCount", 1);
        aduitPrice = intent.getIntExtra("aduitPrice", 0);
        tour_group_id = getIntent().getStringExtra("tour_group_id");
        tour_name = getIntent().getStringExtra("tour_name");
        tour_group_price = getIntent().getStringExtra("tour_price");
        tour_time = getIntent().getStringExtra("tour_time");
        paySum = getIntent().getStringExtra("paySum");
        // The child age range is fixed here rather than read from the intent, and it is passed on
        // to the traveller picker.
        chi_standard = "0-14";
        posted_range = getIntent().getStringExtra("posted_range");
        if (posted_range != null) {

            // With posted_range "2" no travellers are picked: both list views are hidden and only
            // the count rows show, e.g. "x2" for two adults. Submission then skips the traveller
            // count check.
            if (posted_range.equals("2")) {

                AduitlistView.setVisibility(View.GONE);
                Childrenlistview.setVisibility(View.GONE);


                if (aduitCount > 0) {
                    aduitlLayout.setVisibility(View.VISIBLE);
                    aduitNum.setText("x" + aduitCount);
                }

                if (childrenCount > 0) {
                    childenLayout.setVisibility(View.VISIBLE);
                    childrenNum.setText("x" + childrenCount);
                }
            }

        }
        is_inside=getIntent().getStringExtra("is_inside");
        market=getIntent().getStringExtra("market");
        if (chi_standard != null) {
            if (!chi_standard.equals("")) {
                // GetChinceNum is true only if the text holds a CJK character or a match of its
                // letter class. "0-14" holds neither, so the else branch runs, and either branch
                // gives {"0", "14"} here.
                if (GetChinceNum(chi_standard)) {
                    str = chi_standard.split("-");
                } else {
                    str = "0-14".split("-");
                }
            }
        }

        order_sincen_name.setText(tour_name);
        tour_start_time.setText(tour_time);
        order_price.setText("总额：￥" + paySum);

        // For example, 2 adults and 1 child give two blank adult rows and one blank child row, so
        // each list has rows to tap before any traveller is picked.
        for (int i = 0; i < aduitCount; i++) {

            Tourist user = new Tourist();
            aduitlList.add(user);
        }
        for (int i = 0; i < childrenCount; i++) {

            Tourist user = new Tourist();
            childrenlist.add(user);

        }
        aduitadapter = new UserAdapter(aduitlList, OrderWriteActivity.this);
        childrenadapter = new TourChildrenAdapter(childrenlist, OrderWriteActivity.this);
        AduitlistView.setAdapter(aduitadapter);

        setListViewHeightBasedOnChildren(AduitlistView);

        Childrenlistview.setAdapter(childrenadapter);

        setListViewHeightBasedOnChildren(Childrenlistview);
    }

    /**
     * Travellers returned by the last successful pick; on submit, the size of this list is
     * compared with the booked seat count.
     */
    List<Tourist> tourists=new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The lists are cleared only for a RESULT_OK reply, so cancelling the picker keeps the
        // travellers picked earlier. The requestCode is not checked; both list views start the
        // picker with 100.
        if (resultCode == RESULT_OK) {
            tourists.clear();
            aduitlList2.clear();
            childrenlist2.clear();
            addOrderList.clear();
            // The returned list replaces the field, so tourists.size() later reflects only this
            // pick.
            tourists = (List<Tourist>) data.getSerializableExtra("tourists");
            for (int i=0;i<tourists.size();i++){
                OrderTourEntity entity=new OrderTourEntity();
                entity.setBirthDate(tourists.get(i).getBirthDate());
                // selectType 1, 2 or 3 chooses whether the ID card, passport or Hkpass number
                // fills IdCardNo, with the same digit as IdCardType. Any other value leaves both
                // unset.
                if ("1".equals(tourists.get(i).getSelectType())){
                    entity.setIdCardNo(tourists.get(i).getIdCardNo());
                    entity.setIdCardType("1");
                }else if("2".equals(tourists.get(i).getSelectType())){
                    entity.setIdCardNo(tourists.get(i).getPassport());
                    entity.setIdCardType("2");
                }else if("3".equals(tourists.get(i).getSelectType())){
                    entity.setIdCardNo(tourists.get(i).getHkpass());
                    entity.setIdCardType("3");
                }
                entity.setSex(tourists.get(i).getSex());
                entity.setTouristId(tourists.get(i).getTouristId());
                entity.setTouristName(tourists.get(i).getTouristName());
                entity.setTouristPhone(tourists.get(i).getTouristPhone());
                entity.setTouristType(tourists.get(i).getTouristType());
                addOrderList.add(entity);
            }
            // tourType "0" goes to the child list and "1" to the adult list. A traveller with
            // another value is shown in neither, but still sits in addOrderList and counts in
            // tourists.size().
            for (int i = 0; i < tourists.size(); i++) {
                if (tourists.get(i).getTourType().equals("0")) {
                    childrenlist2.add(tourists.get(i));
                }
                if (tourists.get(i).getTourType().equals("1")) {
                    aduitlList2.add(tourists.get(i));
                }
            }
            // Each adapter is handed its part of the pick and notified, and
            // setListViewHeightBasedOnChildren runs again because the row count may have changed.
            aduitadapter.addAll(aduitlList2);
            aduitadapter.notifyDataSetChanged();
            setListViewHeightBasedOnChildren(AduitlistView);

            childrenadapter.addAll(childrenlist2);
            childrenadapter.notifyDataSetChanged();
            setListViewHeightBasedOnChildren(Childrenlistview);


        }
        return;
    }

    /**
     * Posts addOrderEntity, which the submit handler must set beforehand, to Constants.ADD_ORDER
     * behind a progress dialog. A resultStatus of 0 reads result.ordersNo and opens
     * BeSureOrderActivity with it, paySum and tour_name. Any other status shows the server's
     * result text, and an unparsable reply shows a generic retry toast. Each branch of
     * getStringData closes the dialog.
     */
    private void Addorderdata() {
        initProgressDialog();
        volleyUtils.postStringRequestByObject(this, Constants.ADD_ORDER, addOrderEntity, new ResultCallBack() {
            @Override
            public void getStringData(String result) {
                Log.e("tag",result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code= jsonObject.getInt("resultStatus");
                    if (code == 0) {
                        cancelProgressDialog();
                        JSONObject jsonObject1 = jsonObject.getJSONObject("result");
                        ordersNo = jsonObject1.getString("ordersNo");
                        Intent intent22 = new Intent(OrderWriteActivity.this, BeSureOrderActivity.class);
                        intent22.putExtra("ordersNo", ordersNo);
                        intent22.putExtra("paySum", paySum);
                        intent22.putExtra("ordersName", tour_name);
                        startActivity(intent22);
                    }else{
                        cancelProgressDialog();
                        ToastUtil.show(OrderWriteActivity.this, jsonObject.getString("result"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    cancelProgressDialog();
                    ToastUtil.show(OrderWriteActivity.this, "数据异常，请稍后重试");
                }
            }

            @Override
            public void getErrorData(VolleyError error) {
            }
        });
    }

    /**
     * Binds the views and prefills two fields: the phone from the login prefs, and the email from
     * the value saved by the last valid submission. It then wires the back, row and submit
     * listeners.
     */
    private void init() {

        String userphone = sp.getString("user_phone", "");
        order_sincen_name = (TextView) findViewById(R.id.order_name_id);
        order_price = (TextView) findViewById(R.id.order_price_id);
        tour_start_time = (TextView) findViewById(R.id.order_start_time_id);
        user_name = (EditText) findViewById(R.id.order_userName_et_id);
        user_phone = (EditText) findViewById(R.id.phone_numbers_et_id);
        user_email = (EditText) findViewById(R.id.et_mail);
        user_email.setText(sp_email.getString("email",""));
        AduitlistView = (ListView) findViewById(R.id.lv_aduit_tourist);
        Childrenlistview = (ListView) findViewById(R.id.lv_childen_tourist);
        aduitlLayout = (LinearLayout) findViewById(R.id.aduit_num_layout_id);
        childenLayout = (LinearLayout) findViewById(R.id.children_num_layout_id);
        aduitNum = (TextView) findViewById(R.id.aduit_num_text_id);
        childrenNum = (TextView) findViewById(R.id.children_num_text_id);
        Make_order_atOnce_tv = (TextView) findViewById(R.id.textview_next_iv_id);
        Toback_iv = (ImageView) findViewById(R.id.back_iv_id);
        if (userphone != null) {
            user_phone.setText(userphone);
        }

        Toback_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderWriteActivity.this.finish();
            }
        });

        // Both lists start the same picker with the same extras and request code 100, so the reply
        // is handled the same whichever list was tapped. Without a network only a toast is shown.
        AduitlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (NetworkUtil.isNetworkAvailable(OrderWriteActivity.this)) {
                    Intent intent1 = new Intent(OrderWriteActivity.this, SelectTouristListActivity2.class);
                    intent1.putExtra("aduitcount", aduitCount);
                    intent1.putExtra("childrencount", childrenCount);
                    intent1.putExtra("chi_standard", chi_standard);
                    intent1.putExtra("is_inside",is_inside);
                    intent1.putExtra("market",market);
                    startActivityForResult(intent1, 100);
                } else {
                    Toast.makeText(OrderWriteActivity.this, "请检查网络设置", Toast.LENGTH_SHORT).show();
                }
            }
        });
        Childrenlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (NetworkUtil.isNetworkAvailable(OrderWriteActivity.this)) {
                    Intent intent1 = new Intent(OrderWriteActivity.this, SelectTouristListActivity2.class);
                    intent1.putExtra("aduitcount", aduitCount);
                    intent1.putExtra("childrencount", childrenCount);
                    intent1.putExtra("chi_standard", chi_standard);
                    intent1.putExtra("is_inside",is_inside);
                    intent1.putExtra("market",market);
                    startActivityForResult(intent1, 100);
                } else {
                    Toast.makeText(OrderWriteActivity.this, "请检查网络设置", Toast.LENGTH_SHORT).show();
                }
            }
        });

        Make_order_atOnce_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getOrderDataJson runs here before any other check, so its toasts and the email
                // save can happen even when the name check below then fails.
                getOrderDataJson();
                UseName = user_name.getText().toString();
                UsePhone = user_phone.getText().toString();
                if (user_name.getText().toString() == null || user_name.getText().toString().equals("")) {
                    cancelProgressDialog();
                    Toast.makeText(OrderWriteActivity.this, "请填写联系人姓名", 2000).show();
                } else if (posted_range!=null&&posted_range.equals("2")) {
                    addOrderEntity = getOrderDataJson();
                    if (isWell) {
                        Addorderdata();
                    }
                }else {
                    // Picked travellers must exactly fill the booked seats. For example, 2 adults
                    // and 1 child need 3 picked travellers. A cancelled pick keeps the earlier
                    // ones.
                    if (aduitCount + childrenCount == tourists.size()) {
                        addOrderEntity = getOrderDataJson();
                        if (isWell) {
                            Addorderdata();
                        }
                    } else {
                        cancelProgressDialog();
                        Toast.makeText(OrderWriteActivity.this, "请完善出游人信息", 2000).show();
                    }
                }



            }
        });
    }

    /**
     * Set by getOrderDataJson and read by the submit handler right after it returns; true means no
     * field check failed.
     */
    private boolean isWell=true;
    /**
     * Builds the order from the login prefs, the counts, today's date and the contact fields.
     * isWell is reset to true first, and each failed check sets it false and shows its own toast,
     * so several toasts may appear in one call. The entity is returned in either case.
     */
    private AddOrderEntity getOrderDataJson() {
        SharedPreferences sp1 = getSharedPreferences("login", Context.MODE_PRIVATE);
        String member_id = sp1.getString("user_id", "");
        isWell=true;
        String siteId = sp1.getString("site_id", "");
        String title_text = sp1.getString("qRCode", "");//获取SharedPreferences中的二位码tag

        // The first two characters of the stored qRCode choose the order type: "01" gives "0",
        // "02" gives "1", and anything else leaves the type unset.
        String IsSuperMarket = title_text.substring(0, 2);
        AddOrderEntity addOrderEntity= new AddOrderEntity();


        if (title_text != null) {
            if (IsSuperMarket.equals("01")) {

                addOrderEntity.setType("0");

            }
            if (IsSuperMarket.equals("02")) {

                addOrderEntity.setType("1") ;
            }
        }
        if(siteId!=null) {
            addOrderEntity.setSiteId(siteId) ;
        }
        addOrderEntity.setAduCount(aduitCount+"") ;
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd");
        // bookingDate is today as yyyy-MM-dd, while travelDate comes from tour_time.
        addOrderEntity.setBookingDate( sdf.format(date).toString());
        addOrderEntity.setChiCount(childrenCount+"") ;
        if (user_name.getText().toString() != null) {
            addOrderEntity.setContactsName(user_name.getText().toString());
        } else {
            isWell=false;
            Toast.makeText(OrderWriteActivity.this, "请填写联系人姓名", Toast.LENGTH_SHORT).show();
        }
        if (user_phone.getText().toString() != null) {
            if (isMobileNO(user_phone.getText().toString())) {
                addOrderEntity.setContactsPhone(user_phone.getText().toString());
            } else {
                isWell=false;
                Toast.makeText(OrderWriteActivity.this, "请输入正确的电话号码", Toast.LENGTH_SHORT).show();
            }
        } else {
            isWell=false;
            Toast.makeText(OrderWriteActivity.this, "请填写联系人电话", Toast.LENGTH_SHORT).show();
        }


        if (user_email.getText().toString() != null&&!"".equals(user_email.getText().toString())) {
            String check = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
            Pattern regex = Pattern.compile(check);

            if (!regex.matcher(user_email.getText().toString()).matches()) {
                isWell=false;
                ToastUtil.show(this, "请输入正确的邮箱！");
            }
            else {
                addOrderEntity.setContactsEmail(user_email.getText().toString());
                // A valid email is stored with commit so that init prefills it next time.
                editor_email.putString("email",user_email.getText().toString());
                editor_email.commit();
            }

        } else {
            // An empty email fails the check, so the email is required.
            isWell=false;
            Toast.makeText(OrderWriteActivity.this, "请填写邮箱", Toast.LENGTH_SHORT).show();
        }

        addOrderEntity.setMember_id(member_id);
        addOrderEntity.setTour_group_id(tour_group_id);
        addOrderEntity.setTourListdatas(addOrderList);
        addOrderEntity.setTravelDate(tour_time);
        return addOrderEntity;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addActivity call in onCreate.
        ActivityCollector.removeActivity(this);

    }

    // 检测是否是电话
    public boolean isMobileNO(String mobiles) {
        // The pattern allows 11 digits in all. For example, 13812345678 and 17812345678 pass, while
        // a number starting with 12 or one 10 digits long fails.
        String telRegex = "[1][3-9]\\d{9}";// "[1]"代表第一位为1，"[3-9]"代表第二位可以为3到9中的一个，"\\d{9}"代表后面是9位数字

        // Null or empty input is rejected. matches needs the whole string to fit, so 12 digits or
        // a trailing space fail.
        if (TextUtils.isEmpty(mobiles)) return false;
        else return mobiles.matches(telRegex);
    }


    // 判断字符串中是否包含汉字或字母
    public boolean GetChinceNum(String str) {
        // Returns true if str holds at least one CJK character in the range 4E00 to 9FA5 or one
        // match of the second character class.
        boolean isRight = true;
        int chinesecountstr = 0;// 中文
        int engcountstr = 0;// 英文
        String regEx1 = "[\\u4e00-\\u9fa5]";// 表达式匹配中文
        String regEx2 = "[a-zA-z]";
        Pattern p1 = Pattern.compile(regEx1);
        Pattern p2 = Pattern.compile(regEx2);
        Matcher m1 = p1.matcher(str);
        Matcher m2 = p2.matcher(str);
        while (m1.find()) {
            // Without capture groups groupCount() is 0, so each find adds exactly 1. "0-14" yields
            // no match in either loop, and the method returns false.
            for (int j = 0; j <= m1.groupCount(); j++) {
                chinesecountstr++;
            }
        }
        while (m2.find()) {
            for (int j = 0; j <= m2.groupCount(); j++) {
                engcountstr++;
            }
        }
        if (chinesecountstr + engcountstr < 1) {
            isRight = false;
        }
        return isRight;
    }

}

/*
 * Pays for one order on a single screen. It shows the price passed in the Intent and lets the user
 * pick a coupon in CouponActivity and one of four channel rows. Pressing the pay button creates
 * the order at /pay/rush_buy, then pays it at /orders/wxPayFor with a pay_type taken from
 * payChannel. Every request goes through OkHttpUtils with a StringCallback, and the JSON replies
 * fill fields (integral, coupon_id, order_sn) that later steps read, so create_order must succeed
 * before pay runs. A 120-second Timer counts down on the button and posts /Pay/PayFail at zero;
 * leaving by the toolbar or back key posts the same call once an order_sn exists.
 */
package com.example.dadashare1.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.dadashare1.R;
import com.example.dadashare1.contants.Contants;
import com.example.dadashare1.helper.PayHelper;
import com.example.dadashare1.util.LogUtil;
import com.example.dadashare1.util.PreferencesUtils;
import com.example.dadashare1.util.ToastUtils;
import com.example.dadashare1.widget.MyToolBar;
import com.example.dadashare1.wxapi.WEXModel;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "PayActivity";

    @BindView(R.id.toolbar)
    MyToolBar mToolBar;

    @BindView(R.id.rl_wechat)
    RelativeLayout mLayoutWechat;
    @BindView(R.id.rl_alipay)
    RelativeLayout mLayoutAlipay;
    @BindView(R.id.v)
    View v;
    @BindView(R.id.rl_jifen)
    RelativeLayout mLayoutJiFen;
    @BindView(R.id.v1)
    View v1;
    @BindView(R.id.rl_gold)
    RelativeLayout mLayoutGold;

    @BindView(R.id.rb_webchat)
    View mRbWechat;
    @BindView(R.id.rb_alipay)
    View mRbAlipay;
    @BindView(R.id.rb_jifen)
    View mRbJiFen;
    @BindView(R.id.rb_gold)
    View mRbGold;

    /**
     * tv_price keeps the full price text as shown by showData, while tv_wprice shows what is
     * payable after a coupon is taken off.
     */
    @BindView(R.id.tv_price)
    TextView tv_price;
    @BindView(R.id.tv_wprice)
    TextView tv_wprice;
    @BindView(R.id.tv_isCoupons)
    TextView tv_isCoupons;
    @BindView(R.id.ll_isCoupons)
    LinearLayout ll_isCoupons;
    @BindView(R.id.btn_pay)
    Button btn_pay;



    /**
     * Channel keys: selectPayChannle copies a row's view tag into payChannel and pay compares it
     * with these, so the tags in the layout must use these exact strings for any payment branch to
     * run.
     */
    private static final String CHANNEL_WECHAT = "wx";
    private static final String CHANNEL_ALIPAY = "alipay";
    private static final String CHANNEL_JIFEN = "jifen";
    private static final String CHANNEL_GOLD = "gold";
    /**
     * Defaults to WeChat, so pressing pay without tapping a row sends pay_type 1.
     */
    private String payChannel = CHANNEL_WECHAT;

    /**
     * Maps each channel key to its row; filled in initView and walked by selectPayChannle to set
     * every row's indicator.
     */
    private HashMap<String, RelativeLayout> channels = new HashMap<>();

    /**
     * Seconds left before the order times out; each tick of task lowers it by one, so the button
     * reads 119s after the first second and the timeout branch runs on the 120th tick.
     */
    private int duration = 120;

    /**
     * Drives task once a second; it is set to null wherever it is cancelled, which makes the null
     * checks in onDestroy, the pay button handler and task skip it afterwards.
     */
    Timer timer = new Timer();

    /**
     * ButterKnife.bind has to run before initToolbar, showData, initView and tips because all of
     * them touch the bound views. showData and tips start requests whose replies arrive later
     * through their callbacks, and the countdown is scheduled last with its first tick one second
     * after creation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        ButterKnife.bind(this);
        PreferencesUtils.putBoolean(this,"isFlag",true);
        // The pay button starts enabled here; it is disabled again when tapped and when the
        // countdown runs out.
        if (!this.isFinishing() && !this.isDestroyed()){
            btn_pay.setEnabled(true);
        }
        initToolbar();
        showData();
        initView();
        tips();
        // 倒计时：每秒一次
        timer.schedule(task, 1000, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown ends with the screen.
        if (timer != null) {
            // Without this the Timer thread keeps running after the screen closes, still posting
            // ticks that rewrite btn_pay and, at zero, send PayFail.
            timer.cancel();
            timer = null;
        }
    }


    /*
     * 选择优惠券
     * */
    private String coupon_id = "";
    /**
     * An empty coupon_id means no coupon, and create_order adds coupon_id to its request only when
     * it is not empty. Tapping the coupon row clears the shown coupon, drops the first and last
     * character of the price text and passes the rest as price, so "￥30元" is sent as "30". The
     * choice comes back in onActivityResult under request code 1.
     */
    @OnClick(R.id.ll_isCoupons)
    public void ll_isCoupons(View view){
        tv_isCoupons.setText("");
        String s = tv_price.getText().toString();
        Intent intent = new Intent(PayActivity.this,CouponActivity.class);
        intent.putExtra("price",s.substring(1,s.length()-1));
        Log.d("PayActivity", "ll_isCoupons: " + s.substring(1,s.length()-1));
        startActivityForResult(intent,1);
    }

    /**
     * Only request code 1, the coupon picker, is handled, and resultCode is not checked. With
     * data, coupon_id and figure come from the extras, the jifen row is hidden and the total drops
     * by figure. Without data the coupon text goes back to 未使用, the total to the full price, and
     * the jifen row reappears only if integral is above zero.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1){
            Log.d("PayActivity", "onActivityResult: "+data);
            if (data != null){
                String figure = data.getStringExtra("figure");
                coupon_id = data.getStringExtra("coupon_id");
                Log.d("PayActivity", "onActivityResultCreate: "+figure);
                tv_isCoupons.setText(figure);
                String s = tv_price.getText().toString();
                // Both values go through Integer.parseInt, so a price or figure that is not a
                // whole number throws NumberFormatException, which nothing here catches.
                int s1 = Integer.parseInt(s.substring(1, s.length() - 1));
                int s2 = Integer.parseInt(figure);
                // The shown total is price minus figure. Price text "￥30元" with figure "5" shows
                // "￥25元".
                int s3 = s1 - s2;
                s = String.valueOf(s3);
                tv_wprice.setText("￥"+s+"元");
                // Once a coupon is applied, the jifen row and v are both hidden, so that channel
                // can no longer be tapped.
                mLayoutJiFen.setVisibility(View.GONE);
                v.setVisibility(View.GONE);
            }else {
                tv_isCoupons.setText("未使用");
                // Copies the full price text unchanged, currency marks included, since no
                // arithmetic is done when no coupon is chosen.
                tv_wprice.setText(tv_price.getText().toString());
                // integral stays 0 until the is_integral reply arrives, so returning here before
                // that reply keeps the row hidden.
                if (integral > 0){
                    mLayoutJiFen.setVisibility(View.VISIBLE);
                    v.setVisibility(View.VISIBLE);
                }else {
                    mLayoutJiFen.setVisibility(View.GONE);
                    v.setVisibility(View.GONE);

                }
            }
        }
    }

    /*
     * 获取公司介绍
     * */

    private void tips() {
        // Posts user_id to /user/companyInfo and, when result.fws_content is not empty, shows it
        // in a dialog. Because setCancelable(false) blocks the back key and outside taps, the
        // dialog can only be closed with its button. A failed request is only logged, and a reply
        // without result or fws_content raises JSONException, which is printed, so no dialog
        // appears.
        Map<String, String> params = new HashMap<>();
        String user_id = PreferencesUtils.getString(this, "user_id");
        params.put("user_id", user_id);
        Log.d(TAG, "initData: " + params);
        PostFormBuilder post = OkHttpUtils.post();
        post
                .url(Contants.Url + "/user/companyInfo")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("TAG", "onError: +++++++" + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("TAG", "onResponseDataT: +++++++" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject result = jsonObject.getJSONObject("result");
                            String fws_content = result.getString("fws_content");
                            if (!fws_content.equals("")){
                                final Dialog dialog = new Dialog(PayActivity.this);
                                //去除dialog的标题
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setCancelable(false);
                                dialog.setContentView(R.layout.layout_tips);
                                TextView tv_tips = (TextView) dialog.findViewById(R.id.tv_tips);
                                Button btn_sure = (Button) dialog.findViewById(R.id.btn_sure);
                                // Turns each two-character backslash-n sequence in the text into a
                                // real line break, so the TextView starts a new line there.
                                tv_tips.setText(fws_content.replace("\\n", "\n"));
                                btn_sure.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                                // The window is adjusted after show(): the transparent drawable
                                // replaces the default dialog background, and the width becomes
                                // 85% of the screen width in pixels, e.g. 1080 px gives (int)(1080
                                // * 0.85) = 918 px.
                                Window window = dialog.getWindow();
                                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                WindowManager.LayoutParams params = window.getAttributes();
                                int androiodScreenProperty = getAndroiodScreenProperty();
                                int androiodScreenPropertyH = getAndroiodScreenPropertyH();
                                params.width = (int) (androiodScreenProperty * 0.85);
                                dialog.getWindow().setAttributes(params);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Returns the default display's width in pixels, read from DisplayMetrics; tips uses it to
     * size the dialog.
     */
    public int getAndroiodScreenProperty() {
        WindowManager wm = this.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;         // 屏幕宽度（像素）
        int height = dm.heightPixels;       // 屏幕高度（像素）
        float density = dm.density;         // 屏幕密度
        int densityDpi = dm.densityDpi;     // 屏幕密度dpi
        // 屏幕宽度算法:屏幕宽度（像素）/屏幕密度
        int screenWidth = (int) (width / density);  // 屏幕宽度(dp)
        int screenHeight = (int) (height / density);// 屏幕高度(dp)
        return width;
    }

    /**
     * Works like getAndroiodScreenProperty but returns the height in pixels.
     */
    public int getAndroiodScreenPropertyH() {
        WindowManager wm = this.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;         // 屏幕宽度（像素）
        int height = dm.heightPixels;       // 屏幕高度（像素）
        float density = dm.density;         // 屏幕密度
        int densityDpi = dm.densityDpi;     // 屏幕密度dpi
        // 屏幕宽度算法:屏幕宽度（像素）/屏幕密度
        int screenWidth = (int) (width / density);  // 屏幕宽度(dp)
        int screenHeight = (int) (height / density);// 屏幕高度(dp)
        return height;
    }

    /*
     *点击返回按钮执行订单超时接口
     * */
    private String order_sn;
    /**
     * The toolbar's left button always sets result code 2 with an empty Intent and finishes. Only
     * when order_sn is set, which happens after create_order gets a 200 reply, does it also post
     * user_id and order_sn to /Pay/PayFail. The reply is only logged, so finish does not wait for
     * it.
     */
    private void initToolbar() {
        mToolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(2,new Intent());
                if (order_sn != null && !order_sn.equals("")){
                    Map<String, String> params = new HashMap<>();
                    String user_id = PreferencesUtils.getString(PayActivity.this, "user_id");
                    params.put("user_id", user_id);
                    params.put("order_sn", order_sn);
                    OkHttpUtils.post().url(Contants.Url + "/Pay/PayFail").params(params).build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            LogUtil.e("payResult", "失败" + e, true);
                            LogUtil.e("payResult", "失败" + params, true);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            LogUtil.e("payResult", "成功" + response, true);
                            LogUtil.e("payResult", "成功" + params, true);
                        }
                    });
                }
                finish();
            }
        });
    }
    /*
     *点击返回键执行订单超时接口
     * */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles the back key on ACTION_DOWN like the toolbar button: it posts PayFail when an
        // order_sn exists and finishes, but it does not set result code 2. Returning true consumes
        // the event so the default back handling does not also run; any other key goes to the
        // superclass.
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (order_sn != null && !order_sn.equals("")){
                Map<String, String> params = new HashMap<>();
                String user_id = PreferencesUtils.getString(PayActivity.this, "user_id");
                params.put("user_id", user_id);
                params.put("order_sn", order_sn);
                OkHttpUtils.post().url(Contants.Url + "/Pay/PayFail").params(params).build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtil.e("payResult", "失败" + e, true);
                        LogUtil.e("payResult", "失败" + params, true);
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        LogUtil.e("payResult", "成功" + response, true);
                        LogUtil.e("payResult", "成功" + params, true);
                    }
                });
            }
            finish();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /*
     * 显示支付金额
     * */
    private void showData() {
        // Shows the qiangdan_price extra with 元 appended, both as the price and as the payable
        // total; a missing extra shows as "null元". ll_isCoupons and onActivityResult later drop
        // the first and last character of this text before using it, so only what lies between
        // them must be a whole number.
        String amount = getIntent().getStringExtra("qiangdan_price");
        tv_price.setText(amount + "元");
        tv_wprice.setText(amount + "元");
        /*
        * 求是否使用积分
        * */
        is_integral();
    }
    /*
    * 求是否使用积分
    * */
    private int integral;
    /**
     * Sends the msg_id extra as resources_id, together with user_id, to /pay/is_integral. On code
     * "200" the integer result is stored in integral, and the jifen row shows only when that is
     * above zero. Any other code only toasts msg, which leaves integral at 0 and the row as the
     * layout set it.
     */
    private void is_integral() {
        String user_id = PreferencesUtils.getString(PayActivity.this, "user_id");
        String msg_id = getIntent().getStringExtra("msg_id");
        Map<String, String> params = new HashMap<>();
        params.put("resources_id", msg_id);
        params.put("user_id", user_id);
        Log.d("PayActivity", "is_integral: " + params);
        PostFormBuilder post = OkHttpUtils.post();
        post
                .url(Contants.Url + "/pay/is_integral")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("TAG", "onResponse: +++++++" + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("TAG", "onResponse: +++++++" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.getString("code");
                            String msg = jsonObject.getString("msg");
                            if (code.equals("200")) {
                                ToastUtils.showSafeToast(PayActivity.this, msg);
                                integral = jsonObject.getInt("result");
                                if (integral > 0) {
                                    mLayoutJiFen.setVisibility(View.VISIBLE);
                                    v.setVisibility(View.VISIBLE);
                                } else {
                                    mLayoutJiFen.setVisibility(View.GONE);
                                    v.setVisibility(View.GONE);
                                }

                            } else {
                                ToastUtils.showSafeToast(PayActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Makes this activity the click listener of all four rows, so a tap reaches onClick(View),
     * which hands the row's tag to selectPayChannle.
     */
    private void initView() {
        channels.put(CHANNEL_ALIPAY,mLayoutAlipay);
        channels.put(CHANNEL_WECHAT,mLayoutWechat);
        channels.put(CHANNEL_JIFEN,mLayoutJiFen);
        channels.put(CHANNEL_GOLD,mLayoutGold);
        Log.d(TAG, "initView: "+channels);
        mLayoutAlipay.setOnClickListener(this);
        mLayoutWechat.setOnClickListener(this);
        mLayoutJiFen.setOnClickListener(this);
        mLayoutGold.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A row without a tag makes getTag() return null and toString() throw
        // NullPointerException.
        selectPayChannle(v.getTag().toString());
    }

    /**
     * Stores the chosen key in payChannel and walks all rows, giving child 2 of the matching row
     * the tim drawable and child 2 of every other row quan. Each row therefore needs at least
     * three children, since getChildAt returns null past the end. A key that matches no row marks
     * none, and pay then finds no branch to run.
     */
    public void selectPayChannle(String paychannel) {
        for (Map.Entry<String, RelativeLayout> entry : channels.entrySet()) {
            payChannel = paychannel;
            RelativeLayout rb = entry.getValue();
            if (entry.getKey().equals(payChannel)) {
                int childCount = rb.getChildCount();
                LogUtil.e("测试子控件", "" + childCount, true);
                rb.getChildAt(2).setBackgroundResource(R.drawable.tim);
            } else {
                rb.getChildAt(2).setBackgroundResource(R.drawable.quan);
            }
        }
    }
    /**
     * The pay button stops the countdown first so the order cannot time out while it is being
     * created, and disables itself so a second tap cannot start a second rush_buy request. Only a
     * non-200 reply from create_order enables it again; a network error or unreadable reply leaves
     * it disabled.
     */
    @OnClick(R.id.btn_pay)
    public void onClick() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        btn_pay.setEnabled(false);
        create_order();
    }


    /*
     * 创建订单
     * */
    private void create_order() {
        // Posts resources_id and user_id, plus coupon_id when one was picked, to /pay/rush_buy. On
        // code "200" it stores result.order_sn in the field, which also arms the PayFail call on
        // leaving, and passes it to pay. Otherwise the result value is toasted as a string and the
        // button is enabled for another try.
        String user_id = PreferencesUtils.getString(PayActivity.this, "user_id");
        String msg_id = getIntent().getStringExtra("msg_id");
        Map<String, String> params = new HashMap<>();
        params.put("resources_id", msg_id);
        params.put("user_id", user_id);
        if (!coupon_id.equals("")){
            params.put("coupon_id", coupon_id);
        }
        Log.d(TAG, "create_order: " + params);
        PostFormBuilder post = OkHttpUtils.post();
        post
                .url(Contants.Url + "/pay/rush_buy")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("TAG", "onResponse: +++++++" + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("TAG", "onResponse: +++++++" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.getString("code");
                            String msg = jsonObject.getString("msg");
                            if (code.equals("200")) {
                                ToastUtils.showSafeToast(PayActivity.this, msg);
                                JSONObject result = jsonObject.getJSONObject("result");
                                order_sn = result.getString("order_sn");
                                //调用支付  传入order_sn
                                pay(order_sn);
                            } else {
                                String result = jsonObject.getString("result");
                                ToastUtils.showSafeToast(PayActivity.this, result);
                                btn_pay.setEnabled(true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    /*
     * 支付
     * */
    private double amount;
    private String total_fee;
    private String exchange_integral_price;
    /**
     * user_id and order_sn go to every channel. Each branch adds its own pay_type: 1 for WeChat, 2
     * for jifen, 3 for gold, all posted to /orders/wxPayFor. The order and msg ids are also kept
     * in static Contants fields, which outlive this activity, and the success branches read
     * Contants.MSG_ID from there.
     */
    private void pay(String order_sn) {
        String msg_id = getIntent().getStringExtra("msg_id");
        String user_id = PreferencesUtils.getString(PayActivity.this, "user_id");
        Map<String, String> params = new HashMap<>();
        params.put("order_sn", order_sn);
        params.put("user_id", user_id);
        Contants.ORDER_ID = order_sn;
        Contants.MSG_ID = msg_id;
        // payChannel holds a single key, so at most one of the following branches runs.
        if (payChannel.equals(CHANNEL_WECHAT)) {
            ToastUtils.showSafeToast(PayActivity.this, "调起微信支付");
            params.put("pay_type", "1");
            Log.d("TAG", "onClick: " + params);
            PostFormBuilder post = OkHttpUtils.post();
            post
                    .url(Contants.Url + "/orders/wxPayFor")
                    .params(params)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.d("TAG", "onResponse: +++++++" + e);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.d("TAG", "onResponse: +++++++" + response);
                            Log.d("TAG", "onResponse: " + params);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String code = jsonObject.getString("code");
                                if (code.equals("200")) {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    if (data != null) {
                                        String appid = data.getString("appid");
                                        String partnerid = data.getString("partnerid");
                                        String prepayId = data.getString("prepayId");
                                        String packageX = data.getString("package");
                                        String nonce_str = data.getString("nonce_str");
                                        String timeStamp = data.getString("timeStamp");
                                        String sign = data.getString("sign");
                                        // The reply's keys differ from the bean's setters:
                                        // prepayId goes to setPrepayid, nonce_str to setNoncestr,
                                        // timeStamp to setTimestamp and package to setPackageX.
                                        WEXModel.ReturnDataBean returnDataBean = new WEXModel.ReturnDataBean();
                                        returnDataBean.setAppid(appid);
                                        returnDataBean.setPartnerid(partnerid);
                                        returnDataBean.setPrepayid(prepayId);
                                        returnDataBean.setPackageX(packageX);
                                        returnDataBean.setNoncestr(nonce_str);
                                        returnDataBean.setTimestamp(timeStamp);
                                        returnDataBean.setSign(sign);

                                        //吊起支付
                                        PayHelper.getInstance().WexPay(returnDataBean, PayActivity.this);
                                        // The screen closes as soon as the bean is handed to
                                        // PayHelper, so the WeChat payment's outcome is not
                                        // handled in this class.
                                        finish();
                                    } else {
                                        ToastUtils.showSafeToast(PayActivity.this, "信息错误！");
                                    }
                                } else {
                                    // Failures from this endpoint are read under the message key,
                                    // while create_order reads its failure text under result.
                                    String message = jsonObject.getString("message");
                                    ToastUtils.showSafeToast(PayActivity.this, message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
        if (payChannel.equals(CHANNEL_ALIPAY)) {
            ToastUtils.showSafeToast(PayActivity.this, "调起支付宝支付");
        }
        if (payChannel.equals(CHANNEL_JIFEN)) {
            ToastUtils.showSafeToast(PayActivity.this, "使用积分支付");
            params.put("pay_type", "2");
            Log.d("TAG", "onClick: " + params);
            PostFormBuilder post = OkHttpUtils.post();
            post
                    .url(Contants.Url + "/orders/wxPayFor")
                    .params(params)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.d("TAG", "onResponse: +++++++" + e);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.d("TAG", "onResponse: +++++++" + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String code = jsonObject.getString("code");
                                // On success the screen toasts and opens QiangDanDetailActivity
                                // with the stored msg id.
                                if (code.equals("200")) {
                                    ToastUtils.showSafeToast(PayActivity.this, "支付成功");
                                    Intent intent = new Intent(PayActivity.this, QiangDanDetailActivity.class);
                                    intent.putExtra("msg_id", Contants.MSG_ID);
                                    startActivity(intent);
                                } else {
                                    ToastUtils.showSafeToast(PayActivity.this, "支付失败");
                                }
                                // Runs for both outcomes, so a failed jifen payment also closes
                                // the screen.
                                finish();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
        if (payChannel.equals(CHANNEL_GOLD)) {
            ToastUtils.showSafeToast(PayActivity.this, "使用金币支付");
            params.put("pay_type", "3");
            Log.d("TAG", "onClick: " + params);
            PostFormBuilder post = OkHttpUtils.post();
            post

                    .url(Contants.Url + "/orders/wxPayFor")
                    .params(params)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.d("TAG", "onResponse: +++++++" + e);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.d("TAG", "onResponse: +++++++" + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String code = jsonObject.getString("code");
                                // Unlike the jifen branch, gold finishes only on success. A
                                // failure toasts message and leaves the screen open, with the
                                // countdown stopped and the pay button still disabled.
                                if (code.equals("200")) {
                                    ToastUtils.showSafeToast(PayActivity.this, "支付成功");
                                    Intent intent = new Intent(PayActivity.this, QiangDanDetailActivity.class);
                                    intent.putExtra("msg_id", Contants.MSG_ID);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    String message = jsonObject.getString("message");
                                    ToastUtils.showSafeToast(PayActivity.this, message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }


    /*
     * 倒计时：超时后通知订单支付失败
     * */
    private TimerTask task = new TimerTask() {
        // Runs on the Timer's own thread, so the work is posted with runOnUiThread because btn_pay
        // may only be changed on the UI thread.
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The decrement comes before the check, so starting from 120 the label shows
                    // 119s down to 0s and the timeout branch runs once duration reaches 0.
                    duration--;
                    btn_pay.setText("立即支付(" + duration + "s)");
                    if (duration < 1) {
                        // Cancelling and nulling the timer stops further ticks, and the null
                        // checks in onClick and onDestroy then skip it.
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        ToastUtils.showSafeToast(PayActivity.this, "订单超时，请重新抢单");
                        btn_pay.setEnabled(false);
                        Map<String, String> params = new HashMap<>();
                        String user_id = PreferencesUtils.getString(PayActivity.this, "user_id");
                        // This order_sn is read from the launching Intent's extra rather than from
                        // the field set by create_order; it is sent with user_id to /Pay/PayFail,
                        // and the reply is only logged.
                        String order_sn = getIntent().getStringExtra("order_sn");
                        params.put("user_id", user_id);
                        params.put("order_sn", order_sn);
                        OkHttpUtils.post().url(Contants.Url + "/Pay/PayFail").params(params).build().execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                LogUtil.e("payResult", "失败" + e, true);
                                LogUtil.e("payResult", "失败" + params, true);
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                LogUtil.e("payResult", "成功" + response, true);
                                LogUtil.e("payResult", "成功" + params, true);
                            }
                        });

                    }
                }
            });
        }
    };

}

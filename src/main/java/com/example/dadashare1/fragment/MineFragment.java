/*
 * Builds the "mine" screen: a layout chosen from the stored user_class and is_partner values,
 * filled by several independent HTTP requests whose callbacks write into ButterKnife-bound views.
 * init() and refData() fire the same set of requests. Activities opened from onClick use request
 * code 3, so coming back reruns them through onActivityResult. The update path runs in order: a
 * version check against /ranking/edition, then downloadApk() using the app_url that getQrcode()
 * stored, then installApkO() for the unknown-sources permission, then installApk(), which checks
 * package name and signatures before handing the file to the system installer. Shared fields
 * (index, is_partner, tel, app_url, time, versionCode) carry state between these steps.
 */
package com.example.dadashare1.fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.example.dadashare1.R;
import com.example.dadashare1.activity.DevelopmentTeamActivity;
import com.example.dadashare1.activity.LoginActivity;
import com.example.dadashare1.activity.MakeMoneyActivity;
import com.example.dadashare1.activity.MessageActivity;
import com.example.dadashare1.activity.MyCouponActivity;
import com.example.dadashare1.activity.MyGoldActivity;
import com.example.dadashare1.activity.MyRankActivity;
import com.example.dadashare1.activity.MyTeamActivity;
import com.example.dadashare1.activity.OrderActivity;
import com.example.dadashare1.activity.PersonalDataActivity;
import com.example.dadashare1.activity.TiXianActivity;
import com.example.dadashare1.contants.Contants;
import com.example.dadashare1.util.GlideUtils;
import com.example.dadashare1.util.LogUtil;
import com.example.dadashare1.util.PreferencesUtils;
import com.example.dadashare1.util.ShadowDrawable;
import com.example.dadashare1.util.ToastUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 我的界面
 */
public class MineFragment extends BaseFragment {

    /**
     * Log tag for this class; several callbacks log under the literal "TAG" instead, so both tags
     * must be filtered to see all output.
     */
    private static final String TAG = "MineFragment";

    @BindView(R.id.tv_username)
    TextView tv_username;
    @BindView(R.id.rl)
    RelativeLayout rl;
    @BindView(R.id.rl_develop)
    RelativeLayout rl_develop;
    @BindView(R.id.rl_integralOrEarn)
    RelativeLayout rl_integralOrEarn;
    @BindView(R.id.rl_makeMoney)
    RelativeLayout rl_makeMoney;
    @BindView(R.id.tv_tishi)
    TextView tv_tishi;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_msgnumber)
    TextView tv_msgnumber;
    @BindView(R.id.tv_level)
    TextView tv_level;
    @BindView(R.id.tv_gold)
    TextView tv_gold;
    @BindView(R.id.tv_gold1)
    TextView tv_gold1;
    @BindView(R.id.img_head)
    CircleImageView img_head;
    @BindView(R.id.ll_baseMsg)
    LinearLayout ll_baseMsg;
    @BindView(R.id.ll_kefu)
    LinearLayout ll_kefu;
    @BindView(R.id.ll_gold)
    LinearLayout ll_gold;
    @BindView(R.id.ll_gold1)
    LinearLayout ll_gold1;
    @BindView(R.id.tv_g)
    TextView tv_g;
    @BindView(R.id.tv_integralOrEarn)
    TextView tv_integralOrEarn;
    @BindView(R.id.rl_order)
    RelativeLayout rl_order;
    @BindView(R.id.rl_gold)
    RelativeLayout rl_gold;
    @BindView(R.id.rl_coupon)
    RelativeLayout rl_coupon;
    @BindView(R.id.rl_xcx)
    RelativeLayout rl_xcx;
    @BindView(R.id.ll_bg)
    LinearLayout ll_bg;
    @BindView(R.id.btn_exit)
    Button btn_exit;
    @BindView(R.id.tv_kefu_name)
    TextView tv_kefuName;
    @BindView(R.id.tv_kefu_phone)
    TextView tv_kefuPhone;
    @BindView(R.id.ll_phone)
    LinearLayout ll_phone;

    /**
     * Stored user_class value, read in getContentResourseId and init; "1" takes the user branch
     * (the code's own notes say 1 is a user, 2 a merchant) and the value is passed as an extra to
     * several activities.
     */
    private String index;
    /**
     * Customer-service phone number set by initKeFu's reply; until it arrives, the dial URI is
     * built from the text "null".
     */
    private String tel;
    /**
     * Installed app's version code, read again before each /ranking/edition request and compared
     * with the server's number.
     */
    private int versionCode;
    /**
     * Download address from getQrcode's reply; downloadApk refuses to start while it is still
     * null.
     */
    private String app_url;
    /**
     * Stored partner flag; "1" overrides the user/merchant layout choices in getContentResourseId
     * and init, and "0" hides the gold blocks in initData for non-"0" server classes.
     */
    private String is_partner;
    /**
     * Returned by ButterKnife.bind in onCreateView and used in onDestroyView to release the
     * bindings.
     */
    Unbinder unbinder;
    @BindView(R.id.tv_banquan)
    TextView tv_banquan;
    /**
     * Timestamp used as the APK file name; set in downloadApk and reused by onActivityResult and
     * installApk to find the same file after returning from the settings screen.
     */
    private String time;



    /**
     * Reads both flags from preferences on each call and picks the layout; for example, user_class
     * "1" with is_partner "0" gives fragment_mine1, and every other combination gives
     * fragment_mine.
     */
    @Override
    protected int getContentResourseId() {
        index = PreferencesUtils.getString(getActivity(), "user_class");
        is_partner = PreferencesUtils.getString(getActivity(), "is_partner");
        if (index.equals("1")) {
            if (!is_partner.equals("1")) {
                return R.layout.fragment_mine1;
            } else {
                return R.layout.fragment_mine;
            }
        } else {
            return R.layout.fragment_mine;
        }
    }

    /**
     * Reads the flags again, adjusts labels and row visibility, then fires the six requests, whose
     * replies may arrive in any order.
     */
    @Override
    protected void init() {
        //判断当前用户是用户还是商家
        index = PreferencesUtils.getString(getActivity(), "user_class");
        is_partner = PreferencesUtils.getString(getActivity(), "is_partner");
        // User branch shows the order, gold and coupon rows and hides the mini-program row; the
        // other branch shows the mini-program row and labels the row as earnings.
        if (index.equals("1")) {
            //视图显示
            tv_integralOrEarn.setText("我的积分");
            rl_order.setVisibility(View.VISIBLE);
            rl_gold.setVisibility(View.VISIBLE);
            rl_coupon.setVisibility(View.VISIBLE);
            rl_xcx.setVisibility(View.GONE);
        } else {
            tv_integralOrEarn.setText("我的收益");
            rl_xcx.setVisibility(View.VISIBLE);
        }
        // Runs after the user_class branch so partner settings win; for example, user_class "1"
        // with is_partner "1" ends with the earnings label and rl_xcx hidden.
        if (is_partner.equals("1")) {
            ll_gold1.setVisibility(View.GONE);
            tv_gold.setVisibility(View.GONE);
            tv_g.setText("提现");
            tv_integralOrEarn.setText("我的收益");
            rl_xcx.setVisibility(View.GONE);
        }
        //个人数据
        initData();
        //显示客服
        initKeFu();
        //版权
        banQuan();
        //二维码
        getQrcode();
        //背景
        bg();
        // On open, the version check only toggles the tv_tishi hint; the dialog appears only from
        // the rl_update click.
        update();
    }

    /**
     * Asks for storage write permission, reads the installed versionCode, then GETs
     * /ranking/edition and shows tv_tishi when the two numbers differ.
     */
    private void update() {
        //如果没有权限,需要申请权限,因为写入权限是一个危险权限
        if(ContextCompat.checkSelfPermission(getActivity(),  Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            // The request is asynchronous and its result is not handled here; the method goes on
            // whether or not permission is granted.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
        }

        // If the package lookup fails, versionCode keeps its previous value, which is 0 before any
        // successful read.
        try {
            PackageManager manager = mContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .get()
                .url(Contants.Url+ "/ranking/edition")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("TAG", "onError: +++++++"+e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("TAG", "onResponse: +++++++"+response);
                        // A reply after the view is gone has no views to fill.
                        if (getView() == null) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String result = jsonObject.getString("result");
                            //查询版本是否有更新
                            int apkCode = Integer.parseInt(result);
                            Log.d(TAG, "onResponseA: "+apkCode);
                            Log.d(TAG, "onResponseV: "+versionCode);
                            // Any difference counts, not only a higher server number: server 12
                            // against installed 13 still shows the hint.
                            if(versionCode!=apkCode){
                                tv_tishi.setVisibility(View.VISIBLE);
                            }else{
                                tv_tishi.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * POSTs the stored user_id to /Resources/top_user and shows the returned customer-service
     * manager's name and phone.
     */
    private void initKeFu() {
        Map<String,String> params = new HashMap<>();
        String user_id = PreferencesUtils.getString(getActivity(), "user_id");
        params.put("user_id",user_id);
        Log.d(TAG, "initData: "+params);
        OkHttpUtils.post()
                .url(Contants.Url+ "/Resources/top_user")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("TAG", "onError: +++++++"+e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("TAG", "onResponseDataT: +++++++"+response);
                        // A reply after the view is gone has no views to fill.
                        if (getView() == null) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject object = jsonObject.getJSONObject("result");
                            String username = object.getString("username");
                            // Kept in a field because the ll_phone click builds its dial URI from
                            // it.
                            tel = object.getString("tel");
                            tv_kefuName.setText("客服经理：" + username);
                            tv_kefuPhone.setText(tel);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    //版权
    private void  banQuan(){
        Map<String,String> params = new HashMap<>();
        String user_id = PreferencesUtils.getString(getActivity(), "user_id");
        params.put("user_id",user_id);
        Log.d(TAG, "initData: "+params);
        OkHttpUtils.post()
                .url(Contants.Url+ "/index/getlogoimg")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("TAG", "onError: +++++++"+e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("TAG", "onResponseDataT: +++++++"+response);
                        // A reply after the view is gone has no views to fill.
                        if (getView() == null) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject result = jsonObject.getJSONObject("result");
                            String copyright = result.getString("copyright");
                            tv_banquan.setText(copyright);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    //数据初始化
    private void initData() {
        // POSTs user_id to /ranking/Personal and fills name, gold, message count, level and avatar
        // from the result object; a missing key throws JSONException and stops filling at that
        // point.
        Map<String,String> params = new HashMap<>();
        String user_id = PreferencesUtils.getString(getActivity(), "user_id");
        params.put("user_id",user_id);
        Log.d(TAG, "initData: "+params);
        OkHttpUtils.post()
                .url(Contants.Url+ "/ranking/Personal")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("TAG", "onError: +++++++"+e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("TAG", "onResponseDataP: +++++++"+response);
                        // A reply after the view is gone has no views to fill.
                        if (getView() == null) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject result = jsonObject.getJSONObject("result");
                            String username = result.getString("username");
                            String nickname = result.getString("nickname");
                            String head = result.getString("head");
                            String message = result.getString("message");
                            String user_class = result.getString("user_class");
                            String class_name = result.getString("class_name");
                            tv_username.setText(nickname);
                            tv_name.setText("("+username+")");
                            // Uses the server's user_class, not the stored index: "0" shows both
                            // gold and totalGold, and any other value shows only gold and hides
                            // both gold blocks when is_partner is "0".
                            if(user_class.equals("0")){
                                String gold = result.getString("gold");
                                String totalGold = result.getString("totalGold");
                                tv_gold.setText(gold);
                                tv_gold1.setText(totalGold);
                            }else{
                                String gold = result.getString("gold");
                                tv_gold.setText(gold);
                                if(is_partner.equals("0")){
                                    ll_gold.setVisibility(View.GONE);
                                    ll_gold1.setVisibility(View.GONE);
                                }

                            }
                            tv_msgnumber.setText(message);
                            tv_level.setText(class_name);
                            // A head path starting with "/" is treated as relative and prefixed
                            // with Contants.imgUrl, so "/a.png" loads imgUrl + "/a.png"; an empty
                            // value shows default_head.
                            if (head != null&&!head.equals("")) {
                                if (head.substring(0,1).equals("/")){
                                    GlideUtils.load(getActivity(), Contants.imgUrl+head, img_head);
                                }else{
                                    GlideUtils.load(getActivity(), head, img_head);
                                }
                            }else{
                                img_head.setImageResource(R.drawable.default_head);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    //获取二维码
    private void getQrcode() {
        // POSTs user_id to /Resources/app_img and only stores app_url; it touches no view, and
        // downloadApk reads the stored value later.
        String url = Contants.Url+"/Resources/app_img";
        Map<String,String> params = new HashMap<>();
        String user_id = PreferencesUtils.getString(getActivity(), "user_id");
        params.put("user_id",user_id);
        Log.d(TAG, "getQrcode: "+params);
        OkHttpUtils.post()
                .url(url)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtil.e(TAG,"失败"+e,true);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtil.e(TAG,"成功"+response,true);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject result = jsonObject.getJSONObject("result");
                            app_url = result.getString("app_url");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    //背景
    private void bg() {
        // Adds user_id only when it is non-empty, so an empty stored id sends the request with no
        // parameters.
        Map<String,String> params = new HashMap<>();
        String user_id = PreferencesUtils.getString(getActivity(), "user_id");
        if(user_id!=null&&!user_id.equals("")){
            params.put("user_id",user_id);
        }
        Log.d(TAG, "initData: "+params);
        OkHttpUtils.post()
                .url(Contants.Url+ "/Resources/cover")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("TAG", "onError: +++++++"+e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("TAG", "onResponseDataT: +++++++"+response);
                        // A reply after the view is gone has no views to fill.
                        if (getView() == null) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String logo = jsonObject.getString("result");
                            // substring(length-8, length-4) takes the four characters before a
                            // four-character ending such as ".png", so "/img/x_dada.png" counts as
                            // the default and falls to background1; a result shorter than 8
                            // characters throws StringIndexOutOfBoundsException, which the
                            // JSONException handler does not catch.
                            if (logo != null&&!logo.equals("")&&!logo.substring(logo.length()-8,logo.length()-4).equals("dada")) {//判断是否为默认背景
                                // Same relative-path rule as the avatar: a leading "/" gets
                                // Contants.imgUrl prepended.
                                if (logo.substring(0,1).equals("/")) {
                                    logo = Contants.imgUrl+logo;
                                }
                                // Glide.with(this fragment) ties the load to the fragment's
                                // lifecycle, so the target is not called after the fragment is
                                // destroyed.
                                Glide.with(MineFragment.this)
                                        .asBitmap()
                                        .load(logo)
                                        .into(new SimpleTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                Drawable drawable = new BitmapDrawable(resource);
                                                ll_bg.setBackground(drawable);
                                            }
                                        });
                            }else{
                                // Default or empty result uses the bundled background.
                                ll_bg.setBackgroundResource(R.drawable.background1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Reruns the same six requests as init without re-reading preferences or changing visibility;
     * onActivityResult calls it for request code 3 so returning screens see fresh numbers.
     */
    public void refData() {
        //个人数据
        initData();
        //显示客服
        initKeFu();
        //版权
        banQuan();
        //二维码
        getQrcode();
        //背景
        bg();
        update();
    }


    /**
     * Gives six cards the same white rounded background (radius 10) with a shadow whose alpha byte
     * 0x4D is 77 of 255, about 30 percent opacity.
     */
    private void initRL() {
        int radius = 10;
        //个人信息
        String color = "#4D333333";
        int shadowColor = Color.parseColor(color);
        String color1 = "#ffffff";
        int backGroundColor = Color.parseColor(color1);
        ShadowDrawable.setShadowDrawable(rl, backGroundColor, 0, shadowColor, radius, 0, 0);

        //我的发展
        ShadowDrawable.setShadowDrawable(rl_develop, backGroundColor, 0, shadowColor, radius, 0, 0);
        //我的积分
        ShadowDrawable.setShadowDrawable(rl_integralOrEarn, backGroundColor, 0, shadowColor, radius, 0, 0);
        //我要赚钱
        ShadowDrawable.setShadowDrawable(rl_makeMoney, backGroundColor, 0, shadowColor, radius, 0, 0);
        //基本信息
        ShadowDrawable.setShadowDrawable(ll_baseMsg, backGroundColor, 0, shadowColor, radius, 0, 0);
        //客服
        ShadowDrawable.setShadowDrawable(ll_kefu, backGroundColor, 0, shadowColor, radius, 0, 0);
    }

    /**
     * Single handler for every bound click id; most destinations start with request code 3, so
     * returning from them triggers refData.
     */
    @OnClick({R.id.ll_gold, R.id.rl_gold, R.id.rl_develop, R.id.rl_integralOrEarn, R.id.rl_order, R.id.rl_coupon, R.id.rl_makeMoney, R.id.rl_update, R.id.rl_xcx, R.id.ll_person, R.id.ll_team, R.id.ll_message, R.id.ll_phone, R.id.btn_exit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_person:
                Intent intent = new Intent(getActivity(), PersonalDataActivity.class);
                intent.putExtra("flag", index);
                startActivityForResult(intent, 3);
                break;
            case R.id.ll_team:
                Intent intentt = new Intent(getActivity(), MyTeamActivity.class);
                intentt.putExtra("index",index);//类型1,用户2，商家
                intentt.putExtra("is_partner",is_partner);//是不是合伙人
                startActivityForResult(intentt, 3);
                break;
            case R.id.ll_message:
                Intent intentm = new Intent(getActivity(), MessageActivity.class);
                intentm.putExtra("index",index);//类型1,用户2，商家
                startActivityForResult(intentm, 3);
                break;
            // ACTION_DIAL only opens the dialer with the number filled in and places no call, so
            // no call permission is needed.
            case R.id.ll_phone:
                // 用intent启动拨打电话
                Intent intentp = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + tel);
                intentp.setData(data);
                startActivity(intentp);
                break;
            // Logging out blanks user_id and user_class, opens the login screen and finishes the
            // host activity; is_partner and other stored values are left as they are.
            case R.id.btn_exit:
                PreferencesUtils.putString(getActivity(), "user_id", "");
                PreferencesUtils.putString(getActivity(), "user_class", "");
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
                break;
            // Passes the gold text currently shown, as last set by initData, to the withdraw
            // screen.
            case R.id.ll_gold:
                Intent intentx = new Intent(getActivity(), TiXianActivity.class);
                String gold = tv_gold.getText().toString();
                intentx.putExtra("gold",gold);
                startActivityForResult(intentx,3);
                break;
            // Passes the same displayed gold text to the gold detail screen.
            case R.id.rl_gold:
                Intent intentGold = new Intent(getActivity(), MyGoldActivity.class);
                String mygold = tv_gold.getText().toString();
                intentGold.putExtra("gold",mygold);
                startActivityForResult(intentGold,3);
                break;
            case R.id.rl_develop:
                Intent intentd = new Intent(getActivity(), DevelopmentTeamActivity.class);
                intentd.putExtra("flag", index);//类型1,用户2，商家
                startActivityForResult(intentd, 3);
                break;
            case R.id.rl_integralOrEarn:
                Intent intentioe = new Intent(getActivity(), MyRankActivity.class);
                intentioe.putExtra("index",index);//类型1,用户2，商家
                intentioe.putExtra("is_partner",is_partner);//是否是合伙人
                startActivityForResult(intentioe, 3);
                break;
            case R.id.rl_order:
                Intent intentOrder = new Intent(getActivity(), OrderActivity.class);
                intentOrder.putExtra("index",index);
                startActivityForResult(intentOrder, 3);
                break;
            case R.id.rl_coupon:
                Intent intentCoupon = new Intent(getActivity(), MyCouponActivity.class);
                startActivityForResult(intentCoupon, 3);
                break;
            case R.id.rl_makeMoney:
                Intent intent1 = new Intent(getActivity(), MakeMoneyActivity.class);
                intent1.putExtra("flag", index);//类型1,用户2，商家
                startActivityForResult(intent1, 3);
                break;
            // Same permission request, versionCode read and /ranking/edition request as update(),
            // but the reply shows a dialog instead of the hint.
            case R.id.rl_update:
                //如果没有权限,需要申请权限,因为写入权限是一个危险权限
                if(ContextCompat.checkSelfPermission(getActivity(),  Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
                }

                try {
                    PackageManager manager = mContext.getPackageManager();
                    PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
                    versionCode = info.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                OkHttpUtils
                        .get()
                        .url(Contants.Url+ "/ranking/edition")
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.d("TAG", "onError: +++++++"+e);
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.d("TAG", "onResponse: +++++++"+response);
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    String result = jsonObject.getString("result");
                                    //查询版本是否有更新
                                    int apkCode = Integer.parseInt(result);
                                    Log.d(TAG, "onResponse: "+apkCode);
                                    Log.d(TAG, "onResponse: "+versionCode);
                                    // Any mismatch offers an update: the positive button calls
                                    // downloadApk and the negative button just closes the dialog.
                                    if(versionCode!=apkCode){
                                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.Theme_AppCompat_Light_Dialog_Alert);
                                        builder.setTitle("提示")
                                                .setMessage("发现新版本,是否立即更新?")
                                                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        downloadApk();
                                                    }
                                                })
                                                .setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.cancel();
                                                    }
                                                });
                                        AlertDialog dialog = builder.create();
                                        dialog.show();
                                        // Buttons exist only after show(), so the colors are set
                                        // after it.
                                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED);
                                        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.RED);
                                    }else{
                                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.Theme_AppCompat_Light_Dialog_Alert);
                                        builder.setTitle("提示")
                                                .setMessage("已经是最新版本")
                                                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.cancel();
                                                    }
                                                });
                                        AlertDialog dialog = builder.create();
                                        dialog.show();

                                        // Reads AlertDialog's internal mAlert controller and its
                                        // mMessageView by reflection to grey the message; if those
                                        // field names are absent, the exception is only logged and
                                        // the dialog stays with its default color.
                                        try {
                                            Field mAlert = AlertDialog.class.getDeclaredField("mAlert");
                                            mAlert.setAccessible(true);
                                            Object mAlertController = mAlert.get(dialog);
                                            Field mMessage = mAlertController.getClass().getDeclaredField("mMessageView");
                                            mMessage.setAccessible(true);
                                            TextView mMessageView = (TextView) mMessage.get(mAlertController);
                                            mMessageView.setTextColor(Color.parseColor("#999999"));
                                        } catch (IllegalAccessException e) {
                                            e.printStackTrace();
                                        } catch (NoSuchFieldException e) {
                                            e.printStackTrace();
                                        }

                                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                break;
            // Opens a WeChat mini program through the WeChat SDK; the app id and the mini
            // program's original id are given as literals.
            case R.id.rl_xcx:
                IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = "YOUR_MINI_PROGRAM_ID";    // 填小程序原始id
                req.miniprogramType = 0;//0正式版
                api.sendReq(req);
                break;
            default:break;
        }
    }
    /**
     * Code 3 is the common return from the screens opened in onClick; code 10086 comes back from
     * the unknown-sources settings page opened in installApkO.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 3){
            // Logs a shared static order id only; the refresh below does not depend on it.
            Log.d(TAG, "onActivityResult: "+Contants.ORDER_ID);
            //刷新数据
            refData();
        }
        if(requestCode==10086){
            Log.d(TAG, "onActivityResult: 设置了安装未知应用后的回调。。。");
            // Rebuilds the download path from the saved time, so this works only if downloadApk
            // ran earlier in this fragment instance; installApkO checks the permission again and
            // shows its dialog again if it is still not granted.
            File apkFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/dadashare", time + ".apk");
            installApkO(time,apkFile);
        }
    }
    /**
     * Downloads app_url into external storage under a timestamped name while showing a progress
     * bar, then starts the install checks.
     */
    private void downloadApk() {
        // The address comes from getQrcode(); without it there is nothing to download.
        if (app_url == null) {
            ToastUtils.showSafeToast(getActivity(), "下载失败");
            return;
        }
        // The progress dialog cannot be cancelled by the user and is dismissed when the download
        // ends.
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setCancelable(false);
        dialog.show();
        // The pattern gives eight date digits, an underscore and six time digits, so two downloads
        // within the same second share a file name.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        Date date = new Date();
        time = sdf.format(date);

        String fileName = time+".apk";
        OkHttpUtils
                .get()
                .url(app_url)
                .build()
                .execute(new FileCallBack(Environment.getExternalStorageDirectory().getAbsolutePath() + "/dadashare",fileName)
                {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, "onError :" + e.getMessage());
                        dialog.dismiss();
                        ToastUtils.showSafeToast(getActivity(), "下载失败");
                    }
                    @Override
                    public void inProgress(float progress, long total, int id) {
                        // progress is a fraction from 0 to 1 and the dialog's default maximum is
                        // 100, so 0.42 shows 42.
                        dialog.setProgress((int) (100 * progress));
                    }
                    @Override
                    public void onResponse(File file, int id) {
                        Log.e(TAG, "onResponse :" + file);
                        Log.e(TAG, "onResponse :" + file.getAbsolutePath());
                        ToastUtils.showSafeToast(getActivity(), "下载完成");
                        // Install checks start before the progress dialog is dismissed; a settings
                        // detour continues through onActivityResult with the same time value.
                        installApkO(time,file);
                        dialog.dismiss();
                    }
                });

    }

    //是否开启安装未知来源应用权限方法
    private void installApkO(String time, File apkFile) {
        // On Android O and later, installing needs the unknown-sources permission: if it is
        // granted the install goes ahead, otherwise a dialog sends the user to settings with
        // request code 10086; older versions install directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean haveInstallPermission = getActivity().getPackageManager().canRequestPackageInstalls();
            if (haveInstallPermission) {
                Log.d(TAG, "installApkO: 8.0手机已经拥有安装未知来源应用的权限，直接安装！");
                installApk(time,apkFile);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.Theme_AppCompat_Light_Dialog_Alert);
                builder.setTitle("提示")
                        .setMessage("安装应用需要打开安装未知来源应用权限，请去设置中开启权限")
                        .setPositiveButton("立即设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Log.d(TAG, "installApkO: " + getActivity().getPackageName());
                                // Opens the per-app unknown-sources page for the package named in
                                // this literal URI.
                                Uri packageUri = Uri.parse("package:com.example.dadashare1");
                                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                                startActivityForResult(intent, 10086);
                            }
                        });
                // The dialog cannot be dismissed by back or outside taps, and it has no negative
                // button, so its only way out is the settings button.
                builder.setCancelable(false);
                AlertDialog dialog = builder.create();
                dialog.show();
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED);
            }
        } else {
            installApk(time,apkFile);
        }
    }



    //安装方法
    private void installApk(String time, File apkFile) {
        // Launches the system installer for the downloaded file, but only after isSameAppAndSigner
        // accepts it.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The path is rebuilt from time and the download folder, matching the name downloadApk
        // wrote.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/dadashare", time + ".apk");
        Log.d(TAG, "aaaaaaaaaa1: "+file);
        // A file that fails the check is deleted and a toast is shown, so a later attempt needs a
        // fresh download.
        if (!isSameAppAndSigner(file)) {
            Log.e(TAG, "installApk: 安装包校验失败 " + file);
            file.delete();
            ToastUtils.showSafeToast(getActivity(), "安装包校验失败");
            return;
        }
        // NEW_TASK starts the installer in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Log.d(TAG, "run: "+Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //判读版本是否在7.0以上
            //参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致   参数3  共享的文件
            Uri apkUri = FileProvider.getUriForFile(getActivity(), "com.example.dadashare1.fileprovider", file);
            Log.d(TAG, "run: "+apkUri);
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            //设置安装的类型
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        startActivity(intent);
    }

    //校验安装包的包名和签名与当前应用一致
    private boolean isSameAppAndSigner(File apkFile) {
        // Accepts the archive only if it parses, has this app's package name, and has the same
        // signature array as the installed app.
        PackageManager pm = getActivity().getPackageManager();
        String packageName = getActivity().getPackageName();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        // getPackageArchiveInfo gives null for a file it cannot parse, which counts as a failure
        // here.
        if (archiveInfo == null || !packageName.equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] installed = installedInfo.signatures;
            Signature[] archived = archiveInfo.signatures;
            // Arrays.equals compares element by element in order, so for example one matching
            // signature against two returns false; an empty installed array is rejected by the
            // length test.
            return installed != null && archived != null && installed.length > 0 && Arrays.equals(installed, archived);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Unbinds after super; once the view is destroyed getView returns null, which is what the
     * reply callbacks check before touching views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}

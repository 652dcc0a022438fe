/*
 * Shows the details of one resource record, chosen by the msg_id intent extra and fetched from the
 * server, with a different layout for each of the two roles stored under user_class in
 * preferences. The response handler fills the views and also a placeholder map. The download
 * action later copies a .doc template from the assets with every $key$ placeholder replaced by
 * those values, saves it under the dadashare folder of external storage and offers to open it. The
 * record icon starts and stops a remote voice clip through one shared MediaPlayer, and the
 * broker's button posts a status change and closes the screen on success. Both the download and
 * the playback depend on fields that the detail response fills, so if used before it arrives they
 * write the template unfilled or do nothing.
 */
package com.example.dadashare1.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.dadashare1.R;
import com.example.dadashare1.contants.Contants;
import com.example.dadashare1.util.GlideUtils;
import com.example.dadashare1.util.PreferencesUtils;
import com.example.dadashare1.util.ToastUtils;
import com.example.dadashare1.util.Utils;
import com.example.dadashare1.widget.MyToolBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.usermodel.Range;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the per-screen state that the callbacks share: role and state from onCreate, voice and map
 * from the detail response, and the current player.
 */
public class QiangDanDetailActivity extends AppCompatActivity {

    private static final String TAG = "QiangDanDetailActivity";
    @BindView(R.id.toolbar)
    MyToolBar toolbar;
    @BindView(R.id.tv_village)
    TextView tv_village;
    @BindView(R.id.tv_village_name)
    TextView tv_villageName;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_tel)
    TextView tv_tel;
    @BindView(R.id.tv_location)
    TextView tv_location;
    @BindView(R.id.tv_unit)
    TextView tv_unit;
    @BindView(R.id.tv_huxing)
    TextView tv_huxing;
    @BindView(R.id.tv_area)
    TextView tv_area;
    @BindView(R.id.tv_lfdate)
    TextView tv_lfdate;
    @BindView(R.id.tv_lftime)
    TextView tv_lftime;
    @BindView(R.id.tv_yusuan)
    TextView tv_yusuan;
    @BindView(R.id.tv_daikuan)
    TextView tv_daikuan;
    @BindView(R.id.tv_way)
    TextView tv_way;
    @BindView(R.id.tv_appoint)
    TextView tv_appoint;
    @BindView(R.id.tv_privilege_card)
    TextView tv_privilege_card;
    /**
     * Shown or hidden together with ll_privilege_card, depending on the is_code preference.
     */
    @BindView(R.id.tv)
    TextView tv;
    @BindView(R.id.tv_note)
    TextView tv_note;
    @BindView(R.id.tv_publishTime)
    TextView tv_publishTime;
    @BindView(R.id.tv_recordtime)
    TextView tv_recordtime;
    @BindView(R.id.tv_download)
    TextView tv_download;
    @BindView(R.id.ll_fuwushang)
    LinearLayout ll_fuwushang;
    @BindView(R.id.btn_auditor)
    Button btn_auditor;
    @BindView(R.id.btn_auditor1)
    Button btn_auditor1;
    @BindView(R.id.ll_jingjiren)
    LinearLayout ll_jingjiren;
    @BindView(R.id.ll_name)
    LinearLayout ll_name;
    @BindView(R.id.ll_tel)
    LinearLayout ll_tel;
    @BindView(R.id.ll_unit)
    LinearLayout ll_unit;
    @BindView(R.id.ll_location)
    LinearLayout ll_location;
    @BindView(R.id.ll_village_name)
    LinearLayout ll_villageName;
    @BindView(R.id.ll_privilege_card)
    LinearLayout ll_privilege_card;
    @BindView(R.id.iv_photo)
    ImageView iv_photo;
    @BindView(R.id.ll_note)
    LinearLayout ll_note;
    @BindView(R.id.ll_photo)
    LinearLayout ll_photo;
    @BindView(R.id.iv_record)
    ImageView iv_record;
    @BindView(R.id.ll_play)
    LinearLayout ll_play;
    /**
     * Read from preferences in onCreate. "0" selects the broker layout and any other value selects
     * the service-provider layout. The detail response checks it again to choose which auditor
     * button gets a label.
     */
    private String user_class;
    /**
     * Set from the state extra only for a broker whose join extra is 1, so for other brokers and
     * for every service provider it stays 0. The detail response treats the values 4 and 1
     * differently from all others.
     */
    private int state;
    private static final String demoPath= Environment.getExternalStorageDirectory().getAbsolutePath()+"/dadashare/test.doc";
    /**
     * doScan overwrites this with a timestamped path in the dadashare folder before each use.
     */
    private static String newPath= Environment.getExternalStorageDirectory().getAbsolutePath()+"/dadashare/testS.doc";
    /**
     * Null means no clip is loaded, and the record click uses that as its toggle. play sets it,
     * while onClick, the completion listener and onDestroy release it and set it back to null.
     */
    private MediaPlayer mediaPlayer;
    /**
     *map用于存储要替换的参数
     */
    private Map<String, String> map = new HashMap<>();
    /**
     * Folder used by makeFilePath. It ends in a slash because the file name is joined to it by
     * plain string concatenation.
     */
    String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/dadashare/";
    /**
     * doScan replaces this with a timestamped name before makeFilePath uses it.
     */
    String fileName = "testS.doc";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qiang_dan_detail);
        ButterKnife.bind(this);//注解初始化
        PreferencesUtils.putBoolean(this, "isFlag", true);//标记是否从此activity传播数据

        //请求读写权限
        requestPermission();

        user_class = PreferencesUtils.getString(this, "user_class");
        // The same string decides visibility here and the button labels in the detail response, so
        // the two stay consistent.
        if (user_class.equals("0")) {
            //经纪人
            ll_fuwushang.setVisibility(View.GONE);
            ll_jingjiren.setVisibility(View.VISIBLE);

            //判断是否报名
            int join = getIntent().getIntExtra("join", 0);
            if (join == 1) {
                //报名了 根据state判断 4打回　变提交
                state = getIntent().getIntExtra("state", 0);
                // Only state 4 relabels and enables the submit button here. For any other state
                // its label and enabled flag stay as the layout sets them, until the detail
                // response may relabel it.
                if (state == 4) {
                    btn_auditor1.setText("提交");
                    //修改后可以点击
                    btn_auditor1.setEnabled(true);
                }
            }

        } else {
            //服务商
            ll_fuwushang.setVisibility(View.VISIBLE);
            ll_jingjiren.setVisibility(View.GONE);
        }


        // Called last so the views are already bound and state is already set when the response
        // handler reads them.
        initData();

    }

    /**
     * Posts the msg_id extra as resources_id to the resource_info endpoint. The callback reads
     * nearly every field before it sets any text, then fills the text views and the placeholder
     * map in a single pass.
     */
    private void initData() {
        //获取 msg_id
        String msg_id = getIntent().getStringExtra("msg_id");
        Map<String, String> params = new HashMap<>();
        params.put("resources_id", msg_id);
        Log.d(TAG, "initData: " + msg_id);
        OkHttpUtils.post()
                .url(Contants.Url + "/Resources/resource_info")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    // On a failed request only a log line is written. The views keep their layout
                    // text, voice stays null and map stays empty, so a later download writes the
                    // template with its placeholders unchanged.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("TAG", "onError: +++++++" + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("TAG", "onResponseData: +++++++" + response);
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
                        String format = sdf.format(new Date());
                        String url="http://vf2.mtime.cn/Video/2017/03/15/mp4/170315222409670447.mp4";

                        //文件名
                        String fileName1=url.substring(url.length()-3)+"_"+format+url.substring(url.length()-4);

                        String erJiPath=Environment.getExternalStorageDirectory().getAbsolutePath()+"/dadashare"+fileName1+".txt";

                        try {
                            // The fields sit under a result object. Android's JSONObject.getString
                            // turns a JSON null into the text "null", which is why several checks
                            // below compare against that string. Any missing key throws
                            // JSONException, which skips all remaining steps, including every
                            // setText call further down.
                            JSONObject jsonObject = new JSONObject(response);
                            jsonObject = jsonObject.getJSONObject("result");
                            final String resources_id = jsonObject.getString("resources_id");//id
                            final String resources_uid = jsonObject.getString("resources_uid");//发布者id
                            String resources_name = jsonObject.getString("resources_name");//姓名
                            String resources_phone = jsonObject.getString("resources_phone");//电话
                            String resources_place_name = jsonObject.getString("resources_place_name");//小区名称
                            String unit = jsonObject.getString("unit");//单元号
                            String resources_place_type = jsonObject.getString("resources_place_type");//户型
                            String resources_place_where = jsonObject.getString("resources_place_where");//位置
                            String decorate_name = jsonObject.getString("decorate_name");//装修方式
                            String resources_place_size = jsonObject.getString("resources_place_size");//面积
                            String resources_place_date = jsonObject.getString("resources_place_date");//楼房时间
                            // This date is formatted only when it is neither "null" nor empty. The
                            // value is parsed as a long and passed to Utils.getDate2String with a
                            // date-only pattern, while the time field below gets a time-only
                            // pattern.
                            if (!resources_place_date.equals("null") && !resources_place_date.equals("")) {//判断是否为空 再时间戳转换格式
                                resources_place_date = Utils.getDate2String(Long.parseLong(resources_place_date), "yyyy-MM-dd");
                            }
                            String resources_place_time = jsonObject.getString("resources_place_time");//楼房时间
                            // This field treats "0", "" and "null" as empty and leaves them
                            // unformatted.
                            if (!resources_place_time.equals("0") && !resources_place_time.equals("") && !resources_place_time.equals("null")) {//判断是否为空 再时间戳转换格式
                                resources_place_time = Utils.getDate2String(Long.parseLong(resources_place_time), "HH:mm:ss");
                            }
                            String resources_time = jsonObject.getString("resources_time");//消息发布时间
                            // Only digits are parsed as a timestamp; "null", an empty string
                            // or other text skips formatting here.
                            if (resources_time.matches("\\d+")) {
                                resources_time = Utils.getDate2String(Long.parseLong(resources_time), "yyyy-MM-dd HH:mm");
                            }
                            String decorateprice_name = jsonObject.getString("decorateprice_name");//预算
                            String resources_place_borrow = jsonObject.getString("resources_place_borrow");//贷款
                            String service_name = jsonObject.getString("service_name");//服务类型
                            String privilege_card_number = jsonObject.getString("privilege_card_number");//特权码
                            // is_code comes from preferences, not from the response. "0" hides
                            // both the privilege row and the tv view, and any other value shows
                            // them.
                            String is_code = PreferencesUtils.getString(QiangDanDetailActivity.this, "is_code");
                            //判断特权码显示
                            if (is_code.equals("0")) {
                                ll_privilege_card.setVisibility(View.GONE);
                                tv.setVisibility(View.GONE);
                            } else {
                                ll_privilege_card.setVisibility(View.VISIBLE);
                                tv.setVisibility(View.VISIBLE);
                            }
                            String resources_content = jsonObject.getString("resources_content");//内容
                            String photo = jsonObject.getString("photo");//租房照片
                            // A non-empty photo path is appended to Contants.imgUrl and loaded by
                            // Glide into iv_photo. The row can still be hidden again further down
                            // for a broker who is not the publisher.
                            if (!photo.equals("null") && !photo.equals("")) {
                                ll_photo.setVisibility(View.VISIBLE);
                                GlideUtils.load(QiangDanDetailActivity.this, Contants.imgUrl + photo, iv_photo);
                            } else {
                                ll_photo.setVisibility(View.GONE);
                            }
                            String resources_voice = jsonObject.getString("resources_voice");//语音录制时间
                            // Stored in a field rather than a local because the record click reads
                            // it later. Until this line has run, that click does nothing.
                            voice = jsonObject.getString("voice");//voice

                            String auditor_name = "";  //审核员name
                            // For states 4 and 1 auditor_name is never read and stays "", so the
                            // broker button shows the not-yet-audited label in state 1 and keeps
                            // its submit label in state 4. When the intent had no join flag, state
                            // is still 0 and the name is read.
                            if (state == 4 || state == 1) {
                                //4 审核未通过 1审核中
                            } else {
                                auditor_name = jsonObject.getString("auditor_name");//审核员的名字
                                if (auditor_name.equals("null")) {
                                    auditor_name = "";
                                }
                            }
                            // For a broker, the publisher check compares resources_uid with the
                            // stored user_id. The hides below run after the photo step, so a
                            // non-publisher never sees the photo row even when a photo exists. For
                            // a service provider, state is still 0 from onCreate, so the provider
                            // branch always shows the auditor prefix followed by the name, which
                            // is empty when the server sent null.
                            String user_id = PreferencesUtils.getString(QiangDanDetailActivity.this, "user_id");
                            if (user_class.equals("0")) {
                                //经纪人
                                if (!auditor_name.equals("")) {
                                    // Trace: with state 0 and an auditor_name of "null", the name
                                    // becomes "" and the else branch sets the not-yet-audited
                                    // label. With state 0 and a real name, the name is shown after
                                    // the auditor prefix.
                                    btn_auditor1.setText("审核员：" + auditor_name);
                                } else if (state != 4) {
                                    //未审核（打回的保留“提交”）
                                    btn_auditor1.setText("暂未审核");
                                }

                                //以下判断  非发布者时所有填写信息置为不可见
                                if (resources_uid.equals(user_id)) {
                                } else {
                                    ll_name.setVisibility(View.GONE);
                                    ll_tel.setVisibility(View.GONE);
                                    ll_location.setVisibility(View.GONE);
                                    ll_villageName.setVisibility(View.GONE);
                                    ll_unit.setVisibility(View.GONE);
                                    ll_note.setVisibility(View.GONE);
                                    ll_photo.setVisibility(View.GONE);
                                }
                            } else {
                                //服务商
                                if (state == 4 || state == 1) {
                                    //未审核
                                    btn_auditor.setText("暂未审核");
                                } else {
                                    //已审核
                                    btn_auditor.setText("审核员：" + auditor_name);
                                }
                            }

                            //项目楼盘
                            tv_village.setText(resources_place_name);
                            // Each value shown on screen is also stored under a $field$ key that
                            // writeDoc searches for in the template. Setting the text view and the
                            // map entry side by side keeps the document matching the screen.
                            map.put("$resources_place_name$", resources_place_name);
                            //姓名
                            tv_name.setText(resources_name);
                            map.put("$resources_name$", resources_name);
                            //电话
                            tv_tel.setText(resources_phone);
                            map.put("$resources_phone$", resources_phone);
                            //楼盘位置
                            tv_location.setText(resources_place_where);
                            map.put("$resources_place_where$", resources_place_where);
                            //小区名称
                            tv_villageName.setText(resources_place_name);
                            // The same key is stored again with the same value, so the map still
                            // holds one entry for it.
                            map.put("$resources_place_name$", resources_place_name);

                            //单元号
                            tv_unit.setText(unit);
                            map.put("$unit$", unit);
                            //户型
                            tv_huxing.setText(resources_place_type);
                            map.put("$resources_place_type$", resources_place_type);
                            //平米
                            tv_area.setText(resources_place_size + "平米");
                            // Both the screen and the document get the size with the square-metre
                            // suffix appended, so a raw 120 appears as 120 followed by that unit.
                            map.put("$resources_place_size$", resources_place_size + "平米");
                            //楼房时间
                            tv_lfdate.setText(resources_place_date);
                            map.put("$resources_place_date$", resources_place_date);
                            tv_lftime.setText(resources_place_time);
                            map.put("$resources_place_time$", resources_place_time);
                            //预算
                            tv_yusuan.setText(decorateprice_name);
                            map.put("$decorateprice_name$", decorateprice_name);
                            //是否贷款 0 否 1是
                            if (resources_place_borrow.equals("0")) {
                                tv_daikuan.setText("否");
                            } else {
                                tv_daikuan.setText("是");
                            }
                            // The document receives the displayed yes/no text, not the raw 0 or 1
                            // from the server.
                            map.put("$resources_place_borrow$", tv_daikuan.getText().toString());
                            //装修方式
                            tv_way.setText(decorate_name);
                            map.put("$decorate_name$", decorate_name);
                            //服务类型
                            tv_appoint.setText(service_name);
                            map.put("$service_name$", service_name);
                            //特权码
                            tv_privilege_card.setText(privilege_card_number);
                            tv_note.setText(privilege_card_number);
                            map.put("$privilege_card_number$", privilege_card_number);
                            //备注
                            tv_note.setText(resources_content);
                            map.put("$resources_content$", resources_content);
                            //语音录制时间
                            //判断voice是否存在
                            if (resources_voice.equals("null") || resources_voice.equals("")) {
                                tv_recordtime.setText("");
                            } else {
                                tv_recordtime.setText(resources_voice + "″");
                            }
                            //发布时间
                            tv_publishTime.setText(resources_time);
                            // The publish time goes into the map after formatting, so the document
                            // shows the same text as the screen, or the raw value when it was not
                            // all digits.
                            map.put("$resources_time$", resources_time);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }


    //请求读写权限
    private void requestPermission() {

//检查应用程序是否有存储读写权限。 如果没有，我们会向用户要求。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {//未授权，发起授权请求

                // The rationale check is true only after an earlier denial, so a first-time user
                // sees no toast. Request code 1 identifies this request in any result callback.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {//之前拒绝过，给出说明
                    Toast.makeText(QiangDanDetailActivity.this, "自Android 6.0开始需要打开手机读写状态权限", Toast.LENGTH_SHORT).show();
                }
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
            }
        }
    }

    private void getFile() {
        //获取 msg_id
        String msg_id = getIntent().getStringExtra("msg_id");
        Map<String, String> params = new HashMap<>();
        params.put("resources_id", msg_id);
        Log.d(TAG, "initData: " + msg_id);
        OkHttpUtils.post()
                .url(Contants.Url + "/pay/excel")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("TAG", "onError: +++++++" + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("TAG", "onResponseData: +++++++" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            jsonObject.getJSONObject("result");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Server path of the voice clip. The detail response sets it and play appends it to
     * Contants.imgUrl. A null or empty value makes the record click a no-op.
     */
    private String voice;

    /**
     * ButterKnife routes clicks on these three bound views to this method.
     */
    @OnClick({R.id.iv_record, R.id.tv_download, R.id.btn_auditor1})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_record:
                // A missing clip path ignores the tap without any message.
                if (voice == null || voice.equals("")) {

                } else {
                    //点击开始播放 再次点击结束播放
                    if (mediaPlayer == null) {
                        ToastUtils.showSafeToast(QiangDanDetailActivity.this, "正在播放");
                        play(voice);
                    }else {
                        ToastUtils.showSafeToast(QiangDanDetailActivity.this, "停止播放");
                        // A player that is not playing (still preparing, or failed) is released too.
                        if (mediaPlayer.isPlaying()&&mediaPlayer!=null) {
                            mediaPlayer.stop();
                        }
                        // Setting the field to null after release lets the next tap create a new
                        // player.
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                }
                break;
            case R.id.tv_download:
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
                String format = sdf.format(new Date());
                String url="http://vf2.mtime.cn/Video/2017/03/15/mp4/170315222409670447.mp4";

                //文件名
                String fileName1=url.substring(url.length()-3)+"_"+format+url.substring(url.length()-4);
                try {
                    InputStream is=getAssets().open("test.doc");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // doScan writes whatever map holds at this moment, so a tap before the detail
                // response arrives produces a document with its placeholders still in place.
                doScan();
                break;
            // Broker submit: posts resources_status 1 for this resource to list_edit, with the
            // stored user_id as uid.
            case R.id.btn_auditor1:
                ToastUtils.showSafeToast(QiangDanDetailActivity.this, "可以点击");
                //获取 msg_id
                String msg_id = getIntent().getStringExtra("msg_id");
                String user_id = PreferencesUtils.getString(this, "user_id");
                Map<String, String> params = new HashMap<>();
                params.put("resources_id", msg_id);
                //操控的状态
                params.put("resources_status", "1");
                params.put("uid", user_id);
                Log.d(TAG, "initData: " + params);
                //点击之后不可点
                btn_auditor1.setEnabled(false);
                // The button stays disabled while the request runs, so a second tap cannot post
                // twice. It is enabled again on a network error or when the result dialog is
                // confirmed.
                OkHttpUtils.post()
                        .url(Contants.Url + "/Info/list_edit")
                        .params(params)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.d("TAG", "onError: +++++++" + e);
                                ToastUtils.showSafeToast(QiangDanDetailActivity.this, "提交失败");
                                btn_auditor1.setEnabled(true);
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.d("TAG", "onResponseData: +++++++" + response);
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // Only the exact value "success" counts as success, and any
                                    // other message is reported as a failure. A response without a
                                    // message key throws; the exception is only printed, no dialog
                                    // appears and the button stays disabled.
                                    String message = jsonObject.getString("message");//提交成功／失败
                                    if (message.equals("success")) {
                                        message = "提交成功";
                                    } else {
                                        message = "提交失败";
                                    }

                                    // Because the dialog cannot be cancelled, it closes only
                                    // through its button. That button is the one place that
                                    // re-enables submit and, after a success, finishes the
                                    // activity.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(QiangDanDetailActivity.this, R.style.Theme_AppCompat_Light_Dialog_Alert);
                                    builder.setCancelable(false);//设置点击空白处不退出Dialog
                                    final String finalMessage = message;

                                    builder.setTitle("提示").setMessage(message)
                                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    btn_auditor1.setEnabled(true);
                                                    dialog.dismiss();
                                                    if (finalMessage.equals("提交成功")) {
                                                        finish();
                                                    }
                                                }
                                            });
                                    AlertDialog dialog = builder.create();
                                    dialog.show();
                                    // The positive button exists only once the dialog has been
                                    // shown, so its colour is set after show().
                                    Button btnPositive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);//获得肯定按钮
                                    btnPositive.setTextColor(Color.RED);//设置字体颜色
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                break;

        }
    }


    /**
     * Builds a file name from the current time, word_ followed by yyyyMMdd_HHmmss and .doc, so
     * each tap normally makes a new file. Two taps within the same second share one name, and the
     * second write replaces the first file.
     */
    private void doScan() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String format = sdf.format(new Date());
        fileName = "word_" + format + ".doc";
        newPath= Environment.getExternalStorageDirectory().getAbsolutePath()+"/dadashare/" + fileName;
        File demoFile = new File(demoPath);
        // makeFilePath creates the dadashare folder and an empty file first, so the exists check
        // below normally finds the file and skips creating it. The mkdirs call there would also
        // create nested folders if it did not.
        makeFilePath(filePath, fileName);
        try {
            File newFile = new File(newPath);
            if (!newFile.exists()) {
                Log.d("TestFile", "Create the file:" + newPath);
                newFile.getParentFile().mkdirs();
                newFile.createNewFile();
            }
            // Passes the shared map field, so the document gets the values from the most recent
            // detail response.
            writeDoc(demoFile, newFile, map);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * 创建文件（先确保根目录文件夹存在）
     */
    public File makeFilePath(String filePath, String fileName) {
        // Returns the File for filePath plus fileName. Creation errors are only printed, so the
        // returned object can point to a file that does not exist.
        File file = null;
        makeRootDirectory(filePath);
        try {
            file = new File(filePath + fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * 判断文件夹是否存在 不存在 创建文件夹
     */
    public static void makeRootDirectory(String filePath) {
        // mkdir creates only the last folder, so the parent path must already exist. Failures are
        // logged and never thrown.
        File file = null;
        try {
            file = new File(filePath);
            if (!file.exists()) {
                file.mkdir();
            }
        } catch (Exception e) {
            Log.i("error:", e + "");
        }
    }

    /**
     * Loads the test.doc template from the app assets with Apache POI HWPF, which handles the
     * older binary Word format. It replaces every occurrence of each map key across the whole
     * document range. The map's iteration order does not matter because each key is a distinct
     * placeholder.
     */
    public void writeDoc(File demoFile, File newFile, Map<String, String> map) {

        try {
            InputStream is = getAssets().open("test.doc");
            HWPFDocument hdt = new HWPFDocument(is);
            Range range = hdt.getRange();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                range.replaceText(entry.getKey(), entry.getValue());
            }

            // The document is written into memory first and then copied to newFile in a single
            // write. FileOutputStream truncates the target, so an existing file with the same name
            // is replaced.
            ByteArrayOutputStream ostream = new ByteArrayOutputStream();
            FileOutputStream out = new FileOutputStream(newFile);
            hdt.write(ostream);
            out.write(ostream.toByteArray());
            out.close();
            ostream.close();
            // The success dialog is reached only when writing has finished. Any exception above is
            // printed and the user gets no message.
            AlertDialog.Builder builder = new AlertDialog.Builder(QiangDanDetailActivity.this, R.style.Theme_AppCompat_Light_Dialog_Alert);
            builder.setCancelable(false);//设置点击空白处不退出Dialog
            builder.setTitle("提示").setMessage("下载完成，请在手机文件管理里找 dadashare 文件夹")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent;
                            try {
                                intent = new Intent(Intent.ACTION_VIEW);
                                intent.addCategory("android.intent.category.DEFAULT");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                Uri uri;
                                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                                    //如果SDK版本>=24，即：Build.VERSION.SDK_INT >= 24
                                    uri = FileProvider.getUriForFile(QiangDanDetailActivity.this, "com.example.dadashare1.fileprovider", new File(newFile.getAbsolutePath()));
                                    //添加这一句表示对目标应用临时授权该Uri所代表的文件
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                }else{
                                    uri = Uri.fromFile(new File(newFile.getAbsolutePath()));
                                }
                                intent.setDataAndType(uri, "application/msword");
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                e.getMessage();
                            }
                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.show();
            Button btnPositive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);//获得肯定按钮
            btnPositive.setTextColor(Color.RED);//设置字体颜色

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // 播放方法
    private void play(final String voice) {
        // Creates a new player for the clip at Contants.imgUrl plus voice and prepares it
        // synchronously. This call therefore blocks the calling thread until the remote source is
        // ready or fails.
        try {
            // The field is assigned before any step that can throw, so after a failure a non-null
            // player remains and the next tap goes to the release branch.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(Contants.imgUrl + voice);
            mediaPlayer.prepare();
            // 默认音频流
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // If the activity is already finishing, the listeners are never set and the player is
            // left for onDestroy to release.
            if (isFinishing())
                return;
            // 准备完成
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                }
            });
            // 播放完成
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                // Completion releases the player and clears the field, so the next tap on the icon
                // starts a new playback instead of trying to stop one.
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                }
            });
            // 播放异常
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                // Returning false tells MediaPlayer the error was not handled, which makes it call
                // the completion listener. An error therefore also ends with the player released
                // and the field null.
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {

                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 页面撤销的时候
     */
    @Override
    protected void onDestroy() {
        // The player is stopped and released before super.onDestroy() so it does not keep playing,
        // or hold its resources, after the activity is gone.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }
}

/*
 * Shows the current user's messages from the server's allQdInfo endpoint in a LoadListView,
 * keeping only entries whose notice_type contains the stored user_type, and opens
 * QiangDanDetailActivity for entries with a particular combination of flag and status values.
 * onCreate loads the first page. Each pull-up posts a delayed handler message, which fetches the
 * next page and appends it to msgList, the list the adapter already displays. The fields page and
 * pages and the shared Contants.isLastPage flag carry the paging state between calls. A refresh
 * resets page to 1 and isLastPage to 0, then reloads; it is triggered by an activity result with
 * request code 0 or by the stored isFlag preference on resume.
 */
package com.example.dadashare1.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.dadashare1.LoadListView;
import com.example.dadashare1.R;
import com.example.dadashare1.adapter.QiangDanMessageAdapter;
import com.example.dadashare1.bean.QiangDanMessage;
import com.example.dadashare1.contants.Contants;
import com.example.dadashare1.util.PreferencesUtils;
import com.example.dadashare1.util.Utils;
import com.example.dadashare1.widget.MyToolBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QiangDanMsgActivity extends AppCompatActivity {
    private static final String TAG = "QiangDanMsgActivity";
    @BindView(R.id.toolbar)
    MyToolBar toolbar;
    @BindView(R.id.lv)
    LoadListView lv;
    private QiangDanMessageAdapter qadapter;
    private List<QiangDanMessage> msgList;
    /**
     * The last page requested, counting from 1. It is raised before a next-page request and
     * lowered again when that request fails or cannot be parsed.
     */
    private int page = 1;
    /**
     * The total page count taken from the first-page response. It stays 0 until that response
     * arrives, so an earlier pull-up only ends the loading state (1 < 0 is false).
     */
    private int pages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qiang_dan_msg);
        ButterKnife.bind(this);
        // The request returns before its response is handled, so the reset on the next line comes
        // before a single-page response sets isLastPage to 1.
        qiangDanMessageData();
        Contants.isLastPage = 0;
        myOnclick();
    }

    //网络请求讯息
    private void qiangDanMessageData() {
        // A new list on every call, so a refresh replaces the old items instead of adding to them;
        // onResponse builds a new adapter around it.
        msgList = new ArrayList<>();
        String user_id = PreferencesUtils.getString(QiangDanMsgActivity.this, "user_id");
        OkHttpUtils.get().url(Contants.Url + "/index/allQdInfo?user_id=" + user_id).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Failures are only logged; no adapter is created or replaced.
                        Log.d("TAG", "onError: +++++++" + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("TAG", "onResponseData: +++++++" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            jsonObject = jsonObject.getJSONObject("result");
                            // pages is read only from this first-page response and is used later
                            // to bound next-page loads; a one-page result sets the shared
                            // isLastPage flag at once.
                            pages = jsonObject.getInt("pages");
                            if (pages == 1) {
                                Contants.isLastPage = 1;
                            }

                            JSONArray jsonArray = jsonObject.getJSONArray("list");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                String resources_id = object.getString("resources_id");
                                String resources_status = object.getString("resources_status");
                                String resources_place_name = object.getString("resources_place_name");
                                String resources_place_where = object.getString("resources_place_where");
                                String resources_place_mode = object.getString("resources_place_mode");
                                String resources_place_size = object.getString("resources_place_size");
                                String resources_place_date = object.getString("resources_place_date");
                                // The date is converted only when it is neither the literal text
                                // "null" nor empty; in that case it is parsed as a long and
                                // formatted with the pattern "yy-MM-dd".
                                if (!resources_place_date.equals("null") && !resources_place_date.equals("")) {
                                    resources_place_date = Utils.getDate2String(Long.parseLong(resources_place_date), "yy-MM-dd");
                                }
                                String resources_place_price = object.getString("resources_place_price");
                                String resources_time = object.getString("resources_time");
                                // Only digits are parsed; "null", an empty string or other text
                                // is kept as it is.
                                if (resources_time.matches("\\d+")) {
                                    resources_time = Utils.getDate2String(Long.parseLong(resources_time), "yyyy-MM-dd HH:mm");
                                }
                                String price = object.getString("price");
                                String resources_voice = object.getString("resources_voice");
                                String voice = object.getString("voice");
                                String tel_time1 = object.getString("tel_time1");
                                String tel_time2 = object.getString("tel_time2");
                                String tel = object.getString("tel");
                                // Any tel value ending in "=" is replaced by an empty string
                                // before it reaches the message.
                                if (tel.endsWith("=")) {
                                    tel = "";
                                }

                                String buy = object.getString("buy");
                                String state = object.getString("state");
                                // A resources_status of "3" forces buy to "1" whatever the server
                                // sent; buy becomes the message flag that the item click checks.
                                if (resources_status.equals("3")){
                                     buy = "1";
                                }

                                String notice_type = object.getString("notice_type");
                                // The match is a substring test. For example, a notice_type of
                                // "1,2" with user_type "2" keeps the entry, and an empty user_type
                                // keeps every entry.
                                String user_type = PreferencesUtils.getString(QiangDanMsgActivity.this, "user_type");
                                //只保留通知类型包含当前用户类型的讯息
                                if (notice_type.contains(user_type)) {
                                    QiangDanMessage msg = new QiangDanMessage();
                                    msg.setMsg_id(resources_id);
                                    msg.setResources_status(resources_status);
                                    msg.setVillage_name(resources_place_name);
                                    // The adapter receives display strings: a size of "90" becomes
                                    // "90平米", and a price of "50" becomes "￥50".
                                    msg.setFloor_space(resources_place_size + "平米");
                                    msg.setDecorate_type(resources_place_mode);
                                    msg.setVillage_location(resources_place_where);
                                    msg.setLiangfang_date(resources_place_date);
                                    msg.setQiangdan_price("￥" + price);
                                    msg.setBudget(resources_place_price);
                                    msg.setRelease_time(resources_time);
                                    msg.setRecord_time(resources_voice);
                                    msg.setVoice(voice);
                                    msg.setTel_time1(tel_time1);
                                    msg.setTel_time2(tel_time2);
                                    msg.setTel(tel);
                                    msg.setFlag(buy);
                                    msg.setState(state);
                                    msgList.add(msg);
                                }
                            }
                            // A new adapter is built around msgList on each first-page load; later
                            // pages append to this same list object.
                            qadapter = new QiangDanMessageAdapter(QiangDanMsgActivity.this, QiangDanMsgActivity.this, msgList, 0);
                            lv.setAdapter(qadapter);
                            // The listener reads the msgList field when the click happens, not
                            // when it is registered.
                            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    if (msgList.size() != 0) {
                                        QiangDanMessage listMessage = msgList.get(position);
                                        String flag = listMessage.getFlag();
                                        String state = listMessage.getState();
                                        String resources_status = listMessage.getResources_status();
                                        // Details open only when flag is "1", resources_status is
                                        // "2" and state is "2". For example, an item with status
                                        // "3" has its flag forced to "1" but fails the status
                                        // test, so nothing opens.
                                        if (flag.equals("1") && resources_status.equals("2") && state.equals("2")) {
                                            String msg_id = listMessage.getMsg_id();
                                            Intent intent = new Intent(QiangDanMsgActivity.this, QiangDanDetailActivity.class);
                                            // The detail activity receives the entry's
                                            // resources_id under the key msg_id.
                                            intent.putExtra("msg_id", msg_id);
                                            startActivity(intent);
                                        }
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            // Items parsed before the error stay in msgList, but this call creates
                            // no adapter for them.
                            e.printStackTrace();
                        }
                    }
                });
    }


    //重新加载讯息
    public void refData() {
        // Callers reset page and Contants.isLastPage before this runs, so the reload starts from
        // the first page.
        qiangDanMessageData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult: " + requestCode);
        // Only request code 0 triggers a reload; any other code is just logged.
        switch (requestCode) {
            case 0:
                page = 1;
                Contants.isLastPage = 0;
                refData();
                break;
        }

    }

    //上拉加载更多
    private void myOnclick() {
        // onLoad posts message 1 to the handler, delayed by 2000 ms; the handler then makes the
        // request.
        lv.setInterface(new LoadListView.ILoadListener() {
            @Override
            public void onLoad() {
                handler.sendEmptyMessageDelayed(1, 2000);
            }
        });
    }

    /**
     * A Handler built without a Looper uses the looper of the thread that creates it; here that is
     * the activity's construction thread, which is where handleMessage runs.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // For example, with pages = 3 and page = 1, page becomes 2 and page 2 is
                    // requested. Once page equals pages, the else branch only ends the loading
                    // state.
                    if (page < pages) {
                        //加载下一页
                        page++;
                        String user_id = PreferencesUtils.getString(QiangDanMsgActivity.this, "user_id");
                        // Unlike the first-page request, this one sends the page number.
                        OkHttpUtils.get().url(Contants.Url + "/index/allQdInfo?user_id=" + user_id + "&page=" + page).build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        Log.d("TAG", "onError: +++++++" + e);
                                        // The page was not fetched: the next load asks again.
                                        page--;
                                        lv.loadComplete();
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        Log.d("TAG", "onResponseData: +++++++" + response);
                                        // The last-page flag is set before parsing, as soon as the
                                        // requested page equals the total. For example, pages = 3
                                        // is marked when page 3 is fetched, even if its content
                                        // then fails to parse.
                                        if (page == pages) {
                                            Contants.isLastPage = 1;
                                        }
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);
                                            jsonObject = jsonObject.getJSONObject("result");
                                            // pages is not read again from later responses; the
                                            // total from the first page stays in use.
                                            JSONArray jsonArray = jsonObject.getJSONArray("list");
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject object = jsonArray.getJSONObject(i);
                                                String resources_id = object.getString("resources_id");
                                                String resources_status = object.getString("resources_status");
                                                String resources_place_name = object.getString("resources_place_name");
                                                String resources_place_where = object.getString("resources_place_where");
                                                String resources_place_mode = object.getString("resources_place_mode");
                                                String resources_place_size = object.getString("resources_place_size");
                                                String resources_place_date = object.getString("resources_place_date");
                                                if (!resources_place_date.equals("null") && !resources_place_date.equals("")) {
                                                    resources_place_date = Utils.getDate2String(Long.parseLong(resources_place_date), "yy-MM-dd");
                                                }
                                                String resources_place_price = object.getString("resources_place_price");
                                                String resources_time = object.getString("resources_time");
                                                if (resources_time.matches("\\d+")) {
                                                    resources_time = Utils.getDate2String(Long.parseLong(resources_time), "yyyy-MM-dd HH:mm");
                                                }
                                                String price = object.getString("price");
                                                String resources_voice = object.getString("resources_voice");
                                                String voice = object.getString("voice");
                                                String tel_time1 = object.getString("tel_time1");
                                                String tel_time2 = object.getString("tel_time2");
                                                String tel = object.getString("tel");
                                                if (tel.endsWith("=")) {
                                                    tel = "";
                                                }

                                                String buy = object.getString("buy");
                                                String state = object.getString("state");
                                                if (resources_status.equals("3")){
                                                    buy = "1";
                                                }
                                                //同第一页，只保留通知类型包含当前用户类型的讯息
                                                if (!object.getString("notice_type").contains(PreferencesUtils.getString(QiangDanMsgActivity.this, "user_type"))) {
                                                    // Entries that do not match are skipped before any
                                                    // message object is built.
                                                    continue;
                                                }
                                                QiangDanMessage msg = new QiangDanMessage();
                                                msg.setMsg_id(resources_id);
                                                msg.setResources_status(resources_status);
                                                msg.setVillage_name(resources_place_name);
                                                msg.setFloor_space(resources_place_size + "平米");
                                                msg.setDecorate_type(resources_place_mode);
                                                msg.setVillage_location(resources_place_where);
                                                msg.setLiangfang_date(resources_place_date);
                                                msg.setQiangdan_price("￥" + price);
                                                msg.setBudget(resources_place_price);
                                                msg.setRelease_time(resources_time);
                                                msg.setRecord_time(resources_voice);
                                                msg.setVoice(voice);
                                                msg.setTel_time1(tel_time1);
                                                msg.setTel_time2(tel_time2);
                                                msg.setTel(tel);
                                                msg.setFlag(buy);
                                                msg.setState(state);
                                                msgList.add(msg);
                                            }
                                            // New items go into the list the current adapter
                                            // already holds, so notifying it shows them.
                                            qadapter.notifyDataSetChanged();
                                            lv.loadComplete();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            // The page could not be read: the next load asks again.
                                            page--;
                                            lv.loadComplete();
                                        }
                                    }
                                });

                    } else {
                        //若为最后一页，不再刷新
                        lv.loadComplete();
                    }
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        Log.d(TAG, "onResume: 11111");
        super.onResume();
        // The flag is cleared before reloading, so each time it is set it causes exactly one
        // reload on resume.
        boolean isFlag = PreferencesUtils.getBoolean(QiangDanMsgActivity.this, "isFlag", false);
        if (isFlag) {
            PreferencesUtils.putBoolean(QiangDanMsgActivity.this, "isFlag", false);
            page = 1;
            Contants.isLastPage = 0;
            refData();
        }
    }

}

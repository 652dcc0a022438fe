/*
 * Loads the signed-in user's order list from the server and shows it in a LoadListView that
 * fetches more pages as the user scrolls. onCreate calls qiangDanMessageData for the first page,
 * which builds a fresh list, adapter and item click listener. When the list asks for more, onLoad
 * posts message 1 to the handler after a delay, and the handler fetches the next page, appends it
 * to the same msgList and notifies the adapter. The fields page and pages, plus the static flag
 * Contants.isLastPage, record the last page requested and whether the end was reached. A result
 * for request code 0 resets them and fetches the first page again.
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
import com.example.dadashare1.adapter.OrderAdapter;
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

public class OrderActivity extends AppCompatActivity {

    private static final String TAG = "OrderActivity";
    @BindView(R.id.toolbar)
    MyToolBar toolbar;
    /**
     * Rows behind the adapter: replaced by a new list on every first-page fetch and appended to by
     * each later page.
     */
    private List<QiangDanMessage> msgList;
    @BindView(R.id.lv)
    LoadListView lv;
    private OrderAdapter qadapter;
    /**
     * Number of the page last requested; starts at 1 because the first request, which sends no
     * page parameter, stands for page 1.
     */
    private int page = 1;
    /**
     * Total page count, taken only from the first-page response; it stays 0 until then, so a load
     * message before that finds 1 < 0 false and only ends the load.
     */
    private int pages;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        ButterKnife.bind(this);

        qiangDanMessageData();
        // Contants.isLastPage is static and shared, so it is cleared here; the first-page response
        // sets it to 1 when there is just one page.
        Contants.isLastPage = 0;
        // Registers the load listener that drives paging through the handler.
        myOnclick();
    }

    private void qiangDanMessageData() {
        // A new list each call, so a refresh drops every row loaded before; the old adapter still
        // shows the old list until the response sets a new one.
        msgList = new ArrayList<>();
        // The stored user id is appended to the query string as it is, with no encoding.
        String user_id = PreferencesUtils.getString(OrderActivity.this, "user_id");
        OkHttpUtils
                .get()
                .url(Contants.Url + "/user/order_list?user_id="+user_id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The failure is only logged: no adapter or click listener is set, so the
                        // list keeps whatever it showed before.
                        Log.d("TAG", "onError: +++++++" + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("TAG", "onResponseData: +++++++" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            //总页数
                            pages = jsonObject.getInt("pages");
                            if(pages == 1){
                                Contants.isLastPage = 1;
                            }
                            // Each element of "result" becomes one QiangDanMessage; a missing key
                            // makes getString throw, which skips to the catch and leaves the
                            // adapter unset.
                            JSONArray jsonArray = jsonObject.getJSONArray("result");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                String resources_id = object.getString("resources_id");
                                String resources_place_name = object.getString("resources_place_name");
                                String resources_place_where = object.getString("resources_place_where");
                                String resources_place_mode = object.getString("resources_place_mode");
                                String resources_place_size = object.getString("resources_place_size");
                                String resources_place_date = object.getString("resources_place_date");
                                // getString gives the text "null" for a JSON null, so that text
                                // and the empty string are kept as they are; any other value is
                                // parsed as a long and formatted as yy-MM-dd.
                                if (!resources_place_date.equals("null") && !resources_place_date.equals("")) {
                                    resources_place_date = Utils.getDate2String(Long.parseLong(resources_place_date), "yy-MM-dd");
                                }
                                String resources_place_price = object.getString("resources_place_price");
                                String resources_time = object.getString("resources_time");
                                // Only a release time of digits is parsed; "null", an empty string
                                // or other text is kept as it is.
                                if (resources_time.matches("\\d+")) {
                                    resources_time = Utils.getDate2String(Long.parseLong(resources_time), "yyyy-MM-dd HH:mm");
                                }
                                String price = object.getString("price");
                                String resources_voice = object.getString("resources_voice");
                                String voice = object.getString("voice");
                                String tel_time1 = object.getString("tel_time1");
                                String tel_time2 = object.getString("tel_time2");

                                QiangDanMessage msg = new QiangDanMessage();
                                msg.setMsg_id(resources_id);
                                msg.setVillage_name(resources_place_name);
                                // Units are added here, "平米" after the size and "￥" before the
                                // price, so the adapter shows these strings as stored.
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
                                msg.setTel(object.getString("tel"));
                                msgList.add(msg);
                            }
                            // The adapter wraps msgList itself, the same list later pages append
                            // to, which is why notifyDataSetChanged in the handler is enough to
                            // show them.
                            qadapter = new OrderAdapter(OrderActivity.this,OrderActivity.this,msgList,0);
                            lv.setAdapter(qadapter);
                            //ListView点击事件，进入订单详情
                            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // The position indexes msgList directly; the size check keeps
                                    // a click on an empty list from calling get.
                                    if(msgList.size()!=0) {
                                        QiangDanMessage listMessage = msgList.get(position);
                                        String msg_id = listMessage.getMsg_id();
                                        //发送id
                                        Intent intent = new Intent(OrderActivity.this, QiangDanDetailActivity.class);
                                        // The detail screen receives only the order id under the
                                        // key "msg_id".
                                        intent.putExtra("msg_id", msg_id);
                                        startActivity(intent);
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    //调用接口刷新数据
    public void refData(){
        qiangDanMessageData();
    }
    //更新列表
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult: "+requestCode);
        // Any result code for request 0 triggers the reload; other request codes only log.
        if(requestCode==0){
            //界面数据刷新
            page = 1;
            Contants.isLastPage = 0;
            refData();
        }
    }
    /**
     * Handles only message 1, sent by onLoad; other values fall through to default and do nothing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Example with pages = 3 and page = 1: the first load asks for page 2, the
                    // second for page 3 and sets the flag, and a third finds 3 < 3 false and only
                    // ends the load.
                    if (page < pages) {
                        // page is raised before the request is sent. If the request fails, it is
                        // lowered again, so that page number is asked for again.
                        page++;
                        String user_id = PreferencesUtils.getString(OrderActivity.this, "user_id");
                        OkHttpUtils
                                .get()
                                .url(Contants.Url + "/user/order_list?user_id="+user_id+"&page=" + page)
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        Log.d("TAG", "onError: +++++++" + e);
                                        // The page was not fetched: the next load asks again.
                                        page--;
                                        // Ends the list's loading state even on failure, so
                                        // another load can be triggered.
                                        lv.loadComplete();
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        Log.d("TAG", "onResponseData: +++++++" + response);
                                        // Checked before the body is parsed, so the flag is set on
                                        // any response to the final page.
                                        if (page == pages){
                                            Contants.isLastPage = 1;
                                        }
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);
                                            JSONArray jsonArray = jsonObject.getJSONArray("result");
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject object = jsonArray.getJSONObject(i);
                                                String resources_id = object.getString("resources_id");
                                                String resources_place_name = object.getString("resources_place_name");
                                                String resources_place_where = object.getString("resources_place_where");
                                                String resources_place_mode = object.getString("resources_place_mode");
                                                String resources_place_size = object.getString("resources_place_size");
                                                String resources_place_date = object.getString("resources_place_date");
                                                // Same "yy-MM-dd" as page 1.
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

                                                QiangDanMessage msg = new QiangDanMessage();
                                                msg.setMsg_id(resources_id);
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
                                                msg.setTel(object.getString("tel"));
                                                msgList.add(msg);
                                            }
                                            // Rows were appended to the list the adapter already
                                            // holds, so a notify is enough and no new adapter is
                                            // made.
                                            qadapter.notifyDataSetChanged();
                                            // Marks the load finished so the list can request the
                                            // next page.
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
                        // No page is left to fetch, so the load just ends without a request.
                        lv.loadComplete();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Connects the list's load callback to the handler; the list calls onLoad, which only
     * schedules the fetch.
     */
    private void myOnclick() {
        lv.setInterface(new LoadListView.ILoadListener() {

            @Override
            public void onLoad() {
                // 加载任务
                handler.sendEmptyMessageDelayed(1, 2000);
            }
        });
    }
}

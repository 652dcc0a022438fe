/*
 * Shows the user's published resources for one of six status tabs and loads them page by page from
 * the resources_list endpoint. The "index" extra or a tab click picks a status, highlights its tab
 * and calls initData. initData swaps msgList for a new list, fetches the first page and binds a
 * new adapter. Later pages arrive through the LoadListView load callback and the handler, which
 * append to that same list. Every reply compares msgList with the list it was started for, so a
 * slow reply for an older tab is dropped. The fields page, pages and flag, together with the
 * static Contants.isLastPage, carry the paging state between these steps.
 */
package com.example.dadashare1.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.dadashare1.LoadListView;
import com.example.dadashare1.R;
import com.example.dadashare1.adapter.PublishResListAdapter;
import com.example.dadashare1.bean.QiangDanMessage;
import com.example.dadashare1.contants.Contants;
import com.example.dadashare1.util.PreferencesUtils;
import com.example.dadashare1.util.Utils;
import com.example.dadashare1.widget.MyToolBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishResListActivity extends AppCompatActivity {

    private static final String TAG = "PublishResListActivity";
    @BindView(R.id.toolbar)
    MyToolBar toolbar;
    @BindView(R.id.ll1)
    LinearLayout ll1;
    @BindView(R.id.ll2)
    LinearLayout ll2;
    @BindView(R.id.ll3)
    LinearLayout ll3;
    @BindView(R.id.ll4)
    LinearLayout ll4;
    @BindView(R.id.ll5)
    LinearLayout ll5;
    @BindView(R.id.ll6)
    LinearLayout ll6;
    @BindView(R.id.tv1)
    TextView tv1;
    @BindView(R.id.tv2)
    TextView tv2;
    @BindView(R.id.tv3)
    TextView tv3;
    @BindView(R.id.tv4)
    TextView tv4;
    @BindView(R.id.tv5)
    TextView tv5;
    @BindView(R.id.tv6)
    TextView tv6;
    @BindView(R.id.tv_1)
    TextView tv_1;
    @BindView(R.id.tv_2)
    TextView tv_2;
    @BindView(R.id.tv_3)
    TextView tv_3;
    @BindView(R.id.tv_4)
    TextView tv_4;
    @BindView(R.id.tv_5)
    TextView tv_5;
    @BindView(R.id.tv_6)
    TextView tv_6;
    /**
     * After every paging attempt lv is told loadComplete, whether the attempt succeeded, failed or
     * had nothing left to load.
     */
    @BindView(R.id.lv)
    LoadListView lv;
    /**
     * Replaced, never cleared, by each initData call; callbacks compare its identity to tell
     * whether their tab is still the one shown.
     */
    private List<QiangDanMessage> msgList;
    /**
     * Total page count read from the latest first-page reply; it is forced to 1 when that request
     * fails, so no paging follows.
     */
    private int pages;
    private PublishResListAdapter adapter;
    /**
     * Number of the last page requested; every reload resets it to 1 before calling initData.
     */
    private int page = 1;
    /**
     * Status value of the tab being loaded or shown, set in initData and reused by the handler's
     * page requests and by refData.
     */
    private int flag;
    /**
     * Created while the activity is being built on the main thread, so messages run on that
     * thread's looper; only what == 1, the load-more request, is handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Example with pages = 3: the first load fetches page 2, the second fetches
                    // page 3 and sets isLastPage, and a third only ends the loading state.
                    if (page < pages) {
                        page++;
                        // The list this page must be appended to; if a tab click replaces msgList
                        // before the reply, the rows are not mixed into the new tab.
                        final List<QiangDanMessage> pageList = msgList;
                        Map<String, String> params = new HashMap<String, String>();
                        // Sent with the same user_id and the current tab's flag as the first page,
                        // plus the explicit page number.
                        String user_id = PreferencesUtils.getString(PublishResListActivity.this, "user_id");
                        params.put("user_id", user_id);
                        params.put("resources_status", String.valueOf(flag));
                        params.put("page", String.valueOf(page));
                        Log.d(TAG, "initData: " + params);
                        OkHttpUtils.post()
                                .url(Contants.Url + "/Resources/resources_list")
                                .params(params)
                                .build()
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
                                        // Another tab has replaced the list since: this page
                                        // belongs to the old status.
                                        if (msgList != pageList) {
                                            lv.loadComplete();
                                            return;
                                        }
                                        // Reaching the last page sets the shared flag only here;
                                        // refData and every tab click reset it to 0.
                                        if (page == pages) {
                                            Contants.isLastPage = 1;
                                        }
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);
                                            JSONArray result = jsonObject.getJSONArray("result");
                                            for (int i = 0; i < result.length(); i++) {
                                                JSONObject object = result.getJSONObject(i);
                                                String resources_id = object.getString("resources_id");
                                                String resources_name = object.getString("resources_name");
                                                String resources_place_name = object.getString("resources_place_name");
                                                String resources_place_where = object.getString("resources_place_where");
                                                String resources_place_mode = object.getString("resources_place_mode");
                                                String resources_place_size = object.getString("resources_place_size");
                                                String resources_place_date = object.getString("resources_place_date");
                                                // Android's getString returns the text "null" for a
                                                // JSON null; that text and an empty string are kept
                                                // as they are, and any other value is read as a long
                                                // and formatted as a day.
                                                if(!resources_place_date.equals("null") && !resources_place_date.equals("")){
                                                    resources_place_date = Utils.getDate2String(Long.parseLong(resources_place_date), "yyyy-MM-dd");
                                                }
                                                String resources_time = object.getString("resources_time");
                                                // Only an all-digit value is treated as a timestamp
                                                // and formatted to the minute; any other text is
                                                // shown as received.
                                                if(resources_time.matches("\\d+")){
                                                    resources_time = Utils.getDate2String(Long.parseLong(resources_time), "yyyy-MM-dd HH:mm");
                                                }
                                                object.getString("user_num");
                                                String buy_num = object.getString("buy_num");
                                                QiangDanMessage msg = new QiangDanMessage();
                                                msg.setMsg_id(resources_id);
                                                msg.setKehu_name(resources_name);
                                                msg.setVillage_name(resources_place_name);
                                                // The raw size has the square-metre suffix appended
                                                // for display.
                                                msg.setFloor_space(resources_place_size + "平米");
                                                msg.setDecorate_type(resources_place_mode);
                                                msg.setVillage_location(resources_place_where);
                                                msg.setLiangfang_date(resources_place_date);
                                                msg.setRelease_time(resources_time);
                                                // The buy_num count is stored in the record_time
                                                // slot of the message.
                                                msg.setRecord_time(buy_num);
                                                msgList.add(msg);
                                            }
                                            // The bound adapter was built on this same msgList, so
                                            // a notify is enough to show the appended rows.
                                            adapter.notifyDataSetChanged();
                                            lv.loadComplete();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    } else {
                        // No pages remain, so only the loading state is ended.
                        lv.loadComplete();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_res_list);
        ButterKnife.bind(this);
        initSelect();
        // Index values map to tabs as 4 to ll1, 1 to ll2, 5 to ll3, 2 to ll4, 3 to ll5 and 0 to
        // ll6, the same mapping onClick uses; without the extra, 0 selects ll6.
        int index = getIntent().getIntExtra("index", 0);
        if (index == 4) {
            tv1.setTextColor(getResources().getColor(R.color.red1));
            tv_1.setBackgroundColor(Color.RED);
        } else if (index == 1) {
            tv2.setTextColor(getResources().getColor(R.color.red1));
            tv_2.setBackgroundColor(Color.RED);
        } else if (index == 5) {
            tv3.setTextColor(getResources().getColor(R.color.red1));
            tv_3.setBackgroundColor(Color.RED);
        } else if (index == 2) {
            tv4.setTextColor(getResources().getColor(R.color.red1));
            tv_4.setBackgroundColor(Color.RED);
        } else if (index == 3) {
            tv5.setTextColor(getResources().getColor(R.color.red1));
            tv_5.setBackgroundColor(Color.RED);
        } else if (index == 0) {
            tv6.setTextColor(getResources().getColor(R.color.red1));
            tv_6.setBackgroundColor(Color.RED);
        }
        initData(index);
        // Resets the last-page flag for the fresh list, as the tab clicks do before their reload.
        Contants.isLastPage = 0;
        myOnclick();
    }

    private void initData(final int index) {
        // A new list rather than a clear: callbacks still in flight hold the old reference and can
        // see that they are stale.
        msgList = new ArrayList<>();
        final List<QiangDanMessage> tabList = msgList;
        Map<String, String> params = new HashMap<String, String>();
        String user_id = PreferencesUtils.getString(this, "user_id");
        // Set before the request, so load-more and refData use this status even while the first
        // page is still pending.
        flag = index;
        params.put("user_id", user_id);
        // The first request carries no page parameter, unlike the handler's requests, which send
        // page explicitly.
        params.put("resources_status", String.valueOf(index));
        Log.d(TAG, "initData: " + params);
        OkHttpUtils.post()
                .url(Contants.Url + "/Resources/resources_list")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("TAG", "onError: +++++++" + e);
                        // The list was already replaced for this tab: show it, not the old tab's
                        // rows, with no further page.
                        if (msgList == tabList) {
                            pages = 1;
                            adapter = new PublishResListAdapter(PublishResListActivity.this, PublishResListActivity.this, msgList, index);
                            lv.setAdapter(adapter);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("TAG", "onResponseData: +++++++" + response);
                        // A later tab has replaced the list: this reply is no longer shown.
                        if (msgList != tabList) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The page count is read before any row, so a reply without "pages"
                            // adds nothing and leaves the previous adapter bound.
                            pages = jsonObject.getInt("pages");
                            // A single page means this reply is also the last one, so no load-more
                            // will fetch anything.
                            if (pages == 1) {
                                Contants.isLastPage = 1;
                            }
                            JSONArray result = jsonObject.getJSONArray("result");
                            for (int i = 0; i < result.length(); i++) {
                                JSONObject object = result.getJSONObject(i);
                                String resources_id = object.getString("resources_id");
                                String resources_name = object.getString("resources_name");
                                String resources_place_name = object.getString("resources_place_name");
                                String resources_place_where = object.getString("resources_place_where");
                                String resources_place_mode = object.getString("resources_place_mode");
                                String resources_place_size = object.getString("resources_place_size");
                                String resources_place_date = object.getString("resources_place_date");
                                if(!resources_place_date.equals("null") && !resources_place_date.equals("")){
                                    resources_place_date = Utils.getDate2String(Long.parseLong(resources_place_date), "yyyy-MM-dd");
                                }
                                String resources_time = object.getString("resources_time");
                                if(resources_time.matches("\\d+")){
                                    resources_time = Utils.getDate2String(Long.parseLong(resources_time), "yyyy-MM-dd HH:mm");
                                }
                                object.getString("user_num");
                                String buy_num = object.getString("buy_num");
                                QiangDanMessage msg = new QiangDanMessage();
                                msg.setMsg_id(resources_id);
                                msg.setKehu_name(resources_name);
                                msg.setVillage_name(resources_place_name);
                                msg.setFloor_space(resources_place_size + "平米");
                                msg.setDecorate_type(resources_place_mode);
                                msg.setVillage_location(resources_place_where);
                                msg.setLiangfang_date(resources_place_date);
                                msg.setRelease_time(resources_time);
                                msg.setRecord_time(buy_num);
                                msgList.add(msg);
                            }
                            // A new adapter is bound on every reload, given this tab's status
                            // index along with the new list.
                            adapter = new PublishResListAdapter(PublishResListActivity.this, PublishResListActivity.this, msgList, index);
                            lv.setAdapter(adapter);
                            // 列表项的点击监听
                            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    QiangDanMessage listMessage = msgList.get(position);
                                    String msg_id = listMessage.getMsg_id();
                                    Intent intent = new Intent(PublishResListActivity.this, QiangDanDetailActivity.class);
                                    intent.putExtra("msg_id", msg_id);
                                    // join is always 1 here, and state passes on the tab's status
                                    // value.
                                    intent.putExtra("join", 1);
                                    intent.putExtra("state", index);
                                    // Only items of status 4 are opened for a result, so only
                                    // returning from them triggers onActivityResult and a reload.
                                    if (index == 4) {
                                        startActivityForResult(intent, 1);
                                    } else {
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

    private void myOnclick() {
        lv.setInterface(new LoadListView.ILoadListener() {
            @Override
            public void onLoad() {
                // 加载数据
                handler.sendEmptyMessageDelayed(1, 2000);
            }
        });
    }

    /**
     * Reloads the tab that is showing (flag) from page 1, as the tab clicks do.
     */
    public void refData() {
        // Same reset as a tab click, so the reload starts from page 1 with the last-page flag
        // cleared.
        Contants.isLastPage = 0;
        page = 1;
        initData(flag);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult: " + requestCode);
        // Reloads whatever the requestCode or resultCode, because the only result request started
        // here is for status-4 items.
        refData();
    }

    /**
     * Each case clears all highlights, highlights its own tab, resets the paging state and reloads
     * with that tab's status value.
     */
    @OnClick({R.id.ll1, R.id.ll2, R.id.ll3, R.id.ll4, R.id.ll5, R.id.ll6})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll1:
                initSelect();
                tv1.setTextColor(getResources().getColor(R.color.red1));
                tv_1.setBackgroundColor(Color.RED);
                Contants.isLastPage = 0;
                page = 1;
                initData(4);
                break;
            case R.id.ll2:
                initSelect();
                tv2.setTextColor(getResources().getColor(R.color.red1));
                tv_2.setBackgroundColor(Color.RED);
                Contants.isLastPage = 0;
                page = 1;
                initData(1);
                break;
            case R.id.ll3:
                initSelect();
                tv3.setTextColor(getResources().getColor(R.color.red1));
                tv_3.setBackgroundColor(Color.RED);
                Contants.isLastPage = 0;
                page = 1;
                initData(5);
                break;
            case R.id.ll4:
                initSelect();
                tv4.setTextColor(getResources().getColor(R.color.red1));
                tv_4.setBackgroundColor(Color.RED);
                Contants.isLastPage = 0;
                page = 1;
                initData(2);
                break;
            case R.id.ll5:
                initSelect();
                tv5.setTextColor(getResources().getColor(R.color.red1));
                tv_5.setBackgroundColor(Color.RED);
                Contants.isLastPage = 0;
                page = 1;
                initData(3);
                break;
            case R.id.ll6:
                initSelect();
                tv6.setTextColor(getResources().getColor(R.color.red1));
                tv_6.setBackgroundColor(Color.RED);
                Contants.isLastPage = 0;
                page = 1;
                initData(0);
                break;
        }
    }

    /**
     * Returns all six tabs to a white underline and black text; callers then highlight a single
     * tab, so only one stands out.
     */
    private void initSelect() {
        tv_1.setBackgroundColor(Color.WHITE);
        tv_2.setBackgroundColor(Color.WHITE);
        tv_3.setBackgroundColor(Color.WHITE);
        tv_4.setBackgroundColor(Color.WHITE);
        tv_5.setBackgroundColor(Color.WHITE);
        tv_6.setBackgroundColor(Color.WHITE);
        tv1.setTextColor(getResources().getColor(R.color.black1));
        tv2.setTextColor(getResources().getColor(R.color.black1));
        tv3.setTextColor(getResources().getColor(R.color.black1));
        tv4.setTextColor(getResources().getColor(R.color.black1));
        tv5.setTextColor(getResources().getColor(R.color.black1));
        tv6.setTextColor(getResources().getColor(R.color.black1));
    }
}

/*
 * Shows a user's notices in a paged list with five tabs, in one of two modes chosen by the "index"
 * intent extra. Mode "1" uses one layout and message types 1 to 4; any other value uses a second
 * layout and types 5 to 8. onCreate and each tab click reset paging and call initData or
 * initData1. Those methods post user_id and a type to the message endpoint, build a fresh list
 * from the reply and give lv a new adapter. When lv calls onLoad, a delayed message to handler
 * fetches the next page for the same type and appends its rows to that list. The fields list,
 * page, pages and flag are shared by the tab loads and the paging path, and Contants.isLastPage is
 * static state that this class resets to 0 and sets to 1.
 */
package com.example.dadashare1.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.dadashare1.LoadListView;
import com.example.dadashare1.R;
import com.example.dadashare1.adapter.MessageAdapter;
import com.example.dadashare1.bean.Notice;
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

/**
 * One activity serves both modes. The String field index decides the layout at creation, and later
 * decides whether tab clicks and page loads go through the types 1 to 4 code or the types 5 to 8
 * code, so it must stay unchanged after onCreate.
 */
public class MessageActivity extends AppCompatActivity{

    private static final String TAG = "MessageActivity";
    @BindView(R.id.toolbar)
    MyToolBar toolbar;
    /**
     * ll1 through ll5 are the five tab containers. onClick is bound to all of them and maps each
     * one to a type number for the current mode.
     */
    @BindView(R.id.ll1)
    LinearLayout ll1;
    @BindView(R.id.ll2)
    LinearLayout ll2;
    @BindView(R.id.ll3)
    LinearLayout ll3;
    /**
     * The list that shows the notices. Its ILoadListener is set in myOnclick, and loadComplete
     * must be called on it after each paging attempt so that the next onLoad can come.
     */
    @BindView(R.id.lv)
    LoadListView lv;
    /**
     * tv_1 through tv_5 are the bars under the five tabs. initSelect paints them all white, and
     * the selected tab's bar is then painted red.
     */
    @BindView(R.id.tv_1)
    TextView tv_1;
    @BindView(R.id.tv_2)
    TextView tv_2;
    @BindView(R.id.tv_3)
    TextView tv_3;
    @BindView(R.id.ll4)
    LinearLayout ll4;
    @BindView(R.id.ll5)
    LinearLayout ll5;
    @BindView(R.id.tv_4)
    TextView tv_4;
    @BindView(R.id.tv_5)
    TextView tv_5;
    /**
     * tv1 through tv5 are the tab labels. They get the black1 colour in initSelect and the red1
     * colour when their tab is chosen.
     */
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

    /**
     * Rows currently shown. A tab load replaces this with a new ArrayList. The reply callbacks of
     * initData and initData1 compare it to the list they created, so that a reply for a tab that
     * is no longer selected is not shown.
     */
    private List<Notice> list;
    /**
     * Rebuilt on every tab load and on a tab load's error. The paging path only calls
     * notifyDataSetChanged on it, so a page reply that arrives before any tab reply has built an
     * adapter would find this null.
     */
    private MessageAdapter adapter;
    /**
     * Page number of the last page requested. It is 1 after onCreate or a tab click, and handler
     * raises it before each paging request and lowers it again on a paging error.
     */
    private int page = 1;
    /**
     * Total page count from the latest reply that carried "pages". It stays 0 until the first tab
     * reply is parsed, so a load before then ends at once because page (1) is not less than 0.
     */
    private int pages;
    /**
     * Intent extra "index", read once in onCreate. "1" selects the first layout and types 1 to 4;
     * any other value selects the second layout and types 5 to 8.
     */
    private String index;
    /**
     * Type number sent for the current tab: 0 to 4 in mode "1", and 0 or 5 to 8 otherwise. handler
     * reuses it so that later pages come from the same tab.
     */
    private int flag;

    /**
     * Picks the layout and initial tab from the intent, then wires the paging listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // index.equals is called directly below, so the launching intent has to carry a non-null
        // "index" string.
        index = getIntent().getStringExtra("index");
        // Both branches do the same steps. Only the layout and the loader differ, so both layouts
        // must provide every bound id, since ButterKnife.bind fails on a missing required view.
        if(index.equals("1")){
            setContentView(R.layout.activity_message);
            // bind must follow setContentView and come before initSelect, because the bound
            // TextView fields are null until bind has run.
            ButterKnife.bind(this);
            // initSelect clears every tab, and the next two lines then mark the first tab as
            // selected, matching the type 0 load that follows.
            initSelect();
            tv1.setTextColor(getResources().getColor(R.color.red1));
            tv_1.setBackgroundColor(Color.RED);
            // Type 0 is the combined tab, which shows every type of this mode with a label.
            initData(0);
        }else{
            setContentView(R.layout.activity_message1);
            ButterKnife.bind(this);
            initSelect();
            tv1.setTextColor(getResources().getColor(R.color.red1));
            tv_1.setBackgroundColor(Color.RED);
            initData1(0);
        }
        // Each tab click resets the shared last-page flag in the same way before loading.
        Contants.isLastPage = 0;
        // The load listener is set only after lv has been bound.
        myOnclick();
    }

    // Message types 1-4
    private void initData(final int index) {
        // A new list per tab load, so rows of the previous tab are not mixed in, and so that the
        // identity checks in the callbacks can tell this load apart from later ones.
        list = new ArrayList<>();
        // Captured for the callbacks. If another tab load runs before this reply, list points to a
        // different object and the checks below see the mismatch.
        final List<Notice> tabList = list;
        Map<String, String> params = new HashMap<>();
        // user_id comes from stored preferences and is sent with every message request.
        String user_id = PreferencesUtils.getString(MessageActivity.this, "user_id");
        // Stored so that handler's paging requests send the same type as this first load.
        flag = index;
        params.put("user_id", user_id);
        // Only user_id and type are sent here. The page parameter is added only by handler for
        // page 2 onward.
        params.put("type", String.valueOf(index));
        Log.d(TAG, "initData: " + params);
        // The reply is handled asynchronously in the StringCallback below, so initData returns
        // before any rows exist.
        OkHttpUtils
                .post()
                .url(Contants.Url + "/Resources/message")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("TAG", "onError: +++++++" + e);
                        // The list was already replaced for this tab: show it, not the old tab's rows.
                        if (list == tabList) {
                            // Here list is still the empty list created for this load, so the new
                            // adapter shows an empty tab.
                            adapter = new MessageAdapter(MessageActivity.this, list, index);
                            lv.setAdapter(adapter);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("TAG", "onResponseData: +++++++" + response);
                        // A later tab load has replaced the list: this reply is no longer shown.
                        if (list != tabList) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // pages is the total page count from the server. getInt throws
                            // JSONException if the key is missing, which is caught below and
                            // leaves the list and adapter unchanged.
                            pages = jsonObject.getInt("pages");
                            // A one-page result marks the last page at once. Otherwise handler
                            // sets the flag when page reaches pages, for example on the third load
                            // when pages is 3.
                            if (pages == 1) {
                                Contants.isLastPage = 1;
                            }
                            // Each element is an object with string fields type, log and add_time,
                            // and each field is read with getString.
                            JSONArray result = jsonObject.getJSONArray("result");
                            // The combined tab keeps rows of types "1" to "4" and gives each a
                            // bracketed label as its title. The other tabs keep only rows whose
                            // type equals their own number.
                            if (index == 0) {
                                for (int i = 0; i < result.length(); i++) {
                                    JSONObject object = result.getJSONObject(i);
                                    // type is compared as a string, so a row whose type is not one
                                    // of the expected strings is skipped.
                                    String type = object.getString("type");
                                    String log = object.getString("log");
                                    String add_time = object.getString("add_time");
                                    // add_time holds the literal text "null" when the server has
                                    // no time. That text is kept as it is, and any other value is
                                    // parsed as a long and formatted.
                                    if(!add_time.equals("null")) {
                                        // Utils.getDate2String formats the long with the given
                                        // pattern, so a timestamp turns into text such as
                                        // "yyyy-MM-dd HH:mm" filled in.
                                        add_time = Utils.getDate2String(Long.parseLong(add_time), "yyyy-MM-dd HH:mm");
                                    }

                                    // A Notice is created for every row, but it is added to list
                                    // only when its type matches one of the branches.
                                    Notice notice = new Notice();
                                    if (type.equals("1")) {
                                        notice.setTitle("【抢单通知】");
                                        notice.setContent(log);
                                        notice.setTime(add_time);
                                        list.add(notice);
                                    } else if (type.equals("2")) {
                                        notice.setTitle("【抢单成功】");
                                        notice.setContent(log);
                                        notice.setTime(add_time);
                                        list.add(notice);
                                    } else if (type.equals("3")) {
                                        notice.setTitle("【团队抢单】");
                                        notice.setContent(log);
                                        notice.setTime(add_time);
                                        list.add(notice);
                                    } else if (type.equals("4")) {
                                        notice.setTitle("【积分变化】");
                                        notice.setContent(log);
                                        notice.setTime(add_time);
                                        list.add(notice);
                                    }
                                }
                                // A new adapter is built with list and the tab number, and then
                                // set on lv, which replaces whatever the previous tab showed.
                                adapter = new MessageAdapter(MessageActivity.this, list, index);
                                lv.setAdapter(adapter);
                            } else if (index == 1) {
                                for (int i = 0; i < result.length(); i++) {
                                    JSONObject object = result.getJSONObject(i);
                                    String type = object.getString("type");
                                    String log = object.getString("log");
                                    String add_time = object.getString("add_time");
                                    if(!add_time.equals("null")) {
                                        add_time = Utils.getDate2String(Long.parseLong(add_time), "yyyy-MM-dd HH:mm");
                                    }

                                    Notice notice = new Notice();
                                    if (type.equals("1")) {
                                        notice.setTitle("");
                                        notice.setContent(log);
                                        notice.setTime(add_time);
                                        list.add(notice);
                                    }
                                }
                                adapter = new MessageAdapter(MessageActivity.this, list, index);
                                lv.setAdapter(adapter);
                            } else if (index == 2) {
                                for (int i = 0; i < result.length(); i++) {
                                    JSONObject object = result.getJSONObject(i);
                                    String type = object.getString("type");
                                    String log = object.getString("log");
                                    String add_time = object.getString("add_time");
                                    if(!add_time.equals("null")) {
                                        add_time = Utils.getDate2String(Long.parseLong(add_time), "yyyy-MM-dd HH:mm");
                                    }


                                    Notice notice = new Notice();
                                    if (type.equals("2")) {
                                        notice.setTitle("");
                                        notice.setContent(log);
                                        notice.setTime(add_time);
                                        list.add(notice);
                                    }
                                }
                                adapter = new MessageAdapter(MessageActivity.this, list, index);
                                lv.setAdapter(adapter);
                            } else if (index == 3) {
                                for (int i = 0; i < result.length(); i++) {
                                    JSONObject object = result.getJSONObject(i);
                                    String type = object.getString("type");
                                    String log = object.getString("log");
                                    String add_time = object.getString("add_time");
                                    if(!add_time.equals("null")) {
                                        add_time = Utils.getDate2String(Long.parseLong(add_time), "yyyy-MM-dd HH:mm");
                                    }


                                    Notice notice = new Notice();
                                    if (type.equals("3")) {
                                        notice.setTitle("");
                                        notice.setContent(log);
                                        notice.setTime(add_time);
                                        list.add(notice);
                                    }
                                }
                                adapter = new MessageAdapter(MessageActivity.this, list, index);
                                lv.setAdapter(adapter);
                            } else if (index == 4) {
                                for (int i = 0; i < result.length(); i++) {
                                    JSONObject object = result.getJSONObject(i);
                                    String type = object.getString("type");
                                    String log = object.getString("log");
                                    String add_time = object.getString("add_time");
                                    if(!add_time.equals("null")) {
                                        add_time = Utils.getDate2String(Long.parseLong(add_time), "yyyy-MM-dd HH:mm");
                                    }

                                    Notice notice = new Notice();
                                    if (type.equals("4")) {
                                        notice.setTitle("");
                                        notice.setContent(log);
                                        notice.setTime(add_time);
                                        list.add(notice);
                                    }
                                }
                                adapter = new MessageAdapter(MessageActivity.this, list, index);
                                lv.setAdapter(adapter);
                            }

                        } catch (JSONException e) {
                            // On a parse failure the stack trace is printed and no adapter is set,
                            // so lv keeps the adapter it had before this load.
                            e.printStackTrace();
                        }
                    }
                });

    }

    // Message types 5-8
    private void initData1(final int index) {
        // Same flow as initData, but used when index is not "1". It builds a fresh list and
        // captures it, stores flag and posts user_id with type.
        list = new ArrayList<>();
        // The reply callbacks compare list to this reference, so a reply for an older tab is
        // ignored in the same way as in initData.
        final List<Notice> tabList = list;
        Map<String, String> params = new HashMap<>();
        String user_id = PreferencesUtils.getString(MessageActivity.this, "user_id");
        // For this mode flag is 0 or 5 to 8, and handler's else branch matches those values.
        flag = index;
        params.put("user_id", user_id);
        params.put("type", String.valueOf(index));
        Log.d(TAG, "initData: " + params);
        OkHttpUtils
                .post()
                .url(Contants.Url + "/Resources/message")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    // On a network error for the current tab, the empty new list is shown instead
                    // of the previous tab's rows.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("TAG", "onError: +++++++" + e);
                        // The list was already replaced for this tab: show it, not the old tab's rows.
                        if (list == tabList) {
                            adapter = new MessageAdapter(MessageActivity.this, list, index);
                            lv.setAdapter(adapter);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("TAG", "onResponseData: +++++++" + response);
                        // A later tab load has replaced the list: this reply is no longer shown.
                        if (list != tabList) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Read in the same way as in initData. A one-page result sets the
                            // last-page flag right away.
                            pages = jsonObject.getInt("pages");
                            if (pages == 1) {
                                Contants.isLastPage = 1;
                            }
                            JSONArray result = jsonObject.getJSONArray("result");
                            // The combined tab of this mode keeps types "5" to "8", each with its
                            // own bracketed label, and drops any other type.
                            if (index == 0) {
                                for (int i = 0; i < result.length(); i++) {
                                    JSONObject object = result.getJSONObject(i);
                                    String type = object.getString("type");
                                    String log = object.getString("log");
                                    String add_time = object.getString("add_time");
                                    if(!add_time.equals("null")) {
                                        add_time = Utils.getDate2String(Long.parseLong(add_time), "yyyy-MM-dd HH:mm");
                                    }


                                    Notice notice = new Notice();
                                    if (type.equals("5")) {
                                        notice.setTitle("【提交】");
                                        notice.setContent(log);
                                        notice.setTime(add_time);
                                        list.add(notice);
                                    } else if (type.equals("6")) {
                                        notice.setTitle("【发布】");
                                        notice.setContent(log);
                                        notice.setTime(add_time);
                                        list.add(notice);
                                    } else if (type.equals("7")) {
                                        notice.setTitle("【抢单】");
                                        notice.setContent(log);
                                        notice.setTime(add_time);
                                        list.add(notice);
                                    } else if (type.equals("8")) {
                                        notice.setTitle("【收益】");
                                        notice.setContent(log);
                                        notice.setTime(add_time);
                                        list.add(notice);
                                    }
                                }
                                adapter = new MessageAdapter(MessageActivity.this, list, index);
                                lv.setAdapter(adapter);
                            } else if (index == 5) {
                                for (int i = 0; i < result.length(); i++) {
                                    JSONObject object = result.getJSONObject(i);
                                    String type = object.getString("type");
                                    String log = object.getString("log");
                                    String add_time = object.getString("add_time");
                                    if(!add_time.equals("null")) {
                                        add_time = Utils.getDate2String(Long.parseLong(add_time), "yyyy-MM-dd HH:mm");
                                    }

                                    Notice notice = new Notice();
                                    if (type.equals("5")) {
                                        notice.setTitle("");
                                        notice.setContent(log);
                                        notice.setTime(add_time);
                                        list.add(notice);
                                    }
                                }
                                adapter = new MessageAdapter(MessageActivity.this, list, index);
                                lv.setAdapter(adapter);
                            } else if (index == 6) {
                                for (int i = 0; i < result.length(); i++) {
                                    JSONObject object = result.getJSONObject(i);
                                    String type = object.getString("type");
                                    String log = object.getString("log");
                                    String add_time = object.getString("add_time");
                                    if(!add_time.equals("null")) {
                                        add_time = Utils.getDate2String(Long.parseLong(add_time), "yyyy-MM-dd HH:mm");
                                    }


                                    Notice notice = new Notice();
                                    if (type.equals("6")) {
                                        notice.setTitle("");
                                        notice.setContent(log);
                                        notice.setTime(add_time);
                                        list.add(notice);
                                    }
                                }
                                adapter = new MessageAdapter(MessageActivity.this, list, index);
                                lv.setAdapter(adapter);
                            } else if (index == 7) {
                                for (int i = 0; i < result.length(); i++) {
                                    JSONObject object = result.getJSONObject(i);
                                    String type = object.getString("type");
                                    String log = object.getString("log");
                                    String add_time = object.getString("add_time");
                                    if(!add_time.equals("null")) {
                                        add_time = Utils.getDate2String(Long.parseLong(add_time), "yyyy-MM-dd HH:mm");
                                    }

                                    Notice notice = new Notice();
                                    if (type.equals("7")) {
                                        notice.setTitle("");
                                        notice.setContent(log);
                                        notice.setTime(add_time);
                                        list.add(notice);
                                    }
                                }
                                adapter = new MessageAdapter(MessageActivity.this, list, index);
                                lv.setAdapter(adapter);
                            } else if (index == 8) {
                                for (int i = 0; i < result.length(); i++) {
                                    JSONObject object = result.getJSONObject(i);
                                    String type = object.getString("type");
                                    String log = object.getString("log");
                                    String add_time = object.getString("add_time");
                                    if(!add_time.equals("null")) {
                                        add_time = Utils.getDate2String(Long.parseLong(add_time), "yyyy-MM-dd HH:mm");
                                    }


                                    Notice notice = new Notice();
                                    if (type.equals("8")) {
                                        notice.setTitle("");
                                        notice.setContent(log);
                                        notice.setTime(add_time);
                                        list.add(notice);
                                    }
                                }
                                adapter = new MessageAdapter(MessageActivity.this, list, index);
                                lv.setAdapter(adapter);
                            }

                        } catch (JSONException e) {
                            // As in initData, a parse failure leaves the previous adapter in
                            // place.
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Only handler's queued messages are removed here. Requests already sent still run their
     * callbacks.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A load still waiting in the handler has no screen left to fill.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Connects lv's load-more callback to handler, so paging always goes through message 1.
     */
    private void myOnclick() {
        lv.setInterface(new LoadListView.ILoadListener() {
            @Override
            public void onLoad() {
                // load the next page after a 2 second delay
                handler.sendEmptyMessageDelayed(1, 2000);
            }
        });
    }

    /**
     * An anonymous Handler created without a Looper, so it binds to the Looper of the thread that
     * builds the activity and runs handleMessage on that thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Only message 1 is used, and myOnclick is its only sender.
            switch (msg.what) {
                case 1:
                    // Paging continues only while page is less than pages. For example, with pages
                    // 3: the first load makes page 2, the second makes page 3, and the third finds
                    // 3 < 3 false and only calls loadComplete.
                    if (page < pages) {
                        // page is raised before the request is sent, so the request and the page
                        // == pages check in the reply both see the new number.
                        page++;
                        Map<String, String> params = new HashMap<>();
                        String user_id = PreferencesUtils.getString(MessageActivity.this,"user_id");
                        params.put("user_id", user_id);
                        // flag is the type of the tab that was loaded last, so the next page
                        // matches what list currently shows.
                        params.put("type",String.valueOf(flag));
                        // This is the only request that sends page, with values from 2 upward.
                        params.put("page", String.valueOf(page));
                        Log.d(TAG, "initData: "+ params);
                        // The mode from onCreate chooses the parsing rules. Mode "1" uses types 1
                        // to 4 and keeps pages from the first load.
                        if(index.equals("1")){
                            OkHttpUtils
                                    .post()
                                    .url(Contants.Url + "/Resources/message")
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
                                            // In this branch pages is not read again. The last
                                            // page is reached when the page just fetched equals
                                            // the total from the tab's first reply.
                                            if (page == pages) {
                                                Contants.isLastPage = 1;
                                            }

                                            try {
                                                JSONObject jsonObject = new JSONObject(response);
                                                // Rows are parsed in the same way as in initData,
                                                // but appended to the existing list instead of a new
                                                // one.
                                                JSONArray result = jsonObject.getJSONArray("result");
                                                // The combined tab appends every type "1" to "4" row
                                                // with its label. Any other flag value appends only
                                                // rows of its own type.
                                                if (flag == 0) {
                                                    for (int i = 0; i < result.length(); i++) {
                                                        JSONObject object = result.getJSONObject(i);
                                                        String type = object.getString("type");
                                                        String log = object.getString("log");
                                                        String add_time = object.getString("add_time");
                                                        if(!add_time.equals("null")){
                                                            add_time = Utils.getDate2String(Long.parseLong(add_time), "yyyy-MM-dd HH:mm");
                                                        }
                                                        Notice notice = new Notice();
                                                        if (type.equals("1")) {
                                                            notice.setTitle("【抢单通知】");
                                                            notice.setContent(log);
                                                            notice.setTime(add_time);
                                                            list.add(notice);
                                                        } else if (type.equals("2")) {
                                                            notice.setTitle("【抢单成功】");
                                                            notice.setContent(log);
                                                            notice.setTime(add_time);
                                                            list.add(notice);
                                                        } else if (type.equals("3")) {
                                                            notice.setTitle("【团队抢单】");
                                                            notice.setContent(log);
                                                            notice.setTime(add_time);
                                                            list.add(notice);
                                                        } else if (type.equals("4")) {
                                                            notice.setTitle("【积分变化】");
                                                            notice.setContent(log);
                                                            notice.setTime(add_time);
                                                            list.add(notice);
                                                        }
                                                    }
                                                    adapter.notifyDataSetChanged();
                                                    // loadComplete is called here only after a
                                                    // successful parse; onError calls it itself. On a
                                                    // JSONException it is not reached in this branch.
                                                    lv.loadComplete();
                                                }else if (flag == 1) {
                                                    // Tab 1 appends only type "1" rows with an empty
                                                    // title, then refreshes the view and ends the load.
                                                    for (int i = 0; i < result.length(); i++) {
                                                        JSONObject object = result.getJSONObject(i);
                                                        String type = object.getString("type");
                                                        String log = object.getString("log");
                                                        String add_time = object.getString("add_time");
                                                        if(!add_time.equals("null")){
                                                            add_time = Utils.getDate2String(Long.parseLong(add_time), "yyyy-MM-dd HH:mm");
                                                        }
                                                        Notice notice = new Notice();
                                                        if (type.equals("1")) {
                                                            notice.setTitle("");
                                                            notice.setContent(log);
                                                            notice.setTime(add_time);
                                                            list.add(notice);
                                                        }
                                                    }
                                                    adapter.notifyDataSetChanged();
                                                    lv.loadComplete();
                                                }else if (flag == 2) {
                                                    for (int i = 0; i < result.length(); i++) {
                                                        JSONObject object = result.getJSONObject(i);
                                                        String type = object.getString("type");
                                                        String log = object.getString("log");
                                                        String add_time = object.getString("add_time");
                                                        if(!add_time.equals("null")){
                                                            add_time = Utils.getDate2String(Long.parseLong(add_time), "yyyy-MM-dd HH:mm");
                                                        }
                                                        Notice notice = new Notice();
                                                        if (type.equals("2")) {
                                                            notice.setTitle("");
                                                            notice.setContent(log);
                                                            notice.setTime(add_time);
                                                            list.add(notice);
                                                        }
                                                    }
                                                    adapter.notifyDataSetChanged();
                                                    lv.loadComplete();
                                                }else if (flag == 3) {
                                                    for (int i = 0; i < result.length(); i++) {
                                                        JSONObject object = result.getJSONObject(i);
                                                        String type = object.getString("type");
                                                        String log = object.getString("log");
                                                        String add_time = object.getString("add_time");
                                                        if(!add_time.equals("null")){
                                                            add_time = Utils.getDate2String(Long.parseLong(add_time), "yyyy-MM-dd HH:mm");
                                                        }
                                                        Notice notice = new Notice();
                                                        if (type.equals("3")) {
                                                            notice.setTitle("");
                                                            notice.setContent(log);
                                                            notice.setTime(add_time);
                                                            list.add(notice);
                                                        }
                                                    }
                                                    adapter.notifyDataSetChanged();
                                                    lv.loadComplete();
                                                }else if (flag == 4) {
                                                    for (int i = 0; i < result.length(); i++) {
                                                        JSONObject object = result.getJSONObject(i);
                                                        String type = object.getString("type");
                                                        String log = object.getString("log");
                                                        String add_time = object.getString("add_time");
                                                        if(!add_time.equals("null")){
                                                            add_time = Utils.getDate2String(Long.parseLong(add_time), "yyyy-MM-dd HH:mm");
                                                        }
                                                        Notice notice = new Notice();
                                                        if (type.equals("4")) {
                                                            notice.setTitle("");
                                                            notice.setContent(log);
                                                            notice.setTime(add_time);
                                                            list.add(notice);
                                                        }
                                                    }
                                                    adapter.notifyDataSetChanged();
                                                    lv.loadComplete();
                                                }
                                            } catch (JSONException e) {
                                                // Only the stack trace is printed here. page stays
                                                // raised and loadComplete is not called for this
                                                // attempt.
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                        }else{
                            // The second mode posts the same params and parses types 5 to 8.
                            OkHttpUtils
                                    .post()
                                    .url(Contants.Url + "/Resources/message")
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
                                            try {
                                                JSONObject jsonObject = new JSONObject(response);
                                                // Unlike the mode "1" branch, this branch reads
                                                // pages from every page reply, so the next check in
                                                // handler compares page with the latest total. The
                                                // last-page flag is set here only when that total is
                                                // 1.
                                                pages = jsonObject.getInt("pages");
                                                if(pages == 1){
                                                    Contants.isLastPage = 1;
                                                }
                                                JSONArray result = jsonObject.getJSONArray("result");
                                                // flag 0 appends every type "5" to "8" row with its
                                                // label. flag 5 to 8 appends only rows of that type
                                                // with an empty title.
                                                if (flag == 0) {
                                                    for (int i = 0; i < result.length(); i++) {
                                                        JSONObject object = result.getJSONObject(i);
                                                        String type = object.getString("type");
                                                        String log = object.getString("log");
                                                        String add_time = object.getString("add_time");
                                                        if(!add_time.equals("null")){
                                                            add_time = Utils.getDate2String(Long.parseLong(add_time), "yyyy-MM-dd HH:mm");
                                                        }
                                                        Notice notice = new Notice();
                                                        if (type.equals("5")) {
                                                            notice.setTitle("【提交】");
                                                            notice.setContent(log);
                                                            notice.setTime(add_time);
                                                            list.add(notice);
                                                        } else if (type.equals("6")) {
                                                            notice.setTitle("【发布】");
                                                            notice.setContent(log);
                                                            notice.setTime(add_time);
                                                            list.add(notice);
                                                        } else if (type.equals("7")) {
                                                            notice.setTitle("【抢单】");
                                                            notice.setContent(log);
                                                            notice.setTime(add_time);
                                                            list.add(notice);
                                                        } else if (type.equals("8")) {
                                                            notice.setTitle("【收益】");
                                                            notice.setContent(log);
                                                            notice.setTime(add_time);
                                                            list.add(notice);
                                                        }
                                                    }
                                                    adapter.notifyDataSetChanged();
                                                    lv.loadComplete();
                                                }else if (flag == 5) {
                                                    for (int i = 0; i < result.length(); i++) {
                                                        JSONObject object = result.getJSONObject(i);
                                                        String type = object.getString("type");
                                                        String log = object.getString("log");
                                                        String add_time = object.getString("add_time");
                                                        if(!add_time.equals("null")){
                                                            add_time = Utils.getDate2String(Long.parseLong(add_time), "yyyy-MM-dd HH:mm");
                                                        }
                                                        Notice notice = new Notice();
                                                        if (type.equals("5")) {
                                                            notice.setTitle("");
                                                            notice.setContent(log);
                                                            notice.setTime(add_time);
                                                            list.add(notice);
                                                        }
                                                    }
                                                    adapter.notifyDataSetChanged();
                                                    lv.loadComplete();
                                                }else if (flag == 6) {
                                                    for (int i = 0; i < result.length(); i++) {
                                                        JSONObject object = result.getJSONObject(i);
                                                        String type = object.getString("type");
                                                        String log = object.getString("log");
                                                        String add_time = object.getString("add_time");
                                                        if(!add_time.equals("null")){
                                                            add_time = Utils.getDate2String(Long.parseLong(add_time), "yyyy-MM-dd HH:mm");
                                                        }
                                                        Notice notice = new Notice();
                                                        if (type.equals("6")) {
                                                            notice.setTitle("");
                                                            notice.setContent(log);
                                                            notice.setTime(add_time);
                                                            list.add(notice);
                                                        }
                                                    }
                                                    adapter.notifyDataSetChanged();
                                                    lv.loadComplete();
                                                }else if (flag == 7) {
                                                    for (int i = 0; i < result.length(); i++) {
                                                        JSONObject object = result.getJSONObject(i);
                                                        String type = object.getString("type");
                                                        String log = object.getString("log");
                                                        String add_time = object.getString("add_time");
                                                        if(!add_time.equals("null")){
                                                            add_time = Utils.getDate2String(Long.parseLong(add_time), "yyyy-MM-dd HH:mm");
                                                        }
                                                        Notice notice = new Notice();
                                                        if (type.equals("7")) {
                                                            notice.setTitle("");
                                                            notice.setContent(log);
                                                            notice.setTime(add_time);
                                                            list.add(notice);
                                                        }
                                                    }
                                                    adapter.notifyDataSetChanged();
                                                    lv.loadComplete();
                                                }else if (flag == 8) {
                                                    for (int i = 0; i < result.length(); i++) {
                                                        JSONObject object = result.getJSONObject(i);
                                                        String type = object.getString("type");
                                                        String log = object.getString("log");
                                                        String add_time = object.getString("add_time");
                                                        if(!add_time.equals("null")){
                                                            add_time = Utils.getDate2String(Long.parseLong(add_time), "yyyy-MM-dd HH:mm");
                                                        }
                                                        Notice notice = new Notice();
                                                        if (type.equals("8")) {
                                                            notice.setTitle("");
                                                            notice.setContent(log);
                                                            notice.setTime(add_time);
                                                            list.add(notice);
                                                        }
                                                    }
                                                    adapter.notifyDataSetChanged();
                                                    lv.loadComplete();
                                                }

                                            } catch (JSONException e) {
                                                // On a parse failure no rows are added and
                                                // loadComplete is not called for this attempt.
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                        }



                    } else {
                        // No more pages: nothing is requested, and the list is only told that the
                        // load has finished.
                        lv.loadComplete();
                    }
                    break;
            }
        }
    };

    /**
     * Tab clicks for the five containers. Each case does the same steps with its own views and
     * type number.
     */
    @OnClick({R.id.ll1, R.id.ll2, R.id.ll3, R.id.ll4, R.id.ll5})
    public void onClick(View view) {
        // Mapping for mode "1" then for the other mode: ll1 to 0 or 0, ll2 to 1 or 5, ll3 to 2 or
        // 6, ll4 to 3 or 7, ll5 to 4 or 8.
        switch (view.getId()) {
            case R.id.ll1:
                initSelect();
                tv1.setTextColor(getResources().getColor(R.color.red1));
                tv_1.setBackgroundColor(Color.RED);
                // The flag and page are reset before loading, so handler's paging starts again
                // from page 2 for the new tab.
                Contants.isLastPage = 0;
                // pages is not reset here. It keeps the old tab's total until the new reply is
                // parsed, so an early onLoad compares page against that old value.
                page = 1;
                if(index.equals("1")){
                    // The combined tab of mode "1", with all four types labelled.
                    initData(0);
                }else{
                    initData1(0);
                }
                break;
            case R.id.ll2:
                initSelect();
                // Highlighting tab 2 after initSelect has cleared all tabs.
                tv2.setTextColor(getResources().getColor(R.color.red1));
                tv_2.setBackgroundColor(Color.RED);
                Contants.isLastPage = 0;
                page = 1;
                if(index.equals("1")){
                    // In mode "1" the second tab shows type 1. In the other mode it shows type 5.
                    initData(1);
                }else{
                    initData1(5);
                }
                break;
            case R.id.ll3:
                initSelect();
                tv3.setTextColor(getResources().getColor(R.color.red1));
                tv_3.setBackgroundColor(Color.RED);
                Contants.isLastPage = 0;
                page = 1;
                if(index.equals("1")){
                    // The third tab shows type 2 in mode "1", or type 6 in the other mode.
                    initData(2);
                }else{
                    initData1(6);
                }
                break;
            case R.id.ll4:
                initSelect();
                tv4.setTextColor(getResources().getColor(R.color.red1));
                tv_4.setBackgroundColor(Color.RED);
                Contants.isLastPage = 0;
                page = 1;
                if(index.equals("1")){
                    // The fourth tab shows type 3 in mode "1", or type 7 in the other mode.
                    initData(3);
                }else{
                    initData1(7);
                }
                break;
            case R.id.ll5:
                initSelect();
                tv5.setTextColor(getResources().getColor(R.color.red1));
                tv_5.setBackgroundColor(Color.RED);
                Contants.isLastPage = 0;
                page = 1;
                if(index.equals("1")){
                    // The fifth tab shows type 4 in mode "1", or type 8 in the other mode.
                    initData(4);
                }else{
                    initData1(8);
                }
                break;
        }
    }

    /**
     * Puts all five tabs into the unselected look: white bars and black1 labels. Callers call it
     * first, then colour only the chosen tab, so exactly one tab looks selected.
     */
    private void initSelect() {
        tv_1.setBackgroundColor(Color.WHITE);
        tv_2.setBackgroundColor(Color.WHITE);
        tv_3.setBackgroundColor(Color.WHITE);
        tv_4.setBackgroundColor(Color.WHITE);
        tv_5.setBackgroundColor(Color.WHITE);

        // getColor(int) on Resources resolves the colour resource to an ARGB int for setTextColor.
        tv1.setTextColor(getResources().getColor(R.color.black1));
        tv2.setTextColor(getResources().getColor(R.color.black1));
        tv3.setTextColor(getResources().getColor(R.color.black1));
        tv4.setTextColor(getResources().getColor(R.color.black1));
        tv5.setTextColor(getResources().getColor(R.color.black1));

    }

}

/*
 * Shows the logged-in user's points or earnings history: a list with up to four tabs, a summary
 * header and load-more paging. onCreate reads the "index" and "is_partner" extras. Index "1" sends
 * requests to /Resources/integral through initData; any other value sends them to
 * /Resources/profit through initData1. Partner or profit mode hides tabs three and four. A tab
 * click resets page and Contants.isLastPage, then calls the loader for the current mode, which
 * replaces list and the adapter with that tab's rows. When the list view asks for more, the
 * listener set in myOnclick posts message 1 to the handler two seconds later; the handler requests
 * the next page for the tab stored in flag and appends its rows to the same list, so list, flag,
 * page and pages are the state all these paths share.
 */
package com.example.dadashare1.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.dadashare1.LoadListView;
import com.example.dadashare1.R;
import com.example.dadashare1.adapter.MyRankAdapter;
import com.example.dadashare1.bean.MyRank;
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
 * Expects the user id under "user_id" in PreferencesUtils and string extras "index" and
 * "is_partner" in the starting intent. onCreate always calls equals on index, and on is_partner
 * only when index is "1".
 */
public class MyRankActivity extends AppCompatActivity {

    private static final String TAG = "MyRankActivity";
    /**
     * The four tab labels. A click on any of them goes to onClick. initSelect paints all four
     * black1, and the caller then paints the selected one red1.
     */
    @BindView(R.id.tv1)
    TextView tv1;
    @BindView(R.id.tv2)
    TextView tv2;
    @BindView(R.id.tv3)
    TextView tv3;
    @BindView(R.id.tv4)
    TextView tv4;
    /**
     * List view with its own load-more hook. The activity registers onLoad through setInterface
     * and calls loadComplete to end each load.
     */
    @BindView(R.id.lv)
    LoadListView lv;
    /**
     * Header line: remaining points in points mode, total earnings in partner or profit mode.
     */
    @BindView(R.id.tv_integral)
    TextView tv_integral;
    /**
     * Total for the selected tab, taken from one of add_sum, own_sum, team_sum or shop_sum in the
     * reply.
     */
    @BindView(R.id.tv_count)
    TextView tv_count;
    /**
     * Separator next to the third and fourth tabs. It is hidden together with those tabs.
     */
    @BindView(R.id.tv_line)
    TextView tv_line;
    @BindView(R.id.tv_line1)
    TextView tv_line1;
    @BindView(R.id.toolbar)
    MyToolBar toolbar;
    /**
     * Rows of the selected tab. Each full load assigns a new list, and its response callbacks
     * compare against this field to drop replies for a tab that is no longer selected. Load-more
     * pages append to whatever list is current.
     */
    private List<MyRank> list;
    /**
     * Rebuilt around the new list on each full load. The handler only calls notifyDataSetChanged
     * on it after appending rows.
     */
    private MyRankAdapter adapter;
    /**
     * The "index" intent extra. "1" selects the points endpoint and any other value the profit
     * endpoint. It is set once in onCreate and read again on each tab click and each load-more.
     */
    private String index;
    /**
     * The "is_partner" intent extra. In points mode, "1" switches onCreate to the two-tab earnings
     * layout, and "0" picks the points labels in initData.
     */
    private String is_partner;
    /**
     * Tab number of the most recent full load, 1 to 4. It is set before that load's request goes
     * out, so the handler asks for and parses further pages of the same tab.
     */
    private int flag;
    /**
     * Total page count as set by the last full-load reply: fixed at 1 by initData, read from
     * pages_a or pages_t by initData1. It stays 0 until the first reply is read.
     */
    private int pages;
    /**
     * Number of the last page requested into list. Each tab click resets it to 1, the handler
     * raises it before a request and lowers it again when that request fails.
     */
    private int page = 1;
    /**
     * The handler takes the looper of the thread that constructs the activity, so its messages run
     * on that thread. It handles only what 1: load the next page for the tab in flag.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Example: initData1 read pages as 3. The first load-more raises page to 2,
                    // the second to 3. A third finds page equal to pages and only ends the loading
                    // state.
                    if (page < pages) {
                        // page is raised before the request is sent, and the request carries the
                        // new value. A failed or unreadable page steps it back.
                        page++;
                        // Same body as a full load plus the page number. user_id is read from
                        // preferences again on every request.
                        Map<String, String> params = new HashMap<>();
                        String user_id = PreferencesUtils.getString(MyRankActivity.this, "user_id");
                        params.put("user_id", user_id);
                        params.put("page", String.valueOf(page));

                        Log.d(TAG, "initData: " + params);

                        // index fixes the endpoint for the whole screen, while flag picks which
                        // array of the reply is read. Each reply appends to list rather than
                        // replacing it.
                        if (index.equals("1")) {
                            OkHttpUtils.post()
                                    .url(Contants.Url + "/Resources/integral")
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

                                                // All totals and lists sit inside the result object.
                                                // getString and getJSONArray throw JSONException
                                                // when a key is missing, which takes the catch below
                                                // and steps page back.
                                                jsonObject = jsonObject.getJSONObject("result");
                                                // When the page just fetched is the last one,
                                                // isLastPage is set to 1. Only onCreate and a tab
                                                // click reset it to 0.
                                                if (page == pages) {
                                                    Contants.isLastPage = 1;
                                                }
                                                // The header is refreshed from every page's reply,
                                                // not only from the first.
                                                String integral = jsonObject.getString("integral");
                                                tv_integral.setText("剩余积分：" + integral);
                                                String add_sum = jsonObject.getString("add_sum");
                                                String own_sum = jsonObject.getString("own_sum");
                                                String team_sum = jsonObject.getString("team_sum");
                                                String shop_sum = jsonObject.getString("shop_sum");
                                                // org.json's getString yields the text "null" for a
                                                // JSON null, so any such total is shown as 0.
                                                if (add_sum == null || add_sum.equals("null"))
                                                    add_sum = "0";
                                                if (own_sum == null || own_sum.equals("null"))
                                                    own_sum = "0";
                                                if (team_sum == null || team_sum.equals("null"))
                                                    team_sum = "0";
                                                if (shop_sum == null || shop_sum.equals("null"))
                                                    shop_sum = "0";
                                                // flag 1 reads add_list, 2 team_list, 3 shop_list
                                                // and 4 own_list. Any other value adds no rows but
                                                // still refreshes the adapter and ends loading.
                                                if (flag == 1) {
                                                    tv_count.setText(team_sum);
                                                    // Entries are turned into rows and appended in the
                                                    // order the server sends them.
                                                    JSONArray result = jsonObject.getJSONArray("add_list");
                                                    for (int i = 0; i < result.length(); i++) {
                                                        JSONObject object = result.getJSONObject(i);
                                                        String log = object.getString("log");
                                                        String title = object.getString("title");
                                                        String add_time = object.getString("add_time");
                                                        // A JSON null date arrives as the text "null" and is
                                                        // kept as is. Otherwise the value is parsed as a
                                                        // long and handed to Utils.getDate2String with the
                                                        // yyyy-MM-dd HH:mm pattern.
                                                        if (!add_time.equals("null")) {
                                                            add_time = Utils.getDate2String(Long.parseLong(add_time), "yyyy-MM-dd HH:mm");
                                                        }

                                                        tv_count.setText(add_sum);

                                                        // Each row fills five fields: a name line, a second
                                                        // line, the signed amount, a customer line (empty
                                                        // here) and the date.
                                                        MyRank rank = new MyRank();
                                                        rank.setName("示例商店");
                                                        rank.setName1("购买物品：" + log);
                                                        rank.setEarn("积分：+" + title);
                                                        rank.setKehu("");
                                                        rank.setDate(add_time);
                                                        list.add(rank);
                                                    }
                                                } else if (flag == 2) {
                                                    // Team tab: the count shows team_sum. Each entry
                                                    // names the person who took the order, the
                                                    // residential area and the customer.
                                                    tv_count.setText(team_sum);
                                                    JSONArray result = jsonObject.getJSONArray("team_list");
                                                    for (int i = 0; i < result.length(); i++) {
                                                        JSONObject object = result.getJSONObject(i);
                                                        String s_username = object.getString("s_username");
                                                        String resources_name = object.getString("resources_name");
                                                        String resources_place_name = object.getString("resources_place_name");
                                                        String title = object.getString("title");
                                                        String add_time = object.getString("add_time");
                                                        if (!add_time.equals("null")) {
                                                            add_time = Utils.getDate2String(Long.parseLong(add_time), "yyyy-MM-dd HH:mm");
                                                        }

                                                        MyRank rank = new MyRank();
                                                        rank.setName("抢单人：" + s_username);
                                                        rank.setName1("小区：" + resources_place_name);
                                                        rank.setEarn("积分：+" + title);
                                                        rank.setKehu("客户：" + resources_name);
                                                        rank.setDate(add_time);
                                                        list.add(rank);
                                                    }
                                                } else if (flag == 3) {
                                                    // Shop tab: the count comes from shop_sum, and rows
                                                    // name the customer and residential area.
                                                    tv_count.setText(shop_sum);
                                                    JSONArray result = jsonObject.getJSONArray("shop_list");
                                                    for (int i = 0; i < result.length(); i++) {
                                                        JSONObject object = result.getJSONObject(i);
                                                        String resources_name = object.getString("resources_name");
                                                        String resources_place_name = object.getString("resources_place_name");
                                                        String title = object.getString("title");
                                                        String add_time = object.getString("add_time");
                                                        if (!add_time.equals("null")) {
                                                            add_time = Utils.getDate2String(Long.parseLong(add_time), "yyyy-MM-dd HH:mm");
                                                        }

                                                        MyRank rank = new MyRank();
                                                        rank.setName("客户：" + resources_name);
                                                        rank.setName1("小区：" + resources_place_name);
                                                        // Shop entries are spending, so their amount carries
                                                        // a minus sign, while the other tabs show a plus.
                                                        rank.setEarn("积分：-" + title);
                                                        rank.setKehu("");
                                                        rank.setDate(add_time);
                                                        list.add(rank);
                                                    }
                                                } else if (flag == 4) {
                                                    // Own tab: the count comes from own_sum, and rows
                                                    // are built from own_list the same way as add_list
                                                    // rows.
                                                    tv_count.setText(own_sum);
                                                    JSONArray result = jsonObject.getJSONArray("own_list");
                                                    for (int i = 0; i < result.length(); i++) {
                                                        JSONObject object = result.getJSONObject(i);
                                                        String log = object.getString("log");
                                                        String title = object.getString("title");
                                                        String add_time = object.getString("add_time");
                                                        if (!add_time.equals("null")) {
                                                            add_time = Utils.getDate2String(Long.parseLong(add_time), "yyyy-MM-dd HH:mm");
                                                        }

                                                        MyRank rank = new MyRank();
                                                        rank.setName("示例商店");
                                                        rank.setName1("购买物品：" + log);
                                                        rank.setEarn("积分：+" + title);
                                                        rank.setKehu("");
                                                        rank.setDate(add_time);
                                                        list.add(rank);
                                                    }
                                                }
                                                // Rows were appended to the list the adapter already
                                                // holds, so a notify is enough here. The full loads
                                                // build a new adapter instead.
                                                adapter.notifyDataSetChanged();
                                                // Ends the list's loading state after a successful
                                                // page. The error and JSON-failure paths also call
                                                // it.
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
                            // Profit endpoint: the same page step, with only add_list and
                            // team_list read from the reply.
                            OkHttpUtils.post()
                                    .url(Contants.Url + "/Resources/profit")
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

                                                // Here the last-page check runs before result is
                                                // extracted, so it is set even when a reply without
                                                // result then falls into the catch.
                                                if (page == pages) {
                                                    Contants.isLastPage = 1;
                                                }
                                                jsonObject = jsonObject.getJSONObject("result");
                                                // The profit value is shown in the header as total
                                                // earnings.
                                                String profit = jsonObject.getString("profit");
                                                tv_integral.setText("总收益：" + profit);

                                                String add_sum = jsonObject.getString("add_sum");
                                                String team_sum = jsonObject.getString("team_sum");
                                                if (add_sum == null || add_sum.equals("null"))
                                                    add_sum = "0";
                                                if (team_sum == null || team_sum.equals("null"))
                                                    team_sum = "0";
                                                // Only flags 1 and 2 have a branch here; in profit
                                                // mode onCreate shows just the first two tabs.
                                                if (flag == 1) {
                                                    // Own-profit tab: the count comes from add_sum, and
                                                    // each row names the customer by username.
                                                    tv_count.setText(add_sum);
                                                    JSONArray result = jsonObject.getJSONArray("add_list");
                                                    for (int i = 0; i < result.length(); i++) {
                                                        JSONObject object = result.getJSONObject(i);
                                                        String username = object.getString("username");
                                                        String resources_place_name = object.getString("resources_place_name");
                                                        String title = object.getString("title");
                                                        // Profit rows take their date from resources_time,
                                                        // not from add_time.
                                                        String add_time = object.getString("resources_time");
                                                        if (!add_time.equals("null")) {
                                                            add_time = Utils.getDate2String(Long.parseLong(add_time), "yyyy-MM-dd HH:mm");
                                                        }

                                                        MyRank rank = new MyRank();
                                                        rank.setName("客户：" + username);
                                                        rank.setName1("小区：" + resources_place_name);
                                                        rank.setEarn("收益：+" + title);
                                                        rank.setKehu("");
                                                        rank.setDate(add_time);
                                                        list.add(rank);
                                                    }
                                                } else if (flag == 2) {
                                                    tv_count.setText(team_sum);
                                                    JSONArray result = jsonObject.getJSONArray("team_list");
                                                    for (int i = 0; i < result.length(); i++) {
                                                        JSONObject object = result.getJSONObject(i);
                                                        String username = object.getString("username");
                                                        String resources_place_name = object.getString("resources_place_name");
                                                        String title = object.getString("title");
                                                        String add_time = object.getString("resources_time");
                                                        if (!add_time.equals("null")) {
                                                            add_time = Utils.getDate2String(Long.parseLong(add_time), "yyyy-MM-dd HH:mm");
                                                        }

                                                        MyRank rank = new MyRank();
                                                        // Team rows name the uploader. The customer line
                                                        // reuses the same username field.
                                                        rank.setName("上传人：" + username);
                                                        rank.setName1("小区：" + resources_place_name);
                                                        rank.setEarn("收益：+" + title);
                                                        rank.setKehu("客户：" + username);
                                                        rank.setDate(add_time);
                                                        list.add(rank);
                                                    }
                                                }
                                                adapter.notifyDataSetChanged();
                                                lv.loadComplete();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                // The page could not be read: the next load asks again.
                                                page--;
                                                lv.loadComplete();
                                            }
                                        }
                                    });
                        }
                    } else {
                        // No page is left, so the loading state ends without a request.
                        lv.loadComplete();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_rank);
        // Binds the annotated view fields. It must run before any of them is touched below.
        ButterKnife.bind(this);

        // Clears all tab colours, then marks tab one, which is the tab loaded below.
        initSelect();
        tv1.setTextColor(getResources().getColor(R.color.red1));

        // Both extras are read before the first load, because initData and the handler branch on
        // them.
        index = getIntent().getStringExtra("index");
        is_partner = getIntent().getStringExtra("is_partner");
        if (index.equals("1")) {
            // A partner in points mode gets the earnings titles and two tabs, but still loads from
            // the points endpoint through initData.
            if (is_partner.equals("1")) {
                toolbar.setTitle("我的收益");
                tv1.setText("自己收益");
                tv2.setText("团队收益");
                tv_line.setVisibility(View.GONE);
                tv_line1.setVisibility(View.GONE);
                tv3.setVisibility(View.GONE);
                tv4.setVisibility(View.GONE);
            }
            // Starts with tab one. initData stores 1 in flag before sending its request.
            initData(1);
        } else {
            toolbar.setTitle("我的收益");
            tv1.setText("自己收益");
            tv2.setText("团队收益");
            tv_line.setVisibility(View.GONE);
            tv_line1.setVisibility(View.GONE);
            tv3.setVisibility(View.GONE);
            tv4.setVisibility(View.GONE);
            // Profit mode always uses the two-tab layout and loads its first tab through
            // initData1.
            initData1(1);
        }
        // A fresh screen clears any last-page value left in the shared Contants field.
        Contants.isLastPage = 0;

        // Registers the load-more listener once. Later tab loads reuse it through flag and page.
        myOnclick();
    }

    /**
     * Full load of one tab from the points endpoint. The int parameter index is the tab number and
     * hides the String field of the same name in this method. It replaces list, sends one request
     * carrying only user_id, and, for a reply that still matches the current list, fills that list
     * from the tab's array and sets a new adapter.
     */
    private void initData(int index) {
        list = new ArrayList<>();
        final List<MyRank> tabList = list;
        // No page parameter is sent here, unlike the handler's load-more requests.
        Map<String, String> params = new HashMap<>();
        String user_id = PreferencesUtils.getString(MyRankActivity.this, "user_id");
        // flag is set before the request, so a load-more fired later continues this tab.
        flag = index;
        params.put("user_id", user_id);

        Log.d(TAG, "initData: " + params);

        OkHttpUtils.post()
                .url(Contants.Url + "/Resources/integral")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request is only logged. The new list stays empty, no adapter is
                        // set, and page and pages keep their values.
                        Log.d("TAG", "onErrorData: +++++++" + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("TAG", "onResponseData: +++++++" + response);
                        // A later tab has replaced the list: this reply is no longer shown.
                        if (list != tabList) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            jsonObject = jsonObject.getJSONObject("result");
                            // pages is fixed at 1 for this endpoint. The following check therefore
                            // always sets isLastPage, and the handler's page < pages test fails
                            // while page is 1.
                            pages = 1;
                            if (pages == 1){
                                Contants.isLastPage = 1;
                            }
                            // One value, two labels: remaining points when is_partner is "0",
                            // total earnings otherwise.
                            String integral = jsonObject.getString("integral");
                            if (is_partner.equals("0")) {
                                tv_integral.setText("剩余积分：" + integral);
                            } else {
                                tv_integral.setText("总收益：" + integral);
                            }
                            String add_sum = jsonObject.getString("add_sum");
                            String own_sum = jsonObject.getString("own_sum");
                            String team_sum = jsonObject.getString("team_sum");
                            String shop_sum = jsonObject.getString("shop_sum");
                            if (add_sum == null || add_sum.equals("null"))
                                add_sum = "0";
                            if (own_sum == null || own_sum.equals("null"))
                                own_sum = "0";
                            if (team_sum == null || team_sum.equals("null"))
                                team_sum = "0";
                            if (shop_sum == null || shop_sum.equals("null"))
                                shop_sum = "0";
                            if (index == 1) {
                                // Tab one depends on is_partner. "0" reads add_list with points
                                // amounts; any other value reads own_list with earnings amounts.
                                if (is_partner.equals("0")) {
                                    tv_count.setText(add_sum);
                                    JSONArray result = jsonObject.getJSONArray("add_list");
                                    for (int i = 0; i < result.length(); i++) {
                                        JSONObject object = result.getJSONObject(i);
                                        String log = object.getString("log");
                                        String title = object.getString("title");
                                        String add_time = object.getString("add_time");
                                        if (!add_time.equals("null")) {
                                            add_time = Utils.getDate2String(Long.parseLong(add_time), "yyyy-MM-dd HH:mm");
                                        }

                                        MyRank rank = new MyRank();
                                        rank.setName("示例商店");
                                        rank.setName1("购买物品：" + log);
                                        rank.setEarn("积分：+" + title);
                                        rank.setKehu("");
                                        rank.setDate(add_time);
                                        list.add(rank);
                                    }
                                } else {
                                    tv_count.setText(own_sum);
                                    JSONArray result = jsonObject.getJSONArray("own_list");
                                    for (int i = 0; i < result.length(); i++) {
                                        JSONObject object = result.getJSONObject(i);
                                        String log = object.getString("log");
                                        String title = object.getString("title");
                                        String add_time = object.getString("add_time");
                                        if (!add_time.equals("null")) {
                                            add_time = Utils.getDate2String(Long.parseLong(add_time), "yyyy-MM-dd HH:mm");
                                        }

                                        MyRank rank = new MyRank();
                                        rank.setName("示例商店");
                                        rank.setName1("购买物品：" + log);
                                        rank.setEarn("收益：+" + title);
                                        rank.setKehu("");
                                        rank.setDate(add_time);
                                        list.add(rank);
                                    }
                                }
                            } else if (index == 2) {
                                // Team tab: the count comes from team_sum, and rows name the order
                                // taker, the area and the customer.
                                tv_count.setText(team_sum);
                                JSONArray result = jsonObject.getJSONArray("team_list");
                                for (int i = 0; i < result.length(); i++) {
                                    JSONObject object = result.getJSONObject(i);
                                    String s_username = object.getString("s_username");
                                    String resources_name = object.getString("resources_name");
                                    String resources_place_name = object.getString("resources_place_name");
                                    String title = object.getString("title");
                                    String add_time = object.getString("add_time");
                                    if (!add_time.equals("null")) {
                                        add_time = Utils.getDate2String(Long.parseLong(add_time), "yyyy-MM-dd HH:mm");
                                    }

                                    MyRank rank = new MyRank();
                                    rank.setName("抢单人：" + s_username);
                                    rank.setName1("小区：" + resources_place_name);
                                    // The amount label follows is_partner the same way as the
                                    // header above.
                                    if (is_partner.equals("0")) {
                                        rank.setEarn("积分：+" + title);
                                    } else {
                                        rank.setEarn("收益：+" + title);
                                    }
                                    rank.setKehu("客户：" + resources_name);
                                    rank.setDate(add_time);
                                    list.add(rank);
                                }
                            } else if (index == 3) {
                                // Shop tab: the count comes from shop_sum, and rows show the
                                // customer with a negative amount.
                                tv_count.setText(shop_sum);
                                JSONArray result = jsonObject.getJSONArray("shop_list");
                                for (int i = 0; i < result.length(); i++) {
                                    JSONObject object = result.getJSONObject(i);
                                    String resources_name = object.getString("resources_name");
                                    String resources_place_name = object.getString("resources_place_name");
                                    String title = object.getString("title");
                                    String add_time = object.getString("add_time");
                                    if (!add_time.equals("null")) {
                                        add_time = Utils.getDate2String(Long.parseLong(add_time), "yyyy-MM-dd HH:mm");
                                    }

                                    MyRank rank = new MyRank();
                                    rank.setName("客户：" + resources_name);
                                    rank.setName1("小区：" + resources_place_name);
                                    rank.setEarn("积分：-" + title);
                                    rank.setKehu("");
                                    rank.setDate(add_time);
                                    list.add(rank);
                                }
                            } else if (index == 4) {
                                // Own tab: the count comes from own_sum, and rows always carry the
                                // points label here.
                                tv_count.setText(own_sum);
                                JSONArray result = jsonObject.getJSONArray("own_list");
                                for (int i = 0; i < result.length(); i++) {
                                    JSONObject object = result.getJSONObject(i);
                                    String log = object.getString("log");
                                    String title = object.getString("title");
                                    String add_time = object.getString("add_time");
                                    if (!add_time.equals("null")) {
                                        add_time = Utils.getDate2String(Long.parseLong(add_time), "yyyy-MM-dd HH:mm");
                                    }

                                    MyRank rank = new MyRank();
                                    rank.setName("示例商店");
                                    rank.setName1("购买物品：" + log);
                                    rank.setEarn("积分：+" + title);
                                    rank.setKehu("");
                                    rank.setDate(add_time);
                                    list.add(rank);
                                }
                            }
                            // A new adapter wraps the new list on each full load. Both loaders
                            // pass 0 as the third argument.
                            adapter = new MyRankAdapter(MyRankActivity.this, list, 0);
                            lv.setAdapter(adapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Loads the profit data for the selected tab.
     *
     * @param index tab number (1 = own, 2 = team)
     */
    private void initData1(int index) {
        // Full load of one tab from the profit endpoint. The flow matches initData, except that
        // the page count is read from the top level of the reply.
        list = new ArrayList<>();
        final List<MyRank> tabList = list;
        Map<String, String> params = new HashMap<>();
        String user_id = PreferencesUtils.getString(MyRankActivity.this, "user_id");
        flag = index;
        params.put("user_id", user_id);

        OkHttpUtils.post()
                .url(Contants.Url + "/Resources/profit")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("TAG", "onErrorData1: +++++++" + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("TAG", "onResponseData1: +++++++" + response);

                        // A later tab has replaced the list: this reply is no longer shown.
                        if (list != tabList) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // Each tab has its own page count: pages_a for tab one, pages_t for
                            // tab two. Example: a pages_t of 1 marks the last page at once, so a
                            // later load-more makes no request.
                            if (index == 1) {
                                pages = jsonObject.getInt("pages_a");
                                if (pages == 1) {
                                    Contants.isLastPage = 1;
                                }
                            } else if (index == 2) {
                                pages = jsonObject.getInt("pages_t");
                                if (pages == 1) {
                                    Contants.isLastPage = 1;
                                }
                            }
                            // Totals and lists are read from result only after the page count has
                            // been taken from the outer object.
                            jsonObject = jsonObject.getJSONObject("result");
                            String profit = jsonObject.getString("profit");
                            tv_integral.setText("总收益：" + profit);

                            String add_sum = jsonObject.getString("add_sum");
                            String team_sum = jsonObject.getString("team_sum");
                            if (add_sum == null || add_sum.equals("null"))
                                add_sum = "0";
                            if (team_sum == null || team_sum.equals("null"))
                                team_sum = "0";
                            if (index == 1) {
                                tv_count.setText(add_sum);
                                JSONArray result = jsonObject.getJSONArray("add_list");
                                for (int i = 0; i < result.length(); i++) {
                                    JSONObject object = result.getJSONObject(i);
                                    String username = object.getString("username");
                                    String resources_place_name = object.getString("resources_place_name");
                                    String title = object.getString("title");
                                    String add_time = object.getString("resources_time");
                                    if (!add_time.equals("null")) {
                                        add_time = Utils.getDate2String(Long.parseLong(add_time), "yyyy-MM-dd HH:mm");
                                    }

                                    MyRank rank = new MyRank();
                                    rank.setName("客户：" + username);
                                    rank.setName1("小区：" + resources_place_name);
                                    rank.setEarn("收益：+" + title);
                                    rank.setKehu("");
                                    rank.setDate(add_time);
                                    list.add(rank);
                                }
                            } else if (index == 2) {
                                // Team tab: the count comes from team_sum, and rows name the
                                // uploader and reuse that name as the customer.
                                tv_count.setText(team_sum);
                                JSONArray result = jsonObject.getJSONArray("team_list");
                                for (int i = 0; i < result.length(); i++) {
                                    JSONObject object = result.getJSONObject(i);
                                    String username = object.getString("username");
                                    String resources_place_name = object.getString("resources_place_name");
                                    String title = object.getString("title");
                                    String add_time = object.getString("resources_time");
                                    if (!add_time.equals("null")) {
                                        add_time = Utils.getDate2String(Long.parseLong(add_time), "yyyy-MM-dd HH:mm");
                                    }

                                    MyRank rank = new MyRank();
                                    rank.setName("上传人：" + username);
                                    rank.setName1("小区：" + resources_place_name);
                                    rank.setEarn("收益：+" + title);
                                    rank.setKehu("客户：" + username);
                                    rank.setDate(add_time);
                                    list.add(rank);
                                }
                            }
                            adapter = new MyRankAdapter(MyRankActivity.this, list, 0);
                            lv.setAdapter(adapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Connects the list view's load-more hook to the handler.
     */
    private void myOnclick() {
        lv.setInterface(new LoadListView.ILoadListener() {
            @Override
            public void onLoad() {
                // Message 1 is posted 2000 ms later. The request itself is built in handleMessage,
                // using the page and flag current at that moment.
                handler.sendEmptyMessageDelayed(1, 2000);
            }
        });
    }

    /**
     * All four tabs share one flow: reset the colours, highlight the clicked tab, reset isLastPage
     * and page for a first page, then reload with the tab number through the loader for the
     * current mode.
     */
    @OnClick({R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv1:
                initSelect();
                tv1.setTextColor(getResources().getColor(R.color.red1));
                // Resetting before the load lets the new tab's reply decide the last-page value
                // afresh.
                Contants.isLastPage = 0;
                page = 1;
                if (index.equals("1")) {
                    initData(1);
                } else {
                    initData1(1);
                }
                break;
            case R.id.tv2:
                initSelect();
                tv2.setTextColor(getResources().getColor(R.color.red1));
                Contants.isLastPage = 0;
                page = 1;
                if (index.equals("1")) {
                    initData(2);
                } else {
                    initData1(2);
                }
                break;
            case R.id.tv3:
                initSelect();
                tv3.setTextColor(getResources().getColor(R.color.red1));
                Contants.isLastPage = 0;
                page = 1;
                // In profit mode onCreate hides tabs three and four, so these cases are reached
                // through initData when index is "1".
                if (index.equals("1")) {
                    initData(3);
                } else {
                    initData1(3);
                }
                break;
            case R.id.tv4:
                initSelect();
                tv4.setTextColor(getResources().getColor(R.color.red1));
                Contants.isLastPage = 0;
                page = 1;
                if (index.equals("1")) {
                    initData(4);
                } else {
                    initData1(4);
                }
                break;
        }
    }

    /**
     * Paints all four tab labels black1. Callers then paint the selected one red1.
     */
    private void initSelect() {
        tv1.setTextColor(getResources().getColor(R.color.black1));
        tv2.setTextColor(getResources().getColor(R.color.black1));
        tv3.setTextColor(getResources().getColor(R.color.black1));
        tv4.setTextColor(getResources().getColor(R.color.black1));
    }
}

/*
 * Shows a team list for the logged-in user by one of two request paths, chosen in onCreate from
 * the intent extras index and is_partner. For ordinary users, initData posts the stored user_id,
 * turns each team entry into a MyTeam row and shows the rows with MyTeamAdapter. For partners,
 * initData1 also fills four summary totals and shows Team rows with MyTeamAdapter1. Tapping one of
 * the four column headers repeats that request with a different order key and highlights the
 * chosen header. addOne builds Dept nodes into mLinkedList for NodeTreeAdapter, and initData and
 * initData1 replace the ListView's adapter inside their network callbacks.
 */
package com.example.dadashare1.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.dadashare1.R;
import com.example.dadashare1.adapter.MyTeamAdapter;
import com.example.dadashare1.adapter.MyTeamAdapter1;
import com.example.dadashare1.adapter.NodeTreeAdapter;
import com.example.dadashare1.bean.Dept;
import com.example.dadashare1.bean.MyTeam;
import com.example.dadashare1.bean.NodeHelper;
import com.example.dadashare1.bean.Team;
import com.example.dadashare1.contants.Contants;
import com.example.dadashare1.util.PreferencesUtils;
import com.example.dadashare1.util.Utils;
import com.example.dadashare1.widget.MyToolBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTeamActivity extends AppCompatActivity {
    private static final String TAG = "MyTeamActivity";
    @BindView(R.id.toolbar)
    MyToolBar toolbar;
    @BindView(R.id.lv)
    ListView lv;
    @BindView(R.id.total_number)
    TextView  total_number;
    @BindView(R.id.total_yeji)
    TextView total_yeji;
    @BindView(R.id.total_revenue)
    TextView total_revenue;
    @BindView(R.id.no_tixian)
    TextView  no_tixian;
    /**
     * Partner rows; initData1 replaces this with a fresh list on every call, and that is how an
     * older callback can tell that it is stale.
     */
    private List<Team> data;
    /**
     * Non-partner rows; initData resets this at the start of each call, and its callback fills it
     * through the field.
     */
    private List<MyTeam> list;
    private MyTeamAdapter adapter;
    private MyTeamAdapter1 adapter1;
    /**
     * Screen mode from the intent extra index, compared as the strings "0" and "1". The int
     * parameters named index in initData and initData1 shadow it, so their callbacks reach it as
     * MyTeamActivity.this.index.
     */
    private String index;
    @BindView(R.id.ll_hehuoren)
    LinearLayout ll_hehuoren;
    @BindView(R.id.tv2)
    TextView tv2;
    @BindView(R.id.tv3)
    TextView tv3;
    @BindView(R.id.tv4)
    TextView tv4;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_team);
        // Binding must come after setContentView, because the annotated views are found in the
        // layout just inflated, and before any request whose callback touches lv or the summary
        // TextViews.
        ButterKnife.bind(this);
        // 我的团队或我的钢子 0 我的钢字 1我的团队
         index = getIntent().getStringExtra("index");
        // is_partner "0" hides the partner header row and loads the plain list; any other value
        // shows the header and loads the partner list. For a non-partner whose index is neither
        // "0" nor "1", no request is started.
        if(getIntent().getStringExtra("is_partner").equals("0")){
            ll_hehuoren.setVisibility(View.GONE);
            if(index.equals("1")){
                 initData(1);
            }else if(index.equals("0")){
                 initData(2);
            }
        }else {
            ll_hehuoren.setVisibility(View.VISIBLE);
            // The second header label follows the mode, matching the count initData1 reads per
            // row: order_num for "1" and resources_num for "0".
            if(index.equals("1")){
                tv2.setText("抢单数");
            }else if(index.equals("0")){
                tv2.setText("传单数");
            }
            // Starts on column 1 with order key user_id, the same request a tap on ll1 makes.
            initData1(1,"user_id");//合伙人的我的钢字和我的团队的网络请求
        }
    }

    /*
    我的团队的网络请求和我的钢字的网络请求
     */
    private void initData(final int index) {
        list = new ArrayList<>();
        Map<String, String> params = new HashMap<String, String>();
        // The stored user_id is the only form parameter sent to /Resources/team.
        String user_id = PreferencesUtils.getString(this,"user_id");
        params.put("user_id",user_id );
        Log.d(TAG, "initData: "+params);
        PostFormBuilder builder = OkHttpUtils.post();
        String url = Contants.Url+"/Resources/team";
        // The request runs asynchronously. Rows are built and the adapter is set only in
        // onResponse, and onError only logs, so a failed request leaves the ListView as it was.
        builder.url(url).params(params).build()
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
                            // getString throws JSONException when result is absent, and the catch
                            // ends parsing. A JSON null comes back as the text "null", which the
                            // next check treats like an empty result and skips.
                            String result1 = jsonObject.getString("result");
                            if(result1!=null && !result1.equals("") && !result1.equals("null")){
                                jsonObject = jsonObject.getJSONObject("result");
                                // Each element of result.team becomes one MyTeam row, in the order
                                // received.
                                org.json.JSONArray result = jsonObject.getJSONArray("team");
                                for (int i = 0; i <result.length() ; i++) {
                                    JSONObject object = result.getJSONObject(i);
                                    String user_id = object.getString("user_id");
                                    String username = object.getString("username");
                                    object.getString("nickname");
                                    String profit = object.getString("profit");
                                    // A profit whose integer part has five or more digits is shown
                                    // in units of ten thousand with two decimals. For example,
                                    // "123456.78" splits to "123456" (six digits), and 123456.78 /
                                    // 10000 = 12.345678 is formatted as "12.35" plus the 万 suffix.
                                    // "9999.5" keeps its raw text.
                                    String[] split = profit.split("\\.");
                                    if (split[0].length()>= 5) {
                                        double pro = Double.parseDouble(profit)/ 10000;
                                        Log.d(TAG, "onResponse: " + pro);
                                        DecimalFormat df = new DecimalFormat("#0.00");
                                        String YuE1 = df.format(pro) + "万";
                                        Log.d(TAG, "onResponse: " + YuE1);
                                        profit = YuE1;
                                    }
                                    String head;
                                    // Parameter index 1 (intent mode "1") reads the avatar from
                                    // head; 2 (intent mode "0") reads it from head1.
                                    if(index == 1)
                                       head = object.getString("head");
                                   else
                                        head = object.getString("head1");
                                    String add_time = object.getString("add_time");
                                    // A null add_time stays as the text "null"; otherwise the
                                    // value is parsed as a long and formatted to the minute.
                                    if(!add_time.equals("null")){
                                        add_time = Utils.getDate2String(Long.parseLong(add_time), "yyyy-MM-dd HH:mm");
                                    }
                                    // Only mode-2 rows carry user_id and a xiaji value. That value
                                    // is the result-level profit, the same for every row, not the
                                    // entry's own profit.
                                    if(index==2){
                                        String profit1 = jsonObject.getString("profit");
                                        MyTeam team = new MyTeam();
                                        team.setUser_id(user_id);
                                        team.setHead(head);
                                        team.setName(username);
                                        team.setID("收益:"+profit);
                                        team.setJoinTime("加入时间："+add_time);
                                        team.setXiaji(profit1);
                                        list.add(team);
                                    }else {
                                        MyTeam team = new MyTeam();
                                        team.setHead(head);
                                        team.setName(username);
                                        team.setID("收益:"+profit);
                                        team.setJoinTime("加入时间："+add_time);
                                        list.add(team);
                                    }

                                }
                                // The adapter is replaced rather than updated, and gets the same
                                // index this call received.
                                adapter = new MyTeamAdapter(MyTeamActivity.this, list,index);
                                lv.setAdapter(adapter);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }
    /*合伙人的我的钢子及我的团队的网络请求
    *
    * */
    private void initData1(final int index, final String order) {
        // Each call swaps in a new list and keeps a final reference to it in sortData, so the
        // callback can compare the two and drop replies from superseded requests.
        data = new ArrayList<>();
        final List<Team> sortData = data;
        Map<String, String> params = new HashMap<String, String>();
        String user_id = PreferencesUtils.getString(this,"user_id");
        params.put("user_id",user_id );
        // order is the sort key sent to the server; the header taps use user_id, resources_num,
        // resources_price or gold.
        params.put("order",order);
        Log.d(TAG, "initData: "+params);
        PostFormBuilder builder = OkHttpUtils.post();
        String url ;
        // Mode "0" posts to Partner/team_j and any other mode to Partner/team_f. The same mode
        // later decides which JSON fields are read.
        if(this.index.equals("0"))
             url = Contants.Url+"/Partner"+"/team_j";
        else
             url = Contants.Url+"/Partner"+"/team_f";
        builder.url(url).params(params).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("TAG", "onError: +++++++" + e);
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("TAG", "onResponseData: +++++++" + response);
                        // A later column tap has replaced the list: this reply is no longer shown.
                        if (data != sortData) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The payload sits under the key date. As in initData, a missing key
                            // throws into the catch, and a null or empty value skips everything,
                            // leaving the totals and the list untouched.
                            String date = jsonObject.getString("date");
                            if(date!=null && !date.equals("") && !date.equals("null")){
                                jsonObject = jsonObject.getJSONObject("date");
                                JSONObject userinfo = jsonObject.getJSONObject("userinfo");
                                String team_num = userinfo.getString("team_num");
                                String yeji;
                                // Total performance is resources_num in mode "0" and order_num
                                // otherwise.
                                if(MyTeamActivity.this.index.equals("0"))
                                    yeji = userinfo.getString("resources_num");
                                else
                                    yeji = userinfo.getString("order_num");
                                String sum_gold = userinfo.getString("sum_gold");
                                String balance = userinfo.getString("balance");
                                // The four summary TextViews are filled from userinfo before
                                // teaminfo is parsed, so a failure inside the rows still leaves
                                // fresh totals on screen.
                                total_number.setText("总人数："+team_num);
                                total_yeji.setText("总业绩："+yeji);
                                total_revenue.setText("总收益："+sum_gold);
                                no_tixian.setText("未提现："+balance);
                                org.json.JSONArray result = jsonObject.getJSONArray("teaminfo");
                                for (int i = 0; i <result.length() ; i++) {
                                    JSONObject object = result.getJSONObject(i);
                                    String user_id = object.getString("user_id");
                                    String username = object.getString("username");
                                    String num;
                                    String price;
                                    // Each row's count and amount come from resources_num and
                                    // resources_price in mode "0", and from order_num and expenses
                                    // otherwise.
                                    if(MyTeamActivity.this.index.equals("0")){
                                        num = object.getString("resources_num");
                                        price = object.getString("resources_price");
                                    }else {
                                        num = object.getString("order_num");
                                        price = object.getString("expenses");
                                    }
                                    String gold = object.getString("gold");
                                    Team team = new Team();
                                    team.setId(user_id);
                                    team.setName(username);
                                    team.setNum(num);
                                    team.setPrice(price);
                                    team.setEarnings(gold);
                                    // setIndex receives the tapped column number (1 to 4), not the
                                    // string mode field.
                                    team.setIndex(index);
                                    data.add(team);
                                }
                                // The adapter is rebuilt on each accepted reply, always with a
                                // third argument of 0.
                                adapter1 = new MyTeamAdapter1(MyTeamActivity.this, data,0);
                                lv.setAdapter(adapter1);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Each header tap first resets the header colours and then highlights the tapped one (ll1
     * highlights none). Columns 2 to 4 also reset the shared Contants.isLastPage to 0 before
     * requesting with their own order key.
     */
    @OnClick({R.id.ll1, R.id.ll2, R.id.ll3, R.id.ll4})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll1:
                initSelect();
                initData1(1,"user_id");
                break;
            case R.id.ll2:
                initSelect();
                tv2.setTextColor(getResources().getColor(R.color.red1));
                Contants.isLastPage = 0;
                initData1(2,"resources_num");
                break;
            case R.id.ll3:
                initSelect();
                tv3.setTextColor(getResources().getColor(R.color.red1));
                Contants.isLastPage = 0;
                initData1(3,"resources_price");
                break;
            case R.id.ll4:
                initSelect();
                tv4.setTextColor(getResources().getColor(R.color.red1));
                Contants.isLastPage = 0;
                initData1(4,"gold");
                break;
        }

    }
    /**
     * Resets the three sortable headers to black, so at most one stays red after a tap.
     */
    private void initSelect() {
        tv2.setTextColor(getResources().getColor(R.color.black1));
        tv3.setTextColor(getResources().getColor(R.color.black1));
        tv4.setTextColor(getResources().getColor(R.color.black1));
    }

    /**
     * addOne only appends to this list, so each call adds another sorted batch after the earlier
     * ones.
     */
    private LinkedList<Dept> mLinkedList = new LinkedList<Dept>();//这是已经经过处理的目录结构的list
    private NodeTreeAdapter mAdapter;
    // 新加一层第一树形
    private void addOne(final List<Dept> data) {
        // Posts the stored user_id to /User/team and appends each returned member to the caller's
        // list as a Dept.
        Map<String, String> params = new HashMap<String, String>();
        String user_id = PreferencesUtils.getString(this,"user_id");
        params.put("user_id",user_id );
        Log.d(TAG, "initData: "+params);
        PostFormBuilder builder = OkHttpUtils.post();
        String url = Contants.Url+"/User/team";
        builder.url(url).params(params).build()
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
                            String result1 = jsonObject.getString("result");
                            if(result1!=null && !result1.equals("") && !result1.equals("null")){
                                jsonObject = jsonObject.getJSONObject("result");
                                org.json.JSONArray result = jsonObject.getJSONArray("team");
                                for (int i = 0; i <result.length() ; i++) {
                                    JSONObject object = result.getJSONObject(i);
                                    // user_id and p_id are converted to int before being passed to
                                    // Dept together with the display fields.
                                    int user_id = Integer.parseInt(object.getString("user_id"));
                                    int p_id = Integer.parseInt(object.getString("p_id"));
                                    String username = object.getString("username");
                                    object.getString("nickname");
                                    String profit = object.getString("profit");
                                    String[] split = profit.split("\\.");
                                    // Same ten-thousand scaling as in initData, e.g. "123456.78"
                                    // becomes "12.35万".
                                    if (split[0].length()>= 5) {
                                        double pro = Double.parseDouble(profit)/ 10000;
                                        Log.d(TAG, "onResponse: " + pro);
                                        DecimalFormat df = new DecimalFormat("#0.00");
                                        String YuE1 = df.format(pro) + "万";
                                        Log.d(TAG, "onResponse: " + YuE1);
                                        profit = YuE1;
                                    }
                                    String head = object.getString("head1");
                                    String add_time = object.getString("add_time");
                                    if(!add_time.equals("null")){
                                        // Join dates here keep only the day, unlike the minute
                                        // precision in initData.
                                        add_time = Utils.getDate2String(Long.parseLong(add_time), "yyyy-MM-dd");
                                    }
                                    data.add(new Dept(user_id, p_id, head, username,
                                            "收益:"+profit, add_time));
                                    Log.d(TAG, "onResponse: " + data.toString());
                                }
                                // sortNodes receives the whole caller list, including any entries
                                // it held before this call. The result is appended to mLinkedList
                                // before the tree adapter is notified.
                                mLinkedList.addAll(NodeHelper.sortNodes(data));
                                mAdapter.notifyDataSetChanged();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }
}

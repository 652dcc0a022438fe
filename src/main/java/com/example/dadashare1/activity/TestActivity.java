/*
 * Test screen with two team views and a notification helper. Tapping the test TextView clears the
 * shared mLinkedList, attaches a NodeTreeAdapter over it, and posts to /User/team. The response
 * callback converts each member into a Dept, orders the batch with NodeHelper.sortNodes, appends
 * it to mLinkedList and notifies the adapter. A second path, initData(int) with initData1, shows
 * the team as flat TestAdapter rows instead. Tapping a row toggles its nested card and loads that
 * member's sub-team from /Resources/team into the row's own MyListView, and those nested rows
 * repeat the same step. The static createHasDataNotification posts a notification that opens
 * LoginActivity.
 */
package com.example.dadashare1.activity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.dadashare1.MyListView;
import com.example.dadashare1.R;
import com.example.dadashare1.adapter.NodeTreeAdapter;
import com.example.dadashare1.adapter.TestAdapter;
import com.example.dadashare1.bean.Dept;
import com.example.dadashare1.bean.MyTeam;
import com.example.dadashare1.bean.NodeHelper;
import com.example.dadashare1.contants.Contants;
import com.example.dadashare1.util.PreferencesUtils;
import com.example.dadashare1.util.ToastUtils;
import com.example.dadashare1.util.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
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

public class TestActivity extends AppCompatActivity {
    private static final String TAG = "TestActivity";
    @BindView(R.id.lv)
    ListView lv;
    @BindView(R.id.test)
    TextView test;
    /**
     * Adapter for the flat top-level list, set by initData(int).
     */
    private TestAdapter adapter;
    private String index;
    /**
     * Top-level members; the item-click handler reads from it by position, so it must match the
     * adapter's rows.
     */
    private List<MyTeam> list;
    /**
     * Tree adapter recreated on each tap of test; the /User/team callback calls
     * notifyDataSetChanged on it.
     */
    private NodeTreeAdapter mAdapter;
    /**
     * Shared between mAdapter and the response callback. It is emptied on each tap and filled only
     * when a response arrives.
     */
    private LinkedList<Dept> mLinkedList = new LinkedList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        ButterKnife.bind(this);
        // Each tap empties mLinkedList, builds a new NodeTreeAdapter over it and fetches the team
        // again.
        test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This toast is shown on every tap, before any data is requested.
                ToastUtils.showSafeToast(TestActivity.this,"请填写客户姓名");
                mLinkedList.clear();
                // The adapter is created before the request starts, so mAdapter is already set
                // when the callback calls notifyDataSetChanged.
                mAdapter = new NodeTreeAdapter(TestActivity.this, lv, mLinkedList);
                lv.setAdapter(mAdapter);
                initData();
            }
        });


    }

    private void initData() {
        // A fresh list per tap; addOne fills it asynchronously and hands it to
        // NodeHelper.sortNodes.
        List<Dept> data = new ArrayList<>();
        addOne(data);
    }

    private void addOne(List<Dept> data) {
        Map<String, String> params = new HashMap<>();
        String user_id = PreferencesUtils.getString(this, "user_id");
        params.put("user_id", user_id);
        Log.d(TAG, "initData: " + params);
        // The user_id stored in preferences selects whose team is fetched.
        OkHttpUtils.post().url(Contants.Url + "/User/team").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Errors are only logged; the tree stays empty after the clear on tap.
                Log.d("TAG", "onError: +++++++" + e);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d("TAG", "onResponseData: +++++++" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A JSON null "result" arrives as the string "null" and skips parsing, leaving
                    // the tree empty.
                    String result1 = jsonObject.getString("result");
                    //做非空判断
                    if (result1 != null && !result1.equals("") && !result1.equals("null")) {
                        JSONObject jsonObject2 = jsonObject.getJSONObject("result");
                        // "team" is read from inside the "result" object, not from the top level.
                        JSONArray result = jsonObject2.getJSONArray("team");
                        for (int i = 0; i < result.length(); i++) {
                            JSONObject object = result.getJSONObject(i);
                            int user_id = Integer.parseInt(object.getString("user_id"));
                            int p_id = Integer.parseInt(object.getString("p_id"));
                            String username = object.getString("username");
                            String nickname = object.getString("nickname");
                            String profit = object.getString("profit");
                            // Profits with five or more digits before the point are scaled to 万.
                            // For example, "123456.78" gives 12.345678, formatted as "12.35万", which
                            // the row below shows.
                            String[] split = profit.split("\\.");
                            // split[0] is the integer part of the profit. "9999.99" has four
                            // digits and is shown unchanged, while "10000" becomes "1.00万".
                            if (split[0].length() >= 5) {
                                double pro = Double.parseDouble(profit) / 10000;
                                Log.d(TAG, "onResponse: " + pro);
                                // "#0.00" always keeps two decimals and at least one integer
                                // digit, for example 0.5 becomes "0.50".
                                DecimalFormat df = new DecimalFormat("#0.00");
                                String YuE1 = df.format(pro) + "万";
                                Log.d(TAG, "onResponse: " + YuE1);
                                profit = YuE1;
                            }
                            String head;
                            // This tree path always reads the avatar from "head1".
                            head = object.getString("head1");
                            String add_time = object.getString("add_time");
                            // A JSON null time stays the literal "null", so the row shows
                            // "加入时间：null". Otherwise the number is formatted as "yyyy-MM-dd
                            // HH:mm".
                            if (!add_time.equals("null")) {
                                add_time = Utils.getDate2String(Long.parseLong(add_time), "yyyy-MM-dd HH:mm");
                            }

                            // Each Dept gets both ids, the avatar, the username and the prefixed
                            // profit and join-time labels. nickname is read but not used.
                            data.add(new Dept(user_id,p_id,head,username, "收益:" + profit,"加入时间：" + add_time));
                            Log.d(TAG, "onResponse: "+data.toString());
                        }
                        // The whole batch is sorted by NodeHelper.sortNodes, then appended to the
                        // list the adapter already holds, and notifyDataSetChanged redraws the
                        // tree.
                        mLinkedList.addAll(NodeHelper.sortNodes(data));
                        mAdapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
    }

    /**
     * Posts a notification that opens LoginActivity when tapped. channelId serves as both the
     * channel id and the name. It is posted under notificationId, so a call replaces only the
     * notification of the same id.
     */
    public static void createHasDataNotification(Context context, String channelId, int notificationId) {
        Log.d("TestActivity","createHasDataNotification: "+context);
        Log.d("TestActivity","createHasDataNotification: "+channelId);
        Log.d("TestActivity","createHasDataNotification: "+notificationId);
        // NOTIFICATION_SERVICE resolves to the constant inherited from Context.
        NotificationManager manager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);//获取NotificationManager实例

        Intent intent = new Intent(context, LoginActivity.class);//点击后触发此意图
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//加新任务栈
        // Request code 0 with FLAG_UPDATE_CURRENT means every call shares one PendingIntent, and
        // the latest intent replaces the earlier one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);//点击后触发此延迟意图

        // Notification channels exist only from API 26 (Android 8.0), so the channel is built just
        // on that branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //Android8.0及以上通知处理
            NotificationChannel channel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH);// 通知渠道的id、名字、重要性
            channel.enableLights(true);//闪光
            channel.setLightColor(Color.RED); //指示灯显示的颜色
            channel.setShowBadge(true); // 是否显示桌面角标
            // VISIBILITY_SECRET keeps this channel's notifications off the lock screen.
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);//设置是否应在锁定屏幕上显示此频道的通知

            Notification notification = new Notification.Builder(context)
                    .setTicker("紧急通知")
                    .setContentText("聚合环境切换APP已退出,请点击重新启动")
                    .setAutoCancel(true) //设置点击后是否自动消失
                    .setChannelId(channelId) //指定渠道
                    .setContentIntent(pendingIntent)  // 点击后触发意图：pendingIntent
                    .setSmallIcon(R.mipmap.ic_launcher).build();
            // The channel is registered before notify, so the notification's channel id refers to
            // an existing channel.
            manager.createNotificationChannel(channel);// 创建通知渠道
            manager.notify(notificationId, notification);// 发送通知
        } else {  //Android8.0以下通知处理
            // The pre-8.0 notification uses different content text and adds the default sound,
            // which on 8.0 and above would belong to the channel.
            Notification notification = new Notification.Builder(context).setTicker("紧急通知").setContentText("标题是哈哈").setAutoCancel(true).setContentIntent(pendingIntent).setSmallIcon(R.mipmap.ic_launcher)
                    .setDefaults(Notification.DEFAULT_SOUND).build();
            if (notification != null) {
                //点击后通知自动消失
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
            }
            manager.notify(notificationId, notification);
        }
    }

    /**
     * index selects the avatar field: 1 reads "head", any other value reads "head1". It is also
     * passed to TestAdapter.
     */
    private void initData(int index) {
        // The list field is replaced on each call; the click handler below reads it by row
        // position.
        list = new ArrayList<>();
        Map<String, String> params = new HashMap<>();
        String user_id = PreferencesUtils.getString(this, "user_id");
        params.put("user_id", user_id);
        Log.d(TAG, "initData: " + params);
        OkHttpUtils.post().url(Contants.Url + "/User/team").params(params).build().execute(new StringCallback() {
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
                    if (result1 != null && !result1.equals("") && !result1.equals("null")) {
                        // jsonObject now points at the "result" object, so "team" is read from
                        // inside it.
                        jsonObject = jsonObject.getJSONObject("result");
                        JSONArray result = jsonObject.getJSONArray("team");
                        for (int i = 0; i < result.length(); i++) {
                            JSONObject object = result.getJSONObject(i);
                            String user_id = object.getString("user_id");
                            String username = object.getString("username");
                            String nickname = object.getString("nickname");
                            String profit = object.getString("profit");
                            // Same 万 scaling as the tree path: an integer part of five or more
                            // digits is divided by 10000 and shown with two decimals.
                            if (profit.split("\\.")[0].length() >= 5) {
                                double pro = Double.parseDouble(profit) / 10000;
                                Log.d(TAG, "onResponse: " + pro);
                                DecimalFormat df = new DecimalFormat("#0.00");
                                String YuE1 = df.format(pro) + "万";
                                Log.d(TAG, "onResponse: " + YuE1);
                                profit = YuE1;
                            }
                            /**
                             * 供应商和服务商的头像字段不同
                             */
                            String head;
                            if (index == 1) {
                                //供应商
                                head = object.getString("head");
                            } else {
                                //服务商
                                head = object.getString("head1");
                            }
                            String add_time = object.getString("add_time");
                            if (!add_time.equals("null")) {
                                add_time = Utils.getDate2String(Long.parseLong(add_time), "yyyy-MM-dd HH:mm");
                            }
                            MyTeam team = new MyTeam();
                            team.setUser_id(user_id);
                            team.setHead(head);
                            team.setName(username);
                            team.setID("收益:" + profit);
                            team.setJoinTime("加入时间：" + add_time);
                            list.add(team);
                        }
                        // The adapter and click listener are attached only after every row is
                        // parsed, so a JSONException leaves the list unset.
                        adapter = new TestAdapter(TestActivity.this, list, index);
                        lv.setAdapter(adapter);
                        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Log.d(TAG, "onItemClick: 111111");
                                // card and the nested MyListView are looked up inside the tapped
                                // row, so each row expands independently.
                                CardView card = view.findViewById(R.id.card);
                                MyListView lv = view.findViewById(R.id.lv);
                                MyTeam myTeam = list.get(position);
                                String uid = myTeam.getUser_id();
                                if (card.getVisibility() == View.VISIBLE) {
                                    card.setVisibility(View.GONE);
                                } else {
                                    card.setVisibility(View.VISIBLE);
                                    // Expanding always fetches again with index 2, passing the
                                    // row's own nested list as the target. Collapsing only hides
                                    // the card.
                                    initData1(2, uid, lv, TestActivity.this.lv);
                                }

                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
    }

    /**
     * Fetches uid's sub-team from /Resources/team and fills listview with it. With index 2, each
     * row also gets Xiaji taken from the response's "result.profit". The nested rows' click
     * handler calls this method again with index 2, so the tree can be opened to any depth.
     */
    private void initData1(int index, String uid, MyListView listview, ListView lv) {
        // A local list kept per level; the click handler captures it, so positions map to this
        // level's rows only.
        List<MyTeam> list = new ArrayList<>();
        Map<String, String> params = new HashMap<>();
        params.put("user_id", uid);
        Log.d(TAG, "initData: " + params);
        OkHttpUtils.post().url(Contants.Url + "/Resources/team").params(params).build().execute(new StringCallback() {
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
                    if (result1 != null && !result1.equals("") && !result1.equals("null")) {
                        jsonObject = jsonObject.getJSONObject("result");
                        JSONArray result = jsonObject.getJSONArray("team");
                        for (int i = 0; i < result.length(); i++) {
                            JSONObject object = result.getJSONObject(i);
                            String user_id = object.getString("user_id");
                            String username = object.getString("username");
                            String nickname = object.getString("nickname");
                            String profit = object.getString("profit");
                            if (profit.split("\\.")[0].length() >= 5) {
                                double pro = Double.parseDouble(profit) / 10000;
                                Log.d(TAG, "onResponse: " + pro);
                                DecimalFormat df = new DecimalFormat("#0.00");
                                String YuE1 = df.format(pro) + "万";
                                Log.d(TAG, "onResponse: " + YuE1);
                                profit = YuE1;
                            }
                            /**
                             * 供应商和服务商的头像字段不同
                             */
                            String head;
                            // index 1 reads "head"; every other value, including the 2 passed by
                            // the click handlers, reads "head1".
                            if (index == 1) {
                                //供应商
                                head = object.getString("head");
                            } else {
                                //服务商
                                head = object.getString("head1");
                            }
                            String add_time = object.getString("add_time");
                            if (!add_time.equals("null")) {
                                add_time = Utils.getDate2String(Long.parseLong(add_time), "yyyy-MM-dd HH:mm");
                            }

                            if (index == 2) {
                                // jsonObject is the "result" object here, so profit1 is the same
                                // for every row of one response. For example,
                                // {"result":{"profit":"50","team":[…]}} gives each row Xiaji "50".
                                String profit1 = jsonObject.getString("profit");
                                MyTeam team = new MyTeam();
                                team.setUser_id(user_id);
                                team.setHead(head);
                                team.setName(username);
                                team.setID("收益:" + profit);
                                team.setJoinTime("加入时间：" + add_time);
                                team.setXiaji(profit1);
                                list.add(team);
                            } else {
                                // When index is not 2, the row is built without user_id and Xiaji.
                                MyTeam team = new MyTeam();
                                team.setHead(head);
                                team.setName(username);
                                team.setID("收益:" + profit);
                                team.setJoinTime("加入时间：" + add_time);
                                list.add(team);
                            }

                        }
                        // A new adapter is built for this nested list on every expand, replacing
                        // any rows from an earlier expand.
                        TestAdapter adapter = new TestAdapter(TestActivity.this, list, index);
                        listview.setAdapter(adapter);
                        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Log.d(TAG, "onItemClick: 111111");
                                CardView card = view.findViewById(R.id.card);
                                MyListView listView1 = view.findViewById(R.id.lv);
                                MyTeam myTeam = list.get(position);
                                String u_id = myTeam.getUser_id();
                                // Collapsing only hides the card and leaves its rows in place;
                                // expanding again repeats the request and replaces them.
                                if (card.getVisibility() == View.VISIBLE) {
                                    card.setVisibility(View.GONE);
                                } else {
                                    card.setVisibility(View.VISIBLE);
                                    // The tapped row's own nested list becomes the target, so the
                                    // recursion goes one level deeper each time.
                                    initData1(2, u_id, listView1, listview);
                                }

                            }
                        });
                    }
                } catch (JSONException e) {
                    // A parse error leaves this nested list as it was before the expand.
                    e.printStackTrace();
                }


            }
        });
    }


}

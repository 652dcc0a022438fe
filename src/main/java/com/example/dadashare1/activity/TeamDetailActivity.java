/*
 * Lists order rows for one team member, whose name and id arrive as Intent extras "name" and "id".
 * The "user_class" preference decides the role: "0" shows ll2 and posts to
 * /Partner/resource_list_j, "1" hides ll2 and posts to /Partner/order_list_f, and any other value
 * makes no request. The response's "date" array is turned into Team beans, and MyTeamAdapter1
 * displays them once every row has been parsed.
 */
package com.example.dadashare1.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.dadashare1.R;
import com.example.dadashare1.adapter.MyTeamAdapter1;
import com.example.dadashare1.bean.Team;
import com.example.dadashare1.contants.Contants;
import com.example.dadashare1.util.PreferencesUtils;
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

public class TeamDetailActivity extends AppCompatActivity {
    private static final String TAG = "TeamDetailActivity";
    @BindView(R.id.toolbar)
    MyToolBar toolbar;
    @BindView(R.id.lv)
    ListView lv;
    @BindView(R.id.ll2)
    LinearLayout ll2;
    /**
     * Replaced with a fresh list on every initData call, then filled inside the response callback.
     */
    private List<Team> data;
    private MyTeamAdapter1 adapter;
    /**
     * Raw "user_class" string kept so the asynchronous callback can choose which fields to read.
     */
    private String index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_detail);
        ButterKnife.bind(this);
        String name = getIntent().getStringExtra("name");
        Log.d(TAG, "onCreate: " + name);
        // If the "name" extra is missing, string concatenation gives a title starting with "null".
        toolbar.setTitle(name + "订单详情");
        /**
         * 0为供应商 1为服务商
         */
        index = PreferencesUtils.getString(TeamDetailActivity.this, "user_class");
        // A value other than "0" or "1" leaves ll2 at its layout default and the list empty,
        // because initData is never called.
        if (index.equals("1")) {
            ll2.setVisibility(View.GONE);
            initData(1);
        } else if (index.equals("0")) {
            ll2.setVisibility(View.VISIBLE);
            initData(0);
        }


    }

    /**
     * The URL and the fields read depend on the index field, while index1 is only stored in each
     * Team and passed to the adapter. onCreate passes matching values (0 with "0", 1 with "1").
     */
    private void initData(int index1) {
        data = new ArrayList<>();
        String url;
        // The "id" extra of the launching Intent is sent to the server as user_id.
        String user_id = getIntent().getStringExtra("id");
        if (index.equals("0")) {
            url = Contants.Url + "/Partner/resource_list_j";
        } else {
            url = Contants.Url + "/Partner/order_list_f";
        }
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        Log.d(TAG, "onClick: " + params);
        OkHttpUtils.post().url(url).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Failures are only logged; the ListView keeps whatever adapter it had, which is
                // none on first load.
                Log.d(TAG, "onError: 失败" + e);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d(TAG, "onResponse: 成功" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString returns the JSON text of "date", or the string "null" for a JSON
                    // null. A missing key throws JSONException, which the catch below absorbs, so
                    // nothing is shown.
                    String date = jsonObject.getString("date");
                    if (date != null && !date.equals("") && !date.equals("null")) {
                        // The same key is read again, this time as an array. Any non-array value
                        // throws JSONException, so the list stays empty.
                        JSONArray result = jsonObject.getJSONArray("date");
                        for (int i = 0; i < result.length(); i++) {
                            JSONObject object = result.getJSONObject(i);
                            String name = object.getString("resources_place_name");
                            String price = object.getString("price");
                            /**
                             * 供应商和服务商收益字段不同
                             */
                            String num = "";
                            String earnings;
                            if (index.equals("0")) {
                                //供应商
                                num = object.getString("order_num");
                                // A supplier's earnings come from "gold", while a provider's come
                                // from "partner_f". For example, index "1" reads "partner_f" and
                                // leaves num as "".
                                earnings = object.getString("gold");
                            } else {
                                //服务商
                                earnings = object.getString("partner_f");
                            }

                            Team team = new Team();
                            // The id is the row's position in the response, for example "0", "1",
                            // "2", not an id sent by the server.
                            team.setId(String.valueOf(i));
                            team.setName(name);
                            team.setNum(num);
                            team.setPrice(price);
                            team.setEarnings(earnings);
                            team.setIndex(index1);
                            data.add(team);
                        }
                        // The adapter is built only after the loop finishes, so a parse error on
                        // any row leaves the whole list unshown.
                        adapter = new MyTeamAdapter1(TeamDetailActivity.this, data, index1);
                        lv.setAdapter(adapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}

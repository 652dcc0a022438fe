/*
 * Builds the signed-in user's team tree from a single request to /User/team, which returns a flat
 * list of members, each with its own user_id and a p_id. Every member becomes a Dept carrying
 * labelled display texts for earnings and join time. The list is passed through
 * NodeHelper.sortNodes, and the result replaces the contents of nodes, the same LinkedList the
 * NodeTreeAdapter was built on.
 */
package com.example.dadashare1.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ListView;

import com.example.dadashare1.R;
import com.example.dadashare1.adapter.NodeTreeAdapter;
import com.example.dadashare1.bean.Dept;
import com.example.dadashare1.bean.NodeHelper;
import com.example.dadashare1.contants.Contants;
import com.example.dadashare1.util.PreferencesUtils;
import com.example.dadashare1.util.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import butterknife.BindView;
import butterknife.ButterKnife;
import okhttp3.Call;

/**
 * My development (我的发展): the signed-in user's downline as a tree, each member under the
 * member who invited them.
 */
public class DevelopmentTeamActivity extends AppCompatActivity {
    private static final String TAG = "DevelopmentTeam";

    @BindView(R.id.lv)
    ListView lv;

    private final LinkedList<Dept> nodes = new LinkedList<>();
    private NodeTreeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_development_team);
        ButterKnife.bind(this);
        // The adapter is given both the ListView and the shared nodes list, so it has to be told
        // with notifyDataSetChanged whenever nodes is replaced.
        adapter = new NodeTreeAdapter(this, lv, nodes);
        lv.setAdapter(adapter);
        Map<String, String> params = new HashMap<>();
        params.put("user_id", PreferencesUtils.getString(this, "user_id"));
        OkHttpUtils.post().url(Contants.Url + "/User/team").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d(TAG, "onError: " + e);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONArray team = new JSONObject(response).getJSONObject("result").getJSONArray("team");
                    List<Dept> data = new ArrayList<>();
                    for (int i = 0; i < team.length(); i++) {
                        JSONObject object = team.getJSONObject(i);
                        String add_time = object.getString("add_time");
                        // A missing time arrives as the text "null" and is shown as it is. Any
                        // other value is parsed as a long and formatted by Utils.getDate2String.
                        if (!add_time.equals("null")) {
                            add_time = Utils.getDate2String(Long.parseLong(add_time), "yyyy-MM-dd HH:mm");
                        }
                        // Both ids arrive as text and are parsed to int before being handed to
                        // Dept, and the earnings and join-time texts get their Chinese labels
                        // here.
                        data.add(new Dept(Integer.parseInt(object.getString("user_id")), Integer.parseInt(object.getString("p_id")),
                                object.getString("head1"), object.getString("username"),
                                "收益:" + object.getString("profit"), "加入时间：" + add_time));
                    }
                    // nodes is replaced only after every row has been read, so a malformed
                    // response leaves the previous tree showing.
                    nodes.clear();
                    nodes.addAll(NodeHelper.sortNodes(data));
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

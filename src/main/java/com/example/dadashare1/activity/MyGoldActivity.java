/*
 * Shows a gold balance at once from the "gold" extra, then replaces it and fills the record list
 * from /user/gold_log. Tapping 提现 passes the displayed balance to TiXianActivity under request
 * code 1. When that screen returns RESULT_OK, the same request runs again so the balance and
 * records reflect the withdrawal.
 */
package com.example.dadashare1.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.dadashare1.MyListView;
import com.example.dadashare1.R;
import com.example.dadashare1.contants.Contants;
import com.example.dadashare1.util.PreferencesUtils;
import com.example.dadashare1.util.Utils;
import com.example.dadashare1.widget.MyToolBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import butterknife.BindView;
import butterknife.ButterKnife;
import okhttp3.Call;

/**
 * My gold: the balance of the "gold" extra and the user's gold records; 提现 opens the withdrawal.
 */
public class MyGoldActivity extends AppCompatActivity {
    private static final String TAG = "MyGoldActivity";

    @BindView(R.id.toolbar)
    MyToolBar toolbar;
    @BindView(R.id.tv_carry)
    TextView tv_carry;
    @BindView(R.id.tv_gold)
    TextView tv_gold;
    @BindView(R.id.btn_recharge)
    Button btn_recharge;
    /**
     * A MyListView measures to the height of all its rows, so the records scroll with the page
     * instead of inside the list.
     */
    @BindView(R.id.lv_shouzhi)
    MyListView lv_shouzhi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_gold);
        ButterKnife.bind(this);
        // The extra is shown until the request answers; a missing extra leaves the text empty.
        tv_gold.setText(getIntent().getStringExtra("gold"));
        tv_carry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyGoldActivity.this, TiXianActivity.class);
                // The current text is passed, so after a refresh the withdrawal screen receives
                // the server balance rather than the original extra.
                intent.putExtra("gold", tv_gold.getText().toString());
                startActivityForResult(intent, 1);
            }
        });
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK reloads; a cancelled withdrawal keeps the data
        // already shown.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            initData();
        }
    }

    private void initData() {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", PreferencesUtils.getString(this, "user_id"));
        OkHttpUtils.post().url(Contants.Url + "/user/gold_log").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d(TAG, "onError: " + e);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject result = new JSONObject(response).getJSONObject("result");
                    // The server balance overwrites the value that came with the intent.
                    tv_gold.setText(result.getString("gold"));
                    JSONArray array = result.getJSONArray("list");
                    List<Map<String, String>> rows = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        Map<String, String> row = new HashMap<>();
                        // The keys match, by position, the from/to arrays given to SimpleAdapter
                        // below, which map them onto layout_gold's three TextViews.
                        row.put("title", object.getString("title"));
                        row.put("gold", object.getString("gold"));
                        row.put("time", Utils.getDate2String(Long.parseLong(object.getString("add_time")), "yyyy-MM-dd HH:mm"));
                        rows.add(row);
                    }
                    // A new SimpleAdapter is set on each load, so a reload after a withdrawal
                    // replaces the rows rather than adding to them.
                    lv_shouzhi.setAdapter(new SimpleAdapter(MyGoldActivity.this, rows, R.layout.layout_gold,
                            new String[]{"title", "gold", "time"}, new int[]{R.id.tv_title, R.id.tv_gold, R.id.tv_time}));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

/*
 * Lets the user pick a coupon for an order. The caller passes the order total as the "price"
 * extra, loadCoupons fetches the user's coupons and keeps those in state "0", and a tap returns
 * the coupon's figure and id with RESULT_OK. loadCoupons is shared with MyCouponActivity, which
 * passes other states and a price of "0". The list belongs to the caller and is filled in place,
 * so an adapter built on the same list sees each refresh after notifyDataSetChanged.
 */
package com.example.dadashare1.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.dadashare1.R;
import com.example.dadashare1.adapter.MyDaiJinJuanAdapter;
import com.example.dadashare1.bean.Coupons;
import com.example.dadashare1.contants.Contants;
import com.example.dadashare1.util.PreferencesUtils;
import com.example.dadashare1.util.ToastUtils;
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
 * Choosing a coupon for an order of the "price" extra: the user's unused coupons; a tap on one
 * whose condition the price passes returns its "figure" and "coupon_id".
 */
public class CouponActivity extends AppCompatActivity {
    private static final String TAG = "CouponActivity";

    @BindView(R.id.lv)
    ListView lv;

    private final List<Coupons> list = new ArrayList<>();
    private MyDaiJinJuanAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        ButterKnife.bind(this);
        adapter = new MyDaiJinJuanAdapter(this, list, 0, 0);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is highlighted before the condition check, so a coupon that fails the
                // check still shows as selected while the toast appears.
                adapter.setSeclection(position);
                adapter.notifyDataSetChanged();
                Coupons coupons = list.get(position);
                // Both strings are parsed as doubles and the price must be strictly greater than
                // the condition. For example, price 100 with condition 100 is refused, while 100.5
                // passes.
                if (Double.parseDouble(coupons.getPrice()) > Double.parseDouble(coupons.getCondition())) {
                    Intent intent = new Intent();
                    intent.putExtra("figure", coupons.getFigure());
                    intent.putExtra("coupon_id", coupons.getId());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtils.showSafeToast(CouponActivity.this, "未满足使用条件");
                }
            }
        });
        // State "0" is the state the first tab of MyCouponActivity lists; the "price" extra is
        // copied into every coupon so the click handler can compare against it.
        loadCoupons(this, "0", getIntent().getStringExtra("price"), list, adapter);
    }

    /** Fills list with the user's coupons of the given state from /user/coupon_list. */
    static void loadCoupons(final AppCompatActivity activity, final String state, final String price,
                            final List<Coupons> list, final MyDaiJinJuanAdapter adapter) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", PreferencesUtils.getString(activity, "user_id"));
        // Network failures are only logged, and the list keeps whatever it held before.
        OkHttpUtils.post().url(Contants.Url + "/user/coupon_list").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d(TAG, "onError: " + e);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONArray result = new JSONObject(response).getJSONArray("result");
                    // The list is cleared only after the "result" array has been read, so a
                    // malformed body leaves the previous rows in place.
                    list.clear();
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject object = result.getJSONObject(i);
                        // Only rows whose "state" text equals the requested state are kept. For
                        // example, state "1" keeps the coupons for the second tab of
                        // MyCouponActivity.
                        if (object.getString("state").equals(state)) {
                            Coupons coupons = new Coupons();
                            coupons.setId(object.getString("coupon_id"));
                            coupons.setFigure(object.getString("figure"));
                            coupons.setCondition(object.getString("condition"));
                            coupons.setLimittime(object.getString("limittime"));
                            coupons.setPrice(price);
                            list.add(coupons);
                        }
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

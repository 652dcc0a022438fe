/*
 * Each tab click calls showTab, which recolours the labels and underlines, then builds a fresh
 * list and adapter. It then asks CouponActivity.loadCoupons for the coupons whose state equals the
 * tab position, passing a price of "0". Because each tab gets its own list, a slow reply for an
 * earlier tab fills a list that is no longer on screen.
 */
package com.example.dadashare1.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dadashare1.R;
import com.example.dadashare1.adapter.MyDaiJinJuanAdapter;
import com.example.dadashare1.bean.Coupons;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

/**
 * My coupons: the tabs 未使用, 已使用 and 已失效 list the user's coupons of that state.
 */
public class MyCouponActivity extends AppCompatActivity {

    @BindView(R.id.lv)
    ListView lv;
    @BindView(R.id.tv1)
    TextView tv1;
    @BindView(R.id.tv2)
    TextView tv2;
    @BindView(R.id.tv3)
    TextView tv3;
    @BindView(R.id.tv_1)
    TextView tv_1;
    @BindView(R.id.tv_2)
    TextView tv_2;
    @BindView(R.id.tv_3)
    TextView tv_3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupon);
        ButterKnife.bind(this);
        showTab(0);
    }

    @OnClick({R.id.ll1, R.id.ll2, R.id.ll3})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll1:
                showTab(0);
                break;
            case R.id.ll2:
                showTab(1);
                break;
            case R.id.ll3:
                showTab(2);
                break;
        }
    }

    private void showTab(int num) {
        TextView[] labels = {tv1, tv2, tv3};
        TextView[] lines = {tv_1, tv_2, tv_3};
        for (int i = 0; i < 3; i++) {
            labels[i].setTextColor(getResources().getColor(i == num ? R.color.red1 : R.color.black1));
            lines[i].setBackgroundColor(i == num ? Color.RED : Color.WHITE);
        }
        List<Coupons> list = new ArrayList<>();
        // A new adapter per tab, built with the tab number, means the old list is dropped rather
        // than cleared.
        MyDaiJinJuanAdapter adapter = new MyDaiJinJuanAdapter(this, list, num, 1);
        lv.setAdapter(adapter);
        // Tab position 0, 1 or 2 becomes state "0", "1" or "2". The price is fixed at "0" because
        // no order is involved here.
        CouponActivity.loadCoupons(this, String.valueOf(num), "0", list, adapter);
    }
}

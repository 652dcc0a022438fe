/*
 * Hosts the home content and two lazily created fragments in one container. The RadioGroup drives
 * the switching: its listener turns the checked button's position into a tab index for showTab.
 * showTab hides every fragment created so far, shows the home scroll view only for index 0, and
 * creates or re-shows the fragment for 1 or 2. onCreate checks the tab named by the "index" extra,
 * which fires the listener, then loads the notices into the RecyclerView; the buttons open the
 * list and ranking screens.
 */
package com.example.dadashare1.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;

import com.example.dadashare1.R;
import com.example.dadashare1.adapter.MyAdapter;
import com.example.dadashare1.bean.VFMessage;
import com.example.dadashare1.contants.Contants;
import com.example.dadashare1.fragment.MineFragment;
import com.example.dadashare1.fragment.PublishFragment;
import com.example.dadashare1.util.PreferencesUtils;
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
import butterknife.OnClick;
import okhttp3.Call;

/**
 * The main screen: the tabs 首页, 发布 (PublishFragment) and 我的 (MineFragment). The int extra
 * "index" picks the tab. 首页 shows the notice strip and the entries to the list screens.
 */
public class MainActivity extends AppCompatActivity {
    private static final String TAG = "MainActivity";

    @BindView(R.id.rg_tab)
    RadioGroup rg_tab;
    @BindView(R.id.sv_home)
    View sv_home;
    @BindView(R.id.rv_notice)
    RecyclerView rv_notice;

    /**
     * Slot 0 stays null because the home tab is a plain view in the layout. Slots 1 and 2 are
     * filled on first use and kept, so those fragments keep their state while hidden.
     */
    private final Fragment[] fragments = new Fragment[3];
    private final List<VFMessage> notices = new ArrayList<>();
    private MyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        adapter = new MyAdapter(this, notices, 0);
        rv_notice.setLayoutManager(new LinearLayoutManager(this));
        rv_notice.setAdapter(adapter);
        rg_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The tab index is the button's position among the group's children, so the button
                // order in the layout must be 0 home, 1 publish, 2 mine.
                showTab(group.indexOfChild(group.findViewById(checkedId)));
            }
        });
        // Checking a button fires the listener set just above, which is why the listener is
        // registered first. An "index" at or beyond the child count makes getChildAt return null.
        rg_tab.check(rg_tab.getChildAt(getIntent().getIntExtra("index", 0)).getId());
        initNotice();
    }

    private void showTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        sv_home.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        // Index 0 only hides the fragments. For example, going from 我的 to 首页 hides MineFragment
        // and shows sv_home without touching the container.
        if (index > 0) {
            if (fragments[index] == null) {
                // Index 1 creates a PublishFragment, and any other positive index creates a
                // MineFragment.
                fragments[index] = index == 1 ? new PublishFragment() : new MineFragment();
                transaction.add(R.id.fl_content, fragments[index]);
            } else {
                transaction.show(fragments[index]);
            }
        }
        transaction.commit();
    }

    private void initNotice() {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", PreferencesUtils.getString(this, "user_id"));
        OkHttpUtils.post().url(Contants.Url + "/index/allNotic").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d(TAG, "onError: " + e);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONArray result = new JSONObject(response).getJSONArray("result");
                    // The notices are cleared only once the "result" array has been read, so a
                    // malformed body keeps the notices already shown.
                    notices.clear();
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject object = result.getJSONObject(i);
                        notices.add(new VFMessage(object.getString("notice_name"), object.getString("notice_content")));
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @OnClick({R.id.btn_qiangdan, R.id.btn_my_publish, R.id.btn_team_publish, R.id.btn_all_res,
            R.id.btn_team_rank, R.id.btn_qd_rank, R.id.btn_all_rank})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_qiangdan:
                startActivity(new Intent(this, QiangDanMsgActivity.class));
                break;
            case R.id.btn_my_publish:
                // The "index" extra is an int for PublishResListActivity but a String for
                // ListActivity and RankActivity, so each receiver must read it with the matching
                // getter.
                startActivity(new Intent(this, PublishResListActivity.class).putExtra("index", 0));
                break;
            case R.id.btn_team_publish:
                startActivity(new Intent(this, ListActivity.class).putExtra("index", "1"));
                break;
            case R.id.btn_all_res:
                startActivity(new Intent(this, ListActivity.class).putExtra("index", "0"));
                break;
            case R.id.btn_team_rank:
                startActivity(new Intent(this, RankActivity.class).putExtra("index", "1"));
                break;
            case R.id.btn_qd_rank:
                startActivity(new Intent(this, RankActivity.class).putExtra("index", "0"));
                break;
            case R.id.btn_all_rank:
                startActivity(new Intent(this, AllRankActivity.class));
                break;
        }
    }
}

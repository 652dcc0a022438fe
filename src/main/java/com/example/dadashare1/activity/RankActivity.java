/*
 * Shows a paged leaderboard in one of two modes chosen by the "index" intent extra: "1" reads the
 * td_rank endpoint, and any other value reads the qd_rank endpoint. onCreate and each tab tap send
 * the tab's number as the tag query parameter, replace the row list and fetch the first page,
 * whose reply sets the total page count and installs a new adapter. Pulling up on the list posts a
 * delayed handler message that fetches the next page with the same tag and appends it, numbering
 * rows after those already shown. Each request captures the list it was made for, and its reply is
 * dropped once a tab switch has replaced that list.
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
import com.example.dadashare1.adapter.RankAdapter1;
import com.example.dadashare1.bean.Rank;
import com.example.dadashare1.contants.Contants;
import com.example.dadashare1.util.PreferencesUtils;
import com.example.dadashare1.widget.MyToolBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Layout fields are filled by ButterKnife.bind in onCreate, so none may be touched before that
 * call; for tab N, tv_N takes the red background and tvN the red text when it is selected.
 */
public class RankActivity extends AppCompatActivity {
    @BindView(R.id.toolbar)
    MyToolBar toolbar;
    @BindView(R.id.lv)
    LoadListView lv;
    @BindView(R.id.tv_1)
    TextView tv_1;
    @BindView(R.id.tv_2)
    TextView tv_2;
    @BindView(R.id.tv_3)
    TextView tv_3;
    @BindView(R.id.tv_4)
    TextView tv_4;
    @BindView(R.id.tv_5)
    TextView tv_5;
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
    @BindView(R.id.ll1)
    LinearLayout ll1;
    @BindView(R.id.ll2)
    LinearLayout ll2;
    @BindView(R.id.ll3)
    LinearLayout ll3;
    @BindView(R.id.ll4)
    LinearLayout ll4;
    @BindView(R.id.ll5)
    LinearLayout ll5;
    /**
     * Mode from the launching intent: "1" uses td_rank, rankData and adapter; anything else uses
     * qd_rank, rankData1 and adapter1. It is read with equals, so it must not be null.
     */
    private String index;
    /**
     * Rows of the current tab in td_rank mode; every tab switch assigns a fresh list, so reference
     * identity tells a callback whether its tab is still the one shown.
     */
    private List<Rank> teamList;
    /**
     * Same role as teamList for qd_rank mode.
     */
    private List<Rank> qiangdanList;
    /**
     * Built anew by each td_rank first-page reply in mode 0; next-page replies only notify it.
     */
    private RankAdapter1 adapter;
    /**
     * Built anew by each qd_rank first-page reply in mode 1.
     */
    private RankAdapter1 adapter1;
    /**
     * Total page count from the latest first-page reply. It stays 0 until a reply arrives, so a
     * pull-up before then only hides the footer, since page 1 is not below 0.
     */
    private int pages;
    /**
     * Tag of the tab currently loaded, sent with next-page requests and stored on each appended
     * row.
     */
    private int flag;
    /**
     * 1-based number of the last page requested; each tab tap resets it to 1.
     */
    private int page = 1;
    /**
     * Created without a Looper argument while the activity is built, so its messages run on the
     * main thread, where views may be changed. Only message 1, the delayed load-more, does
     * anything.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:

                    // Example: with pages 3 and page 1, this requests page 2, then page 3. At page
                    // 3 the test fails and the footer is simply hidden.
                    if (page < pages) {
                        // Incremented before the request so the query asks for the next page; a
                        // failed request rolls it back.
                        page++;
                        String user_id = PreferencesUtils.getString(RankActivity.this, "user_id");
                        //加载更多(将下一页的数据追加到当前列表中)
                        if (index.equals("1")) {
                            // Captures the list shown when the request starts; both callbacks
                            // compare it with the field to tell whether a tab switch has happened.
                            final List<Rank> pageList = teamList;
                            OkHttpUtils.get().url(Contants.Url + "/index/td_rank?user_id=" + user_id + "&tag=" + flag + "&isIndex=0&page=" + page)
                                    .build()
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onError(Call call, Exception e, int id) {
                                            Log.d("TAG", "onError: +++++++" + e);
                                            // A page of the tag still shown is asked for again
                                            // on the next load.
                                            if (pageList == teamList) {
                                                page--;
                                                lv.loadComplete();
                                            }
                                        }

                                        @Override
                                        public void onResponse(String response, int id) {
                                            Log.d("TAG", "onResponseData: +++++++" + response);
                                            // A tab tapped since then has replaced the list (and
                                            // ended the load): this page belongs to the old tag.
                                            if (pageList != teamList) {
                                                return;
                                            }
                                            try {
                                                JSONObject jsonObject = new JSONObject(response);
                                                // page was advanced before the request, so equality
                                                // means the page just received is the last one. For
                                                // example, with pages 2 the reply to page 2 sets the
                                                // flag.
                                                if (page == pages) {
                                                    Contants.isLastPage = 1;
                                                }
                                                JSONArray jsonArray = jsonObject.getJSONArray("result");
                                                // Every key read below must be present: getString
                                                // throws JSONException on a missing one, which stops
                                                // the loop with earlier rows already appended and
                                                // jumps to the catch.
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    JSONObject object = jsonArray.getJSONObject(i);
                                                    object.getString("user_id");
                                                    String username = object.getString("s_username");
                                                    String head = object.getString("head");
                                                    String grqdsl = object.getString("grqdsl");
                                                    String ljjf = object.getString("ljjf");
                                                    String tdrs = object.getString("tdrs");
                                                    Rank trank = new Rank();
                                                    // Rank continues from the rows already shown. With
                                                    // 10 rows loaded, the first new row gets "11" and
                                                    // the next "12" as the list grows.
                                                    trank.setRank(String.valueOf(teamList.size() + 1));
                                                    trank.setHead(head);
                                                    trank.setName(username);
                                                    trank.setPersonNum(grqdsl);
                                                    trank.setLeiji_integral(ljjf);
                                                    trank.setTeamNumber(tdrs);
                                                    trank.setIndex(flag);
                                                    teamList.add(trank);
                                                }
                                                adapter.notifyDataSetChanged();
                                                lv.loadComplete();

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    });
                        } else {
                            // Same capture as in the td_rank branch, against the qd_rank list.
                            final List<Rank> pageList = qiangdanList;
                            OkHttpUtils.get().url(Contants.Url + "/index/qd_rank?user_id=" + user_id + "&tag=" + flag + "&isIndex=0&page=" + page)
                                    .build()
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onError(Call call, Exception e, int id) {
                                            Log.d("TAG", "onError: +++++++" + e);
                                            // A page of the tag still shown is asked for again
                                            // on the next load.
                                            if (pageList == qiangdanList) {
                                                page--;
                                                lv.loadComplete();
                                            }
                                        }

                                        @Override
                                        public void onResponse(String response, int id) {
                                            Log.d("TAG", "onResponseData: +++++++" + response);
                                            // A tab tapped since then has replaced the list (and
                                            // ended the load): this page belongs to the old tag.
                                            if (pageList != qiangdanList) {
                                                return;
                                            }
                                            try {
                                                JSONObject jsonObject = new JSONObject(response);
                                                if (page == pages) {
                                                    Contants.isLastPage = 1;
                                                }
                                                JSONArray jsonArray = jsonObject.getJSONArray("result");
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    JSONObject object = jsonArray.getJSONObject(i);
                                                    object.getString("user_id");
                                                    String username = object.getString("s_username");
                                                    String head = object.getString("head");
                                                    String grqdsl = object.getString("grqdsl");
                                                    // qd_rank rows carry tdqd, stored with setTeamNum,
                                                    // where td_rank rows carry tdrs, stored with
                                                    // setTeamNumber.
                                                    String tdqd = object.getString("tdqd");
                                                    String ljjf = object.getString("ljjf");
                                                    Rank qrank = new Rank();
                                                    qrank.setRank(String.valueOf(qiangdanList.size() + 1));
                                                    qrank.setHead(head);
                                                    qrank.setName(username);
                                                    qrank.setPersonNum(grqdsl);
                                                    qrank.setTeamNum(tdqd);
                                                    qrank.setLeiji_integral(ljjf);
                                                    qrank.setIndex(flag);
                                                    qiangdanList.add(qrank);
                                                }
                                                adapter1.notifyDataSetChanged();
                                                lv.loadComplete();

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    });
                        }
                    } else {
                        lv.loadComplete();//加载更多完毕时，依然要隐藏底部加载视图
                    }
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank);
        ButterKnife.bind(this);
        // Read before the branches below, which call equals on it.
        index = getIntent().getStringExtra("index");
        // Clears every tab, then marks tab 1 to match the tag-1 load started below.
        initSelect();
        tv1.setTextColor(getResources().getColor(R.color.red1));
        tv_1.setBackgroundColor(Color.RED);
        // The stored is_partner value picks column labels: in td_rank mode "0" gives one tv3 label
        // and any other value another, while in qd_rank mode only "1" changes tv4.
        String is_partner = PreferencesUtils.getString(RankActivity.this, "is_partner");
        if (index.equals("1")) {
            toolbar.setTitle("团队排名");
            rankData(1);
            if (is_partner.equals("0")) {
                tv3.setText("累积积分");
            } else {
                tv3.setText("累积收益");
            }

            tv4.setText("团队人数");
            // Tab 5 is set to GONE in both modes, so its click case cannot fire while it stays
            // hidden.
            ll5.setVisibility(View.GONE);
        } else {
            toolbar.setTitle("抢单排名");
            if (is_partner.equals("1")) {
                tv4.setText("累积收益");
            }
            rankData1(1);
            ll5.setVisibility(View.GONE);

        }
        // Cleared for the fresh list; the first-page reply sets it to 1 when there is just one
        // page.
        Contants.isLastPage = 0;
        myOnclick();
    }

    /**
     * Registers the pull-up listener on the list; onCreate calls it once, after the first load has
     * started.
     */
    private void myOnclick() {
        lv.setInterface(new LoadListView.ILoadListener() {
            @Override
            public void onLoad() {//上拉加载更多，延迟加载下一页
                // Waits 2000 ms before fetching. A tab switch within that delay removes the
                // pending message in rankData or rankData1, so no page of the old tag is
                // requested.
                handler.sendEmptyMessageDelayed(1, 2000);
            }
        });
    }

    /**
     * Starts a fresh td_rank load for one tag: new list, pending load-more cancelled, footer
     * hidden, then a first-page request without a page parameter. The parameter shadows the String
     * field index.
     */
    private void rankData(final int index) {
        teamList = new ArrayList<Rank>();
        // A page still waiting for the previous tag is dropped with its list.
        handler.removeMessages(1);
        // Ends any load-more in progress; its reply will be ignored because the list it captured
        // is no longer teamList.
        lv.loadComplete();
        String user_id = PreferencesUtils.getString(this, "user_id");
        // Set before the reply so that a later load-more asks for this tag.
        flag = index;
        // The reply compares teamList with this reference to know whether its tab is still
        // current.
        final List<Rank> tabList = teamList;
        OkHttpUtils.get().url(Contants.Url + "/index/td_rank?user_id=" + user_id + "&tag=" + index + "&isIndex=0")
                .build()
                .execute(new StringCallback() {
                    // Only logs the failure; no adapter is built for this tag.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("TAG", "onError: +++++++" + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("TAG", "onResponseData: +++++++" + response);
                        // A later tab has replaced the list: this reply is no longer shown.
                        if (teamList != tabList) {
                            return;
                        }
                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            // getInt throws JSONException when "pages" is absent, so nothing from
                            // such a reply is shown.
                            pages = jsonObject.getInt("pages");
                            // A single page leaves nothing to load more.
                            if (pages == 1) {
                                Contants.isLastPage = 1;
                            }
                            JSONArray jsonArray = jsonObject.getJSONArray("result");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                object.getString("user_id");
                                String username = object.getString("s_username");
                                String head = object.getString("head");
                                String grqdsl = object.getString("grqdsl");
                                String ljjf = object.getString("ljjf");
                                String tdrs = object.getString("tdrs");
                                Rank trank = new Rank();
                                // The first page numbers rows from 1 by their position in the
                                // reply.
                                trank.setRank(String.valueOf(i + 1));
                                trank.setHead(head);
                                trank.setName(username);
                                trank.setPersonNum(grqdsl);
                                trank.setLeiji_integral(ljjf);
                                trank.setTeamNumber(tdrs);
                                trank.setIndex(index);
                                teamList.add(trank);
                            }
                            // Each first page gets its own adapter, so the list view switches to
                            // the fresh teamList; later pages of this tag only notify this
                            // adapter.
                            adapter = new RankAdapter1(RankActivity.this, teamList, 0);
                            lv.setAdapter(adapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Counterpart of rankData for qd_rank, with the same cancel, capture and reset steps, building
     * adapter1 in mode 1.
     */
    private void rankData1(final int index) {
        qiangdanList = new ArrayList<Rank>();
        handler.removeMessages(1);
        lv.loadComplete();
        String user_id = PreferencesUtils.getString(this, "user_id");
        flag = index;
        final List<Rank> tabList = qiangdanList;
        OkHttpUtils.get().url(Contants.Url + "/index/qd_rank?user_id=" + user_id + "&tag=" + index + "&isIndex=0")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("TAG", "onError: +++++++" + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("TAG", "onResponseData: +++++++" + response);
                        // A later tab has replaced the list: this reply is no longer shown.
                        if (qiangdanList != tabList) {
                            return;
                        }
                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            // Sets the shared page count used by load-more in either mode, so it
                            // always reflects the most recent first page.
                            pages = jsonObject.getInt("pages");
                            if (pages == 1) {
                                Contants.isLastPage = 1;
                            }
                            JSONArray jsonArray = jsonObject.getJSONArray("result");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                object.getString("user_id");
                                String username = object.getString("s_username");
                                String head = object.getString("head");
                                String grqdsl = object.getString("grqdsl");
                                String tdqd = object.getString("tdqd");
                                String ljjf = object.getString("ljjf");
                                Rank qrank = new Rank();
                                // Positions restart at 1, since this is always the first page of
                                // the tag.
                                qrank.setRank(String.valueOf(i + 1));
                                qrank.setHead(head);
                                qrank.setName(username);
                                qrank.setPersonNum(grqdsl);
                                qrank.setTeamNum(tdqd);
                                qrank.setLeiji_integral(ljjf);
                                qrank.setIndex(index);
                                qiangdanList.add(qrank);
                            }
                            // Mode 1 marks qd_rank rows for the shared adapter class.
                            adapter1 = new RankAdapter1(RankActivity.this, qiangdanList, 1);
                            lv.setAdapter(adapter1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Every case follows one pattern: reset all tab styling, highlight its own label and
     * background, clear the last-page flag and page number, then reload with its tab number as the
     * tag.
     */
    @OnClick({R.id.ll1, R.id.ll2, R.id.ll3, R.id.ll4, R.id.ll5})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll1:
                initSelect();
                tv1.setTextColor(getResources().getColor(R.color.red1));
                tv_1.setBackgroundColor(Color.RED);
                // Cleared before the reload so that the new tag's first-page reply decides it
                // again.
                Contants.isLastPage = 0;
                // Reset before the load, so the next pull-up asks for page 2 of the new tag.
                page = 1;
                if (index.equals("1")) {//1是团队排行，其他是抢单排行

                    rankData(1);
                } else {
                    rankData1(1);
                }
                break;
            case R.id.ll2:
                initSelect();
                tv2.setTextColor(getResources().getColor(R.color.red1));
                tv_2.setBackgroundColor(Color.RED);
                Contants.isLastPage = 0;
                page = 1;
                if (index.equals("1")) {
                    rankData(2);
                } else {
                    rankData1(2);
                }
                break;
            case R.id.ll3:
                initSelect();
                tv3.setTextColor(getResources().getColor(R.color.red1));
                tv_3.setBackgroundColor(Color.RED);
                Contants.isLastPage = 0;
                page = 1;
                if (index.equals("1")) {
                    rankData(3);
                } else {
                    rankData1(3);
                }
                break;
            case R.id.ll4:
                initSelect();
                tv4.setTextColor(getResources().getColor(R.color.red1));
                tv_4.setBackgroundColor(Color.RED);
                Contants.isLastPage = 0;
                page = 1;
                if (index.equals("1")) {
                    rankData(4);
                } else {
                    rankData1(4);
                }
                break;
            case R.id.ll5:
                initSelect();
                tv5.setTextColor(getResources().getColor(R.color.red1));
                tv_5.setBackgroundColor(Color.RED);
                Contants.isLastPage = 0;
                page = 1;
                if (index.equals("1")) {
                    rankData(5);
                } else {
                    rankData1(5);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Puts all five tabs into the unselected look, with a white background and black1 text; each
     * caller then highlights one tab.
     */
    private void initSelect() {
        tv_1.setBackgroundColor(Color.WHITE);
        tv_2.setBackgroundColor(Color.WHITE);
        tv_3.setBackgroundColor(Color.WHITE);
        tv_4.setBackgroundColor(Color.WHITE);
        tv_5.setBackgroundColor(Color.WHITE);
        tv1.setTextColor(getResources().getColor(R.color.black1));
        tv2.setTextColor(getResources().getColor(R.color.black1));
        tv3.setTextColor(getResources().getColor(R.color.black1));
        tv4.setTextColor(getResources().getColor(R.color.black1));
        tv5.setTextColor(getResources().getColor(R.color.black1));
    }
}

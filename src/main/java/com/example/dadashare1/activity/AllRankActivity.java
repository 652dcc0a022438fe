/*
 * Shows a ranking list under five tabs and reloads it whenever a tab is tapped. Each tap first
 * calls initSelect to paint all five tabs as unselected, then highlights the tapped one and calls
 * rankData with that tab's number from 1 to 5. rankData posts the stored user_id and the tab
 * number to the ranking endpoint. It then turns the reply's result.ranking array into AllRank rows
 * and puts a new AllRankAdapter on the ListView. The list field is shared between requests: each
 * call replaces it, and a reply that arrives after a newer request has been made is dropped.
 */
package com.example.dadashare1.activity;

import android.graphics.Color;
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
import com.example.dadashare1.adapter.AllRankAdapter;
import com.example.dadashare1.bean.AllRank;
import com.example.dadashare1.contants.Contants;
import com.example.dadashare1.util.PreferencesUtils;
import com.example.dadashare1.widget.MyToolBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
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
 * 总排行榜
 */
public class AllRankActivity extends AppCompatActivity {

	private static final String TAG = "AllRankActivity";
	@BindView(R.id.toolbar)
	MyToolBar toolbar;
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
	@BindView(R.id.lv)
	ListView lv;

	/**
	 * Replaced by a new, empty list on every rankData call, so its identity marks which request is
	 * current.
	 */
	private List<AllRank> list;
	private AllRankAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_rank);
		ButterKnife.bind(this);
		// The unselected style is applied first, then tab 1 is highlighted, so the screen opens on
		// type 1 with exactly one tab marked.
		initSelect();
		tv1.setTextColor(getResources().getColor(R.color.red1));
		tv_1.setBackgroundColor(Color.RED);
		rankData(1);
	}

	/**
	 * Starts an asynchronous request; the ListView changes only later, in onResponse, and only if
	 * no newer call has replaced list by then.
	 */
	private void rankData(final int index) {
		list = new ArrayList<>();
		// Keeps this request's own list. For example, if tab 2 and then tab 3 are tapped quickly
		// and the reply for 2 arrives last, list already points to tab 3's list, so the reply for
		// 2 is ignored.
		final List<AllRank> tabList = list;
		Map<String, String> params = new HashMap<>();
		String user_id = PreferencesUtils.getString(this, "user_id");
		params.put("user_id", user_id);
		// The type sent is the tab number passed in by onCreate or onClick, always 1 to 5.
		params.put("type_id", String.valueOf(index));
		Log.d(TAG, "initData: " + params);
		PostFormBuilder post = OkHttpUtils.post()
				.url(Contants.Url + "/Ranking/ranking");
		post.params(params)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						// A failed request is only logged; the ListView keeps whatever adapter it
						// had before.
						Log.d("TAG", "onError: +++++++" + e);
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
							JSONObject jObject = jsonObject.getJSONObject("result");
							JSONArray jsonArray = jObject.getJSONArray("ranking");
							// An empty ranking array still reaches the adapter step, which leaves
							// the list showing no rows.
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject object = jsonArray.getJSONObject(i);
								String username = object.getString("username");
								String head = object.getString("head");
								// getString throws JSONException when a key is absent, which ends
								// the loop at that row and skips setting the adapter.
								String user_count = object.getString("user_count");   //个人排行的总记录
								String user_sum = object.getString("user_sum");       //个人排行的总数
								String s_count = object.getString("s_count");       //团队排行的总记录
								String s_sum = object.getString("s_sum");       //团队排行的总数
								String sum = object.getString("sum");       //   总收益

								AllRank trank = new AllRank();
								// Rank comes from the position in the array, not from a server
								// field: the element at i = 2 gets "3".
								trank.setRank(String.valueOf(i + 1));  //排名
								trank.setHead(head);
								trank.setName(username);
								// Units are appended to the raw server strings, e.g. user_count
								// "12" becomes "12个" and user_sum "3.5" becomes "3.5元".
								trank.setPersonRes(user_count + "个");
								trank.setPersonEarn(user_sum + "元");
								trank.setTeamRes(s_count + "个");
								trank.setTeamEarn(s_sum + "元");
								trank.setTotalEarn(sum + "元");
								// The tab number is stored on each row so the adapter can read it
								// from the data.
								trank.setIndex(index);
								list.add(trank);
							}
							// A new adapter is built for each reply rather than refreshing the old
							// one.
							adapter = new AllRankAdapter(AllRankActivity.this, list, 0);
							lv.setAdapter(adapter);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * All five cases follow the same order: reset every tab, highlight the tapped one, then load
	 * its type.
	 */
	@OnClick({R.id.ll1, R.id.ll2, R.id.ll3, R.id.ll4, R.id.ll5})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ll1:
				initSelect();
				tv1.setTextColor(getResources().getColor(R.color.red1));
				tv_1.setBackgroundColor(Color.RED);
				rankData(1);
				break;
			case R.id.ll2:
				initSelect();
				tv2.setTextColor(getResources().getColor(R.color.red1));
				tv_2.setBackgroundColor(Color.RED);
				rankData(2);
				break;
			case R.id.ll3:
				initSelect();
				tv3.setTextColor(getResources().getColor(R.color.red1));
				tv_3.setBackgroundColor(Color.RED);
				rankData(3);
				break;
			case R.id.ll4:
				initSelect();
				tv4.setTextColor(getResources().getColor(R.color.red1));
				tv_4.setBackgroundColor(Color.RED);
				rankData(4);
				break;
			case R.id.ll5:
				initSelect();
				tv5.setTextColor(getResources().getColor(R.color.red1));
				tv_5.setBackgroundColor(Color.RED);
				rankData(5);
				break;
		}
	}

	/**
	 * Puts all five tabs back to a white background with black1 text, so that exactly one tab ends
	 * up highlighted after each selection.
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

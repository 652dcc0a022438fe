/*
 * Shows a paged list of resources from the server: the team's resources or all resources, chosen
 * by the "index" extra of the starting Intent. onCreate picks the endpoint for the first request.
 * Its response fills the two count labels, builds the rows, attaches the adapter and click
 * handler, and records the page count in pages. Reaching the end of the list fires the
 * LoadListView load callback, which posts a message to handler. Two seconds later handler asks the
 * same endpoint for the next page, appends those rows to the same list and refreshes the adapter.
 * The fields page, pages, list and adapter are shared by these steps, and the static
 * Contants.isLastPage is set to 1 once the last page is loaded.
 */
package com.example.dadashare1.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.dadashare1.LoadListView;
import com.example.dadashare1.R;
import com.example.dadashare1.adapter.ListAdapter;
import com.example.dadashare1.bean.ListMessage;
import com.example.dadashare1.contants.Contants;
import com.example.dadashare1.util.PreferencesUtils;
import com.example.dadashare1.util.Utils;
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

public class ListActivity extends AppCompatActivity {

    private static final String TAG = "ListActivity";
    /**
     * Created by the first response over the same list object; the more-loading handler only calls
     * notifyDataSetChanged on it, so later pages rely on it having been set by then.
     */
    private ListAdapter adapter;
    /**
     * Rows shown by the adapter. The first load creates it, later pages append to it, and item
     * clicks index into it by position.
     */
    private List<ListMessage> list;
    /**
     * Number of the last page requested. It starts at 1 because the first request sends no page
     * parameter and receives the first page. It is raised before each further request and lowered
     * again when that request fails or cannot be parsed.
     */
    private int page = 1;
    /**
     * Total page count from the first response; it stays 0 until then. Further pages are requested
     * only while page is below it.
     */
    private int pages;
    /**
     * Chooses the list: "1" means team resources and any other value all resources. It is read in
     * onCreate and again in handler, so later pages come from the same endpoint as the first.
     */
    private String index;

    /**
     * Shows the value of the count1 entries in each response.
     */
    @BindView(R.id.tv_publishNum)
    TextView tv_publishNum;
    /**
     * Shows the count2 value in each response.
     */
    @BindView(R.id.tv_publishtotal)
    TextView tv_publishtotal;
    /**
     * List view with a load-more hook; loadComplete is called on it after each more-load attempt.
     */
    @BindView(R.id.lv)
    LoadListView lv;
    @BindView(R.id.toolbar)
    MyToolBar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        // Binding must follow setContentView so the annotated views exist, and precede the
        // requests below because their response handlers write to these views.
        ButterKnife.bind(this);

        index = getIntent().getStringExtra("index");

        // Each branch sets its own toolbar title and starts the first request for its endpoint.
        if (index.equals("1")){
            toolbar.setTitle("团队发布");
            initData();
        }else {
            toolbar.setTitle("全部资源");
            initData1();
        }

        // Resets the shared last-page flag for this screen. The first-load handler sets it to 1
        // when the server reports a single page, and the more-loading handler sets it when the
        // last page arrives.
        Contants.isLastPage = 0;

        // The hook only posts a delayed message, so it can be installed before the first response.
        // If load fires earlier, pages is still 0, page 1 < 0 is false, and no extra page is
        // requested.
        myOnclick();

    }


    /**
     * Loads the first page of team resources from /ranking/team_resources, sending only the stored
     * user_id, and builds the list and click handling from the response.
     */
    private void initData() {
        list = new ArrayList<>();

        Map<String,String> params = new HashMap<>();
        String user_id = PreferencesUtils.getString(this, "user_id");
        params.put("user_id", user_id);
        Log.d(TAG, "initData: "+params);

        OkHttpUtils.post().url(Contants.Url +"/ranking/team_resources")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("TAG", "onError: +++++++"+e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("TAG", "onResponseData: +++++++"+response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Stored for handler. For example, pages = 3 allows two further loads,
                            // for page 2 and page 3.
                            pages = jsonObject.getInt("pages");

                            // A single page means nothing more can be loaded, so the flag is set
                            // at once.
                            if (pages==1){
                                Contants.isLastPage = 1;
                            }

                            // From here jsonObject is the inner result object holding count1,
                            // count2 and list.
                            jsonObject = jsonObject.getJSONObject("result");

                            // Each entry overwrites the label, so the last entry of count1 is the
                            // one that stays shown. An empty array leaves the label unchanged.
                            JSONArray count1 = jsonObject.getJSONArray("count1");
                            for (int i = 0; i < count1.length(); i++) {
                                JSONObject ob = count1.getJSONObject(i);
                                String count = ob.getString("count1");
                                tv_publishNum.setText(count);
                            }

                            // Here count2 is read as an array of objects, each holding a count2
                            // key; again the last entry wins.
                            JSONArray count2 = jsonObject.getJSONArray("count2");
                            for (int i = 0; i < count2.length(); i++) {
                                JSONObject ob = count2.getJSONObject(i);
                                String count = ob.getString("count2");
                                tv_publishtotal.setText(count);
                            }


                            // Each element of list becomes one ListMessage row, in server order.
                            JSONArray result = jsonObject.getJSONArray("list");
                            for (int i = 0; i < result.length(); i++) {
                                JSONObject ob = result.getJSONObject(i);
                                String msg_id = ob.getString("resources_id");
                                String name = ob.getString("resources_name");
                                String head = ob.getString("head");
                                String village_name = ob.getString("resources_place_name");
                                // The value is read and discarded. getString still throws
                                // JSONException when the key is absent, and that ends parsing of
                                // the whole response.
                                ob.getString("resources_place_where");
                                String name2 = ob.getString("decorateprice_name");
                                String decorateType = ob.getString("decorate_name");
                                String floor_space = ob.getString("resources_place_size");
                                // A JSON null reaches here as the text "null". Only a value that
                                // is neither "null" nor empty is parsed as a number and formatted
                                // as yyyy-MM-dd.
                                String relase_time = ob.getString("resources_place_date");
                                if (!relase_time.equals("null")&&!relase_time.equals("")){
                                    relase_time = Utils.getDate2String(Long.parseLong(relase_time),"yyyy-MM-dd");
                                }
                                String liangfang_date = ob.getString("resources_time");
                                if (liangfang_date.matches("\\d+")) {
                                    // Only digits are parsed; other text is shown as it is.
                                    // Formatted with hours and minutes. This value is stored
                                    // through setRelease_time below.
                                    liangfang_date = Utils.getDate2String(Long.parseLong(liangfang_date), "yyyy-MM-dd HH:mm");
                                }

                                // resources_place_name is stored as the village name, and
                                // decorateprice_name as the village location.
                                ListMessage msg = new ListMessage();
                                msg.setMsg_id(msg_id);
                                msg.setName(name);
                                msg.setHead(head);
                                msg.setVillage_name(village_name);
                                // The area gets a unit suffix: "85" becomes "85平米".
                                msg.setFloor_space(floor_space+"平米");
                                msg.setDecorate_type(decorateType);
                                msg.setVillage_location(name2);
                                // The formatted place date goes through setLiangfang_date.
                                msg.setLiangfang_date(relase_time);
                                msg.setRelease_time(liangfang_date);
                                list.add(msg);
                            }

                            // The adapter wraps the same list object that later pages add to. The
                            // third argument is 0 in every load here.
                            adapter = new ListAdapter(ListActivity.this,list,0);
                            lv.setAdapter(adapter);
                            // Tapping a row opens the detail screen with that row's resources_id
                            // as msg_id and join set to 0.
                            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // position is used directly as an index into list.
                                    ListMessage listMessage = list.get(position);
                                    String msg_id = listMessage.getMsg_id();

                                    Intent intent = new Intent(ListActivity.this, QiangDanDetailActivity.class);
                                    intent.putExtra("msg_id",msg_id);
                                    intent.putExtra("join",0);
                                    startActivity(intent);
                                }
                            });
                        } catch (JSONException e) {
                            // A malformed response is only logged. The adapter is set only after
                            // the loop, so in that case none is attached.
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Same as initData but for all resources at /ranking/whole_resources. The only difference in
     * parsing is count2, which is a single value instead of an array.
     */
    private void initData1() {
        list = new ArrayList<>();

        Map<String,String> params = new HashMap<>();
        String user_id = PreferencesUtils.getString(this, "user_id");
        params.put("user_id", user_id);
        Log.d(TAG, "initData: "+params);

        OkHttpUtils.post().url(Contants.Url +"/ranking/whole_resources")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("TAG", "onError: +++++++"+e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("TAG", "onResponseData: +++++++"+response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Stored for handler in the same way as in initData.
                            pages = jsonObject.getInt("pages");

                            if (pages==1){
                                Contants.isLastPage = 1;
                            }

                            jsonObject = jsonObject.getJSONObject("result");

                            JSONArray count1 = jsonObject.getJSONArray("count1");
                            for (int i = 0; i < count1.length(); i++) {
                                JSONObject ob = count1.getJSONObject(i);
                                String count = ob.getString("count1");
                                tv_publishNum.setText(count);
                            }


                            // Here count2 is a plain value under result, so it goes onto the label
                            // directly with no loop.
                            String count2 = jsonObject.getString("count2");

                                tv_publishtotal.setText(count2);


                            JSONArray result = jsonObject.getJSONArray("list");
                            for (int i = 0; i < result.length(); i++) {
                                JSONObject ob = result.getJSONObject(i);
                                String msg_id = ob.getString("resources_id");
                                String name = ob.getString("resources_name");
                                String head = ob.getString("head");
                                String village_name = ob.getString("resources_place_name");
                                ob.getString("resources_place_where");
                                String name2 = ob.getString("decorateprice_name");
                                String decorateType = ob.getString("decorate_name");
                                String floor_space = ob.getString("resources_place_size");
                                // As in the team list, the place date is formatted only when it is
                                // neither "null" nor empty.
                                String relase_time = ob.getString("resources_place_date");
                                if (!relase_time.equals("null")&&!relase_time.equals("")){
                                    relase_time = Utils.getDate2String(Long.parseLong(relase_time),"yyyy-MM-dd");
                                }
                                String liangfang_date = ob.getString("resources_time");
                                if (liangfang_date.matches("\\d+")) {
                                    liangfang_date = Utils.getDate2String(Long.parseLong(liangfang_date), "yyyy-MM-dd HH:mm");
                                }

                                ListMessage msg = new ListMessage();
                                msg.setMsg_id(msg_id);
                                msg.setName(name);
                                msg.setHead(head);
                                msg.setVillage_name(village_name);
                                msg.setFloor_space(floor_space+"平米");
                                msg.setDecorate_type(decorateType);
                                msg.setVillage_location(name2);
                                msg.setLiangfang_date(relase_time);
                                // The resources_time value goes through setRelease_time, and the
                                // place date through setLiangfang_date.
                                msg.setRelease_time(liangfang_date);
                                list.add(msg);
                            }

                            // Replaces the list view's adapter and click listener with ones over
                            // this new list.
                            adapter = new ListAdapter(ListActivity.this,list,0);
                            lv.setAdapter(adapter);
                            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    ListMessage listMessage = list.get(position);
                                    String msg_id = listMessage.getMsg_id();

                                    Intent intent = new Intent(ListActivity.this, QiangDanDetailActivity.class);
                                    intent.putExtra("msg_id",msg_id);
                                    intent.putExtra("join",0);
                                    startActivity(intent);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Hooks load-more into the list view; the request itself is made in handler.
     */
    private void myOnclick() {
        //加载更多事件,重写ILoadListener
        lv.setInterface(new LoadListView.ILoadListener() {
            @Override
            public void onLoad() {   //在这里写加载更多的逻辑代码
                // Delays the request by two seconds with message code 1, the only code handler
                // reacts to.
                handler.sendEmptyMessageDelayed(1,2000);
            }
        });
    }

    /**
     * Built with the no-argument constructor during activity construction, so it uses that
     * thread's looper. For an activity that is the main thread, which lets handleMessage update
     * views.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Trace with pages = 3. The first trigger raises page to 2 and requests it.
                    // The second raises it to 3 and marks the last page when the answer arrives. A
                    // third finds 3 < 3 false and only calls loadComplete.
                    if (page< pages){
                        // page is raised before the request so that the parameter names the page
                        // wanted.
                        page++;

                        Map<String,String> params = new HashMap<>();
                        String user_id = PreferencesUtils.getString(ListActivity.this, "user_id");
                        params.put("user_id", user_id);
                        // Unlike the first load, later requests send the page number as a string,
                        // e.g. "2".
                        params.put("page",String.valueOf(page));

                        // Uses the same endpoint as the first load, chosen by index as in
                        // onCreate.
                        if (index.equals("1")){
                            OkHttpUtils.post().url(Contants.Url +"/ranking/team_resources")
                                    .params(params)
                                    .build()
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onError(Call call, Exception e, int id) {
                                            Log.d("TAG", "onError: +++++++"+e);
                                            // The page was not fetched: the next load asks again.
                                            page--;
                                            lv.loadComplete();
                                        }

                                        @Override
                                        public void onResponse(String response, int id) {
                                            Log.d("TAG", "onResponseData: +++++++"+response);
                                            // The flag is set as soon as the last page answers and
                                            // before parsing, so it stays set even if parsing then
                                            // fails.
                                            if (page== pages){
                                                Contants.isLastPage = 1;
                                            }
                                            try {
                                                JSONObject jsonObject = new JSONObject(response);

                                                jsonObject = jsonObject.getJSONObject("result");

                                                // The count labels are refreshed from each page,
                                                // with the last array entry winning as in initData.
                                                JSONArray count1 = jsonObject.getJSONArray("count1");
                                                for (int i = 0; i < count1.length(); i++) {
                                                    JSONObject ob = count1.getJSONObject(i);
                                                    String count = ob.getString("count1");
                                                    tv_publishNum.setText(count);
                                                }

                                                JSONArray count2 = jsonObject.getJSONArray("count2");
                                                for (int i = 0; i < count2.length(); i++) {
                                                    JSONObject ob = count2.getJSONObject(i);
                                                    String count = ob.getString("count2");
                                                    tv_publishtotal.setText(count);
                                                }

                                                // These rows are appended after the ones already in
                                                // list, so earlier pages stay in place.
                                                JSONArray result = jsonObject.getJSONArray("list");
                                                for (int i = 0; i < result.length(); i++) {
                                                    JSONObject ob = result.getJSONObject(i);
                                                    String msg_id = ob.getString("resources_id");
                                                    String name = ob.getString("resources_name");
                                                    String head = ob.getString("head");
                                                    String village_name = ob.getString("resources_place_name");
                                                    ob.getString("resources_place_where");
                                                    String name2 = ob.getString("decorateprice_name");
                                                    String decorateType = ob.getString("decorate_name");
                                                    String floor_space = ob.getString("resources_place_size");
                                                    String relase_time = ob.getString("resources_place_date");
                                                    if (!relase_time.equals("null")&&!relase_time.equals("")){
                                                        relase_time = Utils.getDate2String(Long.parseLong(relase_time),"yyyy-MM-dd");
                                                    }
                                                    String liangfang_date = ob.getString("resources_time");
                                                    if (liangfang_date.matches("\\d+")) {
                                                        liangfang_date = Utils.getDate2String(Long.parseLong(liangfang_date), "yyyy-MM-dd HH:mm");
                                                    }

                                                    ListMessage msg = new ListMessage();
                                                    msg.setMsg_id(msg_id);
                                                    msg.setName(name);
                                                    msg.setHead(head);
                                                    msg.setVillage_name(village_name);
                                                    msg.setFloor_space(floor_space+"平米");
                                                    msg.setDecorate_type(decorateType);
                                                    msg.setVillage_location(name2);
                                                    msg.setLiangfang_date(relase_time);
                                                    msg.setRelease_time(liangfang_date);
                                                    list.add(msg);
                                                }

                                                // New rows went into the list the adapter already
                                                // holds, so notifying is enough.
                                                adapter.notifyDataSetChanged();
                                                // Called here after success, and after failure in
                                                // the catch and in onError.
                                                lv.loadComplete();

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                // The page could not be read: the next load asks again.
                                                page--;
                                                lv.loadComplete();
                                            }
                                        }
                                    });
                        }else {
                            // Same request and parsing for all resources; count2 is again read as
                            // a single value.
                            OkHttpUtils.post().url(Contants.Url +"/ranking/whole_resources")
                                    .params(params)
                                    .build()
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onError(Call call, Exception e, int id) {
                                            Log.d("TAG", "onError: +++++++"+e);
                                            // The page was not fetched: the next load asks again.
                                            page--;
                                            lv.loadComplete();
                                        }

                                        @Override
                                        public void onResponse(String response, int id) {
                                            Log.d("TAG", "onResponseData: +++++++"+response);
                                            // Same early last-page marking as in the team branch.
                                            if (page== pages){
                                                Contants.isLastPage = 1;
                                            }
                                            try {
                                                JSONObject jsonObject = new JSONObject(response);

                                                jsonObject = jsonObject.getJSONObject("result");

                                                JSONArray count1 = jsonObject.getJSONArray("count1");
                                                for (int i = 0; i < count1.length(); i++) {
                                                    JSONObject ob = count1.getJSONObject(i);
                                                    String count = ob.getString("count1");
                                                    tv_publishNum.setText(count);
                                                }


                                                // Read as a plain value, matching initData1.
                                                String count2 = jsonObject.getString("count2");

                                                tv_publishtotal.setText(count2);


                                                JSONArray result = jsonObject.getJSONArray("list");
                                                for (int i = 0; i < result.length(); i++) {
                                                    JSONObject ob = result.getJSONObject(i);
                                                    String msg_id = ob.getString("resources_id");
                                                    String name = ob.getString("resources_name");
                                                    String head = ob.getString("head");
                                                    String village_name = ob.getString("resources_place_name");
                                                    ob.getString("resources_place_where");
                                                    String name2 = ob.getString("decorateprice_name");
                                                    String decorateType = ob.getString("decorate_name");
                                                    String floor_space = ob.getString("resources_place_size");
                                                    String relase_time = ob.getString("resources_place_date");
                                                    if (!relase_time.equals("null")&&!relase_time.equals("")){
                                                        relase_time = Utils.getDate2String(Long.parseLong(relase_time),"yyyy-MM-dd");
                                                    }
                                                    String liangfang_date = ob.getString("resources_time");
                                                    if (liangfang_date.matches("\\d+")) {
                                                        liangfang_date = Utils.getDate2String(Long.parseLong(liangfang_date), "yyyy-MM-dd HH:mm");
                                                    }

                                                    ListMessage msg = new ListMessage();
                                                    msg.setMsg_id(msg_id);
                                                    msg.setName(name);
                                                    msg.setHead(head);
                                                    msg.setVillage_name(village_name);
                                                    msg.setFloor_space(floor_space+"平米");
                                                    msg.setDecorate_type(decorateType);
                                                    msg.setVillage_location(name2);
                                                    msg.setLiangfang_date(relase_time);
                                                    msg.setRelease_time(liangfang_date);
                                                    list.add(msg);
                                                }

                                                // list is the object the adapter already holds, so
                                                // notifying is enough to show the new rows.
                                                adapter.notifyDataSetChanged();
                                                lv.loadComplete();

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                // The page could not be read: the next load asks again.
                                                page--;
                                                lv.loadComplete();
                                            }
                                        }
                                    });
                        }



                    }else {
                        // No more pages: nothing is requested and only loadComplete is called.
                        lv.loadComplete();
                    }
                    break;
            }
        }
    };

}

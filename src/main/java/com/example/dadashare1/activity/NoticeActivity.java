/*
 * Loads every notice for the stored user_id from /index/allNotic and lists them; tapping a row
 * opens NoticeDetailActivity for that notice. onCreate binds the views and starts the request. The
 * callback then fills noticeList, installs NoticeAdapter and adds the click listener, in that
 * order.
 */
package com.example.dadashare1.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.dadashare1.R;
import com.example.dadashare1.adapter.NoticeAdapter;
import com.example.dadashare1.bean.Notice;
import com.example.dadashare1.contants.Contants;
import com.example.dadashare1.util.PreferencesUtils;
import com.example.dadashare1.util.Utils;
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

public class NoticeActivity extends AppCompatActivity {
    private static final String TAG = "NoticeActivity";
    @BindView(R.id.toolbar)
    MyToolBar toolbar;
    @BindView(R.id.lv)
    ListView lv;
    private List<Notice> noticeList;
    private NoticeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        // Binding comes before initData because the callback writes to lv.
        ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        // The list is created before the request, so the callback, the adapter and the click
        // listener all share this one instance.
        noticeList = new ArrayList<>();
        Map<String, String> params = new HashMap<String, String>();
        String user_id = PreferencesUtils.getString(this,"user_id");
        params.put("user_id",user_id );
        Log.d(TAG, "initData: "+params);
        PostFormBuilder builder = OkHttpUtils.post();
        String url = Contants.Url+"/index/allNotic";
        builder.url(url).params(params).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("TAG", "onResponse: +++++++" + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("TAG", "onResponseBanner: +++++++" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The notices must be an array under result; otherwise getJSONArray
                            // throws and no entry is parsed.
                            JSONArray jsonArray = jsonObject.getJSONArray("result");
                            for (int i = 0; i <jsonArray.length() ; i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                String notice_id = object.getString("notice_id");
                                String notice_name = object.getString("notice_name");
                                String add_time = object.getString("add_time");
                                // A JSON null add_time stays as the text "null"; otherwise it is
                                // parsed as a long and formatted as a date without time.
                                if(!add_time.equals("null")){
                                    add_time = Utils.getDate2String(Long.parseLong(add_time), "yyyy-MM-dd");
                                }
                                String notice_content = object.getString("notice_content");
                                Notice notice = new Notice();
                                notice.setId(notice_id);
                                notice.setTitle(notice_name);
                                notice.setTime(add_time);
                                notice.setContent(notice_content);
                                // Entries are appended in response order, and a tapped row is
                                // looked up by that same order.
                                noticeList.add(notice);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The adapter and the listener are set outside the try. After a parse
                        // error the list still appears with the entries read before the failure,
                        // possibly none.
                        adapter = new NoticeAdapter(NoticeActivity.this, noticeList,0);
                        lv.setAdapter(adapter);

                        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // position indexes noticeList directly, which assumes the adapter
                                // shows the list in its own order. Only the id travels on, in the
                                // intent extra notice_id.
                                Notice notice = noticeList.get(position);
                                String notice_id = notice.getId();
                                Intent intent = new Intent(NoticeActivity.this,NoticeDetailActivity.class);
                                intent.putExtra("notice_id",notice_id);
                                startActivity(intent);
                            }
                        });

                    }
                });
    }
}

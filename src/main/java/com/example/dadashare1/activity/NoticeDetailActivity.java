/*
 * There is no single-notice request here. The screen fetches the full notice list from
 * /index/allNotic, as MainActivity does, and scans it for entries whose notice_id text equals the
 * "notice_id" extra. A match fills the title, time and content; with no match the fields stay as
 * the layout left them. The time is formatted unless the server sends the text "null", which is
 * shown as it is.
 */
package com.example.dadashare1.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;

import com.example.dadashare1.R;
import com.example.dadashare1.contants.Contants;
import com.example.dadashare1.util.PreferencesUtils;
import com.example.dadashare1.util.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import butterknife.BindView;
import butterknife.ButterKnife;
import okhttp3.Call;

/**
 * One notice: the title, time and content of the notice that the extra "notice_id" names, taken
 * from the notice list.
 */
public class NoticeDetailActivity extends AppCompatActivity {
    private static final String TAG = "NoticeDetailActivity";

    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.tv_content)
    TextView tv_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_detail);
        ButterKnife.bind(this);
        // final so the callback can compare against it. A missing extra is null, which no
        // notice_id string equals, so nothing is filled in.
        final String notice_id = getIntent().getStringExtra("notice_id");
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
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject notice = result.getJSONObject(i);
                        // The loop does not stop at a match, so if ids repeat, the last matching
                        // notice is the one shown.
                        if (notice.getString("notice_id").equals(notice_id)) {
                            tv_title.setText(notice.getString("notice_name"));
                            String add_time = notice.getString("add_time");
                            if (!add_time.equals("null")) {
                                // Any value other than the text "null" is parsed as a long, so it
                                // must be numeric text.
                                add_time = Utils.getDate2String(Long.parseLong(add_time), "yyyy-MM-dd HH:mm");
                            }
                            tv_time.setText(add_time);
                            tv_content.setText(notice.getString("notice_content"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

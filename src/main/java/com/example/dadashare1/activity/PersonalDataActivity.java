/*
 * Loads the profile from /ranking/Personal with the stored user_id and copies username, nickname,
 * phone, level name and company straight into the text views. The avatar is loaded only when the
 * head field is neither empty nor the text "null". A head path beginning with "/" is resolved
 * against Contants.imgUrl. A failed request or malformed body leaves the views as the layout
 * defines them.
 */
package com.example.dadashare1.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dadashare1.R;
import com.example.dadashare1.contants.Contants;
import com.example.dadashare1.util.GlideUtils;
import com.example.dadashare1.util.PreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import butterknife.BindView;
import butterknife.ButterKnife;
import okhttp3.Call;

/**
 * The signed-in user's data as the backend holds it.
 */
public class PersonalDataActivity extends AppCompatActivity {
    private static final String TAG = "PersonalDataActivity";

    @BindView(R.id.img_head)
    ImageView img_head;
    @BindView(R.id.tv_username)
    TextView tv_username;
    @BindView(R.id.tv_nickname)
    TextView tv_nickname;
    @BindView(R.id.tv_tel)
    TextView tv_tel;
    @BindView(R.id.tv_level)
    TextView tv_level;
    @BindView(R.id.tv_company)
    TextView tv_company;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_data);
        ButterKnife.bind(this);
        Map<String, String> params = new HashMap<>();
        // user_id is read from preferences each time the screen opens, so it follows whichever
        // account is currently stored.
        params.put("user_id", PreferencesUtils.getString(this, "user_id"));
        OkHttpUtils.post().url(Contants.Url + "/ranking/Personal").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d(TAG, "onError: " + e);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject result = new JSONObject(response).getJSONObject("result");
                    // Fields are set one at a time, so if a later key is missing, the texts
                    // already set stay filled and the JSONException skips the rest.
                    tv_username.setText(result.getString("username"));
                    tv_nickname.setText(result.getString("nickname"));
                    tv_tel.setText(result.getString("tel"));
                    // The level row shows the class_name text from the server, not a numeric
                    // level.
                    tv_level.setText(result.getString("class_name"));
                    tv_company.setText(result.getString("company"));
                    String head = result.getString("head");
                    if (!head.equals("") && !head.equals("null")) {
                        // For example, "/head/1.jpg" becomes imgUrl + "/head/1.jpg"; any other
                        // value is passed to GlideUtils as a full URL.
                        GlideUtils.load(PersonalDataActivity.this, head.startsWith("/") ? Contants.imgUrl + head : head, img_head);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

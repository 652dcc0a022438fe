/*
 * Fires two independent requests with the same parameters. One fetches the earning text for the
 * class in "flag"; the other fetches the QR image path. Either reply can arrive first or fail
 * alone. In the text, literal backslash-n pairs become line breaks, and an image path starting
 * with "/" is resolved against Contants.imgUrl before it is loaded.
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
 * 我要赚钱: how a user of the class in the "flag" extra earns, and the invitation QR code.
 */
public class MakeMoneyActivity extends AppCompatActivity {
    private static final String TAG = "MakeMoneyActivity";

    @BindView(R.id.tv_content)
    TextView tv_content;
    @BindView(R.id.iv_qrcode)
    ImageView iv_qrcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_money);
        ButterKnife.bind(this);
        Map<String, String> params = new HashMap<>();
        params.put("user_id", PreferencesUtils.getString(this, "user_id"));
        // The same map, including flag, is sent to both endpoints below.
        params.put("flag", getIntent().getStringExtra("flag"));
        OkHttpUtils.post().url(Contants.Url + "/user/make_money").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d(TAG, "onError: " + e);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // The server text holds the two characters backslash and n; replacing them
                    // produces real line breaks in the TextView.
                    tv_content.setText(new JSONObject(response).getJSONObject("result").getString("content").replace("\\n", "\n"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        OkHttpUtils.post().url(Contants.Url + "/Resources/app_img").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d(TAG, "onError: " + e);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    String qrcode = new JSONObject(response).getJSONObject("result").getString("app_img");
                    // A leading "/" marks a path relative to the server. For example, "/qr/a.png"
                    // becomes imgUrl + "/qr/a.png", while any other value is used as a full URL.
                    GlideUtils.load(MakeMoneyActivity.this, qrcode.startsWith("/") ? Contants.imgUrl + qrcode : qrcode, iv_qrcode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

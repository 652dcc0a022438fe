/*
 * Shows the withdrawable gold passed in the "gold" extra, checks the entered amount against it and
 * posts the amount to /user/withdraw for the stored user_id. The balance parsed in onCreate is the
 * only state onClick reads, and the button stays disabled while a request is out. On a code of 200
 * the screen returns RESULT_OK and closes.
 */
package com.example.dadashare1.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.dadashare1.R;
import com.example.dadashare1.contants.Contants;
import com.example.dadashare1.util.PreferencesUtils;
import com.example.dadashare1.util.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import okhttp3.Call;

/**
 * Withdrawal (提现) of gold: at most the available amount of the "gold" extra.
 */
public class TiXianActivity extends AppCompatActivity {
    private static final String TAG = "TiXianActivity";

    @BindView(R.id.tv_gold)
    TextView tv_gold;
    @BindView(R.id.et_gold)
    EditText et_gold;
    @BindView(R.id.btn_tixian)
    Button btn_tixian;

    /**
     * Upper bound for an amount; it is 0 when the extra is missing or not a number, and then every
     * amount is refused.
     */
    private double balance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ti_xian);
        ButterKnife.bind(this);
        String gold = getIntent().getStringExtra("gold");
        tv_gold.setText("可提现金币：" + gold);
        try {
            balance = Double.parseDouble(gold);
        } catch (NumberFormatException | NullPointerException e) {
            balance = 0;
        }
    }

    @OnClick(R.id.btn_tixian)
    public void onClick() {
        String amount = et_gold.getText().toString().trim();
        if (TextUtils.isEmpty(amount)) {
            ToastUtils.showSafeToast(this, "请输入提现金额");
            return;
        }
        double value;
        try {
            value = Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            // -1 sends unparsable text into the same refusal as a zero or negative amount.
            value = -1;
        }
        // Example: with a balance of 50, "30" passes, while "60", "0" and "abc" are all refused
        // with the same message.
        if (value <= 0 || value > balance) {
            ToastUtils.showSafeToast(this, "提现金额不能超过可提现金币");
            return;
        }
        // Disabled until an answer comes, so repeated taps cannot post the same withdrawal twice;
        // both callbacks enable it again.
        btn_tixian.setEnabled(false);
        Map<String, String> params = new HashMap<>();
        params.put("user_id", PreferencesUtils.getString(this, "user_id"));
        // The trimmed text goes to the server as typed, not the parsed value, so "30.0" is sent as
        // "30.0".
        params.put("gold", amount);
        OkHttpUtils.post().url(Contants.Url + "/user/withdraw").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d(TAG, "onError: " + e);
                btn_tixian.setEnabled(true);
            }

            @Override
            public void onResponse(String response, int id) {
                btn_tixian.setEnabled(true);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The server's message is shown whether or not the withdrawal succeeded.
                    ToastUtils.showSafeToast(TiXianActivity.this, jsonObject.getString("message"));
                    if (jsonObject.getString("code").equals("200")) {
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

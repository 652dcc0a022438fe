/*
 * Loads the selectable roles from /user/role_list, shows their names in the list and, when one is
 * tapped, posts it to /user/set_role for the stored user_id. A successful answer stores the role
 * id as user_class, closes the sign-in screen through LoginActivity.finishActivity and opens the
 * next screen, chosen by the stored "wechat" flag. The roles list is the state the two requests
 * share: the first answer fills it and each tap reads it by position.
 */
package com.example.dadashare1.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.dadashare1.R;
import com.example.dadashare1.bean.RoleCategory;
import com.example.dadashare1.contants.Contants;
import com.example.dadashare1.util.PreferencesUtils;
import com.example.dadashare1.util.ToastUtils;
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
import okhttp3.Call;

/**
 * After registration: the user picks a role of the backend's list, which becomes the user's
 * user_class, and goes on as the sign-in does.
 */
public class SelectRoleActivity extends AppCompatActivity {
    private static final String TAG = "SelectRoleActivity";

    @BindView(R.id.lv)
    ListView lv;

    /**
     * Filled in the order of the server's result array, which is also the order of the row names,
     * so a row's position is its index here.
     */
    private final List<RoleCategory> roles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_role);
        ButterKnife.bind(this);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No rows exist until the role list has arrived and the adapter is set, so a tap
                // finds a role at this position.
                setRole(roles.get(position));
            }
        });
        OkHttpUtils.post().url(Contants.Url + "/user/role_list").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed request is only logged; the list then stays empty and nothing can be
                // chosen.
                Log.d(TAG, "onError: " + e);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // Expects {"result":[{"id":...,"name":...}, ...]}; a missing key or a result
                    // that is not an array throws JSONException, and the list is left without an
                    // adapter.
                    JSONArray result = new JSONObject(response).getJSONArray("result");
                    List<String> names = new ArrayList<>();
                    for (int i = 0; i < result.length(); i++) {
                        RoleCategory role = new RoleCategory();
                        role.setId(result.getJSONObject(i).getString("id"));
                        role.setName(result.getJSONObject(i).getString("name"));
                        roles.add(role);
                        names.add(role.getName());
                    }
                    // Each row inflates layout_role and puts the role's name into its tv_name
                    // view.
                    lv.setAdapter(new ArrayAdapter<>(SelectRoleActivity.this, R.layout.layout_role, R.id.tv_name, names));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts the chosen role for the current user and, only on a code of 200, stores it and moves
     * on.
     */
    private void setRole(final RoleCategory role) {
        Map<String, String> params = new HashMap<>();
        // PreferencesUtils answers "" when no user_id was stored, and that empty id is sent as it
        // is.
        params.put("user_id", PreferencesUtils.getString(this, "user_id"));
        params.put("role_id", role.getId());
        OkHttpUtils.post().url(Contants.Url + "/user/set_role").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d(TAG, "onError: " + e);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // code is compared as text, so the server must answer the string 200; any
                    // other code shows the server's message and keeps this screen open for another
                    // choice.
                    if (!jsonObject.getString("code").equals("200")) {
                        ToastUtils.showSafeToast(SelectRoleActivity.this, jsonObject.getString("message"));
                        return;
                    }
                    // The role id, not its display name, becomes user_class.
                    PreferencesUtils.putString(SelectRoleActivity.this, "user_class", role.getId());
                    LoginActivity.finishActivity();
                    // getString never returns null here, so a missing flag takes the TActivity
                    // branch just like any value other than "1".
                    if (PreferencesUtils.getString(SelectRoleActivity.this, "wechat").equals("1")) {
                        startActivity(new Intent(SelectRoleActivity.this, MainActivity.class));
                    } else {
                        startActivity(new Intent(SelectRoleActivity.this, TActivity.class));
                    }
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

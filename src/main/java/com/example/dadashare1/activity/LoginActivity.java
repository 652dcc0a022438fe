/*
 * Login screen that loads its logo and background image from the server when created, and starts a
 * WeChat login request when the WeChat icon is tapped. onCreate binds the views, then logo() and
 * bg() each post a request and apply the returned image. When an empty path comes back, they fall
 * back to bundled drawables. A static weak reference set in init() lets other code close this
 * screen through finishActivity().
 */
package com.example.dadashare1.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.example.dadashare1.R;
import com.example.dadashare1.contants.Contants;
import com.example.dadashare1.util.GlideUtils;
import com.example.dadashare1.util.PreferencesUtils;
import com.example.dadashare1.util.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    @BindView(R.id.iv_wechat)
    ImageView iv_wechat;
    @BindView(R.id.iv_logo)
    ImageView iv_logo;
    @BindView(R.id.ll_bg)
    LinearLayout ll_bg;

    @Override
    protected void init() {
        // Each call replaces the reference, so finishActivity closes the most recent instance that
        // ran init.
        sActivityRef = new WeakReference<LoginActivity>(this);
    }

    /**
     * Weak, so that this static field does not keep a closed screen in memory.
     */
    private static WeakReference<LoginActivity> sActivityRef;
    public static void finishActivity() {
        // Does nothing if init has not run or the activity has already been collected.
        if (sActivityRef != null && sActivityRef.get() != null) {
            sActivityRef.get().finish();
        }
    }

    @Override
    protected int getContentResourseId() {
        return R.layout.activity_login;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        logo();
        bg();
    }

    private void logo() {
        Map<String, String> params = new HashMap<>();
        String user_id = PreferencesUtils.getString(this, "user_id");
        // A missing id is sent as "0", so this request always carries user_id.
        if (user_id==null){
            user_id = "0";
        }
        params.put("user_id", user_id);
        Log.d(TAG, "initData: " + params);

        OkHttpUtils.post().url(Contants.Url + "/index/getlogoimg")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("TAG", "onError: +++++++" + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("TAG", "onResponseDataT: +++++++" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject result = jsonObject.getJSONObject("result");
                            String logo = result.getString("login_img");
                            // An empty path, or a screen that is already closing, falls back to
                            // the bundled logo.
                            if (logo!=null&&!logo.equals("")&&!isDestroyed()&&!isFinishing()){
                                // A leading slash marks a server-relative path: "/img/a.png"
                                // becomes Contants.imgUrl + "/img/a.png". Any other value is
                                // loaded as a full URL.
                                if (logo.substring(0,1).equals("/")){
                                    GlideUtils.load(LoginActivity.this,Contants.imgUrl+logo,iv_logo);
                                }else {
                                    GlideUtils.load(LoginActivity.this,logo,iv_logo);
                                }
                            }else {
                                iv_logo.setImageResource(R.drawable.logo);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    private void bg() {
        Map<String, String> params = new HashMap<>();
        String user_id = PreferencesUtils.getString(this, "user_id");
        // Unlike logo(), no user_id is sent when none is stored or it is empty.
        if (user_id!=null&&!user_id.equals("")){
            params.put("user_id", user_id);
        }

        Log.d(TAG, "initData: " + params);

        OkHttpUtils.post().url(Contants.Url + "/Resources/cover")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("TAG", "onError: +++++++" + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("TAG", "onResponseDataT: +++++++" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Here result is the image path itself, not an object.
                            String logo = jsonObject.getString("result");
                            // As in logo(), Glide is asked only while this screen is alive.
                            if (logo!=null&&!logo.equals("")&&!isDestroyed()&&!isFinishing()){
                                if (logo.substring(0,1).equals("/")){
                                    logo = Contants.imgUrl + logo;
                                }

                                // Loaded as a bitmap and wrapped in a BitmapDrawable because the
                                // layout background takes a Drawable.
                                Glide.with(LoginActivity.this).asBitmap().load(logo)
                                        .into(new SimpleTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                Drawable drawable = new BitmapDrawable(resource);
                                                ll_bg.setBackground(drawable);
                                            }
                                        });
                            }else {
                                ll_bg.setBackgroundResource(R.drawable.background);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    @OnClick(R.id.iv_wechat)
    public void onClick() {

        // Registers this app with the WeChat API before any request is sent.
        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp("YOUR_WECHAT_APP_ID");

        // Without the WeChat app installed, only a toast is shown and no request is sent.
        if (!api.isWXAppInstalled()){
            ToastUtils.showSafeToast(this,"请您先安装微信");
        }else {
            SendAuth.Req req = new SendAuth.Req();
            // snsapi_userinfo asks for access to the user's profile; the state string is returned
            // with the WeChat response.
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            api.sendReq(req);
        }

    }

}

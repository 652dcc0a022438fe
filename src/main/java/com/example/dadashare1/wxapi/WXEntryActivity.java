/*
 * Handles the WeChat sign-in callback and chains the follow-up requests that finish the app's
 * login. onCreate and onNewIntent pass WeChat's intent to the SDK, which calls onResp. A
 * successful authorisation code then flows through getAccessToken, getUserInfo and isWeChatMsg,
 * each started from the previous one's success callback. Values are shared through the openid and
 * access fields, the MyApplication user and PreferencesUtils. The final step is getConfig running
 * alongside isGuanzhu, and isGuanzhu picks the next screen. Every failure path except getConfig's
 * ends in finish(), so the activity stays open only while the chain is still in progress.
 */
package com.example.dadashare1.wxapi;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import com.example.dadashare1.MyApplication;
import com.example.dadashare1.R;
import com.example.dadashare1.activity.AuthenticationActivity;
import com.example.dadashare1.activity.LoginActivity;
import com.example.dadashare1.activity.MainActivity;
import com.example.dadashare1.activity.TActivity;
import com.example.dadashare1.bean.User;
import com.example.dadashare1.contants.Contants;
import com.example.dadashare1.util.PreferencesUtils;
import com.example.dadashare1.util.ToastUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the IWXAPIEventHandler passed to handleIntent, so WeChat's results arrive here through
 * onReq and onResp.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created in onCreate and reused by onNewIntent, so onNewIntent relies on onCreate having run
     * first.
     */
    private IWXAPI iwxapi;
    /**
     * Static, so the last authorisation code outlives this activity instance and can be read from
     * elsewhere without a reference to it.
     */
    public static String CODE;
    /**
     * Static outcome flag: set true once an authorisation code is received, and false on denial or
     * an unknown error; a user cancel leaves the previous value unchanged.
     */
    public static boolean isOK =false;

    private static final String TAG = "WXEntryActivity";
    /**
     * Written by getAccessToken's response and read later by getUserInfo and isWeChatMsg, so those
     * calls depend on that response arriving first.
     */
    private String openid;
    private String access;
    /**
     * The API object must exist before handleIntent, because handleIntent is what dispatches the
     * incoming result to onResp.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxentry);
        // 通过WXAPIFactory工厂，获得IWXApI的实例
        iwxapi =  WXAPIFactory.createWXAPI(this,"YOUR_WX_APP_ID", true);
        //处理微信传来的Intent
        iwxapi.handleIntent(getIntent(), this);
    }

    //重写onNewIntent方法
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent() consistent with the newest WeChat callback
        // when the activity is reused.
        setIntent(intent);
        iwxapi.handleIntent(intent, this);
    }

    /**
     * Requests started from WeChat are ignored; only responses drive this activity.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    //请求回调结果处理
    @Override
    public void onResp(BaseResp baseResp) {
        Log.d(TAG, "onResp: "+baseResp);
        Log.d(TAG, "onResp: "+baseResp.errStr);
        Log.d(TAG, "onResp: 0");
        // Only ERR_OK continues the login chain; every other branch shows a message where needed
        // and closes the activity.
        switch (baseResp.errCode) {

            case BaseResp.ErrCode.ERR_OK:
                //分享结果直接关闭，授权结果继续登录
                if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                    finish();
                    return;
                }else {
                    // Any successful response that is not a share result is treated as an
                    // authorisation result, so the cast assumes a SendAuth.Resp.
                    SendAuth.Resp sendResp = (SendAuth.Resp) baseResp;
                    CODE =sendResp.code;
                    getAccessToken(CODE);
                    // The flag is set as soon as the request is queued, before the token exchange
                    // has answered, so true means "code received" rather than "logged in".
                    isOK =true;
                }


                break;

            case BaseResp.ErrCode.ERR_AUTH_DENIED:             //授权失败
                Toast.makeText(this, "用户拒绝授权", Toast.LENGTH_SHORT).show();
                isOK =false;
                finish();
                break;

            // Unlike denial and the default branch, cancelling does not reset isOK.
            case BaseResp.ErrCode.ERR_USER_CANCEL:             //授权取消
                Toast.makeText(this, "用户取消授权", Toast.LENGTH_SHORT).show();
                finish();
                break;
            default:
                    isOK =false;
                finish();
                break;
        }
    }
    /**
     * Asynchronous POST to the app backend. Only a reply containing both openid and access_token
     * moves on to getUserInfo, and any network or parse failure closes the activity.
     */
    private void getAccessToken(String code) {
        // The backend, which holds the app secret, exchanges the code for the access token.
        String url = Contants.Url + "/Wechat/access_token?code=" + code;
        Log.d(TAG, "getAccessToken");
        OkHttpUtils.post()//
                .url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                Log.d("TAG", "onResponse: +++++++" + "登录失败"+e);
                finish();
            }

            @Override
            public void onResponse(String s, int i) {
                Log.d("TAG", "onResponse: +++++++" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // getString throws when a key is absent, so a reply without openid or
                    // access_token takes the catch path and returns before getUserInfo.
                    openid = jsonObject.getString("openid");
                    access = jsonObject.getString("access_token");
                    Log.d("-----------", openid);

                } catch (JSONException e) {
                    e.printStackTrace();
                    finish();
                    return;
                }
                getUserInfo();
            }
        });
    }
    private void getUserInfo() {
        // Uses the token and openid fields stored by getAccessToken's callback, so this must not
        // be called before that callback has filled them.
        String getUserInfo = "https://api.weixin.qq.com/sns/userinfo?access_token="+access+"&openid="+openid;
        OkHttpUtils.post().url(getUserInfo).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                Log.d("TAG", "onResponse: +++++++" + "获取信息失败"+e);
                finish();
            }

            @Override
            public void onResponse(String s, int i) {
                Log.d("TAG", "onResponseInfo: +++++++" + s);

                User user=new User();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Discarded lookups that still throw when the key is missing; the broad catch
                    // below then closes the activity instead of saving a partial user.
                    jsonObject.getString("nickname");
                    jsonObject.getString("headimgurl");
                    user.setOpen_id(jsonObject.getString("openid"));
                    user.setNickname(jsonObject.getString("nickname"));
                    user.setHead_pic(jsonObject.getString("headimgurl"));
                    user.setUnionid(jsonObject.getString("unionid"));
                    // Stores the WeChat profile in the application object; isGuanzhu later reads
                    // the unionid back through getWeChatUser.
                    MyApplication.getInstance().putUser(user, "", "");
                    Log.d("TAG", "onResponse: "+MyApplication.getInstance()
                            .getWeChatUser().toString());

                    // Runs only after the profile is stored, because isWeChatMsg leads on to
                    // isGuanzhu, which needs it.
                    isWeChatMsg();

                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }

            }
        });
    }
    /**
     * Asks the backend whether this openid belongs to a registered user and picks one of three
     * outcomes. If code is "1" and status is "1", the user is signed in. If code is "1" with any
     * other status, a blocking dialog is shown. Any other code sends the user to
     * AuthenticationActivity.
     */
    private void isWeChatMsg(){
        Map<String, String> params = new HashMap<>();
        params.put("open_id",openid);

        Log.d("WXEntryActivity", "next: "+params);
        OkHttpUtils.post()//
                .url(Contants.Url + "/user/userinfo")
                .params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                Log.d("TAG", "onResponse: +++++++" + e);
                finish();
            }

            @Override
            public void onResponse(String s, int i) {
                Log.d("TAG", "onResponse: +++++++" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String code = jsonObject.getString("code");
                    String message = jsonObject.getString("message");
                    // Codes are compared as strings, so a numeric 1 in the JSON still matches,
                    // because JSONObject.getString converts numbers to text.
                    if (code.equals("1")) {
                        JSONObject result = jsonObject.getJSONObject("result");
                        String status = result.getString("status");
                        if (status.equals("1")){

                            String user_id = result.getString("user_id");
                            String user_class = result.getString("user_class");
                            String company_id = result.getString("company_id");
                            String is_partner = result.getString("is_partner");
                            String user_type = result.getString("user_type");
                            // These preferences must be written before isGuanzhu runs, because it
                            // reads user_id back from them.
                            PreferencesUtils.putString(WXEntryActivity.this, "user_id", user_id);//用户id
                            PreferencesUtils.putString(WXEntryActivity.this, "user_class", user_class);
                            PreferencesUtils.putString(WXEntryActivity.this, "status", status);
                            PreferencesUtils.putString(WXEntryActivity.this, "is_partner", is_partner);
                            PreferencesUtils.putString(WXEntryActivity.this, "user_type", user_type);

                            // getConfig and isGuanzhu are both asynchronous and run at the same
                            // time, so the configuration may still be missing when isGuanzhu opens
                            // the next screen.
                            getConfig(company_id);
                            isGuanzhu();
                        }else {

                            // Non-cancelable, so the only way out is the Exit button, and the
                            // server's message is shown as is.
                            AlertDialog.Builder builder = new AlertDialog.Builder(WXEntryActivity.this, R.style.Theme_AppCompat_Light_Dialog_Alert);
                            builder.setCancelable(false);
                            builder.setTitle("提示")
                                    .setMessage(message)
                                    .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            // Closes the login screen as well as this one, so the
                                            // user does not land back on it.
                                            LoginActivity.finishActivity();
                                            finish();
                                        }
                                    });
                            AlertDialog dialog = builder.create();
                            dialog.show();
                            Button btn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                            btn.setTextColor(Color.RED);
                        }
                    } else {
                            // Any code other than "1" is treated as an unregistered user and
                            // routed to authentication.
                            startActivity(new Intent(WXEntryActivity.this, AuthenticationActivity.class));
                            finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    finish();
                }

            }
        });
    }
    /**
     * Saves three per-company flags into preferences. On code "200" the server's values are
     * stored; any other code stores "0" for all three.
     */
    private void getConfig(String company_id){
        Map<String, String> params = new HashMap<>();
        params.put("company_id",company_id);

        Log.d("WXEntryActivity", "getConfig: "+params);
        OkHttpUtils.post()//
                .url(Contants.Url + "/user/get_config")
                .params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                // Unlike the other steps, a network error here neither closes the activity nor
                // writes any flags, so the earlier stored values remain.
                Log.d("TAG", "onResponse: +++++++" + e);
            }

            @Override
            public void onResponse(String s, int i) {
                Log.d("TAG", "onResponse: +++++++" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String code = jsonObject.getString("code");
                    jsonObject.getString("msg");
                    // Only the string "200" counts as success here, unlike the "1" that
                    // isWeChatMsg checks.
                    if (code.equals("200")) {
                        JSONObject result = jsonObject.getJSONObject("result");
                        String is_group_photo = result.getString("is_group_photo");//是否需要集体照

                        String is_code = result.getString("is_code");

                        String is_idcard = result.getString("is_idcard");//是否需要上传身份证正反面照片

                        PreferencesUtils.putString(WXEntryActivity.this, "is_group_photo", is_group_photo);

                        PreferencesUtils.putString(WXEntryActivity.this, "is_code", is_code);

                        PreferencesUtils.putString(WXEntryActivity.this, "is_idcard", is_idcard);


                    }else {
                        PreferencesUtils.putString(WXEntryActivity.this, "is_group_photo", "0");

                        PreferencesUtils.putString(WXEntryActivity.this, "is_code", "0");

                        PreferencesUtils.putString(WXEntryActivity.this, "is_idcard", "0");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }
    /**
     * Final login step: sends the unionid and user_id to the backend and stores the returned
     * result under "wechat". It then closes the login screen and opens MainActivity or TActivity.
     */
    private void isGuanzhu(){
            // Depends on getUserInfo having stored the profile, since it runs only later in the
            // same chain.
            String unionid = MyApplication.getInstance().getWeChatUser().getUnionid();
            String user_id = PreferencesUtils.getString(this, "user_id");

            Map<String, String> params = new HashMap<>();
            params.put("unionid",unionid);
            params.put("user_id",user_id);

            Log.d("WXEntryActivity", "isGuanzhu: "+params);
            OkHttpUtils.post()//
                    .url(Contants.Url +  "/Wechat/follow")
                    .params(params).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {
                    Log.d("TAG", "onResponse: +++++++" + e);
                    finish();
                }

                @Override
                public void onResponse(String s, int i) {
                    Log.d("TAG", "onResponse: +++++++" + s);
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        jsonObject.getString("code");
                        jsonObject.getString("msg");
                        String wechat = jsonObject.getString("result");
                        PreferencesUtils.putString(WXEntryActivity.this, "wechat", wechat);

                                        ToastUtils.showSafeToast(WXEntryActivity.this,"登录成功");
                                        LoginActivity.finishActivity();
                                        // Only an exact "1" opens MainActivity; any other value,
                                        // including an empty one, opens TActivity.
                                        if (wechat.equals("1")) {
                                            startActivity(new Intent(WXEntryActivity.this, MainActivity.class));
                                        }else {
                                            startActivity(new Intent(WXEntryActivity.this, TActivity.class));
                                        }
                                        finish();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        finish();
                    }

                }
            });
        }
}

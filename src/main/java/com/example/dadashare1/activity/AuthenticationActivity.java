/*
 * A phone verification screen: the user enters a phone number, asks for an SMS code, then submits
 * the code together with an invite code. A text watcher enables the send button only for an
 * 11-digit number that matches the pattern, and saves it. Sending starts a 60-second countdown and
 * posts to send_code; the tel the server echoes back is stored both in a field and in preferences.
 * next() checks the fields in order and requires the typed phone to equal that tel. It then posts
 * them with the WeChat profile held by MyApplication. A code "1" reply saves the user fields and
 * calls getConfig, which stores three flags and moves on to SelectRoleActivity. Phone, code and
 * tel live in preferences, so a relaunch restores the form.
 */
package com.example.dadashare1.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.dadashare1.MyApplication;
import com.example.dadashare1.R;
import com.example.dadashare1.bean.User;
import com.example.dadashare1.contants.Contants;
import com.example.dadashare1.util.PreferencesUtils;
import com.example.dadashare1.util.ToastUtils;
import com.example.dadashare1.widget.ClearEditText;
import com.example.dadashare1.widget.MyToolBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录认证页面
 */
public class AuthenticationActivity extends AppCompatActivity {

	@BindView(R.id.toolbar)
	MyToolBar toolbar;
	@BindView(R.id.et_phone)
	ClearEditText et_phone;
	@BindView(R.id.btn_send)
	Button btn_send;
	@BindView(R.id.et_authcode)
	ClearEditText et_authcode;
	@BindView(R.id.et_invitecode)
	ClearEditText et_invitecode;
	@BindView(R.id.btn_next)
	Button btn_next;

	/**
	 * The number the server last confirmed sending a code to. It is loaded from preferences in
	 * onCreate and overwritten by each send_code reply, and next() compares the typed phone
	 * against it.
	 */
	private String tel;
	private static final String TAG = "AuthenticationActivity";
	/**
	 * Kept in a field so that a new send and onDestroy can cancel a running countdown.
	 */
	private CountDownTimer countDownTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authentication);
		ButterKnife.bind(this);
		// The permission request does not block: the rest of setup runs before the user answers.
		requestPermission();

		// Restores the values saved by the watchers and the send_code reply on an earlier visit.
		String phone = PreferencesUtils.getString(this, "phone");
		tel = PreferencesUtils.getString(this, "tel");

		et_phone.setText(phone);
		String phone1 = et_phone.getText().toString().trim();
		Log.d(TAG, "手机号: "+phone1);
		// setText runs before the watcher is attached, so a restored number enables sending
		// without the pattern check; only later edits are validated.
		if (!TextUtils.isEmpty(phone1)){
			btn_send.setEnabled(true);
			btn_send.setTextColor(Color.RED);
			btn_send.setBackgroundResource(R.drawable.shape_biankuang_red_white);
		}

		String authcode = PreferencesUtils.getString(this, "authcode");
		et_authcode.setText(authcode);
		// Next is always enabled because all validation happens inside next().
		btn_next.setEnabled(true);

		/**
		 * 手机号码的验证
		 */
		et_phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String phone = s.toString().trim();
				Log.d(TAG, "onTextChanged: "+phone);
				// The length check comes before the pattern. Any input that is not exactly 11
				// characters disables sending without a toast, while 11 characters that fail the
				// pattern, such as "12912345678" (second digit 2), show the format toast.
				if (!TextUtils.isEmpty(phone) && phone.length()==11) {
					String rule = "^1(3|5|7|8|4|9|6)\\d{9}";//表示以1开头，第二位是3、4、5、6、7、8、9中的任意一个，后面是9位0-9的数字
					Pattern p = Pattern.compile(rule);
					Matcher m = p.matcher(phone);
					if (!m.matches()){
						ToastUtils.showSafeToast(AuthenticationActivity.this, "您输入的手机号码格式不正确");
						btn_send.setEnabled(false);
						btn_send.setTextColor(Color.GRAY);
						btn_send.setBackgroundResource(R.drawable.shape_biankuang_black_white);
					} else{
						btn_send.setEnabled(true);
						btn_send.setTextColor(Color.RED);
						btn_send.setBackgroundResource(R.drawable.shape_biankuang_red_white);
						// Only a number that passes the pattern is saved, so the preference holds
						// the last valid number typed.
						PreferencesUtils.putString(AuthenticationActivity.this,"phone",phone);
					}
				}else {
					btn_send.setEnabled(false);
					btn_send.setTextColor(Color.GRAY);
					btn_send.setBackgroundResource(R.drawable.shape_biankuang_black_white);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		et_authcode.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String authcode = s.toString().trim();
				Log.d(TAG, "onTextChanged: "+authcode);
				// Empty input is not saved, so clearing the field keeps the last non-empty code in
				// preferences.
				if (!TextUtils.isEmpty(authcode)) {
					PreferencesUtils.putString(AuthenticationActivity.this,"authcode",authcode);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	@OnClick({R.id.btn_send, R.id.btn_next, })
	public void onClick(View view) {
		switch (view.getId()) {
			// Any earlier timer is cancelled first so that only one countdown writes to the
			// button.
			case R.id.btn_send:
				//---------------60秒倒计时
				if (countDownTimer != null) {
					countDownTimer.cancel();
				}
				countDownTimer = new CountDownTimer(1000*60,1000) {
					@Override
					public void onTick(long millisUntilFinished) {
						// millisUntilFinished is truncated to whole seconds: 45500 ms shows
						// "已发送(45)". The button stays disabled until onFinish restores it after 60
						// seconds.
						btn_send.setText("已发送("+millisUntilFinished/1000+")");
						btn_send.setEnabled(false);  //不可点击用户
						btn_send.setTextColor(Color.GRAY);
						btn_send.setBackgroundResource(R.drawable.shape);
					}

					@Override
					public void onFinish() {
						btn_send.setText("获取验证码");
						btn_send.setEnabled(true);  //设置可点击用户
						btn_send.setTextColor(Color.RED);
						btn_send.setBackgroundResource(R.drawable.shape_biankuang_red_white);
					}
				};
				countDownTimer.start();//开始计时


				// The number is sent untrimmed here, whereas next() trims before comparing.
				String phone = et_phone.getText().toString();
				Map<String, String> params = new HashMap<>();
				params.put("tel", phone);
				Log.d(TAG, "onClick: "+phone);
				PostFormBuilder post = OkHttpUtils.post()
						.url(Contants.Url+"/login/send_code");
				post.params(params)
						.build()
						.execute(new StringCallback() {
							@Override
							public void onError(Call call, Exception e, int id) {
								// On failure the countdown keeps running and tel keeps its old
								// value.
								Log.d("TAG", "onResponse: +++++++" + e);
							}

							@Override
							public void onResponse(String response, int id) {
								Log.d("TAG", "onResponse: +++++++" + response);
								try {
									JSONObject object = new JSONObject(response);
									JSONObject jsonObject = object.getJSONObject("result");
									// tel is taken from the server's reply, not from the field, so
									// next() matches against what the server confirmed.
									tel = jsonObject.getString("tel");
									PreferencesUtils.putString(AuthenticationActivity.this,"tel",tel);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
				break;
			case R.id.btn_next:
				next();
				break;
		}
	}

	/**
	 * 点击下一步的时候
	 */
	private void next() {
		// Checks run in a fixed order and stop at the first failure, with one toast each: phone
		// present, length 11, pattern, code present, phone equals tel, invite present.
		String phone = et_phone.getText().toString().trim();
		String authcode = et_authcode.getText().toString().trim();
		String invitecode = et_invitecode.getText().toString().trim();
		if (!TextUtils.isEmpty(phone)) {
			if (phone.length()!=11) {
				ToastUtils.showSafeToast(AuthenticationActivity.this, "手机号码长度不对");
			} else {
				String rule1 = "^1(3|5|7|8|4|9|6)\\d{9}";//表示以1开头，第二位是3,4,5,6,7,8,9中的任意一个，后面是9位0-9的数字
				Pattern p1 = Pattern.compile(rule1);
				Matcher m1 = p1.matcher(phone);
				if (!m1.matches()){
					ToastUtils.showSafeToast(AuthenticationActivity.this, "您输入的手机号码格式不正确");
				}else {
					if (TextUtils.isEmpty(authcode)) {
						ToastUtils.showSafeToast(AuthenticationActivity.this, "请输入验证码");
					} else {
						//手机号码与接收验证码的手机号是否一样，验证码由服务器校验
						if (phone.equals(tel)) {
							// Reached only when the typed phone equals tel. If no code was ever
							// requested, tel is whatever preferences returned, and any mismatch
							// shows the "not the same number" toast.
							if (TextUtils.isEmpty(invitecode)){
								ToastUtils.showSafeToast(AuthenticationActivity.this, "请输入邀请码");
							} else {
								PreferencesUtils.putString(AuthenticationActivity.this,"phone",phone);
								Map<String, String> params = new HashMap<>();
								params.put("tel", phone);
								params.put("authcode", authcode);
								params.put("invite", invitecode);
								//获取预留在全局变量中的用户信息
								User user = MyApplication.getInstance().getWeChatUser();
								// The WeChat profile fields are read from the user held by
								// MyApplication and sent with the form.
								String open_id = user.getOpen_id();
								String nickname = user.getNickname();
								String head = user.getHead_pic();
								String unionid = user.getUnionid();
								params.put("open_id", open_id);
								params.put("nickname", nickname);
								params.put("unionid", unionid);
								params.put("head", head);
								Log.d(TAG, "next: "+params);
								// Disabled to block a second submit while this one is pending;
								// both callbacks enable it again.
								btn_next.setEnabled(false);
								PostFormBuilder post = OkHttpUtils.post()
										.url(Contants.Url+"/User/do_userinfo");
								post.params(params)
										.build()
										.execute(new StringCallback() {
											@Override
											public void onError(Call call, Exception e, int id) {
												Log.d("TAG", "onResponse: +++++++" + e);
												btn_next.setEnabled(true);
											}

											@Override
											public void onResponse(String response, int id) {
												Log.d("TAG", "onResponse: +++++++" + response);
												btn_next.setEnabled(true);
												try {
													JSONObject jsonObject = new JSONObject(response);
													String code = jsonObject.getString("code");
													String message = jsonObject.getString("message");
													// The toast depends on message, while moving on
													// depends on code, so the two are decided
													// separately.
													if (message.equals("success")){
														ToastUtils.showSafeToast(AuthenticationActivity.this, "验证成功");
													} else {
														ToastUtils.showSafeToast(AuthenticationActivity.this, message);
													}
													// Only code "1" saves the user fields and continues;
													// any other code leaves the user on this screen.
													if (code.equals("1")) {
														JSONObject object = jsonObject.getJSONObject("result");
														String user_id = object.getString("user_id");
														String user_class = object.getString("user_class");
														String company_id = object.getString("company_id");
														String user_type = object.getString("user_type");
														String status = object.getString("status");
														String wechat = object.getString("wechat");
														// These saved values are what later screens read;
														// company_id is not saved and goes straight to
														// getConfig.
														PreferencesUtils.putString(AuthenticationActivity.this,"user_id",user_id);
														PreferencesUtils.putString(AuthenticationActivity.this,"user_class",user_class);
														PreferencesUtils.putString(AuthenticationActivity.this,"wechat",wechat);
														PreferencesUtils.putString(AuthenticationActivity.this,"status",status);
														PreferencesUtils.putString(AuthenticationActivity.this,"user_type",user_type);
														//跳转界面
														getConfig(company_id);
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}
										});
							}
						}
						else {
							ToastUtils.showSafeToast(AuthenticationActivity.this, "手机号与获取验证码的手机号不一致，请重新输入");
						}
					}
				}
			}
		} else {
			ToastUtils.showSafeToast(AuthenticationActivity.this, "请输入手机号");
		}
	}

	/**
	 * 跳转界面
	 * @param company_id
	 */
	private void getConfig(String company_id){
		// Fetches the company's three settings and always ends by opening SelectRoleActivity and
		// finishing this screen, except when the reply is not valid JSON.
		Map<String, String> params = new HashMap<>();
		params.put("company_id", company_id);
		Log.d(TAG, "getConfig: "+params);
		PostFormBuilder post = OkHttpUtils.post()
				.url(Contants.Url+"/user/get_config");
		post.params(params)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						Log.d("TAG", "onResponse: +++++++" + e);
						// A network failure stores "0" for all three flags and still moves on, so
						// a missing config never blocks sign-in.
						PreferencesUtils.putString(AuthenticationActivity.this,"is_group_photo","0");
						PreferencesUtils.putString(AuthenticationActivity.this,"is_code","0");
						PreferencesUtils.putString(AuthenticationActivity.this,"is_idcard","0");
						startActivity(new Intent(AuthenticationActivity.this, SelectRoleActivity.class));
						finish();
					}

					@Override
					public void onResponse(String response, int id) {
						Log.d("TAG", "onResponse: +++++++" + response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							String code = jsonObject.getString("code");
							String msg = jsonObject.getString("msg");
							// This endpoint reports success as "200"; any other code falls back to
							// the same "0" defaults.
							if (code.equals("200")){
								JSONObject object = jsonObject.getJSONObject("result");
								String is_group_photo = object.getString("is_group_photo");
								String is_code = object.getString("is_code");
								String is_idcard = object.getString("is_idcard");
								PreferencesUtils.putString(AuthenticationActivity.this,"is_group_photo",is_group_photo);
								PreferencesUtils.putString(AuthenticationActivity.this,"is_code",is_code);
								PreferencesUtils.putString(AuthenticationActivity.this,"is_idcard",is_idcard);
								startActivity(new Intent(AuthenticationActivity.this, SelectRoleActivity.class));
								finish();
							} else {
								PreferencesUtils.putString(AuthenticationActivity.this,"is_group_photo","0");
								PreferencesUtils.putString(AuthenticationActivity.this,"is_code","0");
								PreferencesUtils.putString(AuthenticationActivity.this,"is_idcard","0");
								startActivity(new Intent(AuthenticationActivity.this, SelectRoleActivity.class));
								finish();
							}
						} catch (JSONException e) {
							// A malformed reply is only logged, so the user stays on this screen
							// with next enabled.
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops onTick and onFinish from touching the button's views after the activity
		// is gone.
		super.onDestroy();
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	/**
	 * 在android 6.0中手机读取状态的权限申请
	 */
	private void requestPermission() {
		// Runtime permission checks apply only from API 23 (M); earlier versions grant permissions
		// at install.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			//check whether has the permission of READ_PHONE_STATE.
			//首先判断是否获取了权限
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				//判断是否需要显示
				if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
					// The explanation toast is shown, and the permission is then requested anyway
					// with request code 1.
					Toast.makeText(this, "自Android 6.0开始需要打开手机状态权限", Toast.LENGTH_SHORT).show();
				}
				//申请权限
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
			}
		}
	}
}

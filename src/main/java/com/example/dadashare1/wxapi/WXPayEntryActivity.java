/*
 * Receives WeChat payment results, reports them to the app backend and then closes. onCreate and
 * onNewIntent hand each intent to the SDK, which calls onResp. onResp chooses the action from
 * errCode and uses Contants.ORDER_ID as the order number. On success the order is queried and its
 * detail screen opened. On failure or cancel, the order is reported as failed together with the
 * stored user_id.
 */
package com.example.dadashare1.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.example.dadashare1.activity.QiangDanDetailActivity;
import com.example.dadashare1.contants.Contants;
import com.example.dadashare1.util.LogUtil;
import com.example.dadashare1.util.PreferencesUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

	private static final String TAG = "WXPayEntryActivity";
	
    /**
     * Built in onCreate and reused by onNewIntent for later callbacks while this activity exists.
     */
    private IWXAPI api;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The API must be created before handleIntent, which is what delivers the payment result
		// to onResp.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        
        api.handleIntent(getIntent(), this);
	}

    //收到微信消息时启动本应用
  public void  onGetMessageFromWXReq(WXMediaMessage msg){
        // Opens the app's own launch activity, resolved through the package manager, whenever a
        // message is present.
        if(msg!=null){
            Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
            startActivity(iLaunchMyself);
        }
    }

    //显示微信消息中的扩展信息
 public void  onShowMessageFromWXReq(WXMediaMessage msg)
    {
        // Only messages whose media object is a WXAppExtendObject are shown; any other message is
        // silently ignored.
        if(msg!=null&&msg.mediaObject!=null
                &&(msg.mediaObject instanceof WXAppExtendObject)){
            WXAppExtendObject obj=(WXAppExtendObject)msg.mediaObject;
            Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
        }
    }
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		Log.d(TAG, "onReq: "+req);
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onRespStr: "+resp.errStr);
		Log.d(TAG, "onRespT: "+resp.transaction);
		Log.d(TAG, "onRespOpenid: "+resp.openId);
		int result = resp.errCode;
		String out_trade_no =resp.transaction;
		String errStr =resp.errStr;
		// The three checks are independent ifs, but one errCode can match at most one of them; any
		// other code skips straight to finish().
		if (result == BaseResp.ErrCode.ERR_OK) {
			Toast.makeText(this, "支付成功!", Toast.LENGTH_SHORT).show();
			// Every backend call is skipped when no order id is set, so the result is then only
			// shown as a toast.
			if (!TextUtils.isEmpty(Contants.ORDER_ID)){
				Map<String, String> params = new HashMap<>();
				params.put("order_sn",Contants.ORDER_ID);
				// The query's outcome is only logged; both callbacks open the same detail screen.
				OkHttpUtils.post()//
						.url(Contants.Url + "/orders/payquery")
						.params(params).build().execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int i) {
						LogUtil.e("payResult", "失败"+e,true);
						LogUtil.e("payResult", "失败"+params,true);
						// WeChat reported the payment: the order's detail opens as after the query.
						Intent intent = new Intent(WXPayEntryActivity.this, QiangDanDetailActivity.class);
						// The detail screen receives Contants.MSG_ID, not the order id that was
						// queried.
						intent.putExtra("msg_id",Contants.MSG_ID);
						startActivity(intent);
					}
					@Override
					public void onResponse(String s, int i) {
						LogUtil.e("payResult", "成功"+s,true);
						LogUtil.e("payResult", "成功"+params,true);
						Intent intent = new Intent(WXPayEntryActivity.this, QiangDanDetailActivity.class);
						intent.putExtra("msg_id",Contants.MSG_ID);
						startActivity(intent);



					}

				});
			}

		}
		// Shows two toasts, the generic failure text and then WeChat's own errStr, before
		// reporting the failure.
		if (result == BaseResp.ErrCode.ERR_COMM) {
			Toast.makeText(this, "支付失败!", Toast.LENGTH_SHORT).show();

			Toast.makeText(this, resp.errStr, Toast.LENGTH_SHORT).show();
			// Sends the same failure report as the cancel branch below, built from the stored
			// user_id plus the order number.
			if (!TextUtils.isEmpty(Contants.ORDER_ID)){
				Map<String, String> params = new HashMap<>();
				String user_id = PreferencesUtils.getString(this, "user_id");
				params.put("user_id", user_id);
				params.put("order_sn",Contants.ORDER_ID);
				OkHttpUtils.post()//
						.url(Contants.Url + "/Pay/PayFail")
						.params(params).build().execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int i) {
						LogUtil.e("PayFail", "失败"+e,true);
						LogUtil.e("PayFail", "失败"+params,true);
					}
					@Override
					public void onResponse(String s, int i) {
						LogUtil.e("PayFail", "成功"+s,true);
						LogUtil.e("PayFail", "成功"+params,true);


					}

				});
			}
		}
		// A user cancel is reported to the backend through the same PayFail endpoint as a
		// communication error.
		if (result == BaseResp.ErrCode.ERR_USER_CANCEL) {
			Toast.makeText(this, "用户取消支付!", Toast.LENGTH_SHORT).show();
			if (!TextUtils.isEmpty(Contants.ORDER_ID)){
				Map<String, String> params = new HashMap<>();
				String user_id = PreferencesUtils.getString(this, "user_id");
				params.put("user_id", user_id);
				params.put("order_sn",Contants.ORDER_ID);
				OkHttpUtils.post()//
						.url(Contants.Url + "/Pay/PayFail")
						.params(params).build().execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int i) {
						LogUtil.e("payResult", "失败"+e,true);
						LogUtil.e("payResult", "失败"+params,true);
					}
					@Override
					public void onResponse(String s, int i) {
						LogUtil.e("payResult", "成功"+s,true);
						LogUtil.e("payResult", "成功"+params,true);



					}

				});
			}
		}
		// Runs right after the requests are queued, so their callbacks, including the
		// detail-screen launch, fire after this activity has been asked to finish.
		finish();
	}
}

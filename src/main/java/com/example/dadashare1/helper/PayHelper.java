/*
 * Builds a WeChat Pay request from prepay data sent by the server and passes it to the WeChat SDK;
 * the single instance keeps no state.
 */
package com.example.dadashare1.helper;

import android.app.Activity;

import com.example.dadashare1.wxapi.WEXModel;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Hands an order's prepay data to WeChat Pay; WeChat answers in wxapi.WXPayEntryActivity.
 */
public class PayHelper {
    private static final PayHelper instance = new PayHelper();

    public static PayHelper getInstance() {
        return instance;
    }

    public void WexPay(WEXModel.ReturnDataBean bean, Activity activity) {
        // A new API object is created and registered with the order's appid on every call, so the
        // app id always comes from the order data.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, bean.getAppid());
        api.registerApp(bean.getAppid());
        PayReq req = new PayReq();
        req.appId = bean.getAppid();
        req.partnerId = bean.getPartnerid();
        req.prepayId = bean.getPrepayid();
        req.packageValue = bean.getPackageX();
        req.nonceStr = bean.getNoncestr();
        req.timeStamp = bean.getTimestamp();
        // The sign arrives with the other fields, and all of them are copied unchanged.
        req.sign = bean.getSign();
        api.sendReq(req);
    }
}

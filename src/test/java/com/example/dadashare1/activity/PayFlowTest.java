/*
 * Walks the paid-lead flow against the test server. It covers the grab list opening the pay
 * screen; paying by points, gold, coupon and WeChat Pay; a failed payment reply; and the order
 * list with its paging and call-recording cut. openPay signs a user in, starts the pay screen with
 * the lead id and a ￥-prefixed price, and waits for /pay/is_integral before any tap. order finds a
 * row in the server's order table by its number. Tests check the UI and also the server tables, so
 * every payment must leave its mark on order state, balances or coupon state.
 */
package com.example.dadashare1.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.content.pm.Signature;
import android.os.Environment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dadashare1.AppTestBase;
import com.example.dadashare1.LoadListView;
import com.example.dadashare1.R;
import com.example.dadashare1.audiocropping.CheapSoundFile;
import com.example.dadashare1.bean.QiangDanMessage;
import com.example.dadashare1.contants.Contants;
import com.example.dadashare1.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayFlowTest extends AppTestBase {

    /** WeChat's public signing certificate, with which the OpenSDK recognises an installed WeChat. */
    private static final String WECHAT_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    /**
     * The price extra is given with a leading ￥. The test waits for the first /pay/is_integral
     * request so the pay screen's options have loaded before the test taps anything.
     */
    private PayActivity openPay(String userId, String msgId, String price) {
        signIn(userId, "1", "0", "1");
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, new Intent(context, PayActivity.class)
                .putExtra("msg_id", msgId).putExtra("qiangdan_price", "￥" + price)).setup().get();
        waitForRequest("/pay/is_integral");
        return pay;
    }

    /**
     * Scans the order table in order and returns null when no row has that number.
     */
    private Map<String, String> order(String sn) {
        for (Map<String, String> o : server.table("order")) {
            if (o.get("order_sn").equals(sn)) {
                return o;
            }
        }
        return null;
    }

    @Test
    public void grabListOpensPayAndPointsPayTheLead() {
        signIn("1", "1", "0", "1");
        // user_type 1 decides which leads the list keeps, and the first page shows four of them.
        com.example.dadashare1.util.PreferencesUtils.putString(context, "user_type", "1");
        ActivityController<QiangDanMsgActivity> list = Robolectric.buildActivity(QiangDanMsgActivity.class).setup();
        LoadListView lv = list.get().findViewById(R.id.lv);
        QiangDanMessage first = (QiangDanMessage) waitForRows(lv, 4).getItem(0);
        assertEquals("星河湾", first.getVillage_name());
        // A voice that can't be played frees the icon for the next tap.
        View voiceRow = lv.getAdapter().getView(0, null, lv);
        click(voiceRow.findViewById(R.id.iv_record));
        // After a playback that fails, the icon must be enabled again, and a second tap must not
        // get the "still preparing" toast.
        assertTrue(voiceRow.findViewById(R.id.iv_record).isEnabled());
        click(voiceRow.findViewById(R.id.iv_record));
        assertFalse("上一条正在准备播放中，请稍等".equals(ShadowToast.getTextOfLatestToast()));
        // Page 2 keeps, as page 1 does, only the leads meant for the user's type; a dropped try
        // is asked for again.
        dropNextPage(lv, "/index/allQdInfo");
        // The second page adds one kept lead, for five rows in all.
        loadNextPage(lv, 5);
        assertEquals("锦绣花园", ((QiangDanMessage) lv.getAdapter().getItem(4)).getVillage_name());
        click(lv.getAdapter().getView(1, null, lv).findViewById(R.id.iv_grad));
        // The list is paused while the pay screen runs, so resuming it later brings its reload.
        list.pause();
        Intent payIntent = waitForStart(PayActivity.class);
        // The second row is lead 6, priced at ￥60.
        assertEquals("6", payIntent.getStringExtra("msg_id"));

        PayActivity pay = Robolectric.buildActivity(PayActivity.class, payIntent).setup().get();
        waitForRequest("/pay/is_integral");
        assertEquals("￥60元", ((TextView) pay.findViewById(R.id.tv_price)).getText().toString());
        // The countdown runs a second a tick.
        waitFor(() -> ((TextView) pay.findViewById(R.id.btn_pay)).getText().toString().equals("立即支付(119s)"));
        // rl_jifen selects points. Paying 60 lowers the user's integral from 300 to 240 and sets
        // the order state to "1".
        click(pay.findViewById(R.id.rl_jifen));
        click(pay.findViewById(R.id.btn_pay));
        waitForStart(QiangDanDetailActivity.class);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals("240", server.table("user").get(0).get("integral"));
        assertEquals("1", order(Contants.ORDER_ID).get("state"));

        // Back on the list: it reloads from page 1 and pages on again; the bought lead keeps its voice.
        list.resume();
        waitForRows(lv, 4);
        View bought = lv.getAdapter().getView(1, null, lv);
        // The bought lead now shows its recording icon and no longer shows the grab button.
        assertTrue(visibleIn(bought, R.id.iv_record));
        assertFalse(visibleIn(bought, R.id.iv_grad));
        loadNextPage(lv, 5);

        // The order list then holds two rows.
        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class).setup().get();
        ListAdapter rows = waitForRows(orders.findViewById(R.id.lv), 2);
        assertEquals("富力城", ((QiangDanMessage) rows.getItem(0)).getVillage_name());
    }

    @Test
    public void goldPayNeedsEnoughGoldAndIsRecorded() {
        // User 5 doesn't have enough gold for 60. The toast shows, the pay screen stays open, and
        // the order stays at state "0".
        PayActivity pay = openPay("5", "6", "60");
        click(pay.findViewById(R.id.rl_gold));
        click(pay.findViewById(R.id.btn_pay));
        waitFor(() -> "金币不足".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
        assertEquals("0", order(Contants.ORDER_ID).get("state"));

        // User 1 can pay. The gold screen, opened with the remaining 440 (500 − 60), shows a -60
        // record on top.
        pay = openPay("1", "6", "60");
        click(pay.findViewById(R.id.rl_gold));
        click(pay.findViewById(R.id.btn_pay));
        waitForStart(QiangDanDetailActivity.class);
        MyGoldActivity gold = Robolectric.buildActivity(MyGoldActivity.class,
                new Intent(context, MyGoldActivity.class).putExtra("gold", "440")).setup().get();
        ListAdapter records = waitForRows(gold.findViewById(R.id.lv_shouzhi), 3);
        assertEquals("-60", ((Map<?, ?>) records.getItem(0)).get("gold"));
    }

    @Test
    public void chosenCouponIsSentWithTheOrder() {
        PayActivity pay = openPay("1", "6", "60");
        click(pay.findViewById(R.id.ll_isCoupons));
        Intent couponIntent = waitForStart(CouponActivity.class);
        // The coupon list receives the price without the ￥ sign, so it can check each coupon's
        // condition against 60.
        assertEquals("60", couponIntent.getStringExtra("price"));
        CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class, couponIntent).setup().get();
        ListView lv = coupons.findViewById(R.id.lv);
        waitForRows(lv, 2);
        // Row 1's condition isn't met at 60, so tapping it only shows a toast. Row 0 is accepted
        // and closes the list.
        lv.performItemClick(null, 1, 1);
        assertEquals("未满足使用条件", ShadowToast.getTextOfLatestToast());
        lv.performItemClick(null, 0, 0);
        assertTrue(coupons.isFinishing());
        // The coupon screen's result is handed back to the pay screen by hand. Figure 10 brings
        // the price to 60 − 10 = 50.
        shadowOf(pay).receiveResult(couponIntent, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        assertEquals("10", ((TextView) pay.findViewById(R.id.tv_isCoupons)).getText().toString());
        assertEquals("￥50元", ((TextView) pay.findViewById(R.id.tv_wprice)).getText().toString());
        click(pay.findViewById(R.id.rl_jifen));
        click(pay.findViewById(R.id.btn_pay));
        waitForStart(QiangDanDetailActivity.class);
        // The order is sent with coupon_id=1 and saved at 50, and that coupon's state becomes "1".
        assertTrue(requestTo("/pay/rush_buy").contains("coupon_id=1"));
        assertEquals("50", order(Contants.ORDER_ID).get("price"));
        assertEquals("1", server.table("coupon").get(0).get("state"));

        // A coupon that expired after the list was shown is not taken off.
        pay = openPay("1", "7", "500");
        click(pay.findViewById(R.id.ll_isCoupons));
        // Coupon 4 with figure 20 is fed straight in as a result, without showing the list.
        // coupon_id=4 is still sent, but the order keeps the full 500.
        shadowOf(pay).receiveResult(waitForStart(CouponActivity.class), android.app.Activity.RESULT_OK,
                new Intent().putExtra("figure", "20").putExtra("coupon_id", "4"));
        click(pay.findViewById(R.id.rl_gold));
        click(pay.findViewById(R.id.btn_pay));
        waitFor(() -> requestTo("/pay/rush_buy").contains("coupon_id=4"));
        waitFor(() -> "500".equals(order(Contants.ORDER_ID).get("price")));
    }

    @Test
    public void weChatPayIsPaidOnlyWhenWeChatPayReportsIt() {
        // A WeChat package is installed with the certificate, the pay entry class and the SDK
        // version meta-data. With these, the OpenSDK takes WeChat as present and starts it.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature(WECHAT_CERT)};
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
        weChat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 638058496);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        PayActivity pay = openPay("1", "6", "60");
        // No payment option is tapped, so the pay screen's default choice is used.
        click(pay.findViewById(R.id.btn_pay));
        Intent toWeChat = null;
        // Polls for up to ten seconds of wall time, idling between checks, until an activity start
        // aimed at the WeChat package appears. Other starts are read and dropped.
        long end = System.currentTimeMillis() + 10000;
        while (toWeChat == null && System.currentTimeMillis() < end) {
            idleAfterResponse();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            toWeChat = next != null && next.getComponent() != null && next.getComponent().getPackageName().equals("com.tencent.mm") ? next : null;
        }
        assertNotNull(toWeChat);
        PayReq req = new PayReq();
        req.fromBundle(toWeChat.getExtras());
        String sn = Contants.ORDER_ID;
        // The prepay id is "wx" followed by the order number, and the package value is always
        // Sign=WXPay.
        assertEquals("wx" + sn, req.prepayId);
        assertEquals("Sign=WXPay", req.packageValue);
        assertTrue(pay.isFinishing());

        // A success reply alone opens the lead's detail screen but leaves the order at "0". Only
        // after the server marks it paid does a second reply find it at "1".
        PayResp ok = new PayResp();
        ok.errCode = BaseResp.ErrCode.ERR_OK;
        Robolectric.buildActivity(WXPayEntryActivity.class, weChatReply(context, WXPayEntryActivity.class, ok)).setup();
        assertEquals("6", waitForStart(QiangDanDetailActivity.class).getStringExtra("msg_id"));
        assertEquals("0", order(sn).get("state"));

        server.wxPayMarkPaid(sn);
        Robolectric.buildActivity(WXPayEntryActivity.class, weChatReply(context, WXPayEntryActivity.class, ok)).setup();
        waitForStart(QiangDanDetailActivity.class);
        assertEquals("1", order(sn).get("state"));
    }

    @Test
    public void weChatFailureReachesPayFail() {
        PayActivity pay = openPay("1", "6", "60");
        click(pay.findViewById(R.id.rl_gold));
        // Alipay is the last option tapped, so after /pay/rush_buy the screen only shows the
        // Alipay toast. The failure then arrives as a WeChat reply.
        click(pay.findViewById(R.id.rl_alipay));
        click(pay.findViewById(R.id.btn_pay));
        waitFor(() -> requestTo("/pay/rush_buy") != null);
        idleAfterResponse();
        assertEquals("调起支付宝支付", ShadowToast.getTextOfLatestToast());
        PayResp failed = new PayResp();
        failed.errCode = BaseResp.ErrCode.ERR_COMM;
        failed.errStr = "签名错误";
        // ERR_COMM with an error string makes the entry screen call /Pay/PayFail with the order
        // number, which moves the order to state "2".
        Robolectric.buildActivity(WXPayEntryActivity.class, weChatReply(context, WXPayEntryActivity.class, failed)).setup();
        waitFor(() -> requestTo("/Pay/PayFail") != null);
        assertTrue(requestTo("/Pay/PayFail").contains("order_sn=" + Contants.ORDER_ID));
        waitFor(() -> "2".equals(order(Contants.ORDER_ID).get("state")));
    }

    @Test
    public void laterPagesOfOrdersShowWhatPageOneShows() {
        signIn("1", "1", "0", "1");
        // Five more bought leads make a second page; two of the leads have no release time and
        // one has text in its place.
        for (String lead : new String[]{"6", "5", "4", "3", "2"}) {
            Map<String, String> bought = new java.util.HashMap<>(server.table("order").get(0));
            bought.put("resources_id", lead);
            server.table("order").add(0, bought);
        }
        // Two leads lose their add_time and one gets text in its place. The list must pass both
        // through unchanged: empty stays empty and the text is kept as it is.
        server.table("resource").get(1).put("add_time", "");
        server.table("resource").get(2).put("add_time", "");
        server.table("resource").get(3).put("add_time", "待定");
        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class).setup().get();
        LoadListView lv = orders.findViewById(R.id.lv);
        waitForRows(lv, 5);
        assertEquals("", ((QiangDanMessage) lv.getAdapter().getItem(4)).getRelease_time());
        assertEquals("待定", ((QiangDanMessage) lv.getAdapter().getItem(3)).getRelease_time());
        dropNextPage(lv, "/user/order_list");
        loadNextPage(lv, 6);
        // The row from page 2 must be filled the same way as page 1, including an empty release
        // time.
        QiangDanMessage later = (QiangDanMessage) lv.getAdapter().getItem(5);
        assertEquals("阳光小区", later.getVillage_name());
        assertEquals("半包", later.getDecorate_type());
        assertEquals("5-10万", later.getBudget());
        assertEquals("", later.getRelease_time());
    }

    @Test
    public void recordingIconCutsTheCallBetweenItsTimes() throws Exception {
        signIn("1", "1", "0", "1");
        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class).setup().get();
        ListView lv = orders.findViewById(R.id.lv);
        waitForRows(lv, 1);
        View record = lv.getAdapter().getView(0, null, lv).findViewById(R.id.iv_record);
        // A dropped download frees the icon for another try.
        failing.add("/call1.wav");
        click(record);
        waitFor(() -> "录音下载失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the failed download, the icon must be enabled again so the next tap can retry.
        assertTrue(record.isEnabled());
        failing.clear();
        click(record);
        // The cut goes under tel_audio on external storage. The wait needs exactly one -cut.wav
        // file, keeps it, and only passes once the file is not empty.
        File dir = new File(Environment.getExternalStorageDirectory(), "tel_audio");
        File[] cut = new File[1];
        waitFor(() -> {
            File[] files = dir.listFiles((d, name) -> name.endsWith("-cut.wav"));
            return files != null && files.length == 1 && (cut[0] = files[0]).length() > 0;
        });
        // The lead's call runs from second 1 to second 3: 8000 samples a second, 1024 a frame.
        CheapSoundFile clip = CheapSoundFile.create(cut[0].getPath(), null);
        // Two seconds at 8000 samples give 16000 samples, and 16000 / 1024 = 15.6, so the clip
        // holds 15 whole frames.
        assertEquals(15, clip.getFrameLens().length);
        assertEquals(8000, clip.getSampleRate());
    }
}

package com.example.dadashare1.wxapi;

import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.example.dadashare1.AppTestBase;
import com.example.dadashare1.MyApplication;
import com.example.dadashare1.activity.AuthenticationActivity;
import com.example.dadashare1.activity.LoginActivity;
import com.example.dadashare1.activity.MainActivity;
import com.example.dadashare1.activity.TActivity;
import com.example.dadashare1.util.PreferencesUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class WXEntryActivityTest extends AppTestBase {

    private LoginActivity login;

    private WXEntryActivity replyWith(int errCode, String code) {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        nextStarted();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        return Robolectric.buildActivity(WXEntryActivity.class, weChatReply(context, WXEntryActivity.class, resp)).setup().get();
    }

    @Test
    public void activeUserSignsInAndLandsOnMain() {
        WXEntryActivity entry = replyWith(BaseResp.ErrCode.ERR_OK, "CODE_ACTIVE");
        waitForStart(MainActivity.class);
        assertEquals("老王", MyApplication.getInstance().getWeChatUser().getNickname());
        assertEquals("1", PreferencesUtils.getString(context, "user_id"));
        assertEquals("1", PreferencesUtils.getString(context, "user_class"));
        assertEquals("0", PreferencesUtils.getString(context, "is_partner"));
        assertEquals("1", PreferencesUtils.getString(context, "wechat"));
        waitFor(() -> PreferencesUtils.getString(context, "is_code").equals("1"));
        assertEquals("1", PreferencesUtils.getString(context, "is_group_photo"));
        assertEquals("0", PreferencesUtils.getString(context, "is_idcard"));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing() && entry.isFinishing());
    }

    @Test
    public void userWhoDoesNotFollowLandsOnTheFollowScreen() {
        replyWith(BaseResp.ErrCode.ERR_OK, "CODE_PLAIN");
        waitForStart(TActivity.class);
        assertEquals("0", PreferencesUtils.getString(context, "wechat"));
        assertEquals("4", PreferencesUtils.getString(context, "user_id"));
        // The user's company has no config: each flag is stored as "0".
        waitFor(() -> PreferencesUtils.getString(context, "is_code").equals("0"));
        assertEquals("0", PreferencesUtils.getString(context, "is_group_photo"));
    }

    @Test
    public void inactiveUserGetsTheDialogAndLeaves() {
        WXEntryActivity entry = replyWith(BaseResp.ErrCode.ERR_OK, "CODE_INACTIVE");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您的账号正在审核中，请耐心等待", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleAfterResponse();
        assertTrue(login.isFinishing() && entry.isFinishing());
        assertEquals("", PreferencesUtils.getString(context, "user_id"));
        assertNull(nextStarted());
    }

    @Test
    public void unknownWeChatUserIsSentToRegistration() {
        replyWith(BaseResp.ErrCode.ERR_OK, "CODE_NEW");
        waitForStart(AuthenticationActivity.class);
        assertEquals("o_new", MyApplication.getInstance().getWeChatUser().getOpen_id());
    }

    @Test
    public void aFailedSignInStepClosesTheBlankScreen() {
        WXEntryActivity usedCode = replyWith(BaseResp.ErrCode.ERR_OK, "CODE_USED");
        waitFor(usedCode::isFinishing);
        assertNull(requestTo("/sns/userinfo"));
        for (String path : new String[]{"/user/userinfo", "/Wechat/follow"}) {
            failing.add(path);
            WXEntryActivity entry = replyWith(BaseResp.ErrCode.ERR_OK, "CODE_ACTIVE");
            waitFor(entry::isFinishing);
            failing.clear();
        }
    }

    @Test
    public void deniedAndCancelledRepliesEndTheSignIn() {
        WXEntryActivity denied = replyWith(BaseResp.ErrCode.ERR_AUTH_DENIED, null);
        assertEquals("用户拒绝授权", ShadowToast.getTextOfLatestToast());
        assertTrue(denied.isFinishing());
        WXEntryActivity cancelled = replyWith(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        assertEquals("用户取消授权", ShadowToast.getTextOfLatestToast());
        assertTrue(cancelled.isFinishing());
        assertNull(requestTo("/Wechat/access_token"));
    }
}

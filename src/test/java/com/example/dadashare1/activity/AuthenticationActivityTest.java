package com.example.dadashare1.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.example.dadashare1.AppTestBase;
import com.example.dadashare1.MyApplication;
import com.example.dadashare1.R;
import com.example.dadashare1.bean.User;
import com.example.dadashare1.util.PreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AuthenticationActivityTest extends AppTestBase {

    private AuthenticationActivity activity;

    @Before
    public void openWithTheWeChatProfile() {
        User user = new User();
        user.setOpen_id("o_new");
        user.setNickname("新用户");
        user.setHead_pic("/head1.png");
        user.setUnionid("u_new");
        MyApplication.getInstance().putUser(user, "", "");
        activity = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void sendCode(String phone) {
        type(R.id.et_phone, phone);
        assertTrue(activity.findViewById(R.id.btn_send).isEnabled());
        click(activity.findViewById(R.id.btn_send));
        waitFor(() -> PreferencesUtils.getString(context, "tel").equals(phone));
    }

    @Test
    public void newUserRegistersChoosesARoleAndLandsOnMain() {
        // Built first so the test can check it is finishing once a role is chosen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        sendCode("13900000009");
        type(R.id.et_authcode, server.smsCode("13900000009"));
        type(R.id.et_invitecode, "I1");
        click(activity.findViewById(R.id.btn_next));
        Intent started = waitForStart(SelectRoleActivity.class);
        assertTrue(requestTo("/User/do_userinfo").contains("open_id=o_new"));
        assertEquals("8", PreferencesUtils.getString(context, "user_id"));
        assertEquals("1", PreferencesUtils.getString(context, "wechat"));
        assertEquals("1", PreferencesUtils.getString(context, "is_code"));

        SelectRoleActivity select = Robolectric.buildActivity(SelectRoleActivity.class, started).setup().get();
        ListView lv = select.findViewById(R.id.lv);
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
        assertEquals("商家", lv.getAdapter().getItem(2));
        // Position 2 is the 商家 row; its role id 2 must appear both in user_class and in the
        // set_role request.
        lv.performItemClick(null, 2, 2);
        waitForStart(MainActivity.class);
        assertTrue(login.isFinishing());
        assertEquals("2", PreferencesUtils.getString(context, "user_class"));
        assertTrue(requestTo("/user/set_role").contains("role_id=2, user_id=8"));
    }

    @Test
    public void formRefusesAnEmptyPhoneAndAWrongCode() {
        click(activity.findViewById(R.id.btn_next));
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        sendCode("13900000009");
        // Sending a code leaves the code preference empty: the check is left to the server, as the
        // wrong-code case below shows.
        assertEquals("", PreferencesUtils.getString(context, "code"));
        type(R.id.et_authcode, server.smsCode("13900000009"));
        type(R.id.et_invitecode, "");
        click(activity.findViewById(R.id.btn_next));
        assertEquals("请输入邀请码", ShadowToast.getTextOfLatestToast());
        // A missing invite code stops the form before any request is made.
        assertNull(requestTo("/User/do_userinfo"));
        // The server checks the code: a wrong one is refused there and nobody is registered.
        type(R.id.et_authcode, "0");
        type(R.id.et_invitecode, "I1");
        click(activity.findViewById(R.id.btn_next));
        waitForRequest("/User/do_userinfo");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }
}

/*
 * Checks the "mine" tab of the main screen for users of different kinds. `open` signs a user in,
 * starts the main screen at tab index 2, and waits until the level text and the cover request are
 * done. The `activity` field it sets is then read by `text` and `visibility`. Tests compare the
 * profile texts and the rows shown for each user class and partner flag, and the screen each row
 * starts with its extras. They also cover the version check and APK download, replies that arrive
 * after the screen is destroyed, and logout.
 */
package com.example.dadashare1.fragment;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.example.dadashare1.AppTestBase;
import com.example.dadashare1.R;
import com.example.dadashare1.activity.DevelopmentTeamActivity;
import com.example.dadashare1.activity.LoginActivity;
import com.example.dadashare1.activity.MainActivity;
import com.example.dadashare1.activity.MakeMoneyActivity;
import com.example.dadashare1.activity.MessageActivity;
import com.example.dadashare1.activity.MyCouponActivity;
import com.example.dadashare1.activity.MyGoldActivity;
import com.example.dadashare1.activity.MyRankActivity;
import com.example.dadashare1.activity.MyTeamActivity;
import com.example.dadashare1.activity.OrderActivity;
import com.example.dadashare1.activity.PersonalDataActivity;
import com.example.dadashare1.activity.TiXianActivity;
import com.example.dadashare1.util.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MineFragmentTest extends AppTestBase {

    /**
     * Set by `open` and read by the helpers; each `open` replaces it.
     */
    private MainActivity activity;

    private View open(String userId, String userClass, String isPartner) {
        signIn(userId, userClass, isPartner, "1");
        activity = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class).putExtra("index", 2)).setup().get();
        TextView level = activity.findViewById(R.id.tv_level);
        // The level is one of the last texts filled in, so waiting for it means the profile has
        // been shown.
        waitFor(() -> level.getText().length() > 0);
        waitForRequest("/Resources/cover");
        return activity.getWindow().getDecorView();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void showsTheProfileAndRowsOfAUser() {
        open("1", "1", "0");
        assertEquals("老王", text(R.id.tv_username));
        assertEquals("(王大明)", text(R.id.tv_name));
        assertEquals("金牌会员", text(R.id.tv_level));
        assertEquals("7", text(R.id.tv_msgnumber));
        waitFor(() -> text(R.id.tv_banquan).length() > 0 && text(R.id.tv_kefu_name).length() > 0);
        assertEquals("©2026 大大装饰 版权所有", text(R.id.tv_banquan));
        assertEquals("客服经理：陈经理", text(R.id.tv_kefu_name));
        assertEquals("我的积分", text(R.id.tv_integralOrEarn));
        assertEquals(View.VISIBLE, visibility(R.id.rl_order));
        assertEquals(View.GONE, visibility(R.id.rl_xcx));
        assertEquals(View.GONE, visibility(R.id.tv_tishi));
    }

    @Test
    public void merchantAndPartnerGetTheirLayoutAndRows() {
        // User class "2" shows earnings instead of points, hides the order row and shows the
        // mini-program row.
        open("2", "2", "0");
        assertEquals("我的收益", text(R.id.tv_integralOrEarn));
        assertEquals(View.GONE, visibility(R.id.rl_order));
        assertEquals(View.VISIBLE, visibility(R.id.rl_xcx));
        // The first screen is finished before a second main screen is opened for the partner.
        activity.finish();
        // A partner ("1" as the third argument) sees "提现" and no gold row, with the order row
        // back.
        open("1", "1", "1");
        assertEquals("提现", text(R.id.tv_g));
        assertEquals(View.GONE, visibility(R.id.ll_gold1));
        assertEquals(View.GONE, visibility(R.id.rl_xcx));
        assertEquals(View.VISIBLE, visibility(R.id.rl_order));
    }

    @Test
    public void eachRowOpensItsScreenWithItsExtras() {
        open("1", "1", "0");
        // Each row gives the view to tap, the activity it must start, an extra's key and that
        // extra's expected string; a null key means no extra is checked.
        Object[][] rows = {
                {R.id.ll_person, PersonalDataActivity.class, "flag", "1"},
                {R.id.ll_team, MyTeamActivity.class, "is_partner", "0"},
                {R.id.ll_message, MessageActivity.class, "index", "1"},
                {R.id.ll_gold, TiXianActivity.class, "gold", "500"},
                {R.id.rl_gold, MyGoldActivity.class, "gold", "500"},
                {R.id.rl_develop, DevelopmentTeamActivity.class, "flag", "1"},
                {R.id.rl_integralOrEarn, MyRankActivity.class, "index", "1"},
                {R.id.rl_order, OrderActivity.class, "index", "1"},
                {R.id.rl_coupon, MyCouponActivity.class, null, null},
                {R.id.rl_makeMoney, MakeMoneyActivity.class, "flag", "1"}};
        for (Object[] row : rows) {
            click(activity.findViewById((Integer) row[0]));
            Intent started = waitForStart((Class<?>) row[1]);
            if (row[2] != null) {
                assertEquals(row[3], started.getStringExtra((String) row[2]));
            }
        }
        // The call row dials the number loaded from the server, so the tap waits until it is
        // shown.
        waitFor(() -> text(R.id.tv_kefu_phone).length() > 0);
        click(activity.findViewById(R.id.ll_phone));
        // The dial intent carries the phone number as a "tel:" URI.
        assertEquals("tel:02088886666", nextStarted().getData().toString());
    }

    @Test
    public void versionCheckShowsTheHintAndUpdateDownloadsTheApk() {
        // Setting the server's app version to "2" makes the check report a newer version, which
        // shows the hint.
        server.table("app").get(0).put("version", "2");
        open("1", "1", "0");
        waitFor(() -> visibility(R.id.tv_tishi) == View.VISIBLE);
        click(activity.findViewById(R.id.rl_update));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("发现新版本,是否立即更新?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // A dropped download closes its progress dialog and says so.
        failing.add("/app.apk");
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        failing.clear();
        // The same update dialog's button is tapped again to retry, now without the failure.
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        waitFor(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
        File[] apks = new File(Environment.getExternalStorageDirectory(), "dadashare").listFiles();
        assertEquals(1, apks.length);
        // The saved APK must have the same length as the file the server serves.
        assertEquals(new File("stubs/server/files/app.apk").length(), apks[0].length());
    }

    @Test
    public void repliesThatArriveAfterTheScreenIsGoneAreDropped() {
        signIn("1", "1", "0", "1");
        // Both tab requests are held, so their replies can only come back after the activity is
        // destroyed.
        held.add("/ranking/Personal");
        held.add("/Resources/cover");
        Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class).putExtra("index", 2))
                .setup().pause().stop().destroy();
        release();
        // Both requests still reach the server; the test passes if the late replies reach the
        // destroyed screen without an exception.
        waitForRequest("/ranking/Personal");
        waitForRequest("/Resources/cover");
    }

    @Test
    public void logoutClearsTheUserAndOpensLogin() {
        open("1", "1", "0");
        click(activity.findViewById(R.id.btn_exit));
        waitForStart(LoginActivity.class);
        // Logout clears the user's id and class to empty strings, starts login and finishes the
        // main screen.
        assertEquals("", PreferencesUtils.getString(context, "user_id"));
        assertEquals("", PreferencesUtils.getString(context, "user_class"));
        assertTrue(activity.isFinishing());
    }
}

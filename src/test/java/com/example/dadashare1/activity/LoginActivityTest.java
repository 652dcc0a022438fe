package com.example.dadashare1.activity;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.dadashare1.AppTestBase;
import com.example.dadashare1.R;
import com.example.dadashare1.util.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTestBase {

    @Test
    public void loadsLogoAndBackgroundOfTheCompany() {
        // The layout's own background is a bitmap too: hold the cover until it is known.
        held.add("/Resources/cover");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LinearLayout bg = activity.findViewById(R.id.ll_bg);
        ImageView logo = activity.findViewById(R.id.iv_logo);
        // Taken before release(), while the cover is held, so the wait below can tell the bundled
        // background from the loaded one.
        Drawable bundled = bg.getBackground();
        release();
        // Glide loads the two images independently: wait for both to be shown.
        waitFor(() -> bg.getBackground() instanceof BitmapDrawable && bg.getBackground() != bundled
                && logo.getDrawable() != null
                && shadowOf(logo.getDrawable()).getCreatedFromResId() != R.drawable.logo);
        // The parameter is sent even though this test stores no user id.
        assertTrue(requestTo("/index/getlogoimg").contains("user_id="));
        assertTrue(requestTo("/logo.png") != null);
        assertTrue(requestTo("/cover.png") != null);
    }

    @Test
    public void fallsBackToBundledArtWhenTheCompanyHasNone() {
        // User 4's company has no images in the seed, so neither image file is fetched.
        PreferencesUtils.putString(context, "user_id", "4");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitForRequest("/index/getlogoimg");
        waitForRequest("/Resources/cover");
        ImageView logo = activity.findViewById(R.id.iv_logo);
        LinearLayout bg = activity.findViewById(R.id.ll_bg);
        assertEquals(R.drawable.logo, shadowOf(logo.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.background, shadowOf(bg.getBackground()).getCreatedFromResId());
        assertNull(requestTo("/logo.png"));
        assertNull(requestTo("/cover.png"));
    }

    @Test
    public void coverThatArrivesAfterTheScreenIsGoneIsDropped() {
        held.add("/Resources/cover");
        // Destroyed before release(), so the cover reply arrives with no screen left; the missing
        // cover.png fetch shows it was dropped.
        Robolectric.buildActivity(LoginActivity.class).setup().pause().stop().destroy();
        release();
        waitForRequest("/Resources/cover");
        assertNull(requestTo("/cover.png"));
    }

    @Test
    public void weChatTapWithoutWeChatAsksToInstallIt() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // WeChat isn't installed in the sandbox, and the toast is already there without idling the
        // looper.
        activity.findViewById(R.id.iv_wechat).performClick();
        assertEquals("请您先安装微信", ShadowToast.getTextOfLatestToast());
    }
}

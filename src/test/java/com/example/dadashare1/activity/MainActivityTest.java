/*
 * Drives the main screen under Robolectric as a signed-in user. The first test checks that the
 * bottom radio group swaps between the home scroll view and the publish and mine fragments. The
 * second checks that the home screen's notice row and entry buttons start the expected screens
 * with the expected "index" extras. Each test builds a fresh activity through open, which puts the
 * starting tab into the intent. The fragment helper finds a fragment by its class in the support
 * fragment manager, so a tab that was never picked shows up as null.
 */
package com.example.dadashare1.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.dadashare1.AppTestBase;
import com.example.dadashare1.R;
import com.example.dadashare1.fragment.MineFragment;
import com.example.dadashare1.fragment.PublishFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTestBase {

    /**
     * Signs in first so the activity starts for a signed-in user. It then builds the activity and
     * runs it through setup, with the starting tab as an int "index" extra. As the tests show, 2
     * opens on the mine tab and 0 on home.
     */
    private MainActivity open(int index) {
        signIn("1", "1", "0", "1");
        return Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class).putExtra("index", index)).setup().get();
    }

    /**
     * Returns the first attached fragment of the given class, or null when none has been added
     * yet. The tests rely on that null to show that a tab's fragment has not been created.
     */
    private Fragment fragment(MainActivity activity, Class<?> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void tabsSwitchBetweenHomePublishAndMine() {
        MainActivity activity = open(2);
        Fragment mine = fragment(activity, MineFragment.class);
        // Opening on index 2 shows only the mine fragment. The publish fragment does not exist
        // until its tab is picked, and the home scroll view is hidden.
        assertTrue(mine.isVisible());
        assertNull(fragment(activity, PublishFragment.class));
        assertEquals(View.GONE, activity.findViewById(R.id.sv_home).getVisibility());
        ((RadioGroup) activity.findViewById(R.id.rg_tab)).check(R.id.rb_publish);
        // The tab change and any request it starts are let run before the publish fragment is
        // looked up.
        idleAfterResponse();
        Fragment publish = fragment(activity, PublishFragment.class);
        assertTrue(publish.isVisible());
        assertFalse(mine.isVisible());
        ((RadioGroup) activity.findViewById(R.id.rg_tab)).check(R.id.rb_home);
        idleAfterResponse();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sv_home).getVisibility());
        // Returning to home must hide both fragments and show the scroll view again.
        assertFalse(publish.isVisible() || mine.isVisible());
    }

    @Test
    public void homeShowsTheNoticesAndOpensEachEntry() {
        MainActivity activity = open(0);
        RecyclerView notices = activity.findViewById(R.id.rv_notice);
        // The notice list fills from the server, so the test waits for exactly one row with the
        // expected text before tapping it.
        waitFor(() -> notices.getChildCount() == 1
                && ((TextView) notices.getChildAt(0).findViewById(R.id.tv_notice)).getText().toString().contains("本月发布资源积分翻倍"));
        click(notices.getChildAt(0).findViewById(R.id.tv_notice));
        waitForStart(NoticeActivity.class);
        // Each row holds a button id, the activity it must start, and the expected "index" extra.
        // The extra is null when it is absent, Integer 0 for the publish list, and a String for
        // the others.
        Object[][] entries = {
                {R.id.btn_qiangdan, QiangDanMsgActivity.class, null},
                {R.id.btn_my_publish, PublishResListActivity.class, 0},
                {R.id.btn_team_publish, ListActivity.class, "1"},
                {R.id.btn_all_res, ListActivity.class, "0"},
                {R.id.btn_team_rank, RankActivity.class, "1"},
                {R.id.btn_qd_rank, RankActivity.class, "0"},
                {R.id.btn_all_rank, AllRankActivity.class, null}};
        for (Object[] entry : entries) {
            click(activity.findViewById((Integer) entry[0]));
            Intent started = waitForStart((Class<?>) entry[1]);
            // A started intent may carry no extras at all, so extras are checked for null before
            // "index" is read.
            assertEquals(entry[2], started.getExtras() == null ? null : started.getExtras().get("index"));
        }
    }
}

/*
 * Drives the ranking, lead-list and team screens against the local test server and checks what
 * each one shows and requests. `open` signs in a user and starts a screen with an "index" extra.
 * Each test then waits for rows, taps tabs or pages, and compares the adapter's items with the
 * server's data and request log. Replies to paths added to `held` stay back until `release()`, so
 * the tests can tap tabs while a reply is still on its way and check that a late reply never lands
 * in the wrong tab.
 */
package com.example.dadashare1.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dadashare1.AppTestBase;
import com.example.dadashare1.LoadListView;
import com.example.dadashare1.R;
import com.example.dadashare1.bean.AllRank;
import com.example.dadashare1.bean.Dept;
import com.example.dadashare1.bean.ListMessage;
import com.example.dadashare1.bean.Rank;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RanksAndListsTest extends AppTestBase {

    /**
     * Signs in as user 1 before the activity is built, because the screen reads the user when it
     * is created; `setup()` runs it through to resumed.
     */
    private <T extends android.app.Activity> T open(Class<T> type, String index) {
        signIn("1", "1", "0", "1");
        return Robolectric.buildActivity(type, new Intent(context, type).putExtra("index", index)).setup().get();
    }

    /** Each of tabs 2 to 4 carries its label, and the figure that its rows highlight sits in its column. */
    private void tabsLabelTheirColumns(RankActivity activity, String... labels) {
        // Checks tabs 2, 3 and 4 in turn: the tab's label text, then the red column in the first
        // row once that tab's rows have arrived.
        LoadListView lv = activity.findViewById(R.id.lv);
        int[] tabs = {R.id.ll2, R.id.ll3, R.id.ll4};
        int[] texts = {R.id.tv2, R.id.tv3, R.id.tv4};
        // The highlight colour; a column's text is compared with it to find the figure that the
        // tab ranks by.
        int red = context.getResources().getColor(R.color.red1);
        for (int tag = 2; tag <= 4; tag++) {
            assertEquals(labels[tag - 2], ((TextView) activity.findViewById(texts[tag - 2])).getText().toString());
            click(activity.findViewById(tabs[tag - 2]));
            // The loop variable changes, so the lambda needs this final copy of it.
            int sent = tag;
            // Waits until the adapter holds more than the footer and the first row carries this
            // tab's index; the old tab's rows may still be showing until then.
            waitFor(() -> lv.getAdapter().getCount() > 1 && ((Rank) lv.getAdapter().getItem(0)).getIndex() == sent);
            ViewGroup row = lv.getAdapter().getView(0, null, lv).findViewById(R.id.ll_rank);
            // Column 0 is skipped, and only the figure columns 1 to 3 are checked.
            for (int column = 1; column < row.getChildCount(); column++) {
                // Exactly one column is red: for tag 3 it is column 2, and columns 1 and 3 keep
                // another colour.
                assertEquals(column == tag - 1, ((TextView) row.getChildAt(column)).getCurrentTextColor() == red);
            }
        }
    }

    @Test
    public void teamRankingFollowsTheCountsAndPages() {
        RankActivity activity = open(RankActivity.class, "1");
        LoadListView lv = activity.findViewById(R.id.lv);
        Rank first = (Rank) waitForRows(lv, 5).getItem(0);
        assertEquals("王大明", first.getName());
        assertEquals("2", first.getTeamNumber());
        // The first load asks for tag 1, which matches the "index" extra passed in.
        assertTrue(requestTo("/index/td_rank").contains("tag=1"));
        // A dropped page must leave the list able to load the same page again, giving 6 rows.
        dropNextPage(lv, "/index/td_rank");
        loadNextPage(lv, 6);
        click(activity.findViewById(R.id.ll3));
        waitFor(() -> requestTo("/index/td_rank").contains("tag=3"));
        // Under tag 3 the order changes: a different person is second, and the first row's
        // accumulated points read "300".
        waitFor(() -> lv.getAdapter().getCount() > 2 && ((Rank) lv.getAdapter().getItem(1)).getName().equals("何志明"));
        assertEquals("300", ((Rank) lv.getAdapter().getItem(0)).getLeiji_integral());
        // A tab tapped while tag 3's second page is on its way: that page stays out of tag 2's list.
        held.add("/index/td_rank");
        scrollToEnd(lv);
        // Lets the list's scroll handling run so the page-2 request for tag 3 goes out before tag
        // 2 is tapped.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(2));
        click(activity.findViewById(R.id.ll2));
        release();
        // Both requests must have reached the server before the list is checked, so the late tag-3
        // page has really come back.
        waitFor(() -> server.requests.contains("/index/td_rank {isIndex=0, tag=2, user_id=1}")
                && server.requests.contains("/index/td_rank {isIndex=0, page=2, tag=3, user_id=1}"));
        idleAfterResponse();
        // Only tag 2's first page is shown: 5 rows, and the last one still carries index 2 rather
        // than a row from tag 3's page.
        assertEquals(5, lv.getAdapter().getCount() - lv.getFooterViewsCount());
        assertEquals(2, ((Rank) lv.getAdapter().getItem(4)).getIndex());
        tabsLabelTheirColumns(activity, "个人抢单", "累积积分", "团队人数");
    }

    @Test
    public void grabRankingCountsPaidOrders() {
        // Index "0" opens the grab ranking, which uses a different endpoint and its own tab
        // labels.
        RankActivity activity = open(RankActivity.class, "0");
        Rank first = (Rank) waitForRows(activity.findViewById(R.id.lv), 5).getItem(0);
        assertEquals("王大明", first.getName());
        assertEquals("1", first.getPersonNum());
        assertTrue(requestTo("/index/qd_rank").contains("isIndex=0"));
        tabsLabelTheirColumns(activity, "个人抢单", "团队抢单", "累积积分");
    }

    @Test
    public void overallRankingSortsByTheTabsFigure() {
        AllRankActivity activity = open(AllRankActivity.class, null);
        ListView lv = activity.findViewById(R.id.lv);
        // The overall ranking loads 6 rows with no pager, so a plain ListView is used.
        AllRank first = (AllRank) waitForRows(lv, 6).getItem(0);
        assertEquals("李小华", first.getName());
        // Only published leads count: 王大明's draft and 无需求 lead don't.
        assertEquals("王大明", ((AllRank) lv.getAdapter().getItem(1)).getName());
        assertEquals("0个", ((AllRank) lv.getAdapter().getItem(1)).getPersonRes());
        // Two tabs tapped before either reply: only the last tab's rows are shown.
        held.add("/Ranking/ranking");
        // Tab 4 and then tab 1 are tapped while both replies are held, so the tab-4 reply can
        // arrive after tab 1 was chosen.
        click(activity.findViewById(R.id.ll4));
        click(activity.findViewById(R.id.ll1));
        release();
        waitFor(() -> server.requests.contains("/Ranking/ranking {type_id=1, user_id=1}")
                && server.requests.contains("/Ranking/ranking {type_id=4, user_id=1}"));
        idleAfterResponse();
        assertEquals(6, lv.getAdapter().getCount());
        // The rows are tab 1's: the last row carries index 1.
        assertEquals(1, ((AllRank) lv.getAdapter().getItem(5)).getIndex());
        // Tab 2 is personal income, tab 3 team leads; each label stands beside its own figure.
        assertEquals("个人收益", ((TextView) activity.findViewById(R.id.tv2)).getText().toString());
        for (int tab : new int[]{2, 3}) {
            click(activity.findViewById(tab == 2 ? R.id.ll2 : R.id.ll3));
            String leader = tab == 2 ? "李小华" : "王大明";
            // Each tab has its own leader, so the wait ends only once that tab's rows have
            // replaced the previous ones.
            waitFor(() -> ((AllRank) lv.getAdapter().getItem(0)).getIndex() == tab
                    && ((AllRank) lv.getAdapter().getItem(0)).getName().equals(leader));
            View row = lv.getAdapter().getView(0, null, lv);
            assertEquals(tab == 2 ? "个人收入：" : "团队发布：", ((TextView) row.findViewById(R.id.tv0)).getText().toString());
            for (int label : new int[]{R.id.tv0, R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4}) {
                TextView name = row.findViewById(label);
                ViewGroup pair = (ViewGroup) name.getParent();
                // Each label is followed by its figure as the next child of the same parent.
                String figure = ((TextView) pair.getChildAt(pair.indexOfChild(name) + 1)).getText().toString();
                // A "发布" label must pair with a figure ending in "个", and any other label with one
                // that doesn't. The label and figure are joined in the failure message.
                assertEquals(name.getText() + figure, name.getText().toString().contains("发布"), figure.endsWith("个"));
            }
        }
        // Tab 5 sends type_id=5 and puts another person first, so its rows are told apart by name
        // and not only by count.
        click(activity.findViewById(R.id.ll5));
        waitFor(() -> requestTo("/Ranking/ranking").contains("type_id=5"));
        waitFor(() -> lv.getAdapter().getCount() == 6 && ((AllRank) lv.getAdapter().getItem(0)).getName().equals("王大明"));
    }

    @Test
    public void resourceListsCountPageAndOpenTheDetail() {
        ListActivity team = open(ListActivity.class, "1");
        LoadListView lv = team.findViewById(R.id.lv);
        waitForRows(lv, 5);
        // The team list's header shows the total published count "7" and the count "0" beside it.
        assertEquals("7", ((TextView) team.findViewById(R.id.tv_publishtotal)).getText().toString());
        assertEquals("0", ((TextView) team.findViewById(R.id.tv_publishNum)).getText().toString());
        dropNextPage(lv, "/ranking/team_resources");
        // 7 rows in all once the dropped second page is loaded again.
        loadNextPage(lv, 7);
        ListActivity whole = open(ListActivity.class, "0");
        ListView wlv = whole.findViewById(R.id.lv);
        ListMessage newest = (ListMessage) waitForRows(wlv, 5).getItem(0);
        assertEquals("星河湾", newest.getVillage_name());
        // Tapping the first row opens the detail with that lead's id as "msg_id".
        wlv.performItemClick(null, 0, 0);
        assertEquals("7", waitForStart(QiangDanDetailActivity.class).getStringExtra("msg_id"));
    }

    @Test
    public void testScreenNestsTheTeamAndCollapsesOnTap() {
        signIn("1", "1", "0", "1");
        // Built without an "index" extra; the team is loaded on tap, not at start.
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        ListView lv = activity.findViewById(R.id.lv);
        // Each tap loads the team once; a second tap shows it again, not twice.
        click(activity.findViewById(R.id.test));
        waitForRows(lv, 3);
        click(activity.findViewById(R.id.test));
        // The second tap still sends its request, and the list must come back to the same 3 rows,
        // not 6.
        waitForRequest("/User/team");
        waitForRows(lv, 3);
        assertEquals("李小华", ((Dept) lv.getAdapter().getItem(0)).getName());
        assertEquals("赵小小", ((Dept) lv.getAdapter().getItem(1)).getName());
        // Tapping the top row collapses it to 2 rows, and tapping it again expands it back to 3.
        lv.performItemClick(null, 0, 0);
        waitForRows(lv, 2);
        lv.performItemClick(null, 0, 0);
        waitForRows(lv, 3);
        // The team is the signed-in user's.
        signIn("2", "2", "0", "1");
        click(activity.findViewById(R.id.test));
        waitFor(() -> requestTo("/User/team").contains("user_id=2"));
        idleAfterResponse();
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("赵小小", ((Dept) lv.getAdapter().getItem(0)).getName());
    }
}

package com.example.dadashare1.activity;

import android.content.Intent;
import android.widget.ListAdapter;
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


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RanksAndListsTest extends AppTestBase {

    private <T extends android.app.Activity> T open(Class<T> type, String index) {
        signIn("1", "1", "0", "1");
        return Robolectric.buildActivity(type, new Intent(context, type).putExtra("index", index)).setup().get();
    }



    @Test
    public void teamRankingFollowsTheCountsAndPages() {
        RankActivity activity = open(RankActivity.class, "1");
        LoadListView lv = activity.findViewById(R.id.lv);
        Rank first = (Rank) waitForRows(lv, 5).getItem(0);
        assertEquals("王大明", first.getName());
        assertEquals("2", first.getTeamNumber());
        assertTrue(requestTo("/index/td_rank").contains("tag=1"));
        loadNextPage(lv, 6);
        click(activity.findViewById(R.id.ll3));
        waitFor(() -> requestTo("/index/td_rank").contains("tag=3"));
        waitFor(() -> lv.getAdapter().getCount() > 2 && ((Rank) lv.getAdapter().getItem(1)).getName().equals("何志明"));
        assertEquals("300", ((Rank) lv.getAdapter().getItem(0)).getLeiji_integral());
    }

    @Test
    public void grabRankingCountsPaidOrders() {
        RankActivity activity = open(RankActivity.class, "0");
        Rank first = (Rank) waitForRows(activity.findViewById(R.id.lv), 5).getItem(0);
        assertEquals("王大明", first.getName());
        assertEquals("1", first.getPersonNum());
        assertTrue(requestTo("/index/qd_rank").contains("isIndex=0"));
    }

    @Test
    public void overallRankingSortsByTheTabsFigure() {
        AllRankActivity activity = open(AllRankActivity.class, null);
        ListView lv = activity.findViewById(R.id.lv);
        AllRank first = (AllRank) waitForRows(lv, 6).getItem(0);
        assertEquals("李小华", first.getName());
        click(activity.findViewById(R.id.ll5));
        waitFor(() -> requestTo("/Ranking/ranking").contains("type_id=5"));
        waitFor(() -> lv.getAdapter().getCount() == 6 && ((AllRank) lv.getAdapter().getItem(0)).getName().equals("王大明"));
    }

    @Test
    public void resourceListsCountPageAndOpenTheDetail() {
        ListActivity team = open(ListActivity.class, "1");
        LoadListView lv = team.findViewById(R.id.lv);
        waitForRows(lv, 5);
        assertEquals("7", ((TextView) team.findViewById(R.id.tv_publishtotal)).getText().toString());
        assertEquals("0", ((TextView) team.findViewById(R.id.tv_publishNum)).getText().toString());
        loadNextPage(lv, 7);
        ListActivity whole = open(ListActivity.class, "0");
        ListView wlv = whole.findViewById(R.id.lv);
        ListMessage newest = (ListMessage) waitForRows(wlv, 5).getItem(0);
        assertEquals("星河湾", newest.getVillage_name());
        wlv.performItemClick(null, 0, 0);
        assertEquals("7", waitForStart(QiangDanDetailActivity.class).getStringExtra("msg_id"));
    }

    @Test
    public void testScreenNestsTheTeamAndCollapsesOnTap() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        click(activity.findViewById(R.id.test));
        ListView lv = activity.findViewById(R.id.lv);
        waitForRows(lv, 3);
        assertEquals("李小华", ((Dept) lv.getAdapter().getItem(0)).getName());
        assertEquals("赵小小", ((Dept) lv.getAdapter().getItem(1)).getName());
        lv.performItemClick(null, 0, 0);
        waitForRows(lv, 2);
        lv.performItemClick(null, 0, 0);
        waitForRows(lv, 3);
    }
}

/*
 * Exercises the screens opened from the mine tab against the test server. They cover points and
 * profit records, the team and partner tables with sorting and a member's detail, gold withdrawal,
 * coupons by state, personal data, the inviter tree, and the share text with its QR code. open
 * signs in as user 1 and starts any activity with String extras given as name, value pairs. text
 * reads a TextView by id. Some tests add rows to the server's tables before a tap, so the expected
 * counts follow from those rows.
 */
package com.example.dadashare1.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dadashare1.AppTestBase;
import com.example.dadashare1.R;
import com.example.dadashare1.bean.Coupons;
import com.example.dadashare1.bean.Dept;
import com.example.dadashare1.bean.MyRank;
import com.example.dadashare1.bean.Team;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The screens that the 我的 tab opens, each started as MineFragment starts it. */
public class MineScreensTest extends AppTestBase {

    /**
     * Extras must come in key and value pairs, so their count must be even. Every value is put as
     * a String.
     */
    private <T extends android.app.Activity> T open(Class<T> type, String... extras) {
        signIn("1", "1", "0", "1");
        Intent intent = new Intent(context, type);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void pointsAndProfitListTheUsersRecords() {
        // index 1 opens the points view, which shows 300 remaining and a single +10 record on its
        // first tab.
        MyRankActivity points = open(MyRankActivity.class, "index", "1", "is_partner", "0");
        waitForRows(points.findViewById(R.id.lv), 1);
        assertEquals("剩余积分：300", text(points, R.id.tv_integral));
        assertEquals("积分：+10", ((MyRank) points.<ListView>findViewById(R.id.lv).getAdapter().getItem(0)).getEarn());
        click(points.findViewById(R.id.tv2));
        // tv2 and tv4 switch tabs, and tv_count follows the selected tab: 5 on tv2, and 32 on tv4
        // with two records listed.
        waitFor(() -> text(points, R.id.tv_count).equals("5"));
        click(points.findViewById(R.id.tv4));
        waitForRows(points.findViewById(R.id.lv), 2);
        assertEquals("32", text(points, R.id.tv_count));

        // index 2 opens the profit view on the same activity. Its header shows the total with two
        // decimals.
        MyRankActivity profit = open(MyRankActivity.class, "index", "2", "is_partner", "0");
        ListView lv = profit.findViewById(R.id.lv);
        waitForRows(lv, 2);
        assertEquals("总收益：310.50", text(profit, R.id.tv_integral));
        // Four more team records make a second page, whose first try is dropped.
        for (int i = 0; i < 4; i++) {
            // Four copies of the third profit row are added, so the tv2 list needs a second page.
            // The first page shows five rows, and seven show once the repeated page arrives.
            server.table("profit").add(new java.util.HashMap<>(server.table("profit").get(2)));
        }
        click(profit.findViewById(R.id.tv2));
        waitForRows(lv, 5);
        assertTrue(requestTo("/Resources/profit").contains("user_id=1"));
        dropNextPage(profit.findViewById(R.id.lv), "/Resources/profit");
        loadNextPage(profit.findViewById(R.id.lv), 7);
    }

    @Test
    public void myTeamListsMembersAndThePartnerTableSorts() {
        MyTeamActivity team = open(MyTeamActivity.class, "index", "0", "is_partner", "0");
        // For a plain member list, getID carries the earnings label rather than an id.
        ListAdapter members = waitForRows(team.findViewById(R.id.lv), 2);
        assertEquals("李小华", ((com.example.dadashare1.bean.MyTeam) members.getItem(0)).getName());
        assertEquals("收益:50", ((com.example.dadashare1.bean.MyTeam) members.getItem(0)).getID());

        // is_partner 1 turns the same screen into the partner table, with totals for head count
        // and performance in the header.
        MyTeamActivity partner = open(MyTeamActivity.class, "index", "0", "is_partner", "1");
        ListView lv = partner.findViewById(R.id.lv);
        waitForRows(lv, 2);
        assertEquals("总人数：2", text(partner, R.id.total_number));
        assertEquals("总业绩：7", text(partner, R.id.total_yeji));
        assertEquals("2", ((Team) lv.getAdapter().getItem(0)).getId());
        // Two column taps before either reply: only the last sort is shown.
        held.add("/Partner/team_j");
        click(partner.findViewById(R.id.ll3));
        click(partner.findViewById(R.id.ll4));
        release();
        waitFor(() -> server.requests.contains("/Partner/team_j {order=gold, user_id=1}")
                && server.requests.contains("/Partner/team_j {order=resources_price, user_id=1}"));
        // The test waits until a row with index 4 is on top, which shows that the later sort's
        // reply has arrived. The extra idle then lets any remaining reply land, and the rows must
        // still be the same two in the same order.
        waitFor(() -> lv.getAdapter().getCount() == 2 && ((Team) lv.getAdapter().getItem(0)).getIndex() == 4);
        idleAfterResponse();
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("60", ((Team) lv.getAdapter().getItem(0)).getEarnings());
        assertEquals("50", ((Team) lv.getAdapter().getItem(1)).getEarnings());
        // user_class is set to 0 just before the name is tapped, and under that value the row must
        // open the team detail screen with the member's id.
        com.example.dadashare1.util.PreferencesUtils.putString(context, "user_class", "0");
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_name).performClick();
        Intent detail = waitForStart(TeamDetailActivity.class);
        assertEquals("2", detail.getStringExtra("id"));
        // The detail intent is run as a real activity, which lists five leads for member 2. Their
        // earnings read 0 on the first lead and 20 on the third.
        TeamDetailActivity orders = Robolectric.buildActivity(TeamDetailActivity.class, detail).setup().get();
        ListAdapter leads = waitForRows(orders.findViewById(R.id.lv), 5);
        assertEquals("0", ((Team) leads.getItem(0)).getEarnings());
        assertEquals("20", ((Team) leads.getItem(2)).getEarnings());
    }

    @Test
    public void withdrawalLowersTheGoldAndAddsARecord() {
        MyGoldActivity gold = open(MyGoldActivity.class, "gold", "500");
        assertEquals("500", text(gold, R.id.tv_gold));
        waitForRows(gold.findViewById(R.id.lv_shouzhi), 2);
        // With 500 gold, the withdraw link is drawn in red1.
        assertEquals(context.getResources().getColor(R.color.red1), gold.<TextView>findViewById(R.id.tv_carry).getCurrentTextColor());
        click(gold.findViewById(R.id.tv_carry));
        Intent intent = waitForStart(TiXianActivity.class);
        TiXianActivity tixian = Robolectric.buildActivity(TiXianActivity.class, intent).setup().get();
        // An empty amount is refused with a toast, and 600 exceeds the 500 available. Neither
        // attempt sends /user/withdraw.
        click(tixian.findViewById(R.id.btn_tixian));
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        ((EditText) tixian.findViewById(R.id.et_gold)).setText("600");
        click(tixian.findViewById(R.id.btn_tixian));
        assertEquals("提现金额不能超过可提现金币", ShadowToast.getTextOfLatestToast());
        assertNull(requestTo("/user/withdraw"));
        ((EditText) tixian.findViewById(R.id.et_gold)).setText("119.5");
        click(tixian.findViewById(R.id.btn_tixian));
        // 119.5 is accepted and the withdraw screen finishes. The gold screen is then handed
        // RESULT_OK, which makes it reload.
        waitFor(tixian::isFinishing);
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
        org.robolectric.Shadows.shadowOf(gold).receiveResult(intent, android.app.Activity.RESULT_OK, null);
        ListAdapter records = waitForRows(gold.findViewById(R.id.lv_shouzhi), 3);
        // 500 − 119.5 = 380.50. The new record, shown first, reads -119.50, so both are shown with
        // two decimals.
        assertEquals("380.50", text(gold, R.id.tv_gold));
        assertEquals("-119.50", ((Map<?, ?>) records.getItem(0)).get("gold"));
        // Personal data is opened after the withdrawal and must still load the user's name.
        PersonalDataActivity data = open(PersonalDataActivity.class, "flag", "1");
        waitFor(() -> text(data, R.id.tv_username).equals("王大明"));
    }

    @Test
    public void couponsListUnderTheirStateTab() {
        MyCouponActivity coupons = open(MyCouponActivity.class);
        ListView lv = coupons.findViewById(R.id.lv);
        // The first state tab lists two coupons. ll2 and ll3 each list one, told apart by figure 5
        // and figure 20.
        waitForRows(lv, 2);
        assertEquals("10", ((Coupons) lv.getAdapter().getItem(0)).getFigure());
        click(coupons.findViewById(R.id.ll2));
        waitFor(() -> lv.getAdapter().getCount() == 1 && ((Coupons) lv.getAdapter().getItem(0)).getFigure().equals("5"));
        click(coupons.findViewById(R.id.ll3));
        waitFor(() -> lv.getAdapter().getCount() == 1 && ((Coupons) lv.getAdapter().getItem(0)).getFigure().equals("20"));
    }

    @Test
    public void personalDataShowsWhatTheBackendHolds() {
        PersonalDataActivity data = open(PersonalDataActivity.class, "flag", "1");
        // The test waits until the company field is filled, then checks the other profile fields.
        waitFor(() -> text(data, R.id.tv_company).length() > 0);
        assertEquals("王大明", text(data, R.id.tv_username));
        assertEquals("13800000001", text(data, R.id.tv_tel));
        assertEquals("金牌会员", text(data, R.id.tv_level));
        assertEquals("大大装饰", text(data, R.id.tv_company));
    }

    @Test
    public void developmentTreeNestsMembersUnderTheirInviter() {
        DevelopmentTeamActivity tree = open(DevelopmentTeamActivity.class, "flag", "1");
        ListView lv = tree.findViewById(R.id.lv);
        // At first there are three rows, and the second is nested at level 1 under the first.
        // Tapping row 0 leaves two rows with a different member second.
        waitForRows(lv, 3);
        Dept first = (Dept) lv.getAdapter().getItem(0);
        Dept second = (Dept) lv.getAdapter().getItem(1);
        assertEquals("李小华", first.getName());
        assertEquals("赵小小", second.getName());
        assertEquals(1, second.getLevel());
        lv.performItemClick(null, 0, 0);
        waitForRows(lv, 2);
        assertEquals("张强", ((Dept) lv.getAdapter().getItem(1)).getName());
    }

    @Test
    public void makeMoneyShowsTheTextOfTheClassAndTheQrCode() {
        MakeMoneyActivity money = open(MakeMoneyActivity.class, "flag", "2");
        waitFor(() -> text(money, R.id.tv_content).length() > 0);
        // Flag 2 picks the text for the merchant class. For the QR code, only the request for
        // /qrcode.png is checked.
        assertEquals("商家成交每单返还5%金币\n金币可提现", text(money, R.id.tv_content));
        waitFor(() -> requestTo("/qrcode.png") != null);
    }
}

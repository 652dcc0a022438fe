/*
 * Checks the message screen's list. The tests page through the signed-in user's messages, switch
 * the message type sent to /Resources/message with the tab rows, and confirm that a second account
 * gets its own types and tab labels. open signs in with the given user id and index and passes the
 * same index as a String extra. rows counts list entries without the load-more footer, so the
 * numbers match the messages shown.
 */
package com.example.dadashare1.activity;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.example.dadashare1.AppTestBase;
import com.example.dadashare1.LoadListView;
import com.example.dadashare1.R;
import com.example.dadashare1.bean.Notice;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessageActivityTest extends AppTestBase {

    private MessageActivity open(String userId, String index) {
        signIn(userId, index, "0", "1");
        return Robolectric.buildActivity(MessageActivity.class, new Intent(context, MessageActivity.class).putExtra("index", index)).setup().get();
    }

    /**
     * Before an adapter is set this gives -1, so a wait for a row count cannot pass early.
     * Otherwise it is the adapter count less the footer views: 6 entries with one footer give 5
     * rows.
     */
    private static int rows(LoadListView lv) {
        ListAdapter adapter = lv.getAdapter();
        return adapter == null ? -1 : adapter.getCount() - lv.getFooterViewsCount();
    }

    @Test
    public void allTabPagesThroughTheUsersMessages() {
        MessageActivity activity = open("1", "1");
        LoadListView lv = activity.findViewById(R.id.lv);
        // The default tab shows a first page of five messages, and its request carries type=0.
        waitFor(() -> rows(lv) == 5);
        assertTrue(requestTo("/Resources/message").contains("type=0"));
        // A dropped page ends the load, and the next scroll asks for the same page again.
        dropNextPage(lv, "/Resources/message");
        scrollToEnd(lv);
        // Runs the work posted on the main looper that falls due within two seconds, then waits
        // for the retried page.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Seven rows means the retry added two messages to the first five, and the last request
        // asked for page=2.
        waitFor(() -> rows(lv) == 7);
        assertTrue(requestTo("/Resources/message").contains("page=2"));
    }

    @Test
    public void eachTabListsItsType() {
        MessageActivity activity = open("1", "1");
        LoadListView lv = activity.findViewById(R.id.lv);
        waitFor(() -> rows(lv) == 5);
        // ll2 switches to type 1, which lists three messages.
        click(activity.findViewById(R.id.ll2));
        waitFor(() -> rows(lv) == 3);
        assertTrue(requestTo("/Resources/message").contains("type=1"));
        assertEquals("您抢到了锦绣花园的资源", ((Notice) lv.getAdapter().getItem(0)).getContent());
        // Two taps before either reply: only the last tab's rows are shown.
        held.add("/Resources/message");
        click(activity.findViewById(R.id.ll4));
        click(activity.findViewById(R.id.ll3));
        release();
        // Both held requests must reach the server before the rows are checked. The last tap was
        // ll3, so that tab's single row must be showing, not the reply to ll4.
        waitFor(() -> server.requests.contains("/Resources/message {type=2, user_id=1}")
                && server.requests.contains("/Resources/message {type=3, user_id=1}"));
        idleAfterResponse();
        assertEquals(1, rows(lv));
        assertEquals("锦绣花园的资源支付成功", ((Notice) lv.getAdapter().getItem(0)).getContent());

        // A second account signed in with index 2 has four messages on its default tab. On that
        // account ll4 asks for type 7 and its label reads 抢单.
        MessageActivity merchant = open("2", "2");
        LoadListView mlv = merchant.findViewById(R.id.lv);
        waitFor(() -> rows(mlv) == 4);
        click(merchant.findViewById(R.id.ll4));
        waitFor(() -> rows(mlv) == 1);
        assertTrue(requestTo("/Resources/message").contains("type=7"));
        assertEquals("阳光小区的资源被抢单", ((Notice) mlv.getAdapter().getItem(0)).getContent());
        assertEquals("抢单", ((TextView) merchant.findViewById(R.id.tv4)).getText().toString());
    }
}

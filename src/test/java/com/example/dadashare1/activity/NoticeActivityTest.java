/*
 * Opens the notice list as user 1 and taps the second of its two notices. It then runs the detail
 * screen from the started intent and checks notice_id 2, plus the content, title and time that the
 * server returns. Finally it checks that tapping the toolbar's first child finishes the detail
 * screen.
 */
package com.example.dadashare1.activity;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dadashare1.AppTestBase;
import com.example.dadashare1.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class NoticeActivityTest extends AppTestBase {

    @Test
    public void aNoticeOpensItsDetail() {
        signIn("1", "1", "0", "1");
        NoticeActivity activity = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        ListView lv = activity.findViewById(R.id.lv);
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        // Position 1 is the second notice, whose id is "2".
        lv.performItemClick(null, 1, 1);
        Intent started = waitForStart(NoticeDetailActivity.class);
        assertEquals("2", started.getStringExtra("notice_id"));
        NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class, started).setup().get();
        TextView content = detail.findViewById(R.id.tv_content);
        waitFor(() -> content.getText().length() > 0);
        assertEquals("本月发布资源积分翻倍", content.getText().toString());
        assertEquals("活动通知", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("2026-01-02 00:00", ((TextView) detail.findViewById(R.id.tv_time)).getText().toString());
        click(((ViewGroup) detail.findViewById(R.id.toolbar)).getChildAt(0));
        assertTrue(detail.isFinishing());
    }
}

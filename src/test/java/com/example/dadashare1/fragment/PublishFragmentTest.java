/*
 * Walks a decoration lead from the publish form to the server and back out through the lead list,
 * the detail screen and its Word document. `openPublishTab` signs in, sets the code and
 * group-photo preferences, grants the recording, camera, storage and phone permissions, and opens
 * the main screen's publish tab. The main test fills every field and picker and plays the
 * microphone's and camera's parts by writing the recording and photo files. It then checks that
 * the Luban-compressed image is smaller, and checks the fields sent and the row stored. Other
 * tests cover form refusal, resubmitting leads from the list with a failed first try, paging after
 * a dropped page, the auditor label and the exported document.
 */
package com.example.dadashare1.fragment;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.provider.MediaStore;
import android.widget.EditText;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dadashare1.AppTestBase;
import com.example.dadashare1.LoadListView;
import com.example.dadashare1.R;
import com.example.dadashare1.activity.MainActivity;
import com.example.dadashare1.activity.PublishResListActivity;
import com.example.dadashare1.activity.QiangDanDetailActivity;
import com.example.dadashare1.activity.TActivity;
import com.example.dadashare1.util.PreferencesUtils;

import org.apache.poi.hwpf.HWPFDocument;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PublishFragmentTest extends AppTestBase {

    private MainActivity activity;

    /**
     * The permissions are granted before the screen is built, so no permission prompt stands in
     * front of the form.
     */
    private void openPublishTab(String wechat) {
        signIn("1", "1", "0", wechat);
        PreferencesUtils.putString(context, "is_code", "1");
        PreferencesUtils.putString(context, "is_group_photo", "1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        activity = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class).putExtra("index", 1)).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Opens the list dialog behind a field and picks row `item`; the dialog is dismissed by hand
     * afterwards.
     */
    private void choose(int id, int item) {
        click(activity.findViewById(id));
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, item, item);
        dialog.dismiss();
    }

    /**
     * Static and taking the activity, so it also reads the list and detail screens, not only the
     * main one.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void publishedLeadListsUnderItsTabAndOpensInTheDetail() throws Exception {
        openPublishTab("1");
        // The form's list request must be done before typing, or its reply could overwrite the
        // fields.
        waitForRequest("/Index/api_list");
        type(R.id.et_name, "林女士");
        type(R.id.et_tel, "13922223333");
        type(R.id.et_location, "天河区体育西路10号");
        type(R.id.et_vname, "天河公馆");
        type(R.id.et_unit, "A座1502");
        type(R.id.et_huxing, "三室两厅");
        type(R.id.et_area, "118");
        click(activity.findViewById(R.id.tv_lfdate));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, so (2026, 1, 3) is 3 February: it is sent as "2026-2-3" and
        // shown later as "2026-02-03".
        date.updateDate(2026, 1, 3);
        click(date.getButton(Dialog.BUTTON_POSITIVE));
        click(activity.findViewById(R.id.tv_lftime));
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 9:05 is sent as "9:05:00" without a leading zero on the hour.
        time.updateTime(9, 5);
        click(time.getButton(Dialog.BUTTON_POSITIVE));
        // Each choice is sent as its row plus one: budget row 1 gives price=2, loan row 0 gives
        // borrow=1, mode row 2 gives mode=3 and appointment row 0 gives service=1.
        choose(R.id.tv_yusuan, 1);
        choose(R.id.tv_daikuan, 0);
        choose(R.id.tv_way, 2);
        choose(R.id.tv_appoint, 0);
        type(R.id.et_privilege_card, "VIP9");
        type(R.id.et_note, "想要简约风");
        click(activity.findViewById(R.id.iv_record));
        Dialog radio = ShadowDialog.getLatestDialog();
        click(radio.findViewById(R.id.btn_radio));
        click(radio.findViewById(R.id.btn_finish));
        // The microphone's part: the recording in the file that the screen names.
        String saved = ShadowToast.getTextOfLatestToast();
        // The toast names the recording's path; the text from its first '/' is the file, which
        // receives 32000 zero bytes.
        try (FileOutputStream out = new FileOutputStream(saved.substring(saved.indexOf('/')))) {
            out.write(new byte[32000]);
        }
        click(activity.findViewById(R.id.iv_photo));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera));
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera's part: a photo in the file that the screen handed it.
        File[] photos = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        // A 2000x1500 JPEG at quality 90 is large enough that compression has to shrink it.
        Bitmap photo = Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photos[0])) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(camera, android.app.Activity.RESULT_OK, null);
        File[] compressed = new File[1];
        // The one-element array carries the file found inside the lambda out to the test.
        waitFor(() -> (compressed[0] = firstCompressed()) != null);
        idleAfterResponse();
        assertTrue(compressed[0].length() < photos[0].length());
        click(activity.findViewById(R.id.btn_publish));
        waitFor(() -> requestTo("/Index/list_add") != null);
        String sent = requestTo("/Index/list_add");
        for (String field : new String[]{"resources_name=林女士", "resources_phone=13922223333", "resources_place_name=天河公馆",
                "unit=A座1502", "resources_place_date=2026-2-3", "resources_place_time=9:05:00", "resources_place_price=2",
                "resources_place_borrow=1", "resources_place_mode=3", "resources_service=1", "privilege_card_number=VIP9",
                "resources_status=1", "uid=1", "voice=/upload/", "photo=/upload/"}) {
            assertTrue(field + " in " + sent, sent.contains(field));
        }
        // The newly published lead is the last row of the resource table.
        Map<String, String> stored = server.table("resource").get(server.table("resource").size() - 1);
        assertEquals("林女士", stored.get("name"));
        assertEquals("40", stored.get("price"));

        PublishResListActivity list = Robolectric.buildActivity(PublishResListActivity.class,
                new Intent(context, PublishResListActivity.class).putExtra("index", 1)).setup().get();
        LoadListView lv = list.findViewById(R.id.lv);
        // Tab 1 of the published list holds 2 leads once the new one is in.
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        lv.performItemClick(null, 0, 0);
        Intent detailIntent = waitForStart(QiangDanDetailActivity.class);
        assertEquals(stored.get("id"), detailIntent.getStringExtra("msg_id"));
        QiangDanDetailActivity detail = Robolectric.buildActivity(QiangDanDetailActivity.class, detailIntent).setup().get();
        waitFor(() -> text(detail, R.id.tv_name).length() > 0);
        assertEquals("林女士", text(detail, R.id.tv_name));
        assertEquals("天河公馆", text(detail, R.id.tv_village_name));
        // Budget row 1 is shown as "5-10万" and mode row 2 as "局部翻新".
        assertEquals("5-10万", text(detail, R.id.tv_yusuan));
        assertEquals("局部翻新", text(detail, R.id.tv_way));
        assertEquals("2026-02-03", text(detail, R.id.tv_lfdate));
    }

    /** The first image that Luban wrote to the cache, or null. */
    private File firstCompressed() {
        // Only files whose names start with "luban_" count; `listFiles` gives null when the
        // directory can't be listed.
        File[] files = context.getCacheDir().listFiles((dir, name) -> name.startsWith("luban_"));
        return files == null || files.length == 0 ? null : files[0];
    }

    @Test
    public void formRefusesAnEmptyNameAndSendsANonFollowerToFollow() {
        openPublishTab("1");
        click(activity.findViewById(R.id.btn_publish));
        // An empty name stops publishing with a toast, and no add request is sent.
        assertEquals("请填写客户姓名", ShadowToast.getTextOfLatestToast());
        assertNull(requestTo("/Index/list_add"));
        // With "wechat" set to "0" the tab sends the user to the follow screen instead.
        openPublishTab("0");
        waitForStart(TActivity.class);
    }

    @Test
    public void leadsResubmittedFromTheListMoveToSubmitted() {
        signIn("1", "1", "0", "1");
        // The draft (lead 8) and the 无需求 lead (9): each moves, and the list reloads its own tab.
        for (int tab : new int[]{4, 0}) {
            PublishResListActivity list = Robolectric.buildActivity(PublishResListActivity.class,
                    new Intent(context, PublishResListActivity.class).putExtra("index", tab)).setup().get();
            ListView lv = list.findViewById(R.id.lv);
            waitForRows(lv, 1);
            View confirm = lv.getAdapter().getView(0, null, lv).findViewById(R.id.btn_confirm);
            // A dropped request says so and leaves the button for another try.
            failing.add("/Info/list_edit");
            // The first tab's toast must not answer for the second's.
            ShadowToast.reset();
            click(confirm);
            waitFor(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
            // After the failure the button stays enabled, so the same view can be tapped again.
            assertTrue(confirm.isEnabled());
            failing.clear();
            // The dialog from before the tap is kept, so the wait ends only when a new
            // confirmation dialog appears.
            Dialog before = ShadowDialog.getLatestDialog();
            click(confirm);
            waitFor(() -> ShadowDialog.getLatestDialog() != before);
            click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
            waitForRows(lv, 0);
            // The reload asks for the same tab's status, not for the submitted one.
            assertTrue(requestTo("/Resources/resources_list").contains("resources_status=" + tab));
        }
        // Table rows 7 and 8 are leads 8 and 9; both now have status "1".
        assertEquals("1", server.table("resource").get(7).get("status"));
        assertEquals("1", server.table("resource").get(8).get("status"));
        assertTrue(requestTo("/Info/list_edit").contains("resources_id=9"));
    }

    @Test
    public void publishedLeadsPageOnAfterADroppedPage() {
        signIn("2", "0", "0", "1");
        for (int i = 0; i < 2; i++) {
            // Row 1 is copied twice to give user 2 enough published leads for a second page of 6.
            server.table("resource").add(new java.util.HashMap<>(server.table("resource").get(1)));
        }
        PublishResListActivity list = Robolectric.buildActivity(PublishResListActivity.class,
                new Intent(context, PublishResListActivity.class).putExtra("index", 2)).setup().get();
        LoadListView lv = list.findViewById(R.id.lv);
        waitForRows(lv, 5);
        dropNextPage(lv, "/Resources/resources_list");
        loadNextPage(lv, 6);
    }

    @Test
    public void detailShowsTheAuditorToBuyerAndBroker() {
        signIn("1", "1", "0", "1");
        // A lead with no measuring time (a JSON null) still opens.
        server.table("resource").get(0).remove("place_time");
        QiangDanDetailActivity buyer = Robolectric.buildActivity(QiangDanDetailActivity.class,
                new Intent(context, QiangDanDetailActivity.class).putExtra("msg_id", "1")).setup().get();
        // The auditor text arrives with the reply, so the wait is on its "审核员" prefix.
        waitFor(() -> text(buyer, R.id.btn_auditor).startsWith("审核员"));
        assertTrue(visibleIn(buyer.getWindow().getDecorView(), R.id.btn_auditor));
        assertEquals("审核员：审核员小张", text(buyer, R.id.btn_auditor));

        // The broker's label on an approved lead can't be tapped to re-submit it.
        signIn("2", "0", "0", "1");
        QiangDanDetailActivity broker = Robolectric.buildActivity(QiangDanDetailActivity.class,
                new Intent(context, QiangDanDetailActivity.class).putExtra("msg_id", "2")).setup().get();
        waitFor(() -> text(broker, R.id.btn_auditor1).startsWith("审核员"));
        assertTrue(visibleIn(broker.getWindow().getDecorView(), R.id.btn_auditor1));
        // On an approved lead the broker's auditor label is shown but disabled.
        assertFalse(broker.findViewById(R.id.btn_auditor1).isEnabled());
    }

    @Test
    public void docOfTheDetailHoldsTheLeadsValues() throws Exception {
        signIn("1", "1", "0", "1");
        QiangDanDetailActivity detail = Robolectric.buildActivity(QiangDanDetailActivity.class,
                new Intent(context, QiangDanDetailActivity.class).putExtra("msg_id", "1")).setup().get();
        waitFor(() -> text(detail, R.id.tv_name).length() > 0);
        // The download writes one "word_" .doc file under external storage's dadashare directory,
        // which HWPF reads back as plain text.
        click(detail.findViewById(R.id.tv_download));
        File[] docs = new File(Environment.getExternalStorageDirectory(), "dadashare").listFiles((dir, name) -> name.startsWith("word_"));
        assertEquals(1, docs.length);
        String doc;
        try (FileInputStream in = new FileInputStream(docs[0])) {
            doc = new HWPFDocument(in).getRange().text();
        }
        assertTrue(doc, doc.contains("刘女士") && doc.contains("锦绣花园") && doc.contains("120平米") && doc.contains("整装"));
        // The text must hold the lead's values, such as the area with "平米" added, and contain no
        // '$' character.
        assertFalse(doc, doc.contains("$"));
    }
}

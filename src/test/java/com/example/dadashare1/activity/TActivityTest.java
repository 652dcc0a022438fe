/*
 * Checks the follow-our-account screen that saves a QR code image. A successful save writes one
 * JPEG under Pictures/dadashare and shows a dialog that leads to the main screen. A failed write
 * only shows a toast, and Back simply closes the screen when the "wechat" preference is "0".
 */
package com.example.dadashare1.activity;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;

import com.example.dadashare1.AppTestBase;
import com.example.dadashare1.R;
import com.example.dadashare1.util.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Native graphics makes bitmap drawing and compression real, so the saved JPEG has bytes in it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TActivityTest extends AppTestBase {

    @Test
    public void savingTheQrCodeWritesTheImageAndTheDialogGoesToMain() {
        // "wechat" set to "1" marks the user as already following.
        PreferencesUtils.putString(context, "wechat", "1");
        TActivity activity = Robolectric.buildActivity(TActivity.class).setup().get();
        click(activity.findViewById(R.id.bt));
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "dadashare").listFiles();
        assertEquals(1, saved.length);
        // Only a file name starting with "JPEG_save" and a size above zero count as a save.
        assertTrue(saved[0].getName().startsWith("JPEG_save") && saved[0].length() > 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleAfterResponse();
        Intent started = nextStarted();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The dialog's positive button opens the main screen at index 0 and finishes this one.
        assertEquals(0, started.getIntExtra("index", -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedWriteSaysSoInsteadOfSuccess() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "dadashare");
        // Directories named JPEG_save0 to JPEG_save9 take the place of the image files, so writing
        // the image there fails.
        for (int i = 0; i < 10; i++) {
            // A folder in the file's place: the image can't be written.
            new File(dir, "JPEG_save" + i + ".jpg").mkdirs();
        }
        TActivity activity = Robolectric.buildActivity(TActivity.class).setup().get();
        click(activity.findViewById(R.id.bt));
        assertEquals("保存二维码失败", ShadowToast.getTextOfLatestToast());
        // No dialog appears when the write fails.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void backWithoutFollowingJustLeaves() {
        PreferencesUtils.putString(context, "wechat", "0");
        TActivity activity = Robolectric.buildActivity(TActivity.class).setup().get();
        // Back is sent through `onKeyDown` directly; the screen must finish without starting
        // another activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        assertNull(nextStarted());
    }
}

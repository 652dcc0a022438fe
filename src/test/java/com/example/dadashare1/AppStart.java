package com.example.dadashare1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.example.dadashare1.contants.Contants;
import com.example.dadashare1.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Paths;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its launcher does, under Robolectric, against the stand-in backend of the
 * server_url setting (started here when none answers), and writes a PNG of the screen to
 * target/screens/. Run: mvn -B test -Dtest=AppStart
 * With -Dwechat.code=CODE it then plays WeChat's sign-in reply with that authorisation code (see
 * stubs/server/seed.txt) and follows the screens that the sign-in opens, writing each;
 * -Dmain.tab=N opens MainActivity on tab N (0 首页, 1 发布, 2 我的).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        URL url = new URL(Contants.Url);
        StubServer server = null;
        try (Socket ignored = new Socket(url.getHost(), url.getPort())) {
            System.out.println("using the stand-in at " + url);
        } catch (java.io.IOException e) {
            server = StubServer.start(url.getPort(), Paths.get("stubs/server/seed.txt"), Paths.get("stubs/server/files"));
            System.out.println("started the stand-in at " + url);
        }
        AppTestBase.pointAppAt(url.getPort());
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        shoot(Robolectric.buildActivity(launcher(intent), intent).setup().get());
        String code = System.getProperty("wechat.code");
        if (code != null) {
            // Plays WeChat's part: its sign-in reply with this authorisation code, then follows the
            // screens that the sign-in opens.
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.code = code;
            intent = AppTestBase.weChatReply(context, WXEntryActivity.class, resp);
            // Each pass builds and shoots one screen, then polls up to five seconds for a started
            // activity with a component; if none appears, intent stays null and the loop ends.
            while (intent != null) {
                // Only MainActivity gets the tab, as an int extra named index; a non-number in
                // main.tab throws NumberFormatException.
                if (intent.getComponent().getClassName().endsWith("MainActivity") && System.getProperty("main.tab") != null) {
                    intent.putExtra("index", Integer.parseInt(System.getProperty("main.tab")));
                }
                shoot(Robolectric.buildActivity(launcher(intent), intent).setup().get());
                intent = null;
                long end = System.currentTimeMillis() + 5000;
                while (intent == null && System.currentTimeMillis() < end) {
                    AppTestBase.idleAfterResponse();
                    Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                    intent = next != null && next.getComponent() != null ? next : null;
                }
            }
        }
        if (server != null) {
            server.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> launcher(Intent intent) throws ClassNotFoundException {
        // Loads the class the intent names; the unchecked cast holds only while that class is an
        // activity.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    /** Lets the screen load for three seconds and writes it to target/screens/NAME.png. */
    private static void shoot(Activity activity) throws Exception {
        // About ten rounds of idleAfterResponse, roughly 300 ms each, so responses and the views
        // they fill are in place before drawing.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            AppTestBase.idleAfterResponse();
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Named by the activity's simple class name, so a screen reached twice overwrites its
        // earlier PNG.
        File out = new File("target/screens/" + activity.getClass().getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screen written to " + out);
    }
}

package com.example.dadashare1;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.example.dadashare1.contants.Contants;
import com.example.dadashare1.util.PreferencesUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in backend on a free port for each test, points the app at it and routes the
 * WeChat hosts to it, as the start code does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubServer server;
    protected Context context;
    /** Paths whose requests fail as a dropped connection does. */
    protected static final Set<String> failing = ConcurrentHashMap.newKeySet();
    /** Paths whose requests wait, as on a slow network, until release(). */
    protected static final Set<String> held = ConcurrentHashMap.newKeySet();
    /**
     * A count of 0 lets await return at once, so held paths block only after startServer replaces
     * it with a count of 1.
     */
    private static volatile CountDownLatch gate = new CountDownLatch(0);

    @Before
    public void startServer() throws Exception {
        // Port 0 asks for any free port; server.port() reports the one taken.
        server = StubServer.start(0, Paths.get("stubs/server/seed.txt"), Paths.get("stubs/server/files"));
        context = RuntimeEnvironment.getApplication();
        // The sets and the gate are static and outlive a test, so each test starts with nothing
        // failing, nothing held and a closed gate.
        failing.clear();
        held.clear();
        gate = new CountDownLatch(1);
        pointAppAt(server.port());
        // State that outlives a test in the sandbox: Glide's caches, and ButterKnife's click
        // debouncing, which a test that ends right after a click leaves switched off.
        Glide.tearDown();
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Points Contants and OkHttpUtils at the stand-in on this port, WeChat's hosts included. */
    public static void pointAppAt(final int port) {
        Contants.Url = "http://127.0.0.1:" + port;
        Contants.imgUrl = Contants.Url;
        OkHttpUtils.initClient(new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request();
            // Checked first, so a path that is both failing and held fails at once without
            // waiting.
            if (failing.contains(request.url().encodedPath())) {
                throw new IOException("connection dropped");
            }
            try {
                // Waits up to ten seconds for release(); a timeout or interrupt becomes an
                // IOException, which reaches the app like a network failure.
                if (held.contains(request.url().encodedPath()) && !gate.await(10, TimeUnit.SECONDS)) {
                    throw new IOException("held too long");
                }
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            if (request.url().host().endsWith("weixin.qq.com")) {
                request = request.newBuilder().url(request.url().newBuilder()
                        .scheme("http").host("127.0.0.1").port(port).build()).build();
            }
            return chain.proceed(request);
        }).build());
    }

    /** Lets the held requests through. */
    protected static void release() {
        // One-shot: at zero every waiting and later await returns true at once, so held paths stay
        // open for the rest of the test.
        gate.countDown();
    }

    /** Runs the main looper until the condition holds (responses arrive on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Idles before testing, so callbacks posted since the last round have run when the
            // condition is read; after ten seconds fail throws AssertionError.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not met in time");
    }

    /** Waits until the stand-in has answered a request to this path. */
    protected void waitForRequest(String path) {
        waitFor(() -> requestTo(path) != null);
        // A logged request doesn't mean its callback has run yet, so the looper is spun once more.
        idleAfterResponse();
    }

    /** The last request to this path ("path {params}"), or null. */
    protected String requestTo(String path) {
        String found = null;
        synchronized (server.requests) {
            for (String r : server.requests) {
                // Keeps the last match; the trailing space stops a path like /a from matching a
                // logged /ab request.
                if (r.startsWith(path + " ")) {
                    found = r;
                }
            }
        }
        return found;
    }

    /** Lets the response of the request just made reach its callback. */
    protected static void idleAfterResponse() {
        // Ten rounds of a 30 ms sleep and an idle, about 300 ms in all, giving OkHttp threads time
        // to post their results.
        for (int i = 0; i < 10; i++) {
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The Intent with which WeChat delivers a reply to the app's wxapi entry activity. */
    public static Intent weChatReply(Context context, Class<?> entry, BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp";
        int sdkVersion = 638058496;
        // The content, sdkVersion and package passed to the last call are the same values put in
        // the extras, so a change to one must be made in both.
        return new Intent(context, entry).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_wxapi_command_type", resp.getType())
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"));
    }

    /** The next activity that the app started (permission requests aside), or null. */
    protected Intent nextStarted() {
        Intent intent;
        do {
            // Drains intents with neither a component nor data; one with data but no component is
            // still returned.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null && intent.getData() == null);
        return intent;
    }

    /** Waits until the app starts an activity and returns its Intent, checking its class. */
    protected Intent waitForStart(Class<?> expected) {
        Intent[] started = new Intent[1];
        // The one-slot array carries the intent out of the lambda, which can capture only
        // effectively final locals.
        waitFor(() -> (started[0] = nextStarted()) != null);
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** Waits until the list shows this many rows, footer aside. */
    public static ListAdapter waitForRows(ListView lv, int rows) {
        // Footers count in the adapter, so 10 rows plus a loading footer read as 11 and pass for
        // rows = 10.
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() - lv.getFooterViewsCount() == rows);
        return lv.getAdapter();
    }

    /** Scrolls to the end, lets the list's delayed load run and waits for this many rows. */
    public static void loadNextPage(LoadListView lv, int rows) {
        scrollToEnd(lv);
        // Advancing the looper clock by two seconds runs tasks posted with a delay of up to two
        // seconds.
        shadowOf(lv.getContext().getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        waitForRows(lv, rows);
    }

    /** Scrolls to the end while requests to this path fail, as when the network drops. */
    public static void dropNextPage(LoadListView lv, String path) {
        failing.add(path);
        scrollToEnd(lv);
        shadowOf(lv.getContext().getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        idleAfterResponse();
        failing.remove(path);
    }

    /** Whether the view of this id and every view between it and the row are visible. */
    public static boolean visibleIn(View row, int id) {
        // Walks up from the view to the row, so a GONE or INVISIBLE container hides a VISIBLE
        // child; the row's own visibility isn't checked.
        for (View v = row.findViewById(id); v != row; v = (View) v.getParent()) {
            if (v.getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    /** Scrolls the list to its last row and ends the scroll, as a user's swipe does. */
    public static void scrollToEnd(LoadListView lv) {
        // getCount() scrolls of one list height each cover every row no taller than the list.
        for (int i = 0; i < lv.getCount(); i++) {
            lv.scrollListBy(lv.getHeight());
        }
        // Reported by hand, as the end of a swipe would be, so the list's idle-state handling
        // runs.
        lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Taps the view and lets the main looper run what the tap posted. */
    public static void click(View view) {
        view.performClick();
        // Runs what the tap posted, ButterKnife's re-enabling of clicks included, so a later click
        // in the same test isn't ignored.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void signIn(String userId, String userClass, String isPartner, String wechat) {
        // Stores, as strings, the preference keys the screens read for the current user; call it
        // before building a screen.
        PreferencesUtils.putString(context, "user_id", userId);
        PreferencesUtils.putString(context, "user_class", userClass);
        PreferencesUtils.putString(context, "is_partner", isPartner);
        PreferencesUtils.putString(context, "wechat", wechat);
    }
}

package com.calrivel.yuanbao;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.calrivel.yuanbao.backend.LoanBackend;
import com.calrivel.yuanbao.model.LoginConfig;
import com.calrivel.yuanbao.model.Mobile;
import com.calrivel.yuanbao.model.MobileConfig;
import com.calrivel.yuanbao.model.User;
import com.calrivel.yuanbao.service.LoginService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh stand-in backend on a loopback port, with storage permission
 * granted and the app's static login and config state cleared.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Tests log in and register with this phone and password unless they pass their own.
     */
    protected static final String PHONE = "13800138000";
    protected static final String PASSWORD = "secret1";

    protected LoanBackend backend;

    @Before
    public void startBackend() throws Exception {
        // Each test gets its own backend, so users, codes and statuses never carry over.
        backend = new LoanBackend(0);
        backend.start();
        // The app is pointed at this backend before any screen or service is created.
        System.setProperty("yuanbao.server", backend.url());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The login and config singletons outlive a test. Without this reset, a login from one
        // test would leak into the next.
        LoginConfig.getInstance().setLoginUser(new User("", ""));
        LoginConfig.getInstance().setLogin(false);
        MobileConfig.getInstance().setAppConfig(new Mobile());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper until the condition holds: the backend answers on other threads. */
    protected static void waitFor(BooleanSupplier condition) {
        // Polls every 20 ms for up to 10 seconds. Idling comes first, so callbacks posted by the
        // replies run before each check.
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            sleep(20);
        }
    }

    /** Runs the main looper for a while, for the requests that a screen sends and that nothing waits on. */
    protected static void settle() {
        // 25 rounds of 20 ms, about half a second. There is no condition, so a slower reply can
        // still land later.
        for (int i = 0; i < 25; i++) {
            sleep(20);
            shadowOf(getMainLooper()).idle();
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** A registered user, logged in through the app's LoginService as the login screen does. */
    protected void login() {
        // The user must exist on the backend before the login request goes out.
        backend.addUser(PHONE, PASSWORD);
        new LoginService(new Handler(getMainLooper())).loginPW(PHONE, PASSWORD);
        waitFor(() -> LoginConfig.getInstance().isLogin());
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume until it is visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The intent of the next activity that the given one started (waiting for it), which must be of that type. */
    protected static Intent started(Activity from, Class<?> type) {
        // peek leaves the intent queued and get then removes it, so a later call sees the
        // following start.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The next activity that the given one started, created and shown. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        return start(type, started(from, type));
    }

    /** The backend's answer to a path and query (GET, or POST with a form), as a web view or another device gets it. */
    protected String fetch(String file, String form) throws Exception {
        // file is a path with an optional query, appended to the backend address.
        HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + file).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // A page refused for its signature fails the test, with the body as the message.
        assertFalse(body, body.contains("签名错误"));
        return body;
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs the work the click posted before the test goes on.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Sets the text directly, without key events and without idling.
     */
    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}

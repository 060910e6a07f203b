/*
 * Robolectric tests of the launch path through MainActivity with an account already saved in
 * LoginConfig. When the backend reports version "1", launch loads the app config, logs in again
 * with the saved phone and password, and replaces the stored token, with no other activity
 * started. Without that version call, UpdateDialog is started first and no login has happened.
 */
package com.calrivel.yuanbao;

import android.content.Intent;

import com.calrivel.yuanbao.activity.MainActivity;
import com.calrivel.yuanbao.activity.UpdateDialog;
import com.calrivel.yuanbao.model.LocalUser;
import com.calrivel.yuanbao.model.LoginConfig;
import com.calrivel.yuanbao.model.MobileConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTestBase {

    @Test
    public void launchLoadsConfigAndLogsInAgainWithTheSavedAccount() throws Exception {
        backend.addUser(PHONE, PASSWORD);
        LoginConfig.getInstance().saveUser(new LocalUser(PHONE, PASSWORD, "", "", "old"));
        // Only this test sets the version, and it later asserts that no activity was started, so
        // launch must go straight to login.
        backend.setVersion("1", "1.0");

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity main = controller.get();
        // Both conditions are polled together because the config load and the re-login finish
        // after setup() returns.
        waitFor(() -> LoginConfig.getInstance().isLogin() && text(main.getWindow().getDecorView(), R.id.tvMoney).equals("5000"));

        assertEquals(5000, MobileConfig.getInstance().getAppConfig().getMax());
        assertEquals(2, MobileConfig.getInstance().getAppConfig().getBannerUrl().size());
        assertEquals(PHONE, LoginConfig.getInstance().getLoginUser().getMobile());
        // The token "old" saved above must be overwritten by the one the new login returns.
        assertFalse(LoginConfig.getInstance().getLocalUser().getToken().equals("old"));
        assertNull(shadowOf(main).getNextStartedActivity());

        controller.destroy();
        // Once the activity is destroyed, no receiver may remain for the "com.android.selectTab"
        // broadcast.
        assertTrue(shadowOf(main.getApplication()).getReceiversForIntent(new Intent("com.android.selectTab")).isEmpty());
    }

    @Test
    public void aNewerVersionIsOfferedBeforeLoggingIn() {
        backend.addUser(PHONE, PASSWORD);
        LoginConfig.getInstance().saveUser(new LocalUser(PHONE, PASSWORD, "", "", ""));

        MainActivity main = start(MainActivity.class, new Intent());
        started(main, UpdateDialog.class);
        assertFalse(LoginConfig.getInstance().isLogin());
    }
}

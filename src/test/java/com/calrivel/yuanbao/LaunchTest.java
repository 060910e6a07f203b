package com.calrivel.yuanbao;

import android.content.Intent;

import com.calrivel.yuanbao.activity.MainActivity;
import com.calrivel.yuanbao.activity.UpdateDialog;
import com.calrivel.yuanbao.model.LocalUser;
import com.calrivel.yuanbao.model.LoginConfig;
import com.calrivel.yuanbao.model.MobileConfig;
import com.calrivel.yuanbao.model.UpdateConfig;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTestBase {

    @Test
    public void launchLoadsConfigAndLogsInAgainWithTheSavedAccount() {
        backend.addUser(PHONE, PASSWORD);
        LoginConfig.getInstance().saveUser(new LocalUser(PHONE, PASSWORD, "", "", "old"));
        new UpdateConfig().cancelUpdate("1.1", "1.1");

        MainActivity main = start(MainActivity.class, new Intent());
        waitFor(() -> LoginConfig.getInstance().isLogin() && text(main.getWindow().getDecorView(), R.id.tvMoney).equals("5000"));

        assertEquals(5000, MobileConfig.getInstance().getAppCongif().getMax());
        assertEquals(2, MobileConfig.getInstance().getAppCongif().getBannerUrl().size());
        assertEquals(PHONE, LoginConfig.getInstance().getLoginUser().getMobile());
        assertFalse(LoginConfig.getInstance().getLocalUser().getToken().equals("old"));
        assertNull(shadowOf(main).getNextStartedActivity());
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

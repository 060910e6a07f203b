/*
 * Drives the account screens the way a user would: tab gating in MainActivity, password and code
 * login, registration and password reset. Every request goes to the LoanBackend that AppTestBase
 * starts. Each test types into views, clicks, waits for toasts or started activities, and then
 * checks the app's LoginConfig state or the backend's records.
 */
package com.calrivel.yuanbao;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.PopupWindow;

import com.calrivel.yuanbao.activity.LoginActivity;
import com.calrivel.yuanbao.activity.MainActivity;
import com.calrivel.yuanbao.activity.RegisterActivity;
import com.calrivel.yuanbao.activity.UpdateDialog;
import com.calrivel.yuanbao.activity.VerifyActivity;
import com.calrivel.yuanbao.model.LocalUser;
import com.calrivel.yuanbao.model.LoginConfig;
import com.calrivel.yuanbao.model.MobileConfig;
import com.calrivel.yuanbao.service.LoginService;
import com.calrivel.yuanbao.service.MobileService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestBase {

    /**
     * Logged out, the Auth and Mine tabs each start LoginActivity while Home stays selected. After
     * login they switch tabs, and once the user's status is 2, Auth refuses with a toast and
     * leaves Mine selected.
     */
    @Test
    public void tabsOpenAuthAndMineOnlyWhenLoggedIn() {
        MainActivity main = start(MainActivity.class, new Intent());
        // MainActivity first starts an UpdateDialog; taking it and pressing its negative button
        // keeps that intent from being mistaken for the tab's LoginActivity.
        click(next(main, UpdateDialog.class), R.id.tvNegative);
        click(main, R.id.llAuth);
        started(main, LoginActivity.class);
        click(main, R.id.llMine);
        started(main, LoginActivity.class);
        assertTrue(main.findViewById(R.id.llHome).isSelected());

        login();
        click(main, R.id.llAuth);
        assertTrue(main.findViewById(R.id.llAuth).isSelected());
        assertTrue(main.findViewById(R.id.tvContactStatus).isShown());
        click(main, R.id.llMine);
        assertTrue(main.findViewById(R.id.llMine).isSelected());
        assertEquals(PHONE, text(main.getWindow().getDecorView(), R.id.tvUserName));

        // Changing the status on the backend alone does not reach the app, so the test logs in
        // again to refresh the cached user. waitFor polls because the answer arrives on another
        // thread.
        backend.setUserStatus(PHONE, 2);
        new LoginService(new Handler(getMainLooper())).loginPW(PHONE, PASSWORD);
        waitFor(() -> LoginConfig.getInstance().getLoginUser().getStatus() == 2);
        click(main, R.id.llAuth);
        assertEquals("您已完成认证！", toast());
        assertTrue(main.findViewById(R.id.llMine).isSelected());
        // With authentication complete, no activity is started and the Mine tab stays selected.
        assertNull(shadowOf(main).getNextStartedActivity());
        click(main, R.id.llHome);
        assertTrue(main.findViewById(R.id.llHome).isSelected());
    }

    /**
     * A password login finishes LoginActivity, opens MainActivity and stores the account, the
     * password and the token the backend issued in LocalUser.
     */
    @Test
    public void passwordLoginSavesTheUserAndOpensMain() {
        backend.addUser(PHONE, PASSWORD);
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.etvPhoneNum, PHONE);
        type(login, R.id.etvPassword, PASSWORD);
        click(login, R.id.btnLogin);

        started(login, MainActivity.class);
        assertTrue(login.isFinishing());
        LocalUser saved = LoginConfig.getInstance().getLocalUser();
        assertEquals(PHONE, saved.getAccount());
        assertEquals(PASSWORD, saved.getPassword());
        assertEquals(LoginConfig.getInstance().getLoginUser().getToken(), saved.getToken());
    }

    @Test
    public void passwordLoginRefusesEmptyFieldsAndAWrongPassword() {
        backend.addUser(PHONE, PASSWORD);
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.etvPhoneNum, PHONE);
        click(login, R.id.btnLogin);
        // The toast is read right after the click without waiting, which shows that the
        // empty-password check happens before any request is sent.
        assertEquals("请输入账号、密码", toast());

        type(login, R.id.etvPassword, "wrong");
        click(login, R.id.btnLogin);
        // The wrong-password toast comes from the backend's reply, so the test waits for it;
        // afterwards no screen opens and the app stays logged out.
        waitFor(() -> "账号或密码错误".equals(toast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(LoginConfig.getInstance().isLogin());
    }

    /**
     * A code login goes through VerifyActivity, stores the mobile in the login user and the code
     * that was used in LocalUser.
     */
    @Test
    public void codeLoginFromTheLoginScreen() {
        backend.addUser(PHONE, PASSWORD);
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.etvPhoneNum, PHONE);
        click(login, R.id.btnVerifyLogin);
        VerifyActivity verify = next(login, VerifyActivity.class);
        type(verify, R.id.etvVerify, sendCode(verify, R.id.tvGetCode));
        click(verify, R.id.btnLogin);

        started(verify, MainActivity.class);
        assertEquals(PHONE, LoginConfig.getInstance().getLoginUser().getMobile());
        assertEquals(backend.lastCode(PHONE), LoginConfig.getInstance().getLocalUser().getVerifycode());
    }

    /**
     * The app config is loaded first; a max of 5000 marks it as arrived, so the protocol popup
     * shows the configured text. Registering (type "1") then logs in and stores the password.
     */
    @Test
    public void registerLogsInAndShowsTheConfigsProtocol() {
        new MobileService(new Handler(getMainLooper())).getAppConfig();
        waitFor(() -> MobileConfig.getInstance().getAppConfig().getMax() == 5000);
        RegisterActivity register = start(RegisterActivity.class, account("1"));
        click(register, R.id.btnProtocol);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        assertTrue(text(pop.getContentView(), R.id.tvProtocol).contains("您注册即表示同意本协议"));

        type(register, R.id.etvVerify, sendCode(register, R.id.btnSend));
        type(register, R.id.etvPassword, PASSWORD);
        click(register, R.id.btnRegister);

        started(register, MainActivity.class);
        // A freshly registered user has status -1 on the backend.
        assertEquals(-1, backend.userStatus(PHONE));
        assertTrue(LoginConfig.getInstance().isLogin());
        assertEquals(PASSWORD, LoginConfig.getInstance().getLocalUser().getPassword());
    }

    /**
     * Type "2" resets the password of an existing user, logs in and stores the new password.
     */
    @Test
    public void resetPasswordThenLogsInWithTheNewOne() {
        backend.addUser(PHONE, PASSWORD);
        RegisterActivity reset = start(RegisterActivity.class, account("2"));
        type(reset, R.id.etvVerify, sendCode(reset, R.id.btnSend));
        type(reset, R.id.etvPassword, "newpass");
        click(reset, R.id.btnRegister);

        started(reset, MainActivity.class);
        assertTrue(LoginConfig.getInstance().isLogin());
        assertEquals("newpass", LoginConfig.getInstance().getLocalUser().getPassword());
    }

    @Test
    public void codeButtonCountsDownAndRegisterRefusesAWrongCodeAndAKnownPhone() {
        RegisterActivity register = start(RegisterActivity.class, account("1"));
        String code = sendCode(register, R.id.btnSend);
        View send = register.findViewById(R.id.btnSend);
        // Right after the code arrives the button shows 120s. Idling the looper for 121 seconds
        // runs past the countdown, so the button is clickable again and shows its original text.
        assertEquals("120s", text(send.getRootView(), R.id.btnSend));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertTrue(send.isEnabled());
        assertEquals("获取验证码", text(send.getRootView(), R.id.btnSend));

        type(register, R.id.etvPassword, PASSWORD);
        // The code plus one, wrapped and padded, always differs from the real code and keeps six
        // digits; for example, 999999 becomes "000000".
        type(register, R.id.etvVerify, String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
        click(register, R.id.btnRegister);
        waitFor(() -> "验证码错误".equals(toast()));
        assertNull(shadowOf(register).getNextStartedActivity());

        // Once the phone is registered, even the correct code is refused with the
        // already-registered toast.
        backend.addUser(PHONE, "other1");
        type(register, R.id.etvVerify, code);
        click(register, R.id.btnRegister);
        waitFor(() -> "该手机号已注册".equals(toast()));
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    private static Intent account(String type) {
        // The type extra selects the screen's mode: "1" registers and "2" resets the password.
        return new Intent().putExtra("phone", PHONE).putExtra("type", type);
    }

    /** Taps the code button, waits for the code (the button starts counting down) and reads the SMS. */
    private String sendCode(Activity activity, int id) {
        click(activity, id);
        // Reading lastCode before the button disables could return an older code or none at all.
        waitFor(() -> !activity.findViewById(id).isEnabled());
        return backend.lastCode(PHONE);
    }
}

/*
 * Robolectric tests for the authentication steps, the Mine tab, app updates, web pages and the
 * back key, all run against the LoanBackend from AppTestBase. Most tests log in, build
 * MainActivity through main(), which cancels the offered update first, then click through screens
 * and check both the views and the backend's records. Web pages are not rendered. Instead, the URL
 * the WebView last loaded is fetched over HTTP, as the WebView would, so the backend records that
 * step.
 */
package com.calrivel.yuanbao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calrivel.yuanbao.activity.BankActivity;
import com.calrivel.yuanbao.activity.CheckProgressActivity;
import com.calrivel.yuanbao.activity.ContactActivity;
import com.calrivel.yuanbao.activity.LoginActivity;
import com.calrivel.yuanbao.activity.MainActivity;
import com.calrivel.yuanbao.activity.SignContractActivity;
import com.calrivel.yuanbao.activity.UpdateDialog;
import com.calrivel.yuanbao.activity.WebViewActivity;
import com.calrivel.yuanbao.activity.WebViewYYSActivity;
import com.calrivel.yuanbao.activity.WebViewZhiMaActivity;
import com.calrivel.yuanbao.fragment.AuthFragment;
import com.calrivel.yuanbao.fragment.HomeFragment;
import com.calrivel.yuanbao.model.AppVersion;
import com.calrivel.yuanbao.model.LoginConfig;
import com.calrivel.yuanbao.model.UpdateConfig;
import com.calrivel.yuanbao.service.LoginService;
import com.calrivel.yuanbao.service.VersionCheckService;
import com.calrivel.yuanbao.service.WebService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AuthMineTest extends AppTestBase {

    /**
     * Saving a contact, a bank card and the Zhima step marks all three as done. Continuing from
     * the YYS page then creates order 1, opens signing and sets the user's status to 2.
     */
    @Test
    public void authenticationStepsLeadToSigning() throws Exception {
        login();
        ActivityController<MainActivity> controller = main();
        MainActivity main = controller.get();
        View root = main.getWindow().getDecorView();
        click(main, R.id.llAuth);

        click(main, R.id.llContact);
        ContactActivity contact = next(main, ContactActivity.class);
        type(contact, R.id.etvName, "张三");
        type(contact, R.id.etvPhone, "13900139000");
        click(contact, R.id.btnSave);
        // Each screen finishes only after the save is answered, so waiting for isFinishing also
        // waits for the backend to record the data.
        waitFor(contact::isFinishing);
        assertArrayEquals(new String[]{"张三", "13900139000"}, backend.contact(PHONE));

        click(main, R.id.llBank);
        BankActivity bank = next(main, BankActivity.class);
        type(bank, R.id.etvBankNo, "6222020200112233445");
        click(bank, R.id.btnNext);
        waitFor(bank::isFinishing);
        assertEquals("6222020200112233445", backend.bankno(PHONE));

        click(main, R.id.llZhima);
        WebViewZhiMaActivity zhima = next(main, WebViewZhiMaActivity.class);
        // The Zhima page calls window.android.click(), which the test later invokes directly as
        // that script would.
        assertTrue(fetch(zhima).contains("window.android.click()"));
        // Pausing and resuming makes MainActivity show the statuses again, now with the Zhima step
        // done.
        controller.pause().resume();
        waitFor(() -> text(root, R.id.tvZhimaStatus).equals("已完成"));
        assertEquals("已完成", text(root, R.id.tvContactStatus));
        assertEquals("已完成", text(root, R.id.tvBankStatus));

        zhima.click();
        assertTrue(zhima.isFinishing());
        WebViewYYSActivity yys = next(zhima, WebViewYYSActivity.class);
        // Before the operator page has been loaded, Next only shows a toast. Fetching the page
        // records the step, so the second Next starts signing.
        click(yys, R.id.tvNext);
        waitFor(() -> "请继续运营商认证！".equals(toast()));
        fetch(yys);
        click(yys, R.id.tvNext);
        Intent sign = started(yys, SignContractActivity.class);
        assertEquals("签约", sign.getStringExtra("title"));
        assertEquals("1", sign.getStringExtra("orderId"));
        assertEquals(2, backend.userStatus(PHONE));
    }

    /**
     * Only the Zhima and YYS steps are done here, so Next goes back to MainActivity with
     * hasLogined set, creates no order and leaves the status at -1.
     */
    @Test
    public void nextWithAStepMissingCreatesNoOrderAndReturnsToMain() throws Exception {
        login();
        WebViewZhiMaActivity zhima = start(WebViewZhiMaActivity.class,
                new Intent().putExtra("url", WebService.URL_BASE + WebService.URL_ZHIMAXY + PHONE));
        zhima.click();
        WebViewYYSActivity yys = next(zhima, WebViewYYSActivity.class);
        fetch(yys);
        click(yys, R.id.tvNext);
        assertTrue(next(yys, MainActivity.class).getIntent().getBooleanExtra("hasLogined", false));
        assertEquals(0, backend.orderStatus(PHONE));
        assertEquals(-1, backend.userStatus(PHONE));
    }

    /**
     * Sets order status 301 and user status 99, then logs in again so the app sees them. The Mine
     * tab shows the user and version, opens the contact, progress and bank pages, and logout
     * returns to the Home tab.
     */
    @Test
    public void mineShowsTheUserOpensItsPagesAndLogsOut() throws Exception {
        login();
        backend.setOrderStatus(PHONE, 301);
        backend.setUserStatus(PHONE, 99);
        new LoginService(new Handler(getMainLooper())).loginPW(PHONE, PASSWORD);
        waitFor(() -> LoginConfig.getInstance().getLoginUser().getStatus() == 99);
        MainActivity main = main().get();
        View root = main.getWindow().getDecorView();
        click(main, R.id.llMine);
        assertEquals(PHONE, text(root, R.id.tvUserName));
        assertEquals("1.0", text(root, R.id.tvVersionCode));

        click(main, R.id.rlContact);
        next(main, ContactActivity.class);
        click(main, R.id.rlProcess);
        CheckProgressActivity progress = next(main, CheckProgressActivity.class);
        ViewGroup lines = progress.findViewById(R.id.llProgress);
        // The progress lines arrive asynchronously; for order 301 there are three, and the last
        // one ends with the approved-and-signed text.
        waitFor(() -> lines.getChildCount() == 3);
        assertTrue(((TextView) lines.getChildAt(2)).getText().toString().endsWith("审核通过，已签约"));
        assertEquals(View.GONE, progress.findViewById(R.id.tvNoData).getVisibility());
        click(main, R.id.rlBank);
        // Opened from Mine, BankActivity labels its button for saving rather than for the next
        // step.
        assertEquals("保存", text(next(main, BankActivity.class).getWindow().getDecorView(), R.id.btnNext));

        click(main, R.id.btnLoginOut);
        // Logout clears the stored account, so tapping Mine afterwards asks for login again.
        assertEquals("", LoginConfig.getInstance().getLocalUser().getAccount());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof HomeFragment);
        assertTrue(main.findViewById(R.id.llHome).isSelected());
        click(main, R.id.llMine);
        next(main, LoginActivity.class);
    }

    /**
     * For a user who has not finished authentication, the bank-card row switches MainActivity to
     * the Auth tab instead of starting an activity.
     */
    @Test
    public void mineBankCardOfANewUserOpensTheAuthTab() {
        login();
        MainActivity main = main().get();
        click(main, R.id.llMine);
        click(main, R.id.rlBank);
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof AuthFragment);
        assertTrue(main.findViewById(R.id.llAuth).isSelected());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Asks the backend for its version and opens UpdateDialog with it. The neutral button
     * downloads the file, fills the progress bar and starts the install Intent, then closes the
     * dialog.
     */
    @Test
    public void updateDownloadsWithProgressAndStartsTheInstall() {
        Bundle[] answer = new Bundle[1];
        new VersionCheckService(new Handler(getMainLooper(), m -> {
            answer[0] = (Bundle) m.obj;
            return true;
        })).getCheck();
        waitFor(() -> answer[0] != null);
        AppVersion version = (AppVersion) answer[0].getSerializable("appversion");
        UpdateDialog dialog = start(UpdateDialog.class, new Intent().putExtra("version", version));
        click(dialog, R.id.tvNeutral);
        waitFor(() -> shadowOf(dialog).peekNextStartedActivity() != null);

        Intent install = shadowOf(dialog).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The content scheme shows the install Intent carries a FileProvider URI, not a file path.
        assertEquals("content", install.getData().getScheme());
        assertEquals(20480, new File(dialog.getFilesDir(), "update.apk").length());
        // 20480 bytes are two full 8192-byte buffers and one of 4096 when reads fill the buffer,
        // so the last progress message carries the whole 20480.
        assertEquals(20480, ((ProgressBar) dialog.findViewById(R.id.pbUpdate)).getProgress());
        assertTrue(dialog.isFinishing());
    }

    /**
     * Closing an optional version records only that version as cancelled. MainActivity therefore
     * still offers the backend's own version, and an important version labels the negative button
     * for exit instead of close.
     */
    @Test
    public void updateCloseRemembersThatVersionOnlyAndAnImportantOneOffersExit() throws Exception {
        JSONObject json = new JSONObject().put("versionCode", "1.2").put("versionName", "1.2")
                .put("important", false).put("size", 10).put("url", "x");
        UpdateDialog dialog = start(UpdateDialog.class, new Intent().putExtra("version", new AppVersion(json)));
        assertEquals("关闭", text(dialog.getWindow().getDecorView(), R.id.tvNegative));
        click(dialog, R.id.tvNegative);
        assertTrue(dialog.isFinishing());
        assertTrue(new UpdateConfig().isCanceled("1.2", "1.2"));
        MainActivity main = start(MainActivity.class, new Intent());
        // MainActivity still starts UpdateDialog because the cancelled version is 1.2, not the one
        // the backend offers.
        next(main, UpdateDialog.class);

        json.put("important", true);
        dialog = start(UpdateDialog.class, new Intent().putExtra("version", new AppVersion(json)));
        assertEquals("退出", text(dialog.getWindow().getDecorView(), R.id.tvNegative));
    }

    /**
     * Without permission to install packages, the update row only shows a dialog asking for it.
     * Once the permission is granted, the row opens UpdateDialog for 1.1, even though main()
     * cancelled that version.
     */
    @Test
    public void mineUpdateNeedsInstallPermissionThenOffersEvenACancelledVersion() {
        login();
        MainActivity main = main().get();
        click(main, R.id.llMine);
        click(main, R.id.rlUpdate);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals("应用需要打开未知来源应用安装权限",
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(main).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        click(main, R.id.rlUpdate);
        assertEquals("1.1", ((AppVersion) next(main, UpdateDialog.class).getIntent()
                .getSerializableExtra("version")).getVersionCode());
    }

    @Test
    public void webPageLoadsFromTheBackendAndBackGoesBackThenCloses() {
        WebViewActivity page = start(WebViewActivity.class, new Intent()
                .putExtra("url", WebService.URL_BASE + "contract/order_xy?mobile=" + PHONE).putExtra("title", "借款协议"));
        WebView web = web(page);
        // At test time URL_BASE equals the backend URL followed by "/", so the loaded URL can be
        // compared with backend.url().
        assertEquals(backend.url() + "/contract/order_xy?mobile=" + PHONE, shadowOf(web).getLastLoadedUrl());
        assertEquals("借款协议", text(page.getWindow().getDecorView(), R.id.tvTitle));
        // With history, back calls goBack once and keeps the page open; without history, back
        // finishes it.
        shadowOf(web).setCanGoBack(true);
        back(page);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(page.isFinishing());
        shadowOf(web).setCanGoBack(false);
        back(page);
        assertTrue(page.isFinishing());
    }

    @Test
    public void authPagesHoldTheBackKey() {
        for (Class<? extends Activity> type : Arrays.asList(WebViewZhiMaActivity.class, WebViewYYSActivity.class)) {
            String path = type == WebViewZhiMaActivity.class ? WebService.URL_ZHIMAXY : WebService.URL_YYS;
            // The toast is reset on each pass, so toast() reads this page's toast and not the one
            // from the previous page.
            ShadowToast.reset();
            Activity page = start(type, new Intent().putExtra("url", WebService.URL_BASE + path + PHONE));
            back(page);
            assertEquals("请继续认证！", toast());
            assertFalse(page.isFinishing());
        }
    }

    /**
     * The first back only shows a toast. The second finishes MainActivity and the other open
     * activity and kills the process.
     */
    @Test
    public void backTwiceOnMainFinishesEveryActivity() {
        MainActivity main = start(MainActivity.class, new Intent());
        ContactActivity other = start(ContactActivity.class, new Intent());
        back(main);
        assertEquals("再按一次退出程序", toast());
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
        assertTrue(other.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** MainActivity as LoginActivity starts it, with the offered version cancelled before. */
    private static ActivityController<MainActivity> main() {
        // Cancelling 1.1 keeps MainActivity from starting an UpdateDialog that would otherwise be
        // the next started activity the tests read.
        new UpdateConfig().cancelUpdate("1.1", "1.1");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("hasLogined", true)).setup();
        // settle lets the requests MainActivity sends on start get their answers before the test
        // taps anything.
        settle();
        return c;
    }

    private static WebView web(Activity page) {
        // The WebView is the first child of the first child of llWebview.
        return (WebView) ((ViewGroup) ((ViewGroup) page.findViewById(R.id.llWebview)).getChildAt(0)).getChildAt(0);
    }

    /** Loads the page's URL as the web view would. */
    private String fetch(Activity page) throws Exception {
        // getFile keeps both the path and the query, which fetch appends to the backend URL.
        return fetch(new URL(shadowOf(web(page)).getLastLoadedUrl()).getFile(), null);
    }

    private static void back(Activity activity) {
        // Both the down and the up event are sent, so handlers acting on either one run, and the
        // idle then runs any work they posted.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(getMainLooper()).idle();
    }
}

/*
 * Robolectric tests of the loan flow against the test backend. They cover MainActivity's home
 * screen for each user and order status, the take-money button, binding a card, signing and
 * withdrawing in SignContractActivity, the order list and detail screens, and how each service
 * reports an unreachable server. Each test first sets backend state, then starts a screen and
 * polls with waitFor, because the views fill in after start returns. home() accounts for the
 * UpdateDialog each MainActivity launch opens, and firstRow forces a layout so the list's first
 * row exists.
 */
package com.calrivel.yuanbao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calrivel.yuanbao.activity.BankActivity;
import com.calrivel.yuanbao.activity.LoginActivity;
import com.calrivel.yuanbao.activity.MainActivity;
import com.calrivel.yuanbao.activity.OrderDetailActivity;
import com.calrivel.yuanbao.activity.OrderListActivity;
import com.calrivel.yuanbao.activity.SignContractActivity;
import com.calrivel.yuanbao.activity.UpdateDialog;
import com.calrivel.yuanbao.activity.WebViewActivity;
import com.calrivel.yuanbao.fragment.AuthFragment;
import com.calrivel.yuanbao.model.LoginConfig;
import com.calrivel.yuanbao.model.MobileConfig;
import com.calrivel.yuanbao.model.User;
import com.calrivel.yuanbao.service.CustomerInfoService;
import com.calrivel.yuanbao.service.IdentifyService;
import com.calrivel.yuanbao.service.LimitService;
import com.calrivel.yuanbao.service.LoginService;
import com.calrivel.yuanbao.service.MobileService;
import com.calrivel.yuanbao.service.OrderService;
import com.calrivel.yuanbao.service.PersonAuditService;
import com.calrivel.yuanbao.service.RobotAuditService;
import com.calrivel.yuanbao.utils.Md5Utils;
import com.calrivel.yuanbao.utils.TreeMapUtil;

import org.junit.Test;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static android.os.Looper.getMainLooper;
import static android.view.View.GONE;
import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoanTest extends AppTestBase {

    /**
     * Order id the backend's single order is expected to carry; checked against intent extras and
     * inside the payment URL.
     */
    private static final String OID = "1";
    /**
     * Typed into BankActivity, and later expected back unchanged in the contract screen's
     * bank-card field.
     */
    private static final String CARD = "6222020200112233445";

    @Test
    public void homeShowsReviewRefusalAndTheMaxAmount() {
        login();
        // After each status change a fresh home() is launched, and the assertions read that new
        // screen rather than the earlier one.
        backend.setUserStatus(PHONE, 2);
        View check = home().getWindow().getDecorView();
        // Status 2 must show the review block with "审核中", and the config max of 5000 must also
        // have loaded.
        waitFor(() -> text(check, R.id.tvCheckState).equals("审核中") && MobileConfig.getInstance().getAppConfig().getMax() == 5000);
        assertEquals(VISIBLE, check.findViewById(R.id.llCheck).getVisibility());
        assertEquals(GONE, check.findViewById(R.id.llPass).getVisibility());

        // Status -99 must switch the same block to "未通过" with the refusal text.
        backend.setUserStatus(PHONE, -99);
        View refused = home().getWindow().getDecorView();
        waitFor(() -> text(refused, R.id.tvCheckState).equals("未通过"));
        assertEquals("您的资质未通过审核", text(refused, R.id.tvCheckContact));

        // Status -1 shows the pass block with the max as plain "5000"; once an order exists the
        // amount is shown as "5000.00" instead.
        backend.setUserStatus(PHONE, -1);
        View fresh = home().getWindow().getDecorView();
        waitFor(() -> text(fresh, R.id.tvMoney).equals("5000"));
        assertEquals(VISIBLE, fresh.findViewById(R.id.llPass).getVisibility());
        assertEquals(GONE, fresh.findViewById(R.id.llCheck).getVisibility());
    }

    @Test
    public void homeShowsTheOrderStates() throws Exception {
        login();
        // User status 99 with order status 301 must set the button to the sign-and-withdraw label
        // and show the amount with two decimals.
        backend.setUserStatus(PHONE, 99);
        backend.setOrderStatus(PHONE, 301);
        View signed = home().getWindow().getDecorView();
        waitFor(() -> text(signed, R.id.btnTakeMoney).equals("签约提现"));
        assertEquals("5000.00", text(signed, R.id.tvMoney));

        backend.setOrderStatus(PHONE, 99);
        // Order status 99 overdue with a fine of 150 shows 5000 + 150 as "5150.0", with one
        // decimal and in the overdue colour.
        backend.setOverdue(PHONE, true, 150);
        MainActivity main = home();
        View overdue = main.getWindow().getDecorView();
        waitFor(() -> text(overdue, R.id.btnTakeMoney).equals("立即还款"));
        assertEquals("您的款项已逾期", text(overdue, R.id.tvTopState));
        assertEquals("5150.0", text(overdue, R.id.tvMoney));
        assertEquals(main.getResources().getColor(R.color.colorTextyuqi),
                ((TextView) overdue.findViewById(R.id.tvMoney)).getCurrentTextColor());

        // Order status -101 falls back to the check block, carrying the bank-processing text.
        backend.setOrderStatus(PHONE, -101);
        View bank = home().getWindow().getDecorView();
        waitFor(() -> text(bank, R.id.tvCheckContact).equals("银行处理中"));
        assertEquals(VISIBLE, bank.findViewById(R.id.llCheck).getVisibility());
        assertEquals(GONE, bank.findViewById(R.id.llPass).getVisibility());
    }

    @Test
    public void anExpiredLoginIsShownAndCleared() throws Exception {
        login();
        // Logs in again directly over HTTP with the same account, using the sorted form and its
        // MD5 as code_sign, so the next home launch is expected to find its token expired.
        Map<String, String> p = new TreeMap<>();
        p.put("hidecode", "1");
        p.put("mobile", PHONE);
        p.put("password", PASSWORD);
        String form = TreeMapUtil.getInstance().setNoTokenMap(p);
        assertTrue(fetch("/login", form + "&code_sign=" + Md5Utils.md5(form)).contains("登录成功"));

        home();
        waitFor(() -> "登录已过期".equals(toast()));
        // The expiry must also wipe the saved account and clear the login flag.
        assertEquals("", LoginConfig.getInstance().getLocalUser().getAccount());
        assertFalse(LoginConfig.getInstance().isLogin());
    }

    @Test
    public void takeMoneyOpensAuthWhenLoggedInElseLogin() {
        MainActivity out = home();
        // Logged out, the button must open LoginActivity; after login the same button swaps in
        // AuthFragment and selects its tab.
        click(out, R.id.btnTakeMoney);
        started(out, LoginActivity.class);

        login();
        MainActivity in = home();
        click(in, R.id.btnTakeMoney);
        assertTrue(in.getSupportFragmentManager().findFragmentById(R.id.content) instanceof AuthFragment);
        assertTrue(in.findViewById(R.id.llAuth).isSelected());
    }

    @Test
    public void takeMoneyOpensWithdrawOrTheSignedPayment() throws Exception {
        login();
        backend.setUserStatus(PHONE, 99);
        backend.setOrderStatus(PHONE, 301);
        MainActivity signed = home();
        waitFor(() -> text(signed.getWindow().getDecorView(), R.id.btnTakeMoney).equals("签约提现"));
        click(signed, R.id.btnTakeMoney);
        // For signed order 301 the button opens SignContractActivity in withdraw mode ("提现") for
        // order OID.
        Intent sign = started(signed, SignContractActivity.class);
        assertEquals("提现", sign.getStringExtra("title"));
        assertEquals(OID, sign.getStringExtra("orderId"));

        backend.setOrderStatus(PHONE, 99);
        MainActivity due = home();
        View v = due.getWindow().getDecorView();
        waitFor(() -> text(v, R.id.btnTakeMoney).equals("立即还款"));
        assertEquals("您的应还金额", text(v, R.id.tvTopState));
        assertEquals("5000.00", text(v, R.id.tvMoney));
        click(due, R.id.btnTakeMoney);
        // For order 99 the button opens the payment page; the URL carries mobile, oid and
        // code_sign, and fetching its path must quote 5000.00 due.
        String url = started(due, WebViewActivity.class).getStringExtra("url");
        assertTrue(url.contains("paytrade/create_order?mobile=" + PHONE + "&oid=" + OID + "&code_sign="));
        assertTrue(fetch(new URL(url).getFile(), null).contains("应还金额：5000.00元"));
    }

    @Test
    public void signContractNeedsTheBoxAndSigns() throws Exception {
        login();
        // A card is bound before signing so the contract screen has a card to show.
        backend.setOrderStatus(PHONE, 2);
        BankActivity bank = start(BankActivity.class, new Intent());
        type(bank, R.id.etvBankNo, CARD);
        click(bank, R.id.btnNext);
        waitFor(bank::isFinishing);

        SignContractActivity sign = start(SignContractActivity.class,
                new Intent().putExtra("title", "签约").putExtra("orderId", OID));
        View v = sign.getWindow().getDecorView();
        // The screen must show 4500.00 received against 5000.00 to pay, and echo the card typed
        // above.
        waitFor(() -> text(v, R.id.tvActualMoney).equals("4500.00元") && text(v, R.id.tvBankCard).equals(CARD));
        assertEquals("现金借款", text(v, R.id.tvOrderName));
        assertEquals("5000.00元", text(v, R.id.tvActualPay));
        assertEquals("14天(以银行卡到账时间计算)", text(v, R.id.tvSignTime));
        // In signing mode the SMS-code row stays hidden, unlike the withdraw mode in the next
        // test.
        assertEquals(GONE, v.findViewById(R.id.llidentifyCode).getVisibility());

        click(sign, R.id.tvProtocol);
        String url = started(sign, WebViewActivity.class).getStringExtra("url");
        assertTrue(fetch(new URL(url).getFile(), null).contains("借款金额：5000.00元"));

        // Submitting with checkbox1 unticked must only toast. Once it is ticked, the screen
        // finishes, MainActivity starts, and the backend holds order 301 and user 99.
        click(sign, R.id.btnTakeMaoney);
        assertEquals("请同意签署协议！", toast());
        click(sign, R.id.checkbox1);
        click(sign, R.id.btnTakeMaoney);
        waitFor(sign::isFinishing);
        started(sign, MainActivity.class);
        assertEquals(301, backend.orderStatus(PHONE));
        assertEquals(99, backend.userStatus(PHONE));
    }

    @Test
    public void withdrawNeedsTheSmsCode() throws Exception {
        login();
        backend.setOrderStatus(PHONE, 301);
        SignContractActivity cash = start(SignContractActivity.class,
                new Intent().putExtra("title", "提现").putExtra("orderId", OID));
        // The title "提现" changes the submit label and makes an SMS code required.
        assertEquals("确认提现", text(cash.getWindow().getDecorView(), R.id.btnTakeMaoney));
        click(cash, R.id.btnSend);
        // The send button must disable after a request; the code the backend last issued for PHONE
        // is typed in below.
        waitFor(() -> !cash.findViewById(R.id.btnSend).isEnabled());

        click(cash, R.id.checkbox1);
        click(cash, R.id.btnTakeMaoney);
        // With the box ticked but no code, submit must only toast; with the code it finishes, and
        // the order becomes 99.
        assertEquals("请输入验证码！", toast());
        type(cash, R.id.etvVerify, backend.lastCode(PHONE));
        click(cash, R.id.btnTakeMaoney);
        waitFor(cash::isFinishing);
        started(cash, MainActivity.class);
        assertEquals(99, backend.orderStatus(PHONE));
    }

    @Test
    public void ordersAreListedOrEmptyAndOpen() throws Exception {
        login();
        OrderListActivity none = start(OrderListActivity.class, new Intent());
        // With no order, the empty view shows and the swipe list is hidden.
        waitFor(() -> none.findViewById(R.id.llNOdata).getVisibility() == VISIBLE);
        assertEquals(GONE, none.findViewById(R.id.swipeLayout).getVisibility());

        backend.setOrderStatus(PHONE, 301);
        OrderListActivity list = start(OrderListActivity.class, new Intent());
        View row = firstRow(list);
        assertEquals("现金借款", text(row, R.id.tvOrderTitle));
        assertEquals("5000.00元", text(row, R.id.tvOrderPrice));
        // Order 301 lists as "待提现", and its row opens the detail without showBtn, unlike status 99
        // in the next test.
        assertEquals("待提现", text(row, R.id.tvOrderStatus));
        row.performClick();
        Intent detail = started(list, OrderDetailActivity.class);
        assertEquals(OID, detail.getStringExtra("oid"));
        assertFalse(detail.hasExtra("showBtn"));
    }

    @Test
    public void refreshReplacesTheListAndOffersRepayment() throws Exception {
        login();
        backend.setOrderStatus(PHONE, 301);
        OrderListActivity list = start(OrderListActivity.class, new Intent());
        firstRow(list);

        backend.setOrderStatus(PHONE, 99);
        SwipeRefreshLayout swipe = list.findViewById(R.id.swipeLayout);
        // Raising the spinner before onRefresh lets the test wait for the activity to lower it
        // when the reload ends.
        swipe.setRefreshing(true);
        list.onRefresh();
        waitFor(() -> !swipe.isRefreshing());
        View row = firstRow(list);
        // The count stays 1, so the reload replaces the list rather than appending a second copy.
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.recycleView)).getAdapter().getItemCount());
        assertEquals("待还款", text(row, R.id.tvOrderStatus));
        row.performClick();
        assertTrue(started(list, OrderDetailActivity.class).getBooleanExtra("showBtn", false));

        // With the token replaced by "expired", a refresh must still stop the spinner and keep the
        // existing row.
        LoginConfig.getInstance().setLoginUser(new User(PHONE, "expired"));
        swipe.setRefreshing(true);
        list.onRefresh();
        waitFor(() -> !swipe.isRefreshing());
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.recycleView)).getAdapter().getItemCount());
    }

    @Test
    public void servicesTellTheirScreenWhenTheServerCannotBeReached() {
        // With the backend stopped, each of the eight calls must post one message; the callback
        // records what, arg1 and the Bundle's msg.
        backend.stop();
        List<String> got = new ArrayList<>();
        Handler handler = new Handler(getMainLooper(), m -> got.add(m.what + "/" + m.arg1 + " " + ((Bundle) m.obj).getString("msg")));
        new MobileService(handler).getAppConfig();
        new OrderService(handler).getOrder();
        new PersonAuditService(handler).getAudit();
        new RobotAuditService(handler).getAudit();
        new LoginService(handler).loginPW(PHONE, PASSWORD);
        new IdentifyService(handler).getCode(PHONE, "1");
        new LimitService(handler).getLimit(PHONE);
        new CustomerInfoService(handler).getInfo(PHONE);
        waitFor(() -> got.size() == 8);
        // Sorting makes the check independent of reply order. Every message has what -1 and the
        // same failure text; six carry arg1 0, and two carry 6 and 7.
        Collections.sort(got);
        assertEquals(Arrays.asList("-1/0 网络请求失败", "-1/0 网络请求失败", "-1/0 网络请求失败", "-1/0 网络请求失败",
                "-1/0 网络请求失败", "-1/0 网络请求失败", "-1/6 网络请求失败", "-1/7 网络请求失败"), got);
    }

    @Test
    public void orderDetailShowsOptionalRowsOnlyWhenDueAndRepays() throws Exception {
        login();
        backend.setOrderStatus(PHONE, 2);
        OrderDetailActivity fresh = start(OrderDetailActivity.class, new Intent().putExtra("oid", OID));
        View f = fresh.getWindow().getDecorView();
        waitFor(() -> text(f, R.id.tvOrderName).equals("现金借款"));
        assertEquals("5000.00元", text(f, R.id.tvOrderMoney));
        // Order status 2 must hide the overdue-days, fine and amount-due rows and the repay
        // button.
        for (int id : new int[]{R.id.llDefaultNumDay, R.id.llOverdueFine, R.id.llNeedPay, R.id.btnRepayment}) {
            assertEquals(GONE, f.findViewById(id).getVisibility());
        }

        backend.setOrderStatus(PHONE, 99);
        backend.setOverdue(PHONE, true, 150);
        OrderDetailActivity due = start(OrderDetailActivity.class,
                new Intent().putExtra("oid", OID).putExtra("showBtn", true));
        View d = due.getWindow().getDecorView();
        // Overdue with a fine of 150: amount due 5000 + 150 = 5150.00, one day overdue, and an
        // expiry shown as yyyy-MM-dd.
        waitFor(() -> text(d, R.id.tvNeedPay).equals("5150.00元"));
        assertEquals("1天", text(d, R.id.tvDefaultNumDay));
        assertEquals("150.00元", text(d, R.id.tvOverdueFine));
        assertTrue(text(d, R.id.tvOrderExpireTimes).matches("\\d{4}-\\d{2}-\\d{2}"));
        for (int id : new int[]{R.id.llDefaultNumDay, R.id.llOverdueFine, R.id.llNeedPay}) {
            assertEquals(VISIBLE, d.findViewById(id).getVisibility());
        }
        // With showBtn set, repayment opens a payment page that must quote 5150.00, including the
        // fine.
        click(due, R.id.btnRepayment);
        String url = started(due, WebViewActivity.class).getStringExtra("url");
        assertTrue(fetch(new URL(url).getFile(), null).contains("应还金额：5150.00元"));
    }

    /** MainActivity showing Home; the app is older than the offered version, so the update screen opens first. */
    private static MainActivity home() {
        MainActivity main = start(MainActivity.class, new Intent());
        started(main, UpdateDialog.class);
        return main;
    }

    /**
     * Waits for adapter items, then measures and lays out at a fixed 1080x1920 with EXACTLY specs.
     * A RecyclerView only creates child views in a layout pass, so without this getChildAt(0)
     * would return null.
     */
    private static View firstRow(OrderListActivity list) {
        RecyclerView rv = list.findViewById(R.id.recycleView);
        waitFor(() -> rv.getAdapter().getItemCount() > 0);
        rv.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(1920, EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.getChildAt(0);
    }
}

/*
 * Drives a home screen for a lending flow. It sets up a banner carousel from the app config and
 * registers two broadcast receivers. When a stored account and token exist, it asks LimitService
 * for the user's limit. Replies come back through one shared handler: a reply with arg1 2 carries
 * a status string that refreshView maps to panels, and status 99 triggers an OrderService fetch
 * whose arg1 1 reply fills in the amount, the button label and orderId. The label those replies
 * set then decides what a click on the button does, so orderId and the label form state shared
 * between the handler and the click path.
 */
package com.calrivel.yuanbao.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.calrivel.yuanbao.R;
import com.calrivel.yuanbao.activity.LoginActivity;
import com.calrivel.yuanbao.activity.SignContractActivity;
import com.calrivel.yuanbao.activity.WebViewActivity;
import com.calrivel.yuanbao.model.LocalUser;
import com.calrivel.yuanbao.model.LoginConfig;
import com.calrivel.yuanbao.model.Mobile;
import com.calrivel.yuanbao.model.MobileConfig;
import com.calrivel.yuanbao.service.LimitService;
import com.calrivel.yuanbao.service.OrderService;
import com.calrivel.yuanbao.service.WebService;
import com.calrivel.yuanbao.utils.Md5Utils;
import com.calrivel.yuanbao.utils.TreeMapUtil;
import com.calrivel.yuanbao.weight.GlideImageLoder;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class HomeFragment extends BaseFragment {

    @BindView(R.id.flTitle)
    FrameLayout flTitle;
    @BindView(R.id.ivBanner)
    Banner ivBanner;
    @BindView(R.id.tvMoney)
    TextView tvMoney;
    @BindView(R.id.tvYuan)
    TextView tvYuan;
    @BindView(R.id.llStepLine)
    LinearLayout llStepLine;
    @BindView(R.id.tvTopState)
    TextView tvTopState;
    @BindView(R.id.btnTakeMoney)
    TextView btnTakeMoney;
    @BindView(R.id.llCheck)
    View llCheck;
    @BindView(R.id.llPass)
    View llPass;
    @BindView(R.id.ivCheckState)
    ImageView ivCheckState;
    @BindView(R.id.tvCheckState)
    TextView tvCheckState;
    @BindView(R.id.tvCheckContact)
    TextView tvCheckContact;
    @BindView(R.id.tvCheckBorder)
    TextView tvCheckBorder;
    @BindView(R.id.tvCheckExpire)
    TextView tvCheckExpire;

    /**
     * App config read once in initView; its banner URL list seeds the carousel.
     */
    private Mobile mobileAppConfig;
    private String account;
    private LoginConfig loginConfig;
    /**
     * Taken from "oid" on every arg1 1 OK reply, whatever its status, and sent to the contract
     * screen and the repayment URL; null until such a reply arrives.
     */
    private String orderId;
    /**
     * Written only when an arg1 2 reply carries a non-empty status; refreshView takes its own
     * parameter of the same name, so it does not read this field.
     */
    private int userStatus = -1;

    @Override
    protected void initData() {
        refreshUser();
    }

    /**
     * Reads the stored credentials and token, and only requests the limit when both account and
     * token are non-empty. Separately it falls back to the logged-out view (-1) when neither
     * credential set is complete: the account plus password pair, or the account plus both
     * verification fields. For example, account "a" with an empty password but both verification
     * fields filled skips the fallback.
     */
    private void refreshUser() {
        loginConfig = LoginConfig.getInstance();
        LocalUser localUser = loginConfig.getLocalUser();
        account = localUser.getAccount();
        String password = localUser.getPassword();
        String vcode = localUser.getVerifycode();
        String vcodeInfo = localUser.getVerifynum();
        String token = loginConfig.getLoginUser().getToken();
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
            Log.e("dada==","home-------initData");
            // The result arrives later through the handler, not as a return value.
            new LimitService(handler).getLimit(account);
        }

        if ((TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) && (TextUtils.isEmpty(account) || TextUtils.isEmpty(vcode) || TextUtils.isEmpty(vcodeInfo))) {
            refreshView(-1);
        }
    }

    @Override
    protected void initView() {
        // Dismissed by the handler's replies or by refreshView for statuses -1, -99 and 2.
        showLoadingDialog();
        mobileAppConfig = MobileConfig.getInstance().getAppConfig();
        ivBanner.setBannerStyle(1);
        ivBanner.setImageLoader(new GlideImageLoder());
        ivBanner.setBannerAnimation(Transformer.Default);
        ivBanner.isAutoPlay(true);
        // Autoplay advances every 3000 ms; onStart and onStop start and stop the rotation.
        ivBanner.setDelayTime(3000);
        ivBanner.setIndicatorGravity(6);
        List<String> bannerUrl = mobileAppConfig.getBannerUrl();
        // With no configured URLs the banner stays empty until the refresh broadcast supplies
        // images.
        if (bannerUrl != null && bannerUrl.size() > 0) {
            //设置图片集合
            ivBanner.setImages(bannerUrl);
            //banner设置方法全部调用完毕时最后调用
            ivBanner.start();
        }
        // Registered only after the banner is configured, so a refresh broadcast can replace its
        // images.
        initBroadCast();
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.statusBarColor(R.color.colorPrimary).init();
    }

    private void initBroadCast() {
        BCReceiverBanner bcReceiverBanner = new BCReceiverBanner();
        IntentFilter intentFilter = new IntentFilter("com.android.refreshBanner");
        // Both receivers are registered on the host activity and unregister only inside their own
        // onReceive, so each handles at most one matching broadcast per registration.
        Objects.requireNonNull(getActivity()).registerReceiver(bcReceiverBanner, intentFilter);

        BCReceiverLimit bcReceiverLimit = new BCReceiverLimit();
        IntentFilter intentFilter1 = new IntentFilter("com.android.refreshUser");
        Objects.requireNonNull(getActivity()).registerReceiver(bcReceiverLimit, intentFilter1);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_home;
    }

    @OnClick(R.id.btnTakeMoney)
    public void onViewClicked() {
        String btnName = btnTakeMoney.getText().toString();
        // The button text doubles as state: the handler sets "签约提现" for status 301 and "立即还款" for
        // status 99, and any other text falls through to nothing except the "立即提现" branch.
        if (btnName.equals("立即提现")) {
            //已登录则切换到认证页，未登录则跳到登录页面
            if (LoginConfig.getInstance().isLogin()) {
                Intent intent = new Intent();
                // The broadcast asks the host to select tab 1, then the content container is
                // swapped for AuthFragment. A null activity throws inside the try and is only
                // printed.
                intent.setAction("com.android.selectTab");
                intent.putExtra("tab", 1);
                try {
                    Objects.requireNonNull(getActivity()).sendBroadcast(intent);
                    Objects.requireNonNull(getActivity()).getSupportFragmentManager().beginTransaction().replace(R.id.content, new AuthFragment(), null).commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        } else if (btnName.equals("签约提现")) {
            // Only the exact text "0.00" blocks withdrawal; any other amount text opens contract
            // signing with the current orderId.
            if (tvMoney.getText().toString().equals("0.00")) {
                showToast("额度不足，暂时无法提现");
            } else {
                Intent intent = new Intent(getActivity(), SignContractActivity.class);
                intent.putExtra("title", "提现");
                intent.putExtra("orderId",orderId);
                startActivity(intent);
            }
        } else if (btnName.equals("立即还款")) {
            String loginMobile = LoginConfig.getInstance().getLoginUser().getMobile();
            // TreeMap keeps the keys sorted, so the string given to TreeMapUtil always lists
            // "mobile" before "oid" before it is hashed into code_sign.
            Map<String, String> map = new TreeMap<>();
            map.put("mobile", loginMobile);
            map.put("oid", orderId);
            String sign = Md5Utils.md5(TreeMapUtil.getInstance().setMap(map));
            // The query repeats the same mobile and oid values that were signed, appended without
            // URL encoding.
            String url = "https://api.lender.example/paytrade/create_order" + "?mobile=" + loginMobile + "&oid=" + orderId + "&code_sign=" + sign;
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", "还款");
            startActivity(intent);
        }

    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Cast before the switch, so msg.obj is expected to be a Bundle; the ERR branch never
            // reads it.
            Bundle bundle = (Bundle) msg.obj;
            switch (msg.what) {
                case WebService.OK:
                    // arg1 1 is an order reply. Status 301 shows the granted limit, 99 shows an
                    // amount due, and -101 shows a bank-processing panel.
                    if (msg.arg1 == 1) {
                        int status = bundle.getInt("status");
                        orderId = bundle.getString("oid");
                        if (status == 301) {
                            tvTopState.setText("您的借款额度");
                            tvMoney.setText(bundle.getString("price"));
                            btnTakeMoney.setText("签约提现");
                            btnTakeMoney.setVisibility(View.VISIBLE);
                            llPass.setVisibility(View.VISIBLE);
                        } else if (status == 99) {
                            llPass.setVisibility(View.VISIBLE);
                            int yuqi = bundle.getInt("yuqi");
                            // When yuqi is 1, the overdue total shown is price plus orderfee. For
                            // example, price "1000.00" with fee 50.0 displays "1050.0", the format
                            // String.valueOf(double) produces.
                            if (yuqi == 1) {
                                tvTopState.setText("您的款项已逾期");
                                tvTopState.setTextColor(getActivity().getResources().getColor(R.color.colorTextyuqi));
                                tvMoney.setTextColor(getActivity().getResources().getColor(R.color.colorTextyuqi));
                                tvYuan.setTextColor(getActivity().getResources().getColor(R.color.colorTextyuqi));
                                double fee = bundle.getDouble("orderfee");
                                Double price = Double.valueOf(bundle.getString("price")) + fee;
                                tvMoney.setText(String.valueOf(price));
                                btnTakeMoney.setBackground(getActivity().getResources().getDrawable(R.drawable.corner_yuqi_5bg));
                            } else {
                                tvTopState.setText("您的应还金额");
                                tvMoney.setText(bundle.getString("price"));
                            }
                            btnTakeMoney.setText("立即还款");
                            btnTakeMoney.setVisibility(View.VISIBLE);
                            // Hiding the step line leaves only the amount and the repay button.
                            llStepLine.setVisibility(View.GONE);
                        } else if (status == -101) {
                            llPass.setVisibility(View.GONE);
                            llCheck.setVisibility(View.VISIBLE);
                            ivCheckState.setBackground(getActivity().getResources().getDrawable(R.drawable.ico_checking));
                            llStepLine.setVisibility(View.GONE);
                            tvCheckState.setText("处理中");
                            tvCheckContact.setText("银行处理中");
                            tvCheckBorder.setText("请稍等...");
                            tvCheckExpire.setText("银行正在处理中！请耐心等待...");
                        }
                        // Runs for every arg1 1 reply, including statuses that change nothing.
                        dismissLoadingDialog();
                    } else if (msg.arg1 == 2) {
                        // An empty or missing status leaves the view as it is; a present one must
                        // parse as a decimal integer.
                        if (!TextUtils.isEmpty(bundle.getString("status"))) {
                            userStatus = Integer.valueOf(bundle.getString("status"));
                            refreshView(userStatus);
                        }
                        dismissLoadingDialog();
                    }
                    break;
                case WebService.ERR:
                    dismissLoadingDialog();
                    // Only an arg1 2 error is treated as an expired login: the view is reset and
                    // removePWD clears the stored password. Other errors just close the dialog.
                    if (msg.arg1 == 2){
                        showToast("登录已过期");
                        refreshView(-1);
                        LoginConfig.getInstance().removePWD();
                    }
                    break;
            }

        }
    };

    /**
     * Each call first hides llPass (INVISIBLE, so it keeps its space) and removes llCheck, then
     * rebuilds the view by status. Status -1 shows the configured maximum, -99 shows a rejection
     * panel, 2 shows a review panel, and 99 fetches the order. Statuses -101, 1, 301 and any other
     * value keep the reset state.
     */
    private void refreshView(int userStatus) {
        llPass.setVisibility(View.INVISIBLE);
        llCheck.setVisibility(View.GONE);
        switch (userStatus) {
            case -1:
                llPass.setVisibility(View.VISIBLE);
                llStepLine.setVisibility(View.VISIBLE);
                tvMoney.setText(String.valueOf(MobileConfig.getInstance().getAppConfig().getMax()));
                dismissLoadingDialog();
                break;
            case -99:
                llPass.setVisibility(View.GONE);
                llStepLine.setVisibility(View.GONE);
                llCheck.setVisibility(View.VISIBLE);
                ivCheckState.setBackground(getActivity().getResources().getDrawable(R.drawable.ico_checked));
                tvCheckState.setText("未通过");
                tvCheckContact.setText("您的资质未通过审核");
                tvCheckBorder.setText("未通过...");
                tvCheckExpire.setText("您的资质未通过审核，请过段时间再尝试！");
                dismissLoadingDialog();
                break;
            case -101:
                break;
            case 1:
                break;
            case 2:
                llPass.setVisibility(View.GONE);
                llStepLine.setVisibility(View.GONE);
                llCheck.setVisibility(View.VISIBLE);
                ivCheckState.setBackground(getActivity().getResources().getDrawable(R.drawable.ico_checking));
                tvCheckState.setText("审核中");
                tvCheckContact.setText("您的资料正在审核中");
                tvCheckBorder.setText("请稍等...");
                tvCheckExpire.setText("您的资料正在审核中！请耐心等待...");
                dismissLoadingDialog();
                break;
            case 99:
                // The order arrives as an arg1 1 OK message on the same handler, which then sets
                // orderId and the repay button.
                new OrderService(handler).getOrder();
                break;
            case 301:
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        //开始轮播
        ivBanner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        //结束轮播
        ivBanner.stopAutoPlay();
    }


    /**
     * Replaces the banner images from the "imgUrl" array extra, then refreshes the cached login
     * state. It writes the "max" extra (default 0) into tvMoney only when no login token exists,
     * and the null checks cover views that were already unbound.
     */
    public class BCReceiverBanner extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals("com.android.refreshBanner")) {
                String[] imgUrlArr = intent.getStringArrayExtra("imgUrl");
                if (imgUrlArr != null && imgUrlArr.length > 0) {
                    if (ivBanner != null) {
                        //设置图片集合
                        ivBanner.setImages(Arrays.asList(imgUrlArr));
                        //banner设置方法全部调用完毕时最后调用
                        ivBanner.start();
                    }

                }
                loginConfig = LoginConfig.getInstance();
                account = loginConfig.getLocalUser().getAccount();

                if (tvMoney != null && TextUtils.isEmpty(loginConfig.getLoginUser().getToken())){
                    int max = intent.getIntExtra("max", 0);
                    tvMoney.setText(String.valueOf(max));
                }
                // Unregistering here makes this receiver single-use, so a later banner refresh
                // needs a new registration.
                context.unregisterReceiver(this);
            }
        }
    }

    public class BCReceiverLimit extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals("com.android.refreshUser")) {
                // Avoids stacking a second dialog when one is already shown.
                if (!hasShowLoadingDialog()){
                    showLoadingDialog();
                }
                Log.e("dada==","home-------onReceive");
                // Reruns the credential check and limit request, whose reply updates the view
                // through the handler.
                refreshUser();
                context.unregisterReceiver(this);
            }
        }
    }


}

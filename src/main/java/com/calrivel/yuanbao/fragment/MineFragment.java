/*
 * Shows the signed-in user's profile tab. initView fills in the phone number and app version and,
 * when a phone and token exist, asks CustomerInfoService for details. Taps on the six bound rows
 * go through onViewClicked to other screens, logout, a bank-auth lookup or an update check.
 * Background services report back through the shared handler, which acts only on a successful
 * reply whose arg1 is 8 and which carries an AppVersion. getAuth reads mUser, so it relies on
 * initView having run first.
 */
package com.calrivel.yuanbao.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.calrivel.yuanbao.R;
import com.calrivel.yuanbao.activity.BankActivity;
import com.calrivel.yuanbao.activity.CheckProgressActivity;
import com.calrivel.yuanbao.activity.ContactActivity;
import com.calrivel.yuanbao.activity.OrderListActivity;
import com.calrivel.yuanbao.activity.UpdateDialog;
import com.calrivel.yuanbao.model.AppVersion;
import com.calrivel.yuanbao.model.LoginConfig;
import com.calrivel.yuanbao.model.UpdateConfig;
import com.calrivel.yuanbao.model.User;
import com.calrivel.yuanbao.service.CustomerInfoService;
import com.calrivel.yuanbao.service.VersionCheckService;
import com.calrivel.yuanbao.service.WebService;
import com.calrivel.yuanbao.utils.Md5Utils;
import com.calrivel.yuanbao.utils.PhoneTools;
import com.calrivel.yuanbao.utils.TreeMapUtil;

import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends BaseFragment {
    @BindView(R.id.flTitle)
    FrameLayout flTitle;
    @BindView(R.id.tvUserName)
    TextView tvUserName;
    @BindView(R.id.tvVersionCode)
    TextView tvVersionCode;
    /**
     * Gives the installed version name, used both for the label and for comparing against the
     * server's version.
     */
    PhoneTools pt = new PhoneTools();
    /**
     * Set from LoginConfig only in initView and read later by the getAuth callback; nothing in
     * this class refreshes it after logout.
     */
    User mUser;
    /**
     * CustomerInfoService and VersionCheckService are both handed this handler; msg.obj is read as
     * a Bundle before msg.what is checked.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = (Bundle) msg.obj;
            if (msg.what == WebService.OK) {
                switch (msg.arg1) {
                    case 8:
                        // Only arg1 8 is handled, so replies with other arg1 values are ignored;
                        // the AppVersion is stored in the Bundle under "appversion".
                        AppVersion appVersion = (AppVersion) bundle.getSerializable("appversion");
                        String currentVersion = pt.getVersionName();
                        UpdateConfig updateConfig = new UpdateConfig();
                        // A version that UpdateConfig reports as cancelled is skipped silently,
                        // with neither dialog nor toast.
                        if (!updateConfig.isCanceled(appVersion.getVersionCode(), appVersion.getVersionName())) {
                            // Names are compared for equality, not order: installed 1.0.3 against
                            // server 1.0.3 gives the toast, while 1.0.3 against 1.0.2 still opens
                            // the dialog.
                            if (!currentVersion.equals(appVersion.getVersionName())) {
                                Intent intent = new Intent(getActivity(), UpdateDialog.class);
                                intent.putExtra("version", appVersion);
                                startActivity(intent);
                            } else {
                                showToast("已为最新版本,无需更新");
                            }
                        }
                }
            }
        }
    };

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView() {
        // loginUser starts as an empty User, so this is not null even before login, and phone may
        // then be an empty string.
        mUser = LoginConfig.getInstance().getLoginUser();
        String phone = mUser.getMobile();
        tvUserName.setText(phone);
        tvVersionCode.setText(pt.getVersionName());
        // Skips the customer-info request for a logged-out user: both the phone and the token must
        // be non-empty.
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(mUser.getToken())) {
            CustomerInfoService customerInfoService = new CustomerInfoService(handler);
            customerInfoService.getInfo(phone);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.statusBarColor(R.color.colorPrimary).init();
    }

    @OnClick({R.id.btnLoginOut, R.id.rlBank, R.id.rlProcess, R.id.rlRecord, R.id.rlContact, R.id.rlUpdate})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rlProcess:
                startActivity(new Intent(getActivity(), CheckProgressActivity.class));
                break;
            case R.id.rlRecord:
                startActivity(new Intent(getActivity(), OrderListActivity.class));
                break;
            case R.id.rlBank:
                // The bank row first asks the server which step the user has reached; getAuth then
                // chooses the screen.
                getAuth(WebService.URL_AUTHENTICATION);
                break;
            case R.id.rlContact:
                startActivity(new Intent(getActivity(), ContactActivity.class));
                break;
            case R.id.btnLoginOut:
                // Logout wipes the stored credentials and sends the selectTab broadcast so the
                // host switches to tab 0. It then puts a fresh HomeFragment into the content
                // container.
                LoginConfig.getInstance().removePWD();
                Intent intent = new Intent();
                intent.setAction("com.android.selectTab");
                intent.putExtra("tab", 0);
                Objects.requireNonNull(getActivity()).sendBroadcast(intent);
                Objects.requireNonNull(getActivity())
                        .getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.content, new HomeFragment(), null)
                        .commit();
                break;
            case R.id.rlUpdate:
                // On API 26 and later, installing a downloaded package needs the unknown-sources
                // permission, so it is checked before any update check runs.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    boolean canInstall = Objects.requireNonNull(getActivity()).getPackageManager().canRequestPackageInstalls();
                    if (!canInstall) {
                        new AlertDialog.Builder(getActivity())
                                .setMessage("应用需要打开未知来源应用安装权限")
                                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        Intent intent1 = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                                        // Uses request code 1. The flow stops at the return below,
                                        // so the user must tap update again after granting the
                                        // permission.
                                        startActivityForResult(intent1, 1);
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .show();
                        return;
                    }
                    UpdateConfig updateConfig = new UpdateConfig();
                    // An explicit tap clears UpdateConfig before requesting the check, so the
                    // handler's isCanceled test later runs against the cleared state.
                    updateConfig.clear();
                    VersionCheckService versionCheckService = new VersionCheckService(handler);
                    versionCheckService.getCheck();
                } else {
                    UpdateConfig updateConfig = new UpdateConfig();
                    updateConfig.clear();
                    VersionCheckService versionCheckService = new VersionCheckService(handler);
                    versionCheckService.getCheck();
                }
                break;
        }
    }

    /**
     * Posts the mobile number with an MD5 signature to the given path. From the reply's step3
     * status it either sends the user into the auth flow or opens BankActivity. The callback is
     * asynchronous, so the fragment may be detached by the time it runs.
     */
    public void getAuth(String url) {
        String mobile = LoginConfig.getInstance().getLoginUser().getMobile();
        // TreeMap keeps keys sorted, so TreeMapUtil builds the signed string in a stable order; a
        // new parameter has to be added both here and to the request.
        Map<String, String> params = new TreeMap<>();
        params.put("mobile", mobile);
        String code_sign = Md5Utils.md5(TreeMapUtil.getInstance().setMap(params));
        // Tagging the request with this fragment lets it be cancelled by tag.
        OkGo.<String>post("https://api.lender.example/" + url)
                .tag(this)
                .params("mobile", mobile)
                .params("code_sign", code_sign)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject object = new JSONObject(response.body());
                            // A missing success, data, step3 or status key throws JSONException,
                            // which is only printed, so the tap then has no effect.
                            if (object.getBoolean("success")) {
                                int status = object.getJSONObject("data").getJSONObject("step3").getInt("status");
                                // A user status of -1 with a step3 status of 0 routes to tab 1 and
                                // AuthFragment; any other combination opens BankActivity.
                                if (mUser.getStatus() == -1 && status == 0) {
                                    Intent intent = new Intent();
                                    intent.setAction("com.android.selectTab");
                                    intent.putExtra("tab", 1);
                                    // getActivity returns null if the fragment was detached before
                                    // the reply arrived; requireNonNull then throws, and this
                                    // catch swallows the exception.
                                    try {
                                        Objects.requireNonNull(getActivity()).sendBroadcast(intent);
                                        Objects.requireNonNull(getActivity())
                                                .getSupportFragmentManager()
                                                .beginTransaction()
                                                .replace(R.id.content, new AuthFragment(), null)
                                                .commit();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Intent intent = new Intent(getActivity(), BankActivity.class);
                                    intent.putExtra("next", "保存");
                                    startActivity(intent);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Network failures are ignored, and the tap gives no visible feedback.
                    @Override
                    public void onError(Response<String> response) {
                    }
                });
    }
}

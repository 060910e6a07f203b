/*
 * Hosts the three-tab main screen and runs start-up. On init it asks for storage permission,
 * requests the app config and registers a receiver for tab-select broadcasts. The services built
 * with the shared handler report back through it. A granted permission leads to a version check,
 * whose reply either opens the update dialog or calls initBoot, which tries automatic login with
 * saved credentials. Handler results reach other screens as broadcasts, while tab clicks swap
 * fragments in the content frame and send users without a token to the login screen.
 */
package com.calrivel.yuanbao.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Setting;
import com.calrivel.yuanbao.R;
import com.calrivel.yuanbao.fragment.AuthFragment;
import com.calrivel.yuanbao.fragment.HomeFragment;
import com.calrivel.yuanbao.fragment.MineFragment;
import com.calrivel.yuanbao.model.AppVersion;
import com.calrivel.yuanbao.model.LocalUser;
import com.calrivel.yuanbao.model.LoginConfig;
import com.calrivel.yuanbao.model.MobileConfig;
import com.calrivel.yuanbao.model.UpdateConfig;
import com.calrivel.yuanbao.service.LoginService;
import com.calrivel.yuanbao.service.MobileService;
import com.calrivel.yuanbao.service.VersionCheckService;
import com.calrivel.yuanbao.service.WebService;
import com.calrivel.yuanbao.utils.ActivityUtil;
import com.calrivel.yuanbao.utils.PhoneTools;

import java.util.List;

public class MainActivity extends BaseActivity {

    @BindView(R.id.llHome)
    LinearLayout llHome;
    @BindView(R.id.llAuth)
    LinearLayout llAuth;
    @BindView(R.id.llMine)
    LinearLayout llMine;
    @BindView(R.id.content)
    FrameLayout content;
    /**
     * Tab fragments stay null until their tab is first selected; hideFragment skips null ones, and
     * selectFragment replaces the field with a new instance on each call.
     */
    private HomeFragment homeFragment;
    private AuthFragment authFragment;
    private MineFragment myFragment;
    /**
     * Intent extra key read by initBoot; when the extra is true, automatic login is skipped.
     */
    public static final String HASLOGINED = "hasLogined";
    /**
     * Assigned in initBoot or on the first tab click; the handler's expired-login branch uses it
     * to drop the saved password.
     */
    private LoginConfig loginConfig;
    /**
     * Registered in initView and unregistered in onDestroy, so the two calls work as a pair.
     */
    private MyBroadCastReceiver receiver;
    @Override
    protected int setLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * msg.obj carries a Bundle, msg.what is WebService.OK or WebService.ERR, and msg.arg1 picks
     * the branch: 1 for the user, 5 for the home banner images, 8 for the version check.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = (Bundle) msg.obj;
            switch (msg.what) {
                case WebService.OK:
                    if (msg.arg1 == 1) {
                        /**
                         * 更新user
                         */
                        dismissLoadingDialog();
                        // Announces the refreshed user as a broadcast instead of touching any
                        // fragment directly.
                        Intent updateUserIntent = new Intent();
                        updateUserIntent.setAction("com.android.refreshUser");
                        sendBroadcast(updateUserIntent);
                    } else if (msg.arg1 == 5) {
                        /**
                         * 获取首页轮播图
                         */
                        String[] imgUrl = data.getStringArray("imgUrl");
                        // Sends the banner URLs together with the config's max value, read from
                        // MobileConfig's app config at this moment.
                        Intent updateBannerIntent = new Intent();
                        updateBannerIntent.setAction("com.android.refreshBanner");
                        updateBannerIntent.putExtra("imgUrl", imgUrl);
                        updateBannerIntent.putExtra("max", MobileConfig.getInstance().getAppConfig().getMax());
                        sendBroadcast(updateBannerIntent);
                    } else if (msg.arg1 == 8) {
                        /**
                         * 检测版本
                         */
                        AppVersion oldVersion = (AppVersion) data.getSerializable("appversion");

                        PhoneTools pt = new PhoneTools();
                        String local = pt.getVersionName();

                        // A version the user chose to cancel skips the comparison and boots.
                        // Otherwise only version names are compared: any difference from the
                        // installed name, higher or lower, opens UpdateDialog without booting, and
                        // equal names go on to initBoot.
                        if (new UpdateConfig().isCanceled(oldVersion.getVersionCode(), oldVersion.getVersionName())) {
                            //是取消更新的版本，可进入app
                            initBoot();
                            return;
                        } else {
                            if (!local.equals(oldVersion.getVersionName())) {
                                Intent intent = new Intent(MainActivity.this, UpdateDialog.class);
                                intent.putExtra("version", oldVersion);
                                startActivity(intent);
                            } else {
                                initBoot();
                            }
                        }
                    }
                    break;
                // Every error closes the loading dialog first. A failed version check still boots,
                // so start-up continues; an expired login removes the stored password and
                // broadcasts a user refresh.
                case WebService.ERR:
                    dismissLoadingDialog();
                    if (msg.arg1 == 8) {
                        //版本检测失败
                        initBoot();
                    } else if (msg.arg1 == 1) {
                        //登录过期
                        showToast("登录已过期");
                        loginConfig.removePWD();
                        Intent updateUserIntent = new Intent();
                        updateUserIntent.setAction("com.android.refreshUser");
                        sendBroadcast(updateUserIntent);
                    }
                    break;
            }
        }
    };
    /**
     * The permission request finishes asynchronously, the app config request starts at once, and
     * the selectTab receiver is registered last; the first two results arrive later on the
     * handler.
     */
    @Override
    protected void initView() {

        initPermission();

        MobileService mobileService = new MobileService(handler);
        mobileService.getAppConfig();

        initBroadCast();

    }

    @Override
    protected void initData() {

        // Tab index from the launching intent's "fragment" extra, default 0 (home); a value other
        // than 0, 1 or 2 adds no fragment and highlights no tab.
        int position = getIntent().getIntExtra("fragment", 0);

        selectFragment(position);

        if(position==0){
            selectTab(llHome);
        }else if(position==1){
            selectTab(llAuth);
        }else if(position==2){
            selectTab(llMine);
        }

    }

    /**
     * Both outcomes reach initBoot: granted goes through versionCheck, whose reply boots unless an
     * update is shown, and denied shows the settings prompt and boots at once without a version
     * check.
     */
    private void initPermission() {

        AndPermission.with(this)
                .runtime()
                .permission(Permission.Group.STORAGE)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        // Storage permission are allowed.
                        Log.e("dada==","存储权限允许");
                        versionCheck();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        // Storage permission are not allowed.
                        Log.e("dada==","存储权限禁止");
                        showSettingDialog(this, Permission.Group.STORAGE);

                        initBoot();
                    }
                })
                .start();
    }

    private void initBroadCast() {
        receiver = new MyBroadCastReceiver();
        registerReceiver(receiver, new IntentFilter("com.android.selectTab"));
    }

    /**
     * Only changes which tab is highlighted for the "tab" extra (default 0); the fragment on
     * screen stays as it is.
     */
    public class MyBroadCastReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            int position = intent.getIntExtra("tab", 0);
            if(position==0){
                selectTab(llHome);
            }else if(position==1){
                selectTab(llAuth);
            }else if(position==2){
                selectTab(llMine);
            }
        }
    }

    /**
     * Hides every tab fragment created so far, then adds a newly created fragment for position 0,
     * 1 or 2 in the same transaction; any other position only hides. commitAllowingStateLoss lets
     * the commit run even after the activity's state would have been saved.
     */
    private void selectFragment(int position) {

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        hideFragment(transaction);

        switch (position) {
            case 0:
                homeFragment = new HomeFragment();
                transaction.add(R.id.content, homeFragment);
                break;
            case 1:
                authFragment = new AuthFragment();
                transaction.add(R.id.content, authFragment);
                break;
            case 2:
                myFragment = new MineFragment();
                transaction.add(R.id.content, myFragment);
                break;
        }

        transaction.commitAllowingStateLoss();
    }

    /**
     * Does not call super, so nothing is written into outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //此处不用做任何操作，用此方法覆盖掉原方法即可
    }

    private void hideFragment(FragmentTransaction frag) {
        if (homeFragment != null) {
            frag.hide(homeFragment);
        }
        if (authFragment != null) {
            frag.hide(authFragment);
        }
        if (myFragment != null) {
            frag.hide(myFragment);
        }
    }

    /**
     * Clears all three tabs before selecting one, so exactly one tab shows as selected.
     */
    private void selectTab(LinearLayout ll) {
        llHome.setSelected(false);
        llAuth.setSelected(false);
        llMine.setSelected(false);
        ll.setSelected(true);
    }

    /**
     * Runs once the start-up checks are done. Returns early when the intent says the user has just
     * logged in. Otherwise both login paths may start: account with password logs in by password,
     * and account with code and number also logs in by verification code, each reporting to the
     * handler.
     */
    private void initBoot() {

        /**
         * 自动登录
         */
        boolean hasLogined = getIntent().getBooleanExtra(HASLOGINED,false);
        // Sets the field that the handler's expired-login branch relies on.
        loginConfig = LoginConfig.getInstance();
        LocalUser localUser = loginConfig.getLocalUser();
        String account = localUser.getAccount();
        String psw = localUser.getPassword();
        String code = localUser.getVerifycode();
        String number = localUser.getVerifynum();
        localUser.getToken();
        if(hasLogined){
            return;
        }
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(psw)) {
            new LoginService(handler).loginPW(account, psw);
        }
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(code) && !TextUtils.isEmpty(number)) {
            new LoginService(handler).loginVerify(account, number, code);
        }

    }

    private void versionCheck() {
        new VersionCheckService(handler).getCheck();
    }

    /**
     * Home opens for everyone. Auth and Mine need a saved token, otherwise LoginActivity starts
     * and the current tab stays. Auth also stays put with a toast when the logged-in user's status
     * is anything but -1, which the code treats as already authenticated.
     */
    @OnClick({R.id.llHome, R.id.llAuth, R.id.llMine})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.llHome:
                if(loginConfig==null){
                    loginConfig = LoginConfig.getInstance();
                }
                 selectFragment(0);
                selectTab(llHome);
                break;
            case R.id.llAuth://登入认证界面
                if(loginConfig==null){
                    loginConfig = LoginConfig.getInstance();
                }
                if (TextUtils.isEmpty(loginConfig.getLocalUser().getToken())) {
                    //未登录，跳登录界面
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    if (loginConfig.getLoginUser().getStatus() != -1) {
                        showToast("您已完成认证！");
                        return;
                    }
                    selectFragment(1);
                    selectTab(llAuth);
                }
                break;
            case R.id.llMine:
                if(loginConfig==null){
                    loginConfig = LoginConfig.getInstance();
                }
                if (TextUtils.isEmpty(loginConfig.getLocalUser().getToken())) {
                    //未登录，跳登录界面
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    selectFragment(2);
                    selectTab(llMine);
                }
                break;
        }

    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Time of the last back press that showed the exit hint; it starts at 0, so the first press
     * always shows the hint.
     */
    private long exitTime;
    /**
     * Back must be pressed twice within 5000 ms to exit: a press at t shows the hint and stores t,
     * a second press at t+3000 exits through ActivityUtil, and one at t+6000 shows the hint again.
     * Returning true consumes the key, so the default back handling never runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 5000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_LONG).show();
                exitTime = System.currentTimeMillis();
            } else {
                ActivityUtil.getInstance().exitSystem();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Prompts the user to open the system permission settings. On return from settings,
     * versionCheck runs if storage access is now granted; the cancel button only closes the
     * dialog.
     */
    public void showSettingDialog(Action<List<String>> action, String[] permissions) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("应用需要打开存储类相关权限")
                .setPositiveButton("打开", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AndPermission.with(MainActivity.this)
                                .runtime()
                                .setting()
                                .onComeback(new Setting.Action() {
                                    @Override
                                    public void onAction() {
                                        if(AndPermission.hasPermissions(MainActivity.this, Permission.Group.STORAGE)){
                                            // User success to the granted permission.
                                            Log.e("dada==","存储权限开启成功回调。。。");
                                            versionCheck();
                                        }
                                    }
                                })
                                .start();
                    }
                }).setNegativeButton("取消", null)
                .show();
    }
}

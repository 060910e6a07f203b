/*
 * Password login screen that also opens VerifyActivity, registration and password reset. onClick
 * reads both fields first, so every branch forwards whatever phone was typed. The login branch
 * needs both fields and hands them to LoginService, which reports back through handler. On an OK
 * message with arg1 of 1, the user is sent to MainActivity flagged as logged in and this screen
 * finishes. An ERR message clears the dialog and toasts the message from the bundle.
 */
package com.calrivel.yuanbao.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.calrivel.yuanbao.R;
import com.calrivel.yuanbao.service.LoginService;
import com.calrivel.yuanbao.service.WebService;

/**
 * 密码登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    EditText etvPhoneNum;
    EditText etvPassword;

    /**
     * These are refilled on every click, so the navigation branches can pass the typed phone
     * along.
     */
    private String phone, password;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        setTitle(true, "登录");
        mImmersionBar.statusBarColor(R.color.colorWhite).statusBarDarkFont(true, 0.1f).init();
        etvPhoneNum = findViewById(R.id.etvPhoneNum);
        etvPassword = findViewById(R.id.etvPassword);
        findViewById(R.id.btnLogin).setOnClickListener(this);
        findViewById(R.id.btnVerifyLogin).setOnClickListener(this);
        findViewById(R.id.btnRegister).setOnClickListener(this);
        findViewById(R.id.btnForget).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message is expected to carry a Bundle in obj. Its msg entry supplies the error
            // toast text.
            Bundle data = (Bundle) msg.obj;
            String tip = data.getString("msg");
            switch (msg.what) {
                case WebService.OK:
                    // An OK message with any other arg1 is ignored and leaves the loading dialog
                    // up.
                    if (msg.arg1 == 1) {
                        dismissLoadingDialog();
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        intent.putExtra("fragment", 0);
                        intent.putExtra(MainActivity.HASLOGINED, true);
                        startActivity(intent);
                        finish();
                    }
                    break;
                case WebService.ERR:
                    dismissLoadingDialog();
                    showToast(tip);
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        phone = etvPhoneNum.getText().toString().trim();
        password = etvPassword.getText().toString().trim();
        switch (view.getId()) {
            case R.id.btnLogin:
                if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password)) {
                    showLoadingDialog();
                    new LoginService(handler).loginPW(phone, password);
                } else {
                    showToast("请输入账号、密码");
                }
                break;
            case R.id.btnVerifyLogin:
                Intent verify = new Intent(this, VerifyActivity.class);
                verify.putExtra("phone", phone);
                startActivity(verify);
                this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                finish();
                break;
            case R.id.btnRegister:
                // btnRegister passes type "1" and btnForget passes type "2" to the same
                // RegisterActivity. Both paths finish this screen.
                goRegister("1");
                break;
            case R.id.btnForget:
                goRegister("2");
                break;
        }
    }

    private void goRegister(String type) {
        Intent intent = new Intent(this, RegisterActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("type", type);
        startActivity(intent);
        // The slide animation is applied to this transition because it is set right after
        // startActivity.
        this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        finish();
    }
}

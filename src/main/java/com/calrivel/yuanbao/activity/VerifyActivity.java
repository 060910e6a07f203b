/*
 * Logs a user in with a phone number and a one-time code. initData fills the phone field from the
 * launching intent. Tapping Get Code asks IdentifyService for a code, and Login passes the phone,
 * the returned number and the typed code to LoginService. Both services get the same Handler,
 * which either starts a 120-second countdown on the code text or opens MainActivity and closes
 * this screen. The remaining buttons switch to password login or to registration.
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calrivel.yuanbao.R;
import com.calrivel.yuanbao.service.IdentifyService;
import com.calrivel.yuanbao.service.LoginService;
import com.calrivel.yuanbao.service.WebService;
import com.calrivel.yuanbao.utils.CountDownUtil;

public class VerifyActivity extends BaseActivity {

    @BindView(R.id.etvVerify)
    EditText etvVerify;
    @BindView(R.id.tvGetCode)
    TextView tvGetCode;
    @BindView(R.id.etvPhoneNum)
    EditText etvPhoneNum;

    /**
     * phone and verifyCode are refreshed from the inputs on every click. verifyNum is set only by
     * a code response, stays null until one arrives, and is passed to loginVerify either way.
     */
    private String phone, verifyCode, verifyNum;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_verify;
    }

    @Override
    protected void initView() {
        setTitle(true, "验证码登录");
        mImmersionBar.statusBarColor(R.color.colorWhite).statusBarDarkFont(true, 0.1f).init();
    }

    @Override
    protected void initData() {
        // The launching intent must carry a phone extra, even an empty one. An 11-character value
        // moves focus to the code field. Any other length leaves focus on the phone field with the
        // cursor after its last character, so 7 typed digits put it at index 7.
        phone = getIntent().getStringExtra("phone");
        if (!phone.equals("")) {
            etvPhoneNum.setText(phone);
        }
        if (phone.length() == 11) {
            etvVerify.requestFocus();
        } else {
            etvPhoneNum.requestFocus();
            etvPhoneNum.setSelection(phone.length());//设置光标到最后
        }

    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = (Bundle) msg.obj;
            String tip = data.getString("msg");
            switch (msg.what) {
                case WebService.OK:
                    if (msg.arg1 == 1) {
                        dismissLoadingDialog();
                        Intent intent = new Intent(VerifyActivity.this, MainActivity.class);
                        intent.putExtra("fragment", 0);
                        intent.putExtra(MainActivity.HASLOGINED, true);
                        startActivity(intent);
                        finish();
                    } else {
                        // The code stored here is overwritten by the typed text on the next click,
                        // so only verifyNum survives to the login call.
                        verifyNum = data.getString("number");
                        verifyCode = data.getString("code");
                        CountDownUtil utils = new CountDownUtil(tvGetCode);
                        // 120000 ms gives a two-minute countdown on the Get Code text.
                        utils.setCountDownMillis(120000).setCountDownColor(R.color.colorPrimary,R.color.colorPrimary).start();
                    }
                    break;
                case WebService.ERR:
                    // ERR shows the tip from the msg key and closes the loading dialog, whether
                    // the failure came from login or from the code request.
                    dismissLoadingDialog();
                    showToast(tip);
                    break;
            }
        }
    };

    @OnClick({R.id.btnLogin, R.id.btnPwLogin, R.id.btnRegister, R.id.tvGetCode})
    public void onViewClicked(View view) {
        // Both fields are read before the switch so every branch sees the current, trimmed input.
        phone = etvPhoneNum.getText().toString().trim();
        verifyCode = etvVerify.getText().toString().trim();
        switch (view.getId()) {
            case R.id.btnLogin:
                if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(verifyCode)) {
                    goLogin(phone, verifyCode);
                } else {
                    showToast("请输入账号、验证码");
                    return;
                }
                break;
            case R.id.btnPwLogin:
                startActivity(new Intent(VerifyActivity.this, LoginActivity.class));
                this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                finish();
                break;
            case R.id.btnRegister:
                Intent intent = new Intent(this, RegisterActivity.class);
                intent.putExtra("phone", phone);
                intent.putExtra("type", "1");
                startActivity(intent);
                this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                finish();
                break;
            case R.id.tvGetCode:
                // The code is requested for the phone just read, with type "7" passed as it
                // stands.
                getIdentifyCode("7");
                break;
        }
    }

    private void goLogin(String phoneNum, String code) {
        // The dialog stays up until the Handler sees a successful login or an ERR reply.
        showLoadingDialog();
        new LoginService(handler).loginVerify(phoneNum, verifyNum, code);
    }

    private void getIdentifyCode(String type) {
        new IdentifyService(handler).getCode(phone, type);
    }
}

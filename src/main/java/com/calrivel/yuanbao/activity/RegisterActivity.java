/*
 * Handles both account registration and password reset, chosen by the "type" extra: "1" means
 * register, and any other value switches the title and text to the reset form and sets reset. The
 * user first asks for a code with btnSend, which runs IdentifyService. Its reply reaches handler,
 * which stores the returned number and starts a 120-second countdown on the button. Submitting
 * posts the code, number, mobile and password with an MD5 signature to the register or reset
 * endpoint. On success, LoginService logs in with the same credentials, and when handler gets that
 * reply it saves the user and opens MainActivity.
 */
package com.calrivel.yuanbao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.calrivel.yuanbao.R;
import com.calrivel.yuanbao.model.LocalUser;
import com.calrivel.yuanbao.model.LoginConfig;
import com.calrivel.yuanbao.model.MobileConfig;
import com.calrivel.yuanbao.service.IdentifyService;
import com.calrivel.yuanbao.service.LoginService;
import com.calrivel.yuanbao.service.WebService;
import com.calrivel.yuanbao.utils.CountDownUtil;
import com.calrivel.yuanbao.utils.Md5Utils;
import com.calrivel.yuanbao.utils.TreeMapUtil;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {


    @BindView(R.id.etvPhoneNum)
    EditText etvPhoneNum;
    @BindView(R.id.etvPassword)
    EditText etvPassword;
    @BindView(R.id.etvVerify)
    EditText etvVerify;
    @BindView(R.id.btnRegister)
    TextView btnRegister;
    @BindView(R.id.btnProtocol)
    TextView btnProtocol;
    @BindView(R.id.btnSend)
    TextView btnSend;


    /**
     * Number returned when a code is sent; it is posted with the code and signed with it, and
     * stays null until a code has been sent.
     */
    String verifyNum;
    String password;
    String verifyCode;


    private String type;
    private String phone = "";
    /**
     * True for the password-reset form; it picks the endpoint when the form is submitted.
     */
    private boolean reset = false;


    @Override
    protected int setLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        mImmersionBar.statusBarColor(R.color.colorWhite).statusBarDarkFont(true, 0.1f).init();

        phone = getIntent().getStringExtra("phone");
        if (!phone.equals("")) {
            etvPhoneNum.setText(phone);
        }
        // An 11-character phone number counts as complete, so focus goes to the password;
        // otherwise the cursor is placed at the end of the phone text.
        if (phone.length() == 11) {
            etvPassword.requestFocus();
        } else {
            etvPhoneNum.requestFocus();
            etvPhoneNum.setSelection(phone.length());
        }
        type = getIntent().getStringExtra("type");
        if (type.equals("1")) {
            setTitle(true, "注册");
            reset = false;
        } else {
            setTitle(true, "修改密码");
            etvPassword.setHint("设置新密码");
            btnRegister.setText("确认修改");
            btnProtocol.setVisibility(View.GONE);
            reset = true;
        }

    }

    /**
     * Created on the main thread, so handleMessage runs on the UI thread; every message must carry
     * a Bundle in obj with a "msg" string.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = (Bundle) msg.obj;
            String message = data.getString("msg");
            switch (msg.what) {

                case WebService.ERR:
                    showToast(message);
                    break;

                case WebService.OK:
                    // arg1 == 2: verification code was sent; otherwise login succeeded
                    if (msg.arg1 == 2) {
                        verifyNum = data.getString("number");
                        // 120000 ms is 120 seconds, during which the countdown runs on btnSend.
                        new CountDownUtil(btnSend).setCountDownMillis(120000)
                                .setCountDownColor(R.color.colorPrimary, R.color.colorPrimary).start();
                    } else {
                        dismissLoadingDialog();
                        // The token is read from LoginConfig's current login user at this point,
                        // after the login reply.
                        LocalUser user = new LocalUser(phone, password,
                                "", "", LoginConfig.getInstance().getLoginUser().getToken());
                        LoginConfig.getInstance().saveUser(user);
                        Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
                        // Opens MainActivity on its first fragment and marks it as logged in, then
                        // finish removes this screen from the back stack.
                        intent.putExtra("fragment", 0);
                        intent.putExtra(MainActivity.HASLOGINED, true);
                        startActivity(intent);
                        finish();
                    }
                    break;

            }
        }


    };

    @OnClick({R.id.btnSend, R.id.btnRegister, R.id.btnProtocol, R.id.btnHaveAccount})
    public void onViewClicked(View view) {
        // All three inputs are read again on every click, so the values used by btnSend and saved
        // later are whatever the fields held at the last click.
        phone = etvPhoneNum.getText().toString().trim();

        password = etvPassword.getText().toString().trim();

        verifyCode = etvVerify.getText().toString().trim();


        switch (view.getId()) {
            case R.id.btnSend:
                getIdentifyCode(type);
                break;
            case R.id.btnRegister:
                // Only the code and the password are checked here; the phone field is not checked
                // before submitting.
                if (TextUtils.isEmpty(verifyCode)) {
                    showToast("请输入验证码");
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    showToast("请输入密码");
                    return;
                }
                // reset swaps in the password endpoint; otherwise the register endpoint is used.
                String where = WebService.URL_REGISTER;
                if (reset) {
                    where = WebService.URL_GETPASSWORD;
                }
                // The dialog stays open through the login step and is closed by handler's login
                // branch, a failed reply, a parse error or a network error.
                showLoadingDialog();
                getRegisterOrPassword(where);
                break;
            case R.id.btnProtocol:
                showPopWindow();
                break;
            case R.id.btnHaveAccount:
                startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                finish();
                break;
        }

    }

    private void getRegisterOrPassword(String where) {
        // Sorted keys give a stable order for the string to be signed, which setNoTokenMap builds
        // from these four values.
        Map<String, String> param = new TreeMap<>();
        param.put("code", verifyCode);
        param.put("number", verifyNum);
        param.put("mobile", phone);
        param.put("password", password);
        String s = TreeMapUtil.getInstance().setNoTokenMap(param);
        String md5 = Md5Utils.md5(s);
        // The posted params mirror the four signed keys plus code_sign, so adding or changing one
        // means changing the signed map as well.
        OkGo.<String>post("https://api.loan-app.example/" + where)
                .tag(this)
                .params("code", verifyCode)
                .params("number", verifyNum)
                .params("mobile", phone)
                .params("password", password)
                .params("code_sign", md5)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {

                            JSONObject object = new JSONObject(response.body());
                            boolean success = object.getBoolean("success");
                            String msg = object.getString("msg");
                            if (success) {
                                // On success, login reuses the submitted phone and password and
                                // the same handler, whose success branch saves the user and leaves
                                // this screen.
                                new LoginService(handler).loginPW(phone, password);

                            } else {
                                showToast(msg);
                                dismissLoadingDialog();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            dismissLoadingDialog();
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        dismissLoadingDialog();
                    }
                });

    }

    private void getIdentifyCode(String type) {
        // Passes on the screen's type, the same value that chose between register and reset.
        new IdentifyService(handler).getCode(phone, type);
    }


    /**
     * Shows the agreement text from MobileConfig in a full-screen focusable popup that closes from
     * its close icon.
     */
    private void showPopWindow() {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        View popupWindow = inflater.inflate(R.layout.activity_popwindow, null);
        final PopupWindow window = new PopupWindow(popupWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setFocusable(true); //设置PopupWindow可获得焦点
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.showAtLocation((View) popupWindow.findViewById(R.id.tvProtocol), Gravity.CENTER, 0, 0);
        TextView tvProtocol = popupWindow.findViewById(R.id.tvProtocol);
        // A scrolling movement method lets long agreement text scroll inside the TextView.
        tvProtocol.setMovementMethod(ScrollingMovementMethod.getInstance());
        tvProtocol.setText(MobileConfig.getInstance().getAppConfig().getXieyi());
        ImageView ivClosePopWindow = popupWindow.findViewById(R.id.ivClosePopWindow);
        ivClosePopWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The window is captured as final, so the listener can dismiss this same popup.
                window.dismiss();
            }
        });

    }

}

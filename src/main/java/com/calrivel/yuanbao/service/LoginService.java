/*
 * Logs a user in, either with mobile and password or with mobile plus two codes, and reports the
 * result to the Handler given at construction. Each method signs the request fields into code_sign
 * and posts those fields with the sign. On success the returned user is set as the login user in
 * LoginConfig, and a LocalUser carrying the returned token is saved. The Handler then gets what OK
 * or ERR, arg1 1 and the server msg in a Bundle. Unreachable servers and unreadable replies go
 * through sendNetworkError(0).
 */
package com.calrivel.yuanbao.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.calrivel.yuanbao.model.LocalUser;
import com.calrivel.yuanbao.model.LoginConfig;
import com.calrivel.yuanbao.model.User;
import com.calrivel.yuanbao.utils.Md5Utils;
import com.calrivel.yuanbao.utils.TreeMapUtil;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 *
 */
public class LoginService extends WebService{

    /**
     * Values of the hidecode field that pick the login mode: "0" for code login and "1" for
     * password login. The same value goes into both the signed map and the posted params.
     */
    private static final String TYPE_VERIFY = "0";
    private static final String TYPE_PW="1";
    public LoginService(Handler handler) {
        super(handler);
    }


    /**
     * 密码登录
     * @param mobile
     * @param pw
     */
    public void loginPW(final String mobile, final String pw) {

        // TreeMap orders its keys as strings, so the order of these put calls does not change what
        // gets signed.
        Map map = new TreeMap();
        map.put("mobile", mobile);
        map.put("password", pw);
        map.put("hidecode", TYPE_PW);
        // The sign covers exactly the four fields posted below. Changing a posted field without
        // changing this map makes code_sign disagree with the request.
        String code_sign = Md5Utils.md5(TreeMapUtil.getInstance().setNoTokenMap(map));
        OkGo.<String>post(URL_BASE+URL_LOGIN).tag(this)
                .params("mobile", mobile)
                .params("password", pw)
                .params("code_sign",code_sign)
                .params("hidecode", TYPE_PW)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        try {
                            JSONObject object = new JSONObject(response.body());
                            // A missing or null success field leaves ok false, so the reply counts
                            // as a failure. A missing msg throws JSONException instead and ends in
                            // the network-error path.
                            boolean ok = false;
                            if(!object.isNull(RESULT_SUCCESS)){
                                ok = object.getBoolean(RESULT_SUCCESS);
                            }
                            String msg = object.getString(RESULT_MSG);
                            Message message = new Message();
                            Bundle bundle = new Bundle();

                            if (ok) {

                                // Read only when ok is true. A success reply that has no data
                                // object throws and is reported as a network error.
                                JSONObject  jsonObject = object.getJSONObject(RESULT_DATA);

                                message.what = WebService.OK;
                                User user = new User();
                                user.getJSONObject(jsonObject);
                                // This must come before the next statement, because the LocalUser
                                // token is read back from LoginConfig rather than from the local
                                // user variable.
                                LoginConfig.getInstance().setLoginUser(user);

                                // Stores the mobile and password with the token. The two empty
                                // strings fill the slots that code login uses for the identify
                                // code and the verify code.
                                LocalUser localUser = new LocalUser(mobile, pw, "", "",
                                        LoginConfig.getInstance().getLoginUser().getToken());
                                LoginConfig.getInstance().saveUser(localUser);

                            } else {
                                message.what = WebService.ERR;
                            }
                            // arg1 is 1 for both OK and ERR, whereas sendNetworkError passes 0.
                            // This lets the handler tell a server answer apart from a failed
                            // request.
                            message.arg1 = 1;
                            bundle.putCharSequence(RESULT_MSG, msg);
                            message.obj = bundle;
                            handler.sendMessage(message);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            sendNetworkError(0);
                        }

                    }


                    @Override
                    public void onError(Response<String> response) {
                        // Transport failures produce the same ERR message, with arg1 0, as an
                        // unreadable body.
                        sendNetworkError(0);
                    }
                });

    }
    /**
     * 验证码登录
     * @param mobile
     * @param verifyCode
     */
    public void loginVerify(final String mobile, final String verifyCode, final String identifyCode) {

        Map map = new TreeMap();
        map.put("mobile", mobile);
        map.put("hidecode", TYPE_VERIFY);
        map.put("number", verifyCode);
        map.put("code", identifyCode);
        // Signs four fields, mirroring password login, with number and code taking the place of
        // password.
        String code_sign = Md5Utils.md5(TreeMapUtil.getInstance().setNoTokenMap(map));
        OkGo.<String>post(URL_BASE+URL_LOGIN).tag(this)
                .params("mobile", mobile)
                .params("code_sign", code_sign)
                .params("hidecode", TYPE_VERIFY)
                .params("number", verifyCode)
                .params("code", identifyCode)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        try {
                            JSONObject object = new JSONObject(response.body());
                            boolean ok = false;
                            if(!object.isNull(RESULT_SUCCESS)){
                                ok = object.getBoolean(RESULT_SUCCESS);
                            }
                            String msg = object.getString(RESULT_MSG);
                            Message message = new Message();
                            Bundle bundle = new Bundle();


                            if (ok) {

                                JSONObject  jsonObject = object.getJSONObject(RESULT_DATA);

                                message.what = WebService.OK;
                                User user = new User();
                                user.getJSONObject(jsonObject);
                                LoginConfig.getInstance().setLoginUser(user);

                                // Here the password slot is empty and both codes are saved, the
                                // reverse of password login.
                                LocalUser localUser = new LocalUser(mobile, "", identifyCode,
                                        verifyCode, LoginConfig.getInstance().getLoginUser().getToken());
                                LoginConfig.getInstance().saveUser(localUser);

                            } else {
                                message.what = WebService.ERR;
                            }

                            message.arg1 = 1;
                            bundle.putCharSequence(RESULT_MSG, msg);
                            message.obj = bundle;
                            handler.sendMessage(message);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            sendNetworkError(0);
                        }

                    }


                    @Override
                    public void onError(Response<String> response) {
                        sendNetworkError(0);
                    }
                });

    }
}

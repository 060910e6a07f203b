/*
 * Queries the robot-review endpoint for the logged-in user, signing the mobile with setMap. It
 * reports every outcome to the Handler with arg1 6, so network errors are also routed to this
 * service's branch. The Bundle holds the server msg and a top-level oid defaulting to 0. what
 * reflects the success field, with a missing one counted as failure.
 */
package com.calrivel.yuanbao.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.calrivel.yuanbao.model.LoginConfig;
import com.calrivel.yuanbao.utils.Md5Utils;
import com.calrivel.yuanbao.utils.TreeMapUtil;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于获取机器人审核状态
 *
 */
public class RobotAuditService extends WebService{

    public RobotAuditService(Handler handler) {
        super(handler);
    }
    /**
     * Needs LoginConfig to already hold a login user, since its mobile is sent and signed here.
     */
    public void getAudit() {
        String mobile = LoginConfig.getInstance().getLoginUser().getMobile();
        Map map = new TreeMap();
        map.put("mobile", mobile);
        String code_sign = Md5Utils.md5(TreeMapUtil.getInstance().setMap(map));
        OkGo.<String>post(URL_BASE + URL_AUTHENTICATION_NEXT).tag(this)
                .params("mobile", mobile)
                .params("code_sign", code_sign)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject object = new JSONObject(response.body());
                            // The raw reply is logged at error level on each success callback.
                            Log.e("dada==",object.toString());
                            boolean ok = false;
                            if(!object.isNull(RESULT_SUCCESS)){
                                ok = object.getBoolean(RESULT_SUCCESS);
                            }
                            String msg = object.getString(RESULT_MSG);
                            Message message = new Message();
                            Bundle bundle = new Bundle();

                            // Taken from the top level, not from data, and read whether or not
                            // success is true. Absent or null leaves 0.
                            int result_oid = 0;
                            if(!object.isNull("oid")){
                                result_oid = object.getInt("oid");
                            }
                            if (ok) {
                                message.what = WebService.OK;
                            } else {
                                message.what = WebService.ERR;
                            }
                            // arg1 6 separates this reply from the manual-review reply (7) when
                            // both share a handler.
                            message.arg1 = 6;
                            bundle.putInt("oid",result_oid);
                            bundle.putCharSequence(RESULT_MSG, msg);
                            message.obj = bundle;
                            handler.sendMessage(message);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            sendNetworkError(6);
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        Log.e("dada==",response+"");
                        // A failed request uses arg1 6 as well, so the handler can attribute the
                        // error to this call.
                        sendNetworkError(6);
                    }
                });
    }

}

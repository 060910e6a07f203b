/*
 * Fetches customer info for a mobile and reports it to the handler passed to WebService. getInfo
 * posts the mobile with a code_sign over that same field, then sends one Message. When the success
 * flag is true, the Message has what set to OK and the bankno in its bundle; otherwise what is
 * ERR. Both carry arg1 of 1 and the server message. Unparseable replies and transport errors call
 * sendNetworkError(0) instead.
 */
package com.calrivel.yuanbao.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.calrivel.yuanbao.utils.Md5Utils;
import com.calrivel.yuanbao.utils.TreeMapUtil;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户信息（银行卡号）
 *
 */
public class CustomerInfoService extends WebService{

    public CustomerInfoService(Handler handler) {
        super(handler);
    }
    public void getInfo(String mobile) {

        Map<String, String> map = new TreeMap<>();
        map.put("mobile", mobile);
        String code_sign = Md5Utils.md5(TreeMapUtil.getInstance().setMap(map));
        // The request is tagged with this service object, so OkGo can cancel it by that tag.
        OkGo.<String>post(URL_BASE+URL_CUSTOMER_INFO).tag(this)
                .params("mobile", mobile)
                .params("code_sign", code_sign)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        try {
                            JSONObject object = new JSONObject(response.body());
                            // A missing or null success key counts as failure instead of throwing.
                            boolean ok = false;
                            if(!object.isNull(RESULT_SUCCESS)){
                                ok = object.getBoolean(RESULT_SUCCESS);
                            }
                            // msg is required even on success. Without it, the reply goes down the
                            // parse-failure path.
                            String msg = object.getString(RESULT_MSG);
                            Message message = new Message();
                            Bundle bundle = new Bundle();

                            if (ok) {

                                // On success, data must contain bankno; otherwise the
                                // JSONException path reports a network error instead of OK.
                                JSONObject  jsonObject = object.getJSONObject(RESULT_DATA);

                                message.what = WebService.OK;
                                bundle.putString("bankno", jsonObject.getString("bankno"));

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

/*
 * Fetches the latest app version with an unsigned GET and passes it to the Handler as a
 * Serializable AppVersion under appversion. Every message it sends carries arg1 8. Unlike the
 * other services, no msg is read from the reply. A transport failure sends a bare ERR message with
 * no Bundle.
 */
package com.calrivel.yuanbao.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.calrivel.yuanbao.model.AppVersion;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于获取最新应用版本
 *
 */
public class VersionCheckService extends WebService{

    public VersionCheckService(Handler handler) {
        super(handler);
    }
    public void getCheck() {

        // Uses GET with no parameters or code_sign, unlike the POST requests elsewhere.
        OkGo.<String>get(URL_BASE + GET_UPDATE_VERSION).tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        try {
                            JSONObject object = new JSONObject(response.body());
                            boolean ok = false;
                            if(!object.isNull(RESULT_SUCCESS)){
                                ok = object.getBoolean(RESULT_SUCCESS);
                            }
                            // msg is never read here, so a reply without msg does not fail
                            // parsing. The Bundle on ERR is therefore empty.
                            Message message = new Message();
                            Bundle bundle = new Bundle();

                            if (ok) {

                                // data is required when success is true. If it is absent, the
                                // reply becomes sendNetworkError(8).
                                JSONObject  jsonObject = object.getJSONObject(RESULT_DATA);
                                AppVersion version = new AppVersion(jsonObject);
                                message.what = WebService.OK;
                                // The handler receives the AppVersion object itself and reads it
                                // back with getSerializable("appversion").
                                bundle.putSerializable("appversion",version);

                            } else {
                                message.what = WebService.ERR;
                            }
                            message.arg1 = 8;
                            message.obj = bundle;
                            handler.sendMessage(message);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            sendNetworkError(8);
                        }

                    }


                    @Override
                    public void onError(Response<String> response) {
                        // Logs the failed response at error level.
                        Log.e("dada==versionCheck失败：",response.toString());
                        // This message has no obj, so a handler must not assume a Bundle is
                        // present on an ERR with arg1 8. A parse error, by contrast, does come
                        // with one.
                        Message message = new Message();
                        message.what = WebService.ERR;
                        message.arg1 = 8;
                        handler.sendMessage(message);
                    }
                });

    }
}

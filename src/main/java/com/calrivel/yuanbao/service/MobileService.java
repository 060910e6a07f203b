/*
 * Fetches the app configuration with an unsigned POST and hands it to MobileConfig. The banner
 * image URLs from home_ads go into the Handler's Bundle and onto the config. A successful reply
 * sends what OK with arg1 5. A server-side failure sends ERR, and parse or transport errors go
 * through sendNetworkError(0).
 */
package com.calrivel.yuanbao.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.calrivel.yuanbao.model.Mobile;
import com.calrivel.yuanbao.model.MobileConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取app配置
 *
 */
public class MobileService extends WebService{

    public MobileService(Handler handler) {
        super(handler);
    }
    public void getAppConfig() {

        // No parameters and no code_sign are sent, unlike the login and order requests.
        OkGo.<String>post(URL_BASE+URL_APPCONFIG).tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        try {
                            JSONObject object = new JSONObject(response.body());
                            boolean ok = false;
                            // A missing success field counts as failure. A missing msg throws and
                            // becomes a network error.
                            if(!object.isNull(RESULT_SUCCESS)){
                                ok = object.getBoolean(RESULT_SUCCESS);
                            }
                            String msg = object.getString(RESULT_MSG);
                            Message message = new Message();
                            Bundle bundle = new Bundle();

                            if (ok) {

                                JSONObject  jsonObject = object.getJSONObject(RESULT_DATA);

                                Mobile config = new Mobile();
                                config.getJSONObject(jsonObject);

                                // home_ads is required inside data. If it is absent, or any entry
                                // lacks thumb, a JSONException skips everything below and the
                                // handler receives a network error.
                                JSONArray array = jsonObject.getJSONArray("home_ads");
                                List<String> bannerList = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++) {
                                    // Each array element must be an object. For example,
                                    // [{"thumb":"a.png"},{"thumb":"b.png"}] yields bannerList
                                    // ["a.png","b.png"].
                                    JSONObject subObject = (JSONObject)array.get(i);
                                    bannerList.add(subObject.getString("thumb"));
                                }
                                // The Bundle carries its own array copy under imgUrl, so the
                                // handler can read the banners without going through MobileConfig.
                                bundle.putStringArray("imgUrl",bannerList.toArray(new String[bannerList.size()]));

                                MobileConfig.getInstance().setAppConfig(config);
                                // The banner list is attached only after the config was passed to
                                // setAppConfig.
                                config.setBannerUrl(bannerList);

                                message.what = WebService.OK;
                                // arg1 5 is set only on success. On the ERR branch arg1 keeps the
                                // Message default of 0, the same as the network-error path.
                                message.arg1 = 5;

                            } else {
                                message.what = WebService.ERR;
                            }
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

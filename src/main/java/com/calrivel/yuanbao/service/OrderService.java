/*
 * Loads the current order of the logged-in user. It posts the user's mobile with a sign built by
 * TreeMapUtil's setMap and unpacks the order fields from data into a Bundle for the Handler. It
 * requires that a login user is already set in LoginConfig, since the mobile is read from it.
 * Success sends what OK with arg1 1. A server failure sends ERR with arg1 left at 0, and parse or
 * transport errors go through sendNetworkError(0).
 */
package com.calrivel.yuanbao.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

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
 * 获取个人的订单情况
 *
 */
public class OrderService extends WebService{

    public OrderService(Handler handler) {
        super(handler);
    }
    public void getOrder() {
        // Depends on LoginService having stored a user. The mobile sent here is whatever
        // LoginConfig currently holds.
        String mobile = LoginConfig.getInstance().getLoginUser().getMobile();

        Map map = new TreeMap();
        map.put("mobile", mobile);

        // Uses setMap, not the setNoTokenMap used at login. The signed content is therefore
        // whatever setMap builds from this map.
        String code_sign = Md5Utils.md5(TreeMapUtil.getInstance().setMap(map));
        OkGo.<String>post(URL_BASE+URL_INDEX_ORDER).tag(this)
                .params("mobile", mobile)
                .params("code_sign", code_sign)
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
                                // arg1 1 is set only on the success branch. An ERR reply reaches
                                // the handler with arg1 0, like a network error, and is told apart
                                // only by its msg.
                                message.arg1 = 1;

                                // status, repayment_time, price and oid are required. If any is
                                // missing, a JSONException turns the whole reply into a network
                                // error.
                                int  status = jsonObject.getInt("status");
                                // yuqi is present in the Bundle only when yq_status is non-null,
                                // so readers must check for the key rather than rely on a default.
                                if(!jsonObject.isNull("yq_status")){
                                    int  yq_status = jsonObject.getInt("yq_status");
                                    bundle.putInt("yuqi",yq_status);
                                }

                                String  repaymentTime = jsonObject.getString("repayment_time");
                                String price = jsonObject.getString("price");
                                String oid = jsonObject.getString("oid");
                                // orderfee falls back to 0.0 when absent or null. For example,
                                // data {"status":2,"repayment_time":"t","price":"500","oid":"17"}
                                // gives status 2, price "500", oid "17" and orderfee 0.0, with no
                                // yuqi key.
                                double orderfee = 0.0;

                                if(!jsonObject.isNull("orderfee")){
                                    orderfee = jsonObject.getDouble("orderfee");
                                }
                                bundle.putInt("status", status);
                                bundle.putString("repayTime",repaymentTime);
                                bundle.putString("price",price);
                                bundle.putDouble("orderfee",orderfee);
                                bundle.putString("oid",oid);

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

/*
 * Screen that saves an emergency contact's name and phone for the logged-in user. The save button
 * requires both trimmed fields to be non-empty. saveContact then posts them with the user's mobile
 * and a code_sign built from the same three fields. The server message is toasted for any parsed
 * reply. The screen closes only when the success flag is true, so otherwise the user can correct
 * the input and retry.
 */
package com.calrivel.yuanbao.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.calrivel.yuanbao.R;
import com.calrivel.yuanbao.model.LoginConfig;
import com.calrivel.yuanbao.service.WebService;
import com.calrivel.yuanbao.utils.Md5Utils;
import com.calrivel.yuanbao.utils.TreeMapUtil;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 紧急联系人
 */
public class ContactActivity extends BaseActivity {

    EditText etvName;
    EditText etvPhone;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_contact;
    }

    @Override
    protected void initView() {
        setTitle(true, "紧急联系人");
        mImmersionBar.statusBarColor(R.color.colorPrimary).init();
        etvName = findViewById(R.id.etvName);
        etvPhone = findViewById(R.id.etvPhone);
        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = etvName.getText().toString().trim();
                String phone = etvPhone.getText().toString().trim();
                // If either field is blank, no request is made. Only emptiness is checked here,
                // not the phone's format.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone)) {
                    showToast("请输入联系人姓名、电话");
                    return;
                }
                saveContact(name, phone);
            }
        });
    }

    /**
     * Nothing is preloaded from the server; the form starts with the layout's contents.
     */
    @Override
    protected void initData() {

    }

    private void saveContact(String name, String phone) {
        showLoadingDialog();
        String mobile = LoginConfig.getInstance().getLoginUser().getMobile();
        // The keys mobile, name and phone mirror the posted params. The TreeMap keeps them in key
        // order as the input to the signature.
        Map<String, String> map = new TreeMap<>();
        map.put("mobile", mobile);
        map.put("name", name);
        map.put("phone", phone);
        OkGo.<String>post(WebService.URL_BASE + WebService.URL_CONTACT).tag(this)
                .params("mobile", mobile)
                .params("name", name)
                .params("phone", phone)
                .params("code_sign", Md5Utils.md5(TreeMapUtil.getInstance().setMap(map)))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            dismissLoadingDialog();
                            JSONObject object = new JSONObject(response.body());
                            showToast(object.getString("msg"));
                            if (object.getBoolean("success")) {
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // A network failure only clears the dialog. No message is shown and the
                        // screen stays open.
                        dismissLoadingDialog();
                    }
                });
    }
}

/*
 * Screen that collects a bank card number and posts it, with the logged-in user's mobile, to the
 * save-bank endpoint. initView wires the button, which rejects a blank trimmed number before
 * calling saveBank. initData runs after initView in BaseActivity and may relabel that button from
 * the "next" extra. saveBank shows the loading dialog and signs the fields. When the reply's
 * success flag is true the screen closes, and the server message is toasted whether or not it
 * succeeds.
 */
package com.calrivel.yuanbao.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
 * 银行卡
 */
public class BankActivity extends BaseActivity {

    EditText etvBankNo;
    TextView btnNext;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_bank;
    }

    @Override
    protected void initView() {
        setTitle(true, "银行卡");
        mImmersionBar.statusBarColor(R.color.colorPrimary).init();
        etvBankNo = findViewById(R.id.etvBankNo);
        btnNext = findViewById(R.id.btnNext);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String bankno = etvBankNo.getText().toString().trim();
                if (TextUtils.isEmpty(bankno)) {
                    showToast("请输入银行卡号");
                    return;
                }
                saveBank(bankno);
            }
        });
    }

    @Override
    protected void initData() {
        // btnNext is already bound here because initData runs after initView. A missing or empty
        // extra leaves the layout's own label.
        String next = getIntent().getStringExtra("next");
        if (!TextUtils.isEmpty(next)) {
            btnNext.setText(next);
        }
    }

    private void saveBank(String bankno) {
        showLoadingDialog();
        String mobile = LoginConfig.getInstance().getLoginUser().getMobile();
        // The TreeMap holds exactly the posted fields except code_sign, kept in key order, and the
        // signature is computed from it. A field added to params but not put here is left out of
        // code_sign.
        Map<String, String> map = new TreeMap<>();
        map.put("mobile", mobile);
        map.put("bankno", bankno);
        OkGo.<String>post(WebService.URL_BASE + WebService.URL_SAVE_BANK).tag(this)
                .params("mobile", mobile)
                .params("bankno", bankno)
                .params("code_sign", Md5Utils.md5(TreeMapUtil.getInstance().setMap(map)))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            // The dialog is closed before parsing, so a reply that is not valid
                            // JSON still clears it. The JSONException is then only printed and the
                            // screen stays open.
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
                        dismissLoadingDialog();
                    }
                });
    }
}

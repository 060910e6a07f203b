/*
 * Tab showing which verification steps the logged-in user has finished, with a row to open each
 * one. getStatus posts the signed mobile whenever the fragment resumes or is shown again, so
 * returning from ContactActivity or BankActivity refreshes the labels. It reads step2, step3 and
 * step5 from the reply's data object into tvContactStatus, tvBankStatus and tvZhimaStatus. The
 * third row opens WebViewZhiMaActivity with a URL whose query carries the mobile and a signature
 * built the same way as the request signatures.
 */
package com.calrivel.yuanbao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.calrivel.yuanbao.R;
import com.calrivel.yuanbao.activity.BankActivity;
import com.calrivel.yuanbao.activity.ContactActivity;
import com.calrivel.yuanbao.activity.WebViewZhiMaActivity;
import com.calrivel.yuanbao.model.LoginConfig;
import com.calrivel.yuanbao.service.WebService;
import com.calrivel.yuanbao.utils.Md5Utils;
import com.calrivel.yuanbao.utils.TreeMapUtil;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 认证：紧急联系人、银行卡、芝麻信用
 */
public class AuthFragment extends BaseFragment implements View.OnClickListener {

    TextView tvContactStatus;
    TextView tvBankStatus;
    TextView tvZhimaStatus;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_auth;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    /**
     * Views are bound here rather than in initView because BaseFragment calls initView inside
     * onCreateView, before the view is returned. These fields are set before onResume triggers
     * getStatus.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvContactStatus = view.findViewById(R.id.tvContactStatus);
        tvBankStatus = view.findViewById(R.id.tvBankStatus);
        tvZhimaStatus = view.findViewById(R.id.tvZhimaStatus);
        view.findViewById(R.id.llContact).setOnClickListener(this);
        view.findViewById(R.id.llBank).setOnClickListener(this);
        view.findViewById(R.id.llZhima).setOnClickListener(this);
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.statusBarColor(R.color.colorPrimary).init();
    }

    @Override
    public void onResume() {
        super.onResume();
        getStatus();
    }

    /**
     * Hiding and showing a fragment does not call onResume, so this refreshes the statuses when
     * the tab becomes visible again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            getStatus();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llContact:
                startActivity(new Intent(getActivity(), ContactActivity.class));
                break;
            case R.id.llBank:
                startActivity(new Intent(getActivity(), BankActivity.class));
                break;
            case R.id.llZhima:
                String mobile = LoginConfig.getInstance().getLoginUser().getMobile();
                Map<String, String> map = new TreeMap<>();
                map.put("mobile", mobile);
                String sign = Md5Utils.md5(TreeMapUtil.getInstance().setMap(map));
                Intent intent = new Intent(getActivity(), WebViewZhiMaActivity.class);
                // URL_ZHIMAXY is followed directly by the mobile and then &code_sign=, so that
                // constant must end exactly where the mobile value belongs in the query.
                intent.putExtra("url", WebService.URL_BASE + WebService.URL_ZHIMAXY + mobile + "&code_sign=" + sign);
                intent.putExtra("title", "芝麻信用认证");
                intent.putExtra("mobile", mobile);
                startActivity(intent);
                break;
        }
    }

    private void getStatus() {
        String mobile = LoginConfig.getInstance().getLoginUser().getMobile();
        Map<String, String> map = new TreeMap<>();
        map.put("mobile", mobile);
        OkGo.<String>post(WebService.URL_BASE + WebService.URL_AUTHENTICATION).tag(this)
                .params("mobile", mobile)
                .params("code_sign", Md5Utils.md5(TreeMapUtil.getInstance().setMap(map)))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            // No loading dialog is shown for this refresh, since it runs on every
                            // resume and every re-show.
                            JSONObject object = new JSONObject(response.body());
                            if (object.getBoolean("success")) {
                                JSONObject data = object.getJSONObject("data");
                                // Each of step2, step3 and step5 must be present with an int
                                // status. A missing one throws, and the labels after it keep their
                                // old text.
                                setStatus(tvContactStatus, data.getJSONObject("step2").getInt("status"));
                                setStatus(tvBankStatus, data.getJSONObject("step3").getInt("status"));
                                setStatus(tvZhimaStatus, data.getJSONObject("step5").getInt("status"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Errors are silent: the labels keep their previous text.
                    @Override
                    public void onError(Response<String> response) {
                    }
                });
    }

    /**
     * Only status 1 counts as finished. Any other value, such as 0 or -1, shows unfinished.
     */
    private void setStatus(TextView tv, int status) {
        tv.setText(status == 1 ? "已完成" : "未完成");
    }
}

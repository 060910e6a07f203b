/*
 * Screen listing the review progress entries of the logged-in user. initData shows the loading
 * dialog and calls getProgress, which posts the signed mobile. On a success flag it appends one
 * TextView per entry of the reply's data array to llProgress. The no-data text is hidden only when
 * at least one entry came back. A failure flag shows the server message instead.
 */
package com.calrivel.yuanbao.activity;

import android.view.View;
import android.widget.LinearLayout;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 审核进度
 */
public class CheckProgressActivity extends BaseActivity {

    LinearLayout llProgress;
    TextView tvNoData;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_check_progress;
    }

    @Override
    protected void initView() {
        setTitle(true, "审核进度");
        mImmersionBar.statusBarColor(R.color.colorPrimary).init();
        llProgress = findViewById(R.id.llProgress);
        tvNoData = findViewById(R.id.tvNoData);
    }

    @Override
    protected void initData() {
        // The dialog is shown here rather than inside getProgress, and both callbacks dismiss it.
        showLoadingDialog();
        getProgress();
    }

    private void getProgress() {
        String mobile = LoginConfig.getInstance().getLoginUser().getMobile();
        Map<String, String> map = new TreeMap<>();
        map.put("mobile", mobile);
        OkGo.<String>post(WebService.URL_BASE + WebService.URL_PROGRESS).tag(this)
                .params("mobile", mobile)
                .params("code_sign", Md5Utils.md5(TreeMapUtil.getInstance().setMap(map)))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            // Dismissed before parsing, so a malformed body cannot leave the
                            // non-cancelable dialog on screen.
                            dismissLoadingDialog();
                            JSONObject object = new JSONObject(response.body());
                            if (object.getBoolean("success")) {
                                JSONArray array = object.getJSONArray("data");
                                // Each entry must carry time and content strings. If one key is
                                // missing, the loop throws and stops, and rows added before it
                                // stay in the list.
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject item = array.getJSONObject(i);
                                    TextView tv = new TextView(CheckProgressActivity.this);
                                    // Each row reads time, then two spaces, then content. Padding
                                    // of 20 px above and below separates the rows.
                                    tv.setText(item.getString("time") + "  " + item.getString("content"));
                                    tv.setTextColor(getResources().getColor(R.color.colorText));
                                    tv.setPadding(0, 20, 0, 20);
                                    llProgress.addView(tv);
                                }
                                // An empty array keeps tvNoData visible, so the layout's no-data
                                // text remains the only content.
                                if (array.length() > 0) {
                                    tvNoData.setVisibility(View.GONE);
                                }
                            } else {
                                showToast(object.getString("msg"));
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

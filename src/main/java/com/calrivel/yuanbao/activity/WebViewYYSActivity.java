/*
 * Shows a web page inside llWebview through AgentWeb. When the user taps Next, it asks the server
 * for the step6 status and moves on only if that status is not 0. Moving on starts
 * RobotAuditService. Its reply, and the reply of any PersonAuditService call it leads to, reach
 * the shared Handler, which sends the user to MainActivity when the order id is 0 or to
 * SignContractActivity with that id. The back key never closes the screen, and the web view is
 * paused, resumed and destroyed along with the activity.
 */
package com.calrivel.yuanbao.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.just.agentweb.AgentWeb;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.calrivel.yuanbao.R;
import com.calrivel.yuanbao.model.LoginConfig;
import com.calrivel.yuanbao.service.PersonAuditService;
import com.calrivel.yuanbao.service.RobotAuditService;
import com.calrivel.yuanbao.service.WebService;
import com.calrivel.yuanbao.utils.Md5Utils;
import com.calrivel.yuanbao.utils.TreeMapUtil;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewYYSActivity extends BaseActivity {
    @BindView(R.id.llWebview)
    LinearLayout llWebview;
    @BindView(R.id.tvNext)
    TextView tvNext;
    /**
     * mobile comes from the intent and falls back to the logged-in user's number when it is null
     * or empty.
     */
    private String mobile;
    private AgentWeb mAgentWeb;
    /**
     * orderId keeps the oid from an arg1 6 message so that a later arg1 7 message can pass it on.
     * It stays 0 until such a message arrives.
     */
    private int orderId = 0;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void initView() {
        mImmersionBar.statusBarColor(R.color.colorPrimary).init();
        // ADJUST_PAN pans the window instead of resizing it when the keyboard opens, so the web
        // layout keeps its size.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        String title = intent.getStringExtra("title");
        mobile = intent.getStringExtra("mobile");
        setTitle(false, title);
        // Next is shown on this screen; tapping it starts the server check.
        tvNext.setVisibility(View.VISIBLE);

        // The page at the intent's url is loaded as soon as the web view is created inside
        // llWebview, filling it in both directions.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(llWebview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setWebChromeClient(mWebChromClient)
                .setWebViewClient(mWebviewClient)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .createAgentWeb()
                .ready()
                .go(url);
    }

    private WebViewClient mWebviewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {

        }
    };

    private WebChromeClient mWebChromClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }
    };


    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = (Bundle) msg.obj;
            // Messages are told apart by arg1; what matters only inside case 6. For example, arg1
            // 6 with oid 42 and what OK starts PersonAuditService, while the same oid with ERR
            // opens signing for order 42.
            switch (msg.arg1) {
                case 6:
                    orderId = data.getInt("oid");
                    // With oid 0 the flow ends at MainActivity's first tab, marked as logged in,
                    // whatever the value of what.
                    if (orderId == 0) {
                        dismissLoadingDialog();
                        Intent intent = new Intent(WebViewYYSActivity.this, MainActivity.class);
                        intent.putExtra("fragment", 0);
                        intent.putExtra(MainActivity.HASLOGINED, true);
                        startActivity(intent);
                        finish();
                    } else {
                        if (msg.what == WebService.OK) {
                            new PersonAuditService(handler).getAudit();
                        } else if (msg.what == WebService.ERR) {
                            dismissLoadingDialog();
                            Intent intent = new Intent(WebViewYYSActivity.this, SignContractActivity.class);
                            intent.putExtra("title", "签约");
                            intent.putExtra("orderId", String.valueOf(orderId));
                            startActivity(intent);
                            finish();
                        }
                    }
                    break;
                case 7:
                    dismissLoadingDialog();
                    // orderId here is whatever the last arg1 6 message set, or 0 if none came.
                    Intent intent1 = new Intent(WebViewYYSActivity.this, SignContractActivity.class);
                    intent1.putExtra("title", "签约");
                    intent1.putExtra("orderId", String.valueOf(orderId));
                    startActivity(intent1);
                    finish();
                    break;
            }
        }
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every branch shows the same toast and returns false without calling super, so the back
        // key never reaches the default handling that closes the activity.
        if (mAgentWeb == null) {
            showToast("请继续认证！");
            return false;
        } else {
            String url = mAgentWeb.getWebCreator().getWebView().getUrl();
            if (url != null && url.contains(WebService.URL_YYS)) {
                showToast("请继续认证！");
                return false;
            } else if (mAgentWeb.handleKeyEvent(keyCode, event)) {
                showToast("请继续认证！");
                return false;
            }
        }
        showToast("请继续认证！");
        return false;
    }

    @Override
    protected void onPause() {
        // The web view is paused, resumed and destroyed before the matching super call, and this
        // is skipped if initData never built AgentWeb.
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onResume();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDestroy();
    }

    @OnClick(R.id.tvNext)
    public void onViewClicked(View view) {
        getOrderIDOrAuth(WebService.URL_AUTHENTICATION);
    }

    private void getOrderIDOrAuth(String path) {
        // A null or empty mobile is replaced by the logged-in user's number before signing.
        if (mobile==null||mobile.equals("")){
            mobile = LoginConfig.getInstance().getLoginUser().getMobile();
        }
        Map<String, String> map = new TreeMap<>();
        map.put("mobile", mobile);
        // The sign is the MD5 of the string TreeMapUtil builds from the key-sorted map, which here
        // holds only mobile.
        String md5Code = Md5Utils.md5(TreeMapUtil.getInstance().setMap(map));
        OkGo.<String>post("https://api.lending-app.example/" + path).tag(this)
                .params("mobile", mobile)
                .params("code_sign", md5Code)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            // The dialog is dismissed first and reopened only when the robot audit
                            // starts, so that the Handler's reply closes it.
                            dismissLoadingDialog();
                            JSONObject object = new JSONObject(response.body());
                            if (object.getBoolean("success")) {
                                JSONObject data = object.getJSONObject("data");
                                JSONObject step6 = data.getJSONObject("step6");
                                // A step6 status of 0 keeps the user here with a toast; any other
                                // value moves on. A false success flag or a malformed body does
                                // nothing beyond the printed stack trace.
                                if (step6.getInt("status") == 0) {//未认证
                                    showToast("请继续运营商认证！");
                                } else{
                                    showLoadingDialog();
                                    new RobotAuditService(handler).getAudit();
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        // A failed request only dismisses the dialog, and the user can tap Next
                        // again.
                        dismissLoadingDialog();
                    }
                });
    }
}

/*
 * Shows a web page in llWebview through AgentWeb and exposes the activity to that page's scripts
 * as the object android. When the page calls click, the activity builds a signed
 * carrier-verification url from the user's mobile, opens WebViewYYSActivity with it, and closes
 * itself. The back key never closes this screen. A denied result for request 123 offers the app's
 * settings page.
 */
package com.calrivel.yuanbao.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.just.agentweb.AgentWeb;
import com.calrivel.yuanbao.R;
import com.calrivel.yuanbao.model.LoginConfig;
import com.calrivel.yuanbao.service.WebService;
import com.calrivel.yuanbao.utils.Md5Utils;
import com.calrivel.yuanbao.utils.TreeMapUtil;

import java.util.Map;
import java.util.TreeMap;

public class WebViewZhiMaActivity extends BaseActivity {
    @BindView(R.id.llWebview)
    LinearLayout llWebview;
    private AgentWeb mAgentWeb;
    /**
     * mobile is taken from the intent. If it is null or empty when the page calls click, it is
     * replaced by the logged-in user's number.
     */
    private String mobile;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void initView() {
        mImmersionBar.statusBarColor(R.color.colorPrimary).init();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        String title = intent.getStringExtra("title");
        mobile = intent.getStringExtra("mobile");
        setTitle(false, title);

        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(llWebview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setWebChromeClient(mWebChromClient)
                .setWebViewClient(mWebviewClient)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .createAgentWeb()
                .ready()
                .go(url);

        // Every public @JavascriptInterface method of this activity, here only click, becomes
        // callable from the page's scripts under the name android.
        mAgentWeb.getJsInterfaceHolder().addJavaObject("android", this);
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

    // 在js中调用window.android.click()，就会调用此方法，使用此方法跳转到WebViewYYSActivity
    @JavascriptInterface
    public void click() {
        // Script calls arrive on a WebView background thread, so building the intent and calling
        // finish are moved to the UI thread.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mobile==null||mobile.equals("")){
                    mobile = LoginConfig.getInstance().getLoginUser().getMobile();
                }
                Map<String, String> map = new TreeMap<>();
                map.put("mobile", mobile);
                // The sign is the MD5 of TreeMapUtil's string for the one-entry map, the same
                // value WebViewYYSActivity computes for its own request. mobile and the sign go
                // into the url query, and mobile is also passed as an extra so the next screen
                // need not look it up again.
                String md5code = Md5Utils.md5(TreeMapUtil.getInstance().setMap(map));
                Intent intent = new Intent(WebViewZhiMaActivity.this, WebViewYYSActivity.class);
                intent.putExtra("url", "https://api.lending-app.example/v2/yys?mobile=" + mobile + "&code_sign=" + md5code);
                intent.putExtra("title", "运营商认证");
                intent.putExtra("mobile", mobile);
                WebViewZhiMaActivity.this.startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every branch shows the toast and returns false without calling super, so back never
        // closes the activity. Outside the URL_ZHIMAXY page, AgentWeb may still step back in the
        // web history first.
        if (mAgentWeb == null) {
            showToast("请继续认证！");
            return false;
        } else {
            String url = mAgentWeb.getWebCreator().getWebView().getUrl();
            if (url != null && url.contains(WebService.URL_ZHIMAXY)) {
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
    public void doRequestPermissionsResult(int requestCode, int[] result) {
        super.doRequestPermissionsResult(requestCode, result);
        // Only request code 123 is handled, and only its first result is checked, so the array
        // must hold at least one entry. A denial opens a dialog whose Settings button shows this
        // app's details page, where the permission can be granted.
        if (requestCode == 123) {
            if (result[0] != PackageManager.PERMISSION_GRANTED) {
                new AlertDialog.Builder(this)
                        .setMessage("应用需要读取存储权限")
                        .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.parse("package:" + getPackageName()));
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }
        }
    }

    @Override
    protected void onPause() {
        // The web view follows the activity's pause, resume and destroy before each super call,
        // and this is skipped when AgentWeb was never built.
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
}

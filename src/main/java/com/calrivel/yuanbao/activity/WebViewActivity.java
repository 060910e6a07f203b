/*
 * Screen that loads the page given by the url extra, titled by the title extra, inside an AgentWeb
 * view hosted in llWebview. initData builds the web view after BaseActivity.onCreate has run
 * ButterKnife, so llWebview is bound by then. Key presses go to the web view first. Pause, resume
 * and destroy are forwarded to its lifecycle, so the page follows the screen's state.
 */
package com.calrivel.yuanbao.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.just.agentweb.AgentWeb;
import com.calrivel.yuanbao.R;

/**
 * 网页（协议、还款）
 */
public class WebViewActivity extends BaseActivity {
    @BindView(R.id.llWebview)
    LinearLayout llWebview;
    private AgentWeb mAgentWeb;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void initView() {
        mImmersionBar.statusBarColor(R.color.colorPrimary).init();
        // With pan mode, the window shifts instead of resizing when the keyboard opens, which
        // keeps the focused field in the page visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        String title = intent.getStringExtra("title");
        setTitle(true, title);

        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(llWebview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setWebChromeClient(new WebChromeClient())
                .setWebViewClient(new WebViewClient())
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .createAgentWeb()
                .ready()
                .go(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If handleKeyEvent returns true, the web view consumed the key, for example by going back
        // in its history. Otherwise the screen handles the key and a back press closes it.
        if (mAgentWeb != null && mAgentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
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

/*
 * Stand-in for the AgentWeb WebView wrapper library: puts a WebView (JavaScript on) with a thin
 * progress bar into a parent and loads the page at OkGo.serverUrl(url). Here the js interface
 * holder, the web creator and the web life cycle of the real library are all this one object.
 */
package com.just.agentweb;

import android.app.Activity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.lzy.okgo.OkGo;

import java.lang.reflect.Method;

public class AgentWeb {

    /** STRICT_CHECK: only objects with a @JavascriptInterface method are added to the page. */
    public enum SecurityType { STRICT_CHECK }

    private final WebView webView;
    private final SecurityType securityType;

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static class Builder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private WebChromeClient webChromeClient = new WebChromeClient();
        private WebViewClient webViewClient = new WebViewClient();
        private SecurityType securityType;

        private Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        /** Every caller asks for the progress bar, so it is always there. */
        public Builder useDefaultIndicator() {
            return this;
        }

        public Builder setWebChromeClient(WebChromeClient webChromeClient) {
            this.webChromeClient = webChromeClient;
            return this;
        }

        public Builder setWebViewClient(WebViewClient webViewClient) {
            this.webViewClient = webViewClient;
            return this;
        }

        public Builder setSecurityType(SecurityType securityType) {
            this.securityType = securityType;
            return this;
        }

        public AgentWeb createAgentWeb() {
            return new AgentWeb(this);
        }
    }

    private AgentWeb(final Builder b) {
        securityType = b.securityType;
        FrameLayout frame = new FrameLayout(b.activity);
        webView = new WebView(b.activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(b.webViewClient);
        frame.addView(webView, new FrameLayout.LayoutParams(-1, -1));
        final ProgressBar bar = new ProgressBar(b.activity, null,
                android.R.attr.progressBarStyleHorizontal);
        bar.setMax(100);
        int height = (int) (3 * b.activity.getResources().getDisplayMetrics().density);
        frame.addView(bar, new FrameLayout.LayoutParams(-1, height, Gravity.TOP));
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                bar.setProgress(newProgress);
                bar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
                b.webChromeClient.onProgressChanged(view, newProgress);
            }
        });
        b.parent.addView(frame, b.layoutParams);
    }

    public AgentWeb ready() {
        return this;
    }

    public AgentWeb go(String url) {
        webView.loadUrl(OkGo.serverUrl(url));
        return this;
    }

    public AgentWeb getJsInterfaceHolder() {
        return this;
    }

    /** Makes the object window.name in the page's JavaScript. */
    public AgentWeb addJavaObject(String name, Object object) {
        if (securityType != SecurityType.STRICT_CHECK || hasJavascriptInterface(object)) {
            webView.addJavascriptInterface(object, name);
        }
        return this;
    }

    private static boolean hasJavascriptInterface(Object object) {
        for (Method method : object.getClass().getMethods()) {
            if (method.isAnnotationPresent(JavascriptInterface.class)) {
                return true;
            }
        }
        return false;
    }

    public AgentWeb getWebCreator() {
        return this;
    }

    public WebView getWebView() {
        return webView;
    }

    /** Back goes back in the page history when there is one; true when it did. */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public AgentWeb getWebLifeCycle() {
        return this;
    }

    public void onPause() {
        webView.onPause();
    }

    public void onResume() {
        webView.onResume();
    }

    public void onDestroy() {
        webView.destroy();
    }
}

/*
 * Binds WebViewZhiMaActivity's llWebview container from the given root, or from the window's decor
 * view when only the activity is given, so AgentWeb has a parent to attach to; unbind clears it.
 */
package com.calrivel.yuanbao.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrivel.yuanbao.R;

public class WebViewZhiMaActivity_ViewBinding implements Unbinder {
    private WebViewZhiMaActivity target;

    @UiThread
    public WebViewZhiMaActivity_ViewBinding(WebViewZhiMaActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WebViewZhiMaActivity_ViewBinding(WebViewZhiMaActivity target, View source) {
        this.target = target;

        target.llWebview = Utils.findRequiredViewAsType(source, R.id.llWebview, "field 'llWebview'", LinearLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        WebViewZhiMaActivity target = this.target;
        // A second unbind throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llWebview = null;
    }
}

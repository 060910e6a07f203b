/*
 * Binds WebViewYYSActivity's web container and Next text view from the given root, and sends Next
 * clicks to onViewClicked through a debouncing listener. The Next view is kept so unbind can clear
 * its listener together with both fields; unbind may run only once.
 */
package com.calrivel.yuanbao.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calrivel.yuanbao.R;

public class WebViewYYSActivity_ViewBinding implements Unbinder {
    private WebViewYYSActivity target;

    private View view2131231031;

    @UiThread
    public WebViewYYSActivity_ViewBinding(WebViewYYSActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WebViewYYSActivity_ViewBinding(final WebViewYYSActivity target, View source) {
        this.target = target;

        View view;
        target.llWebview = Utils.findRequiredViewAsType(source, R.id.llWebview, "field 'llWebview'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tvNext, "field 'tvNext' and method 'onViewClicked'");
        // One lookup serves both the field and the click listener. castView fails if the view is
        // not a TextView.
        target.tvNext = Utils.castView(view, R.id.tvNext, "field 'tvNext'", TextView.class);
        view2131231031 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        WebViewYYSActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llWebview = null;
        target.tvNext = null;

        // Clearing the listener stops the view from keeping the activity reachable through the
        // captured target.
        view2131231031.setOnClickListener(null);
        view2131231031 = null;
    }
}

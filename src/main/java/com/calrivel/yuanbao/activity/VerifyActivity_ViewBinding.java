/*
 * Connects VerifyActivity's views and clicks. The constructor looks up the code text, both inputs
 * and three buttons in the given root, stores them in the activity's fields, and routes every
 * click to the activity's single onViewClicked, which tells the views apart by id. The clickable
 * views are also held here so unbind can remove their listeners and drop every reference; unbind
 * may run only once.
 */
package com.calrivel.yuanbao.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calrivel.yuanbao.R;

public class VerifyActivity_ViewBinding implements Unbinder {
    private VerifyActivity target;

    private View view2131231020;
    private View view2131230772;
    private View view2131230768;
    private View view2131230773;

    @UiThread
    public VerifyActivity_ViewBinding(VerifyActivity target) {
        // Without an explicit root, views are looked up in the activity window's decor view, so
        // the layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VerifyActivity_ViewBinding(final VerifyActivity target, View source) {
        this.target = target;

        View view;
        // tvGetCode is both a bound field and a click source, so one lookup serves both. A view
        // missing from the layout makes the required lookup throw.
        view = Utils.findRequiredView(source, R.id.tvGetCode, "field 'tvGetCode' and method 'onViewClicked'");
        target.tvGetCode = Utils.castView(view, R.id.tvGetCode, "field 'tvGetCode'", TextView.class);
        view2131231020 = view;
        // DebouncingOnClickListener drops a further click that arrives before the previous one has
        // finished dispatching, so a quick double tap does not send two code or login requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.etvPhoneNum = Utils.findRequiredViewAsType(source, R.id.etvPhoneNum, "field 'etvPhoneNum'", EditText.class);
        target.etvVerify = Utils.findRequiredViewAsType(source, R.id.etvVerify, "field 'etvVerify'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btnPwLogin, "method 'onViewClicked'");
        view2131230772 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnLogin, "method 'onViewClicked'");
        view2131230768 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnRegister, "method 'onViewClicked'");
        view2131230773 = view;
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
        VerifyActivity target = this.target;
        // A second unbind throws instead of clearing fields that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvGetCode = null;
        target.etvPhoneNum = null;
        target.etvVerify = null;

        // Removing the listeners stops these views from keeping the activity reachable through the
        // captured target.
        view2131231020.setOnClickListener(null);
        view2131231020 = null;
        view2131230772.setOnClickListener(null);
        view2131230772 = null;
        view2131230768.setOnClickListener(null);
        view2131230768 = null;
        view2131230773.setOnClickListener(null);
        view2131230773 = null;
    }
}

/*
 * Wires MineFragment to its inflated layout. The constructor looks up the three field views and
 * gives each of the six clickable rows a debounced listener that forwards to onViewClicked, which
 * then switches on the view id. unbind reverses all of this and may run only once; afterwards the
 * fragment's view fields are null.
 */
package com.calrivel.yuanbao.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calrivel.yuanbao.R;

public class MineFragment_ViewBinding implements Unbinder {
    /**
     * unbind sets this to null, and that is how a second unbind call is detected.
     */
    private MineFragment target;

    /**
     * Each of these six fields keeps one clickable view so that unbind can detach its listener;
     * they are filled in the same order the listeners are set.
     */
    private View view2131230769;
    private View view2131230943;
    private View view2131230944;
    private View view2131230941;
    private View view2131230942;
    private View view2131230945;

    @UiThread
    public MineFragment_ViewBinding(final MineFragment target, View source) {
        this.target = target;

        View view;
        // Required lookups fail if the layout lacks the id, so a renamed id in fragment_mine
        // breaks binding at construction instead of later.
        target.flTitle = Utils.findRequiredViewAsType(source, R.id.flTitle, "field 'flTitle'", FrameLayout.class);
        target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'tvUserName'", TextView.class);
        target.tvVersionCode = Utils.findRequiredViewAsType(source, R.id.tvVersionCode, "field 'tvVersionCode'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btnLoginOut, "method 'onViewClicked'");
        view2131230769 = view;
        // The debouncing listener drops further clicks until the main thread has handled the
        // first, so one quick double tap cannot start the same screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rlProcess, "method 'onViewClicked'");
        view2131230943 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rlRecord, "method 'onViewClicked'");
        view2131230944 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rlBank, "method 'onViewClicked'");
        view2131230941 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rlContact, "method 'onViewClicked'");
        view2131230942 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rlUpdate, "method 'onViewClicked'");
        view2131230945 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MineFragment target = this.target;
        // Because target is cleared just below, any second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.flTitle = null;
        target.tvUserName = null;
        target.tvVersionCode = null;

        // Removing the listeners drops the references that the anonymous listeners hold to the
        // fragment.
        view2131230769.setOnClickListener(null);
        view2131230769 = null;
        view2131230943.setOnClickListener(null);
        view2131230943 = null;
        view2131230944.setOnClickListener(null);
        view2131230944 = null;
        view2131230941.setOnClickListener(null);
        view2131230941 = null;
        view2131230942.setOnClickListener(null);
        view2131230942 = null;
        view2131230945.setOnClickListener(null);
        view2131230945 = null;
    }
}

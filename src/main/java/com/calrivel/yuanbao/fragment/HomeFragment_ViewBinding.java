/*
 * Connects HomeFragment's annotated fields to the views in the given root by id; the findRequired
 * calls fail when a view is missing or has the wrong type. It also routes clicks on btnTakeMoney
 * to onViewClicked through a debouncing listener. unbind clears every field reference and the
 * click listener and can succeed only once.
 */
package com.calrivel.yuanbao.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.youth.banner.Banner;
import com.calrivel.yuanbao.R;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  /**
   * Keeps the button so unbind can detach its listener.
   */
  private View view2131230777;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    target.flTitle = Utils.findRequiredViewAsType(source, R.id.flTitle, "field 'flTitle'", FrameLayout.class);
    target.ivBanner = Utils.findRequiredViewAsType(source, R.id.ivBanner, "field 'ivBanner'", Banner.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tvMoney, "field 'tvMoney'", TextView.class);
    target.tvYuan = Utils.findRequiredViewAsType(source, R.id.tvYuan, "field 'tvYuan'", TextView.class);
    target.llStepLine = Utils.findRequiredViewAsType(source, R.id.llStepLine, "field 'llStepLine'", LinearLayout.class);
    target.tvTopState = Utils.findRequiredViewAsType(source, R.id.tvTopState, "field 'tvTopState'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnTakeMoney, "field 'btnTakeMoney' and method 'onViewClicked'");
    target.btnTakeMoney = Utils.castView(view, R.id.btnTakeMoney, "field 'btnTakeMoney'", TextView.class);
    view2131230777 = view;
    // The debouncing listener drops rapid repeat clicks, so one tap does not start two actions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.llCheck = Utils.findRequiredView(source, R.id.llCheck, "field 'llCheck'");
    target.llPass = Utils.findRequiredView(source, R.id.llPass, "field 'llPass'");
    target.ivCheckState = Utils.findRequiredViewAsType(source, R.id.ivCheckState, "field 'ivCheckState'", ImageView.class);
    target.tvCheckState = Utils.findRequiredViewAsType(source, R.id.tvCheckState, "field 'tvCheckState'", TextView.class);
    target.tvCheckContact = Utils.findRequiredViewAsType(source, R.id.tvCheckContact, "field 'tvCheckContact'", TextView.class);
    target.tvCheckBorder = Utils.findRequiredViewAsType(source, R.id.tvCheckBorder, "field 'tvCheckBorder'", TextView.class);
    target.tvCheckExpire = Utils.findRequiredViewAsType(source, R.id.tvCheckExpire, "field 'tvCheckExpire'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flTitle = null;
    target.ivBanner = null;
    target.tvMoney = null;
    target.tvYuan = null;
    target.llStepLine = null;
    target.tvTopState = null;
    target.btnTakeMoney = null;
    target.llCheck = null;
    target.llPass = null;
    target.ivCheckState = null;
    target.tvCheckState = null;
    target.tvCheckContact = null;
    target.tvCheckBorder = null;
    target.tvCheckExpire = null;

    // Detaching the listener drops the button's reference to this binding and, through it, to the
    // fragment.
    view2131230777.setOnClickListener(null);
    view2131230777 = null;
  }
}

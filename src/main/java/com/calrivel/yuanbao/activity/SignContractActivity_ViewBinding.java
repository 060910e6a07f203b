/*
 * Connects SignContractActivity's @BindView fields and its @OnClick method to the views of a
 * layout. The constructor looks up each id, assigns the view to its field and routes clicks on the
 * three clickable views to onViewClicked; unbind later undoes all of this. Every lookup is
 * required, so an id missing from the layout makes binding fail with an exception that names the
 * field or method.
 */
package com.calrivel.yuanbao.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calrivel.yuanbao.R;

/**
 * Holds the target activity from construction until unbind; the target's null state marks whether
 * the bindings have been cleared.
 */
public class SignContractActivity_ViewBinding implements Unbinder {
  private SignContractActivity target;

  /**
   * The clickable views are kept in fields so unbind can remove their listeners.
   */
  private View btnSendView;

  private View btnTakeMaoneyView;

  private View tvProtocolView;

  @UiThread
  public SignContractActivity_ViewBinding(SignContractActivity target) {
    // Searches the whole window's decor view for the ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignContractActivity_ViewBinding(final SignContractActivity target, View source) {
    this.target = target;

    View view;
    target.tvOrderName = Utils.findRequiredViewAsType(source, R.id.tvOrderName, "field 'tvOrderName'", TextView.class);
    target.tvOrderMobile = Utils.findRequiredViewAsType(source, R.id.tvOrderMobile, "field 'tvOrderMobile'", TextView.class);
    target.tvBankCard = Utils.findRequiredViewAsType(source, R.id.tvBankCard, "field 'tvBankCard'", TextView.class);
    target.tvActualMoney = Utils.findRequiredViewAsType(source, R.id.tvActualMoney, "field 'tvActualMoney'", TextView.class);
    target.tvSignTime = Utils.findRequiredViewAsType(source, R.id.tvSignTime, "field 'tvSignTime'", TextView.class);
    target.tvActualPay = Utils.findRequiredViewAsType(source, R.id.tvActualPay, "field 'tvActualPay'", TextView.class);
    target.checkbox1 = Utils.findRequiredViewAsType(source, R.id.checkbox1, "field 'checkbox1'", CheckBox.class);
    target.llidentifyCode = Utils.findRequiredViewAsType(source, R.id.llidentifyCode, "field 'llidentifyCode'", LinearLayout.class);
    // viewline is bound as a plain View, so no type cast is needed.
    target.viewline = Utils.findRequiredView(source, R.id.viewline, "field 'viewline'");
    target.etvVerify = Utils.findRequiredViewAsType(source, R.id.etvVerify, "field 'etvVerify'", EditText.class);
    // The description names both the field and the click method, and is used in the error message
    // if the id is absent.
    view = Utils.findRequiredView(source, R.id.btnSend, "field 'btnSend' and method 'onViewClicked'");
    target.btnSend = Utils.castView(view, R.id.btnSend, "field 'btnSend'", TextView.class);
    btnSendView = view;
    // ButterKnife's DebouncingOnClickListener drops a click that arrives while an earlier click is
    // still pending, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnTakeMaoney, "field 'btnTakeMaoney' and method 'onViewClicked'");
    target.btnTakeMaoney = Utils.castView(view, R.id.btnTakeMaoney, "field 'btnTakeMaoney'", TextView.class);
    btnTakeMaoneyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // tvProtocol has no field; it is looked up only to attach the click handler.
    view = Utils.findRequiredView(source, R.id.tvProtocol, "method 'onViewClicked'");
    tvProtocolView = view;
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
    SignContractActivity target = this.target;
    // A second unbind throws. The target is cleared before the fields so this check works.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvOrderName = null;
    target.tvOrderMobile = null;
    target.tvBankCard = null;
    target.tvActualMoney = null;
    target.tvSignTime = null;
    target.tvActualPay = null;
    target.checkbox1 = null;
    target.llidentifyCode = null;
    target.viewline = null;
    target.etvVerify = null;
    target.btnSend = null;
    target.btnTakeMaoney = null;

    // Removing the listeners drops the views' references to the activity through the anonymous
    // click classes.
    btnSendView.setOnClickListener(null);
    btnSendView = null;
    btnTakeMaoneyView.setOnClickListener(null);
    btnTakeMaoneyView = null;
    tvProtocolView.setOnClickListener(null);
    tvProtocolView = null;
  }
}

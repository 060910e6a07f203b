/*
 * Binds the registration screen's three input fields and three buttons into RegisterActivity.
 * Clicks on btnRegister, btnProtocol, btnSend and btnHaveAccount all go to the single
 * onViewClicked(View) method, which switches on the clicked view's id. Each clickable view is kept
 * in its own field so that unbind can remove its listener; btnHaveAccount gets only a listener and
 * no activity field. unbind clears the target first, so a second call throws
 * IllegalStateException.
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

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  private View view2131230775;

  private View view2131230773;

  private View view2131230771;

  private View view2131230767;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // The decor view is the search root, so ids anywhere in the activity's content are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    target.etvPhoneNum = Utils.findRequiredViewAsType(source, R.id.etvPhoneNum, "field 'etvPhoneNum'", EditText.class);
    target.etvPassword = Utils.findRequiredViewAsType(source, R.id.etvPassword, "field 'etvPassword'", EditText.class);
    target.etvVerify = Utils.findRequiredViewAsType(source, R.id.etvVerify, "field 'etvVerify'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnRegister, "field 'btnRegister' and method 'onViewClicked'");
    target.btnRegister = Utils.castView(view, R.id.btnRegister, "field 'btnRegister'", TextView.class);
    view2131230773 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on, so onViewClicked can tell the buttons apart by id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnProtocol, "field 'btnProtocol' and method 'onViewClicked'");
    target.btnProtocol = Utils.castView(view, R.id.btnProtocol, "field 'btnProtocol'", TextView.class);
    view2131230771 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSend, "field 'btnSend' and method 'onViewClicked'");
    target.btnSend = Utils.castView(view, R.id.btnSend, "field 'btnSend'", TextView.class);
    view2131230775 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The description names only the method, since no activity field receives this view.
    view = Utils.findRequiredView(source, R.id.btnHaveAccount, "method 'onViewClicked'");
    view2131230767 = view;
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
    RegisterActivity target = this.target;
    // A null target means the bindings were already cleared by an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etvPhoneNum = null;
    target.etvPassword = null;
    target.etvVerify = null;
    target.btnRegister = null;
    target.btnProtocol = null;
    target.btnSend = null;

    // Every listener captures target, so each one is removed to keep the views from holding on to
    // the unbound activity.
    view2131230773.setOnClickListener(null);
    view2131230773 = null;
    view2131230771.setOnClickListener(null);
    view2131230771 = null;
    view2131230775.setOnClickListener(null);
    view2131230775 = null;
    view2131230767.setOnClickListener(null);
    view2131230767 = null;
  }
}

/*
 * Binds the order detail screen's views into the fields of an OrderDetailActivity and connects the
 * repayment button to the activity's onViewClicked method. The constructor looks up each view by
 * id under the given root, and a view that is missing or of the wrong type causes the lookup to
 * fail. It keeps the button so that unbind can later remove the button's listener. unbind may run
 * once: it clears the target, nulls every bound field and detaches the click listener, and a
 * second call throws.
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

public class OrderDetailActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind runs; null afterwards means the bindings are cleared, which is the state the
   * second-call check tests for.
   */
  private OrderDetailActivity target;

  /**
   * The repayment button, kept only so that unbind can remove its click listener.
   */
  private View view2131230774;

  @UiThread
  public OrderDetailActivity_ViewBinding(OrderDetailActivity target) {
    // Searches from the window's decor view, so any id in the activity's content hierarchy can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderDetailActivity_ViewBinding(final OrderDetailActivity target, View source) {
    this.target = target;

    View view;
    target.tvOrderName = Utils.findRequiredViewAsType(source, R.id.tvOrderName, "field 'tvOrderName'", TextView.class);
    target.tvOrderMoney = Utils.findRequiredViewAsType(source, R.id.tvOrderMoney, "field 'tvOrderMoney'", TextView.class);
    target.tvOrderApplyTime = Utils.findRequiredViewAsType(source, R.id.tvOrderApplyTime, "field 'tvOrderApplyTime'", TextView.class);
    // The id looked up here is tvOrderExpireTimes, while the field is tvOrderExpireTime; renaming
    // either side must keep this pairing with the layout.
    target.tvOrderExpireTime = Utils.findRequiredViewAsType(source, R.id.tvOrderExpireTimes, "field 'tvOrderExpireTime'", TextView.class);
    // Looked up as a plain View first so that one reference can both fill the field and receive
    // the listener; the description names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.btnRepayment, "field 'btnRepayment' and method 'onViewClicked'");
    target.btnRepayment = Utils.castView(view, R.id.btnRepayment, "field 'btnRepayment'", TextView.class);
    view2131230774 = view;
    // The debouncing listener ignores rapid repeated taps, so a quick double tap does not run
    // onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.llDefaultNumDay = Utils.findRequiredViewAsType(source, R.id.llDefaultNumDay, "field 'llDefaultNumDay'", LinearLayout.class);
    target.tvDefaultNumDay = Utils.findRequiredViewAsType(source, R.id.tvDefaultNumDay, "field 'tvDefaultNumDay'", TextView.class);
    target.llOverdueFine = Utils.findRequiredViewAsType(source, R.id.llOverdueFine, "field 'llOverdueFine'", LinearLayout.class);
    target.tvOverdueFine = Utils.findRequiredViewAsType(source, R.id.tvOverdueFine, "field 'tvOverdueFine'", TextView.class);
    target.llOverdueFinefree = Utils.findRequiredViewAsType(source, R.id.llOverdueFinefree, "field 'llOverdueFinefree'", LinearLayout.class);
    target.tvOverdueFinefree = Utils.findRequiredViewAsType(source, R.id.tvOverdueFinefree, "field 'tvOverdueFinefree'", TextView.class);
    target.llAlreadPay = Utils.findRequiredViewAsType(source, R.id.llAlreadPay, "field 'llAlreadPay'", LinearLayout.class);
    target.tvAlreadPay = Utils.findRequiredViewAsType(source, R.id.tvAlreadPay, "field 'tvAlreadPay'", TextView.class);
    target.llNeedPay = Utils.findRequiredViewAsType(source, R.id.llNeedPay, "field 'llNeedPay'", LinearLayout.class);
    target.tvNeedPay = Utils.findRequiredViewAsType(source, R.id.tvNeedPay, "field 'tvNeedPay'", TextView.class);
    // line4 to line8 are bound as plain Views with no cast, so any widget type at these ids is
    // accepted.
    target.line4 = Utils.findRequiredView(source, R.id.line4, "field 'line4'");
    target.line5 = Utils.findRequiredView(source, R.id.line5, "field 'line5'");
    target.line6 = Utils.findRequiredView(source, R.id.line6, "field 'line6'");
    target.line7 = Utils.findRequiredView(source, R.id.line7, "field 'line7'");
    target.line8 = Utils.findRequiredView(source, R.id.line8, "field 'line8'");
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderDetailActivity target = this.target;
    // Guards against a second unbind, since the target and the listener reference are already gone
    // after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvOrderName = null;
    target.tvOrderMoney = null;
    target.tvOrderApplyTime = null;
    target.tvOrderExpireTime = null;
    target.btnRepayment = null;
    target.llDefaultNumDay = null;
    target.tvDefaultNumDay = null;
    target.llOverdueFine = null;
    target.tvOverdueFine = null;
    target.llOverdueFinefree = null;
    target.tvOverdueFinefree = null;
    target.llAlreadPay = null;
    target.tvAlreadPay = null;
    target.llNeedPay = null;
    target.tvNeedPay = null;
    target.line4 = null;
    target.line5 = null;
    target.line6 = null;
    target.line7 = null;
    target.line8 = null;

    // The anonymous listener captures target, so removing it keeps the button from holding on to
    // the unbound activity.
    view2131230774.setOnClickListener(null);
    view2131230774 = null;
  }
}

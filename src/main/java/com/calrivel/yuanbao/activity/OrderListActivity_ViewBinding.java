/*
 * Binds the order list screen's RecyclerView, SwipeRefreshLayout and empty-state layout into
 * OrderListActivity's fields, looking each one up by id; the lookup fails if a view is missing or
 * of the wrong type. No click listeners are attached, so unbind only nulls the three fields and
 * the target, and calling it twice throws IllegalStateException.
 */
package com.calrivel.yuanbao.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrivel.yuanbao.R;

public class OrderListActivity_ViewBinding implements Unbinder {
  private OrderListActivity target;

  @UiThread
  public OrderListActivity_ViewBinding(OrderListActivity target) {
    // The decor view is the search root, so ids anywhere in the activity's content are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderListActivity_ViewBinding(OrderListActivity target, View source) {
    this.target = target;

    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
    target.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'mSwipeLayout'", SwipeRefreshLayout.class);
    target.llNOdata = Utils.findRequiredViewAsType(source, R.id.llNOdata, "field 'llNOdata'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderListActivity target = this.target;
    // A cleared target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycleView = null;
    target.mSwipeLayout = null;
    target.llNOdata = null;
  }
}

/*
 * Wires MainActivity's views by finding the three tab layouts and the content frame, storing them
 * in the activity's fields and sending clicks on each tab to onViewClicked. unbind reverses this
 * by clearing those fields and listeners, and can succeed only once.
 */
package com.calrivel.yuanbao.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calrivel.yuanbao.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Kept so unbind can remove the click listeners it set.
   */
  private View llHomeView;
  private View llAuthView;
  private View llMineView;

  /**
   * Uses the window's decor view as the root searched for the view ids.
   */
  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the given description when the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.llHome, "field 'llHome' and method 'onViewClicked'");
    target.llHome = Utils.castView(view, R.id.llHome, "field 'llHome'", LinearLayout.class);
    llHomeView = view;
    // DebouncingOnClickListener drops a click that follows another too closely, so one tap runs
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llAuth, "field 'llAuth' and method 'onViewClicked'");
    target.llAuth = Utils.castView(view, R.id.llAuth, "field 'llAuth'", LinearLayout.class);
    llAuthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llMine, "field 'llMine' and method 'onViewClicked'");
    target.llMine = Utils.castView(view, R.id.llMine, "field 'llMine'", LinearLayout.class);
    llMineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second call throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llHome = null;
    target.llAuth = null;
    target.llMine = null;
    target.content = null;

    llHomeView.setOnClickListener(null);
    llHomeView = null;
    llAuthView.setOnClickListener(null);
    llAuthView = null;
    llMineView.setOnClickListener(null);
    llMineView = null;
  }
}

/*
 * Assigns RecentlyActivity's recyclerview and layoutTitle fields from a view tree and clears them
 * again in unbind. The one-argument constructor searches the activity's whole decor view.
 * findRequiredViewAsType throws if an id is missing or has another type, naming the field in its
 * message.
 */
package com.seltarel.ppt.activitys;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltarel.lib_base.views.FontLayout;
import com.seltarel.ppt.R;

/**
 * Binds RecentlyActivity's list and title bar from the decor view; unbind() releases them.
 */
public class RecentlyActivity_ViewBinding implements Unbinder {
  private RecentlyActivity target;

  @UiThread
  public RecentlyActivity_ViewBinding(RecentlyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecentlyActivity_ViewBinding(RecentlyActivity target, View source) {
    this.target = target;

    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.layoutTitle = Utils.findRequiredViewAsType(source, R.id.layout_title, "field 'layoutTitle'", FontLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecentlyActivity target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerview = null;
    target.layoutTitle = null;
  }
}

/*
 * Binds the ViewPager in GuidanceActivity's layout to its mViewPager field, throwing if the view
 * is absent or is not a ViewPager. unbind clears the field.
 */
package com.seltarel.ppt.activitys;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltarel.ppt.R;

public class GuidanceActivity_ViewBinding implements Unbinder {
  private GuidanceActivity target;

  @UiThread
  public GuidanceActivity_ViewBinding(GuidanceActivity target) {
    // The decor view is the search root, so the content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GuidanceActivity_ViewBinding(GuidanceActivity target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuidanceActivity target = this.target;
    // Unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
  }
}

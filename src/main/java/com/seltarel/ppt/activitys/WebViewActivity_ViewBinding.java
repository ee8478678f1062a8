/*
 * Binds a WebViewActivity's back arrow, web view and title layout from a root view, and clears
 * them again on unbind. The constructor looks up each view by id, failing if any is missing, and
 * sends back-arrow clicks to onViewClicked through a debouncing listener.
 */
package com.seltarel.ppt.activitys;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltarel.lib_base.views.FontLayout;
import com.seltarel.ppt.R;

public class WebViewActivity_ViewBinding implements Unbinder {
  private WebViewActivity target;

  /**
   * Kept so unbind can remove the click listener after the target's field is cleared.
   */
  private View navBackView;

  public WebViewActivity_ViewBinding(WebViewActivity activity) {
    // Uses the window's decor view as the root, so the content view must already be set.
    this(activity, activity.getWindow().getDecorView());
  }

  public WebViewActivity_ViewBinding(final WebViewActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_nav_back, "field 'ivNavBack' and method 'onViewClicked'");
    target.ivNavBack = Utils.castView(view, R.id.iv_nav_back, "field 'ivNavBack'", ImageView.class);
    navBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
    target.week = Utils.findRequiredViewAsType(source, R.id.week, "field 'week'", WebView.class);
    target.layoutTitle = Utils.findRequiredViewAsType(source, R.id.layout_title, "field 'layoutTitle'", FontLayout.class);
  }

  @Override
  public void unbind() {
    WebViewActivity target = this.target;
    // A second unbind call throws here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivNavBack = null;
    target.week = null;
    target.layoutTitle = null;

    navBackView.setOnClickListener(null);
    navBackView = null;
  }
}

/*
 * Wires five clickable views in a MainActivity layout to its one onViewClicked handler and later
 * detaches them. The constructor finds each view by id under the given root, keeps it in a field
 * and installs a forwarding listener, so onViewClicked receives the clicked view and must tell the
 * five apart by its id. unbind may run only once: it drops the activity reference, then removes
 * every listener and view reference so the views stop pointing back at the activity.
 */
package com.seltarel.ppt;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public final class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View view2131362276;

  private View view2131361920;

  private View view2131362771;

  private View view2131362105;

  private View view2131362447;

  /**
   * Searches the window's decor view, so this must run after the activity has set its content view
   * or every lookup below fails.
   */
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent under source; the quoted text only names this
    // binding in that error message.
    view = Utils.findRequiredView(source, R.id.btn_add, "method 'onViewClicked'");
    view2131362276 = view;
    // The debouncing listener drops a tap that arrives before the main thread has re-enabled
    // clicks after the previous one, and that flag is shared by all such listeners, so two buttons
    // tapped at once fire only one handler call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_ppt_click, "method 'onViewClicked'");
    view2131361920 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.template_rb, "method 'onViewClicked'");
    view2131362771 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.document_rb, "method 'onViewClicked'");
    view2131362105 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_my_ppt, "method 'onViewClicked'");
    view2131362447 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second call fails here instead of reaching the view fields below, which the first call
    // already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listener matters because each anonymous listener captures target; leaving it
    // would keep the activity reachable through the view.
    view2131362276.setOnClickListener(null);
    view2131362276 = null;
    view2131361920.setOnClickListener(null);
    view2131361920 = null;
    view2131362771.setOnClickListener(null);
    view2131362771 = null;
    view2131362105.setOnClickListener(null);
    view2131362105 = null;
    view2131362447.setOnClickListener(null);
    view2131362447 = null;
  }
}

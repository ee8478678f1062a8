/*
 * A ButterKnife binding for VideoTeachingFrg. The constructor assigns five view fields from the
 * layout and wires the history and select buttons to onViewClicked through debouncing click
 * listeners. unbind clears the fields and detaches both listeners; a second call throws
 * IllegalStateException.
 */
package com.seltarel.ppt.fragments;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltarel.ppt.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class VideoTeachingFrg_ViewBinding implements Unbinder{
  private VideoTeachingFrg target;
  /**
   * Both clickable views are kept here so that unbind can remove their listeners.
   */
  private View view2131362257;
  private View view2131362647;
  public VideoTeachingFrg_ViewBinding(final VideoTeachingFrg target, View source) {
    this.target = target;
    View view;
    target.topRl = Utils.findRequiredViewAsType(source, R.id.top_rl, "field 'topRl'", RelativeLayout.class);
    target.dataRecy = Utils.findRequiredViewAsType(source, R.id.data_recy, "field 'dataRecy'", RecyclerView.class);
    target.hisRecyclerView = Utils.findRequiredViewAsType(source, R.id.history_recy, "field 'hisRecyclerView'", RecyclerView.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SmartRefreshLayout.class);
    target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", NestedScrollView.class);
    view = Utils.findRequiredView(source, R.id.history_click, "method 'onViewClicked'");
    view2131362257 = view;
    // DebouncingOnClickListener filters out rapid repeat clicks, then passes the clicked view to
    // onViewClicked, which dispatches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sel_click, "method 'onViewClicked'");
    view2131362647 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }
  @Override
  public void unbind() {
    VideoTeachingFrg target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.topRl = null;
    target.dataRecy = null;
    target.hisRecyclerView = null;
    target.refresh = null;
    target.scrollview = null;
    // The listeners are detached before the view references are dropped, so the views no longer
    // call back into the fragment.
    view2131362257.setOnClickListener(null);
    view2131362257 = null;
    view2131362647.setOnClickListener(null);
    view2131362647 = null;
  }
}

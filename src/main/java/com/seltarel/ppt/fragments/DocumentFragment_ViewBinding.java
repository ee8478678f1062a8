/*
 * A ButterKnife view binding. The constructor looks up the recycler view, the refresh layout and
 * the empty-state layout by id and assigns them to the fragment. findRequiredViewAsType fails if a
 * view is missing or has the wrong type. unbind nulls those fields and forgets the target, so a
 * second unbind throws IllegalStateException.
 */
package com.seltarel.ppt.fragments;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltarel.ppt.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class DocumentFragment_ViewBinding implements Unbinder{
  private DocumentFragment target;
  public DocumentFragment_ViewBinding(DocumentFragment target, View source) {
    this.target = target;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SmartRefreshLayout.class);
    target.notDataLl = Utils.findRequiredViewAsType(source, R.id.not_data_ll, "field 'notDataLl'", ConstraintLayout.class);
  }
  @Override
  public void unbind() {
    DocumentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.recyclerView = null;
    target.refresh = null;
    target.notDataLl = null;
  }
}

/*
 * Binds EditMineDataActivity's fields and its click handler to views under a root view and
 * releases them in unbind. The six view fields are looked up as optional, so any whose id is
 * absent stays null, while the two click targets are required and make construction fail if
 * missing. unbind nulls the fields, removes both listeners and may run only once.
 */
package com.seltarel.ppt.activitys;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltarel.lib_base.views.FontLayout;
import com.seltarel.ppt.R;

public final class EditMineDataActivity_ViewBinding implements Unbinder {
  private EditMineDataActivity target;

  private View view2131362266;

  private View view2131362632;

  public EditMineDataActivity_ViewBinding(EditMineDataActivity target) {
    // Uses the window's decor view as root, so the content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  public EditMineDataActivity_ViewBinding(final EditMineDataActivity target, View source) {
    this.target = target;

    View view;
    // findOptionalViewAsType returns null when the id is absent but still throws if a found view
    // has the wrong class, so the activity must check these fields for null before use.
    target.layoutTitle = Utils.findOptionalViewAsType(source, R.id.layout_title, "field 'layoutTitle'", FontLayout.class);
    target.headImg = Utils.findOptionalViewAsType(source, R.id.head_img, "field 'headImg'", ImageView.class);
    target.usernameEdit = Utils.findOptionalViewAsType(source, R.id.username_edit, "field 'usernameEdit'", EditText.class);
    target.signatureEdit = Utils.findOptionalViewAsType(source, R.id.signature_edit, "field 'signatureEdit'", EditText.class);
    target.tvNavTitle = Utils.findOptionalViewAsType(source, R.id.tv_nav_title, "field 'tvNavTitle'", TextView.class);
    target.ivNavBack = Utils.findOptionalViewAsType(source, R.id.iv_nav_back, "field 'ivNavBack'", ImageView.class);
    // Unlike the fields above, a missing click target throws here.
    view = Utils.findRequiredView(source, R.id.head_click, "method 'onViewClicked'");
    view2131362266 = view;
    // Both listeners forward to one onViewClicked, which has to branch on the view's id; the
    // debouncing drops a tap arriving before the previous one has cleared.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.save_click, "method 'onViewClicked'");
    view2131362632 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A local copy lets the fields be cleared after this.target is nulled; a second unbind throws
    // on the next line.
    EditMineDataActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutTitle = null;
    target.headImg = null;
    target.usernameEdit = null;
    target.signatureEdit = null;
    target.tvNavTitle = null;
    target.ivNavBack = null;

    view2131362266.setOnClickListener(null);
    view2131362266 = null;
    view2131362632.setOnClickListener(null);
    view2131362632 = null;
  }
}

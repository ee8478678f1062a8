/*
 * Attaches BindActivity's annotated fields and its click handler to views found under a root view,
 * and detaches them again. The constructor assigns ten view fields on the activity and installs
 * forwarding click listeners on seven views, one of which, the code button, is also a field.
 * unbind clears every activity field and listener; it must be called at most once and after it the
 * activity's view fields are null.
 */
package com.seltarel.ppt.activitys;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.seltarel.ppt.R;

public class BindActivity_ViewBinding implements Unbinder {
  private BindActivity target;

  private View view2131362243;

  private View view2131361953;

  private View view2131362405;

  private View view2131362235;

  private View view2131362603;

  private View view2131362562;

  private View view2131361926;

  public BindActivity_ViewBinding(BindActivity target) {
    // Uses the window's decor view as root, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public BindActivity_ViewBinding(final BindActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing under source or the view is not of the
    // given class; the quoted text only labels the error.
    target.tablayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tablayout'", TabLayout.class);
    target.loginPhoneEdit = Utils.findRequiredViewAsType(source, R.id.login_phone_edit, "field 'loginPhoneEdit'", EditText.class);
    target.loginPasswordEdit = Utils.findRequiredViewAsType(source, R.id.login_password_edit, "field 'loginPasswordEdit'", EditText.class);
    target.registerPhoneEdit = Utils.findRequiredViewAsType(source, R.id.register_phone_edit, "field 'registerPhoneEdit'", EditText.class);
    target.registerCodeEdit = Utils.findRequiredViewAsType(source, R.id.register_code_edit, "field 'registerCodeEdit'", EditText.class);
    target.registerPasswordEdit = Utils.findRequiredViewAsType(source, R.id.register_password_edit, "field 'registerPasswordEdit'", EditText.class);
    target.check = Utils.findRequiredViewAsType(source, R.id.check, "field 'check'", CheckBox.class);
    target.loginLl = Utils.findRequiredViewAsType(source, R.id.login_ll, "field 'loginLl'", LinearLayout.class);
    target.registerLl = Utils.findRequiredViewAsType(source, R.id.register_ll, "field 'registerLl'", LinearLayout.class);
    // get_code_click is both a field and a click target, so it is looked up once, cast to TextView
    // for the field, and the same view keeps the listener.
    view = Utils.findRequiredView(source, R.id.get_code_click, "field 'getCodeClick' and method 'onViewClicked'");
    target.getCodeClick = Utils.castView(view, R.id.get_code_click, "field 'getCodeClick'", TextView.class);
    view2131362243 = view;
    // Debounced listeners share one enabled flag, so a second tap landing before the main thread
    // re-enables clicks is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back_click, "method 'onViewClicked'");
    view2131361953 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_click, "method 'onViewClicked'");
    view2131362405 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.forget_click, "method 'onViewClicked'");
    view2131362235 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.register_click, "method 'onViewClicked'");
    view2131362603 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.policy_click, "method 'onViewClicked'");
    view2131362562 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.agreement_click, "method 'onViewClicked'");
    view2131361926 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy keeps the activity reachable for clearing its fields after this.target is set
    // to null.
    BindActivity target = this.target;
    // Calling unbind a second time fails here rather than on the null view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields means later code in the activity that uses a view, such as a pending
    // countdown tick, will meet null.
    target.tablayout = null;
    target.loginPhoneEdit = null;
    target.loginPasswordEdit = null;
    target.registerPhoneEdit = null;
    target.registerCodeEdit = null;
    target.registerPasswordEdit = null;
    target.check = null;
    target.loginLl = null;
    target.registerLl = null;
    target.getCodeClick = null;

    // Each listener captures target, so removing it stops the view from keeping the activity
    // alive.
    view2131362243.setOnClickListener(null);
    view2131362243 = null;
    view2131361953.setOnClickListener(null);
    view2131361953 = null;
    view2131362405.setOnClickListener(null);
    view2131362405 = null;
    view2131362235.setOnClickListener(null);
    view2131362235 = null;
    view2131362603.setOnClickListener(null);
    view2131362603 = null;
    view2131362562.setOnClickListener(null);
    view2131362562 = null;
    view2131361926.setOnClickListener(null);
    view2131361926 = null;
  }
}

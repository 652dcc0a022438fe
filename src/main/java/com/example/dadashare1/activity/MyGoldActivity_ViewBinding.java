/*
 * Binds five views of MyGoldActivity's layout to its fields and later releases them. A constructor
 * looks up each view by id in a source view and casts it to the field's type, and unbind clears
 * the fields again.
 */
package com.example.dadashare1.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.dadashare1.MyListView;
import com.example.dadashare1.R;
import com.example.dadashare1.widget.MyToolBar;

public class MyGoldActivity_ViewBinding implements Unbinder {
  private MyGoldActivity target;

  @UiThread
  public MyGoldActivity_ViewBinding(MyGoldActivity target) {
    // With no explicit source, the window's decor view is searched, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyGoldActivity_ViewBinding(MyGoldActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, and names the field in
    // the message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", MyToolBar.class);
    target.tv_carry = Utils.findRequiredViewAsType(source, R.id.tv_carry, "field 'tv_carry'", TextView.class);
    target.tv_gold = Utils.findRequiredViewAsType(source, R.id.tv_gold, "field 'tv_gold'", TextView.class);
    target.btn_recharge = Utils.findRequiredViewAsType(source, R.id.btn_recharge, "field 'btn_recharge'", Button.class);
    target.lv_shouzhi = Utils.findRequiredViewAsType(source, R.id.lv_shouzhi, "field 'lv_shouzhi'", MyListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyGoldActivity target = this.target;
    // Nulling target before clearing the fields makes a second unbind call throw rather than
    // repeat.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tv_carry = null;
    target.tv_gold = null;
    target.btn_recharge = null;
    target.lv_shouzhi = null;
  }
}

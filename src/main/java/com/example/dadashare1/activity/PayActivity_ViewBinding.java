/*
 * Finds the pay screen's views inside a root view, stores them in the PayActivity fields, and
 * routes clicks on the pay button and the coupon row to the activity's handlers. The one-argument
 * constructor uses the window's decor view as that root, so the layout must already be set. unbind
 * reverses all of this and may run only once per binding.
 */
package com.example.dadashare1.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dadashare1.R;
import com.example.dadashare1.widget.MyToolBar;

public class PayActivity_ViewBinding implements Unbinder {
  private PayActivity target;

  /**
   * Held only so that unbind can remove the click listeners set in the constructor; the activity's
   * own fields are cleared separately.
   */
  private View btnPayView;
  private View llIsCouponsView;

  @UiThread
  public PayActivity_ViewBinding(PayActivity target) {
    // The decor view holds the whole window, so every id below is searched in the content set by
    // setContentView; a missing id makes Utils fail with the quoted description.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PayActivity_ViewBinding(final PayActivity target, View source) {
    this.target = target;

    View view;
    target.mLayoutAlipay = Utils.findRequiredViewAsType(source, R.id.rl_alipay, "field 'mLayoutAlipay'", RelativeLayout.class);
    target.mLayoutWechat = Utils.findRequiredViewAsType(source, R.id.rl_wechat, "field 'mLayoutWechat'", RelativeLayout.class);
    target.v = Utils.findRequiredView(source, R.id.v, "field 'v'");
    target.mLayoutJiFen = Utils.findRequiredViewAsType(source, R.id.rl_jifen, "field 'mLayoutJiFen'", RelativeLayout.class);
    target.v1 = Utils.findRequiredView(source, R.id.v1, "field 'v1'");
    target.mLayoutGold = Utils.findRequiredViewAsType(source, R.id.rl_gold, "field 'mLayoutGold'", RelativeLayout.class);
    target.mRbAlipay = Utils.findRequiredView(source, R.id.rb_alipay, "field 'mRbAlipay'");
    target.mRbWechat = Utils.findRequiredView(source, R.id.rb_webchat, "field 'mRbWechat'");
    target.mRbJiFen = Utils.findRequiredView(source, R.id.rb_jifen, "field 'mRbJiFen'");
    target.mRbGold = Utils.findRequiredView(source, R.id.rb_gold, "field 'mRbGold'");
    // One lookup serves both the btn_pay field and the click source; castView then checks that the
    // view really is a Button.
    view = Utils.findRequiredView(source, R.id.btn_pay, "field 'btn_pay' and method 'onClick'");
    target.btn_pay = Utils.castView(view, R.id.btn_pay, "field 'btn_pay'", Button.class);
    btnPayView = view;
    // DebouncingOnClickListener ignores repeat taps that arrive before it re-enables itself, so a
    // quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", MyToolBar.class);
    target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
    target.tv_wprice = Utils.findRequiredViewAsType(source, R.id.tv_wprice, "field 'tv_wprice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_isCoupons, "field 'll_isCoupons' and method 'll_isCoupons'");
    target.ll_isCoupons = Utils.castView(view, R.id.ll_isCoupons, "field 'll_isCoupons'", LinearLayout.class);
    llIsCouponsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike the pay button, the clicked view is passed through to the activity's handler.
        target.ll_isCoupons(p0);
      }
    });
    target.tv_isCoupons = Utils.findRequiredViewAsType(source, R.id.tv_isCoupons, "field 'tv_isCoupons'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PayActivity target = this.target;
    // A second unbind throws here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so even a call that later fails still trips the check above
    // when repeated.
    this.target = null;

    target.mLayoutAlipay = null;
    target.mLayoutWechat = null;
    target.v = null;
    target.mLayoutJiFen = null;
    target.v1 = null;
    target.mLayoutGold = null;
    target.mRbAlipay = null;
    target.mRbWechat = null;
    target.mRbJiFen = null;
    target.mRbGold = null;
    target.btn_pay = null;
    target.mToolBar = null;
    target.tv_price = null;
    target.tv_wprice = null;
    target.ll_isCoupons = null;
    target.tv_isCoupons = null;

    // The anonymous listeners capture target, so removing them stops the views from keeping the
    // activity reachable.
    btnPayView.setOnClickListener(null);
    btnPayView = null;
    llIsCouponsView.setOnClickListener(null);
    llIsCouponsView = null;
  }
}

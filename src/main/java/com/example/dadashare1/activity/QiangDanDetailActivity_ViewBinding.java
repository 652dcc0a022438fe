/*
 * Looks up the views of a QiangDanDetailActivity layout by resource id, stores each one in the
 * activity's matching field, and sends clicks on iv_record, btn_auditor1 and tv_download to the
 * activity's onClick. The two-argument constructor does every lookup in one pass, and the
 * one-argument constructor passes it the window's decor view so that the whole activity content is
 * searched. Three fields keep the clickable views so that unbind can detach their listeners. The
 * activity's content view must already be set before construction, and unbind may run only once.
 */
package com.example.dadashare1.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dadashare1.R;
import com.example.dadashare1.widget.MyToolBar;

/**
 * Holds the activity from construction until unbind; a null target means the bindings were already
 * cleared.
 */
public class QiangDanDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled in unbind, so it also records whether unbind has already
   * run.
   */
  private QiangDanDetailActivity target;

  /**
   * The iv_record view, kept so that unbind can remove its click listener.
   */
  private View view2131624227;

  /**
   * The btn_auditor1 view, kept so that unbind can remove its click listener.
   */
  private View view2131624235;

  /**
   * The tv_download view, kept so that unbind can remove its click listener.
   */
  private View view2131624233;

  @UiThread
  public QiangDanDetailActivity_ViewBinding(QiangDanDetailActivity target) {
    // The decor view is the root of the activity's window, so every id placed by setContentView
    // lies beneath it; if the layout were not set yet, the required lookups would fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QiangDanDetailActivity_ViewBinding(final QiangDanDetailActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing under source or the view has a different
    // class; the quoted text names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", MyToolBar.class);
    target.tv_village = Utils.findRequiredViewAsType(source, R.id.tv_village, "field 'tv_village'", TextView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_tel = Utils.findRequiredViewAsType(source, R.id.tv_tel, "field 'tv_tel'", TextView.class);
    target.tv_location = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tv_location'", TextView.class);
    target.tv_villageName = Utils.findRequiredViewAsType(source, R.id.tv_village_name, "field 'tv_villageName'", TextView.class);
    target.tv_unit = Utils.findRequiredViewAsType(source, R.id.tv_unit, "field 'tv_unit'", TextView.class);
    target.tv_huxing = Utils.findRequiredViewAsType(source, R.id.tv_huxing, "field 'tv_huxing'", TextView.class);
    target.tv_area = Utils.findRequiredViewAsType(source, R.id.tv_area, "field 'tv_area'", TextView.class);
    target.tv_lfdate = Utils.findRequiredViewAsType(source, R.id.tv_lfdate, "field 'tv_lfdate'", TextView.class);
    target.tv_lftime = Utils.findRequiredViewAsType(source, R.id.tv_lftime, "field 'tv_lftime'", TextView.class);
    target.tv_yusuan = Utils.findRequiredViewAsType(source, R.id.tv_yusuan, "field 'tv_yusuan'", TextView.class);
    target.tv_daikuan = Utils.findRequiredViewAsType(source, R.id.tv_daikuan, "field 'tv_daikuan'", TextView.class);
    target.tv_way = Utils.findRequiredViewAsType(source, R.id.tv_way, "field 'tv_way'", TextView.class);
    target.tv_appoint = Utils.findRequiredViewAsType(source, R.id.tv_appoint, "field 'tv_appoint'", TextView.class);
    target.tv_privilege_card = Utils.findRequiredViewAsType(source, R.id.tv_privilege_card, "field 'tv_privilege_card'", TextView.class);
    target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
    target.tv_note = Utils.findRequiredViewAsType(source, R.id.tv_note, "field 'tv_note'", TextView.class);
    target.iv_photo = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'iv_photo'", ImageView.class);
    // A clickable view is found as a plain View first and cast afterwards, so the same reference
    // is stored in the field, kept for unbind, and given the listener.
    view = Utils.findRequiredView(source, R.id.iv_record, "field 'iv_record' and method 'onClick'");
    target.iv_record = Utils.castView(view, R.id.iv_record, "field 'iv_record'", ImageView.class);
    view2131624227 = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a double tap
    // reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three listeners call the same onClick, so the activity has to tell the views apart
        // by p0.
        target.onClick(p0);
      }
    });
    target.tv_recordtime = Utils.findRequiredViewAsType(source, R.id.tv_recordtime, "field 'tv_recordtime'", TextView.class);
    target.tv_publishTime = Utils.findRequiredViewAsType(source, R.id.tv_publishTime, "field 'tv_publishTime'", TextView.class);
    // Unlike btn_auditor1, btn_auditor gets no click listener here.
    target.btn_auditor = Utils.findRequiredViewAsType(source, R.id.btn_auditor, "field 'btn_auditor'", Button.class);
    view = Utils.findRequiredView(source, R.id.btn_auditor1, "field 'btn_auditor1' and method 'onClick'");
    target.btn_auditor1 = Utils.castView(view, R.id.btn_auditor1, "field 'btn_auditor1'", Button.class);
    view2131624235 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_download, "field 'tv_download' and method 'onClick'");
    target.tv_download = Utils.castView(view, R.id.tv_download, "field 'tv_download'", TextView.class);
    view2131624233 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ll_privilege_card = Utils.findRequiredViewAsType(source, R.id.ll_privilege_card, "field 'll_privilege_card'", LinearLayout.class);
    target.ll_photo = Utils.findRequiredViewAsType(source, R.id.ll_photo, "field 'll_photo'", LinearLayout.class);
    target.ll_play = Utils.findRequiredViewAsType(source, R.id.ll_play, "field 'll_play'", LinearLayout.class);
    target.ll_name = Utils.findRequiredViewAsType(source, R.id.ll_name, "field 'll_name'", LinearLayout.class);
    target.ll_tel = Utils.findRequiredViewAsType(source, R.id.ll_tel, "field 'll_tel'", LinearLayout.class);
    target.ll_location = Utils.findRequiredViewAsType(source, R.id.ll_location, "field 'll_location'", LinearLayout.class);
    target.ll_villageName = Utils.findRequiredViewAsType(source, R.id.ll_village_name, "field 'll_villageName'", LinearLayout.class);
    target.ll_unit = Utils.findRequiredViewAsType(source, R.id.ll_unit, "field 'll_unit'", LinearLayout.class);
    target.ll_note = Utils.findRequiredViewAsType(source, R.id.ll_note, "field 'll_note'", LinearLayout.class);
    target.ll_fuwushang = Utils.findRequiredViewAsType(source, R.id.ll_fuwushang, "field 'll_fuwushang'", LinearLayout.class);
    target.ll_jingjiren = Utils.findRequiredViewAsType(source, R.id.ll_jingjiren, "field 'll_jingjiren'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The activity is copied into a local before the field is cleared, so the rest of the method
    // can still reach it.
    QiangDanDetailActivity target = this.target;
    // Because target is null after the first call, a second call fails here instead of clearing
    // views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field releases the views, so the activity no longer holds references to this
    // layout.
    target.toolbar = null;
    target.tv_village = null;
    target.tv_name = null;
    target.tv_tel = null;
    target.tv_location = null;
    target.tv_villageName = null;
    target.tv_unit = null;
    target.tv_huxing = null;
    target.tv_area = null;
    target.tv_lfdate = null;
    target.tv_lftime = null;
    target.tv_yusuan = null;
    target.tv_daikuan = null;
    target.tv_way = null;
    target.tv_appoint = null;
    target.tv_privilege_card = null;
    target.tv = null;
    target.tv_note = null;
    target.iv_photo = null;
    target.iv_record = null;
    target.tv_recordtime = null;
    target.tv_publishTime = null;
    target.btn_auditor = null;
    target.btn_auditor1 = null;
    target.tv_download = null;
    target.ll_privilege_card = null;
    target.ll_photo = null;
    target.ll_play = null;
    target.ll_name = null;
    target.ll_tel = null;
    target.ll_location = null;
    target.ll_villageName = null;
    target.ll_unit = null;
    target.ll_note = null;
    target.ll_fuwushang = null;
    target.ll_jingjiren = null;

    // Each listener captured target, so it is removed before the view reference is dropped.
    view2131624227.setOnClickListener(null);
    view2131624227 = null;
    view2131624235.setOnClickListener(null);
    view2131624235 = null;
    view2131624233.setOnClickListener(null);
    view2131624233 = null;
  }
}

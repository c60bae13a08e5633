/*
 * Connects a plan fragment's layout to the fragment's fields and two of its click handlers, and
 * undoes all of it in unbind. The constructor looks up each view by id under source and stores it
 * on the target. For the floor selector button and the center button it also installs debounced
 * listeners that call floorSelectorClick and centerClick. Those two views are kept in this
 * object's own fields so unbind can still detach their listeners after the target's fields are
 * cleared. unbind works once; a second call throws because target is then null.
 */
package com.pritalia.ui.fragment.plan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritalia.R;
import com.visioglobe.VisioSample.VgMySurfaceView;

public class PlanFragment_ViewBinding<T extends PlanFragment> implements Unbinder {
  /**
   * Non-null from construction until unbind, and unbind reads it as the sign that the bindings are
   * still live.
   */
  protected T target;

  /**
   * Same view as target.btnFloorSelector, held here so unbind can still reach it to remove the
   * listener after the target field has been nulled.
   */
  private View btnFloorSelectorView;

  private View mcenterBtnView;

  @UiThread
  public PlanFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Required lookups throw when the id is missing under source or the view has another type, so
    // a layout without one of these ids fails at bind time rather than later with a null field.
    target.mapFooter = Utils.findRequiredViewAsType(source, R.id.map_footer, "field 'mapFooter'", LinearLayout.class);
    target.mapFooterFloors = Utils.findRequiredViewAsType(source, R.id.map_footer_floors, "field 'mapFooterFloors'", LinearLayout.class);
    target.mapFooterContactActions = Utils.findRequiredViewAsType(source, R.id.map_footer_contact_actions, "field 'mapFooterContactActions'", LinearLayout.class);
    target.floorSelector = Utils.findRequiredViewAsType(source, R.id.floor_selector, "field 'floorSelector'", RelativeLayout.class);
    View view;
    // The description names both the field and the method, so a lookup error points at both places
    // that use this view.
    view = Utils.findRequiredView(source, R.id.btn_floor_selector, "field 'btnFloorSelector' and method 'floorSelectorClick'");
    target.btnFloorSelector = Utils.castView(view, R.id.btn_floor_selector, "field 'btnFloorSelector'", ImageView.class);
    btnFloorSelectorView = view;
    // A debounced listener, so a burst of taps does not run floorSelectorClick once per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.floorSelectorClick();
      }
    });
    target.txtFloorSelector = Utils.findRequiredViewAsType(source, R.id.txt_floor_selector, "field 'txtFloorSelector'", TextView.class);
    target.blinking_notification = Utils.findRequiredViewAsType(source, R.id.meetme_info_message, "field 'blinking_notification'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_position_center, "field 'mcenterBtn' and method 'centerClick'");
    target.mcenterBtn = Utils.castView(view, R.id.btn_position_center, "field 'mcenterBtn'", ImageView.class);
    mcenterBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.centerClick();
      }
    });
    target.mvisibleBtn = Utils.findRequiredViewAsType(source, R.id.btn_visible, "field 'mvisibleBtn'", ImageView.class);
    target.mcontactBtn = Utils.findRequiredViewAsType(source, R.id.btn_contact, "field 'mcontactBtn'", ImageView.class);
    target.mcontactLayout = Utils.findRequiredViewAsType(source, R.id.layout_contact, "field 'mcontactLayout'", RelativeLayout.class);
    target.btnOk = Utils.findRequiredViewAsType(source, R.id.btn_ok, "field 'btnOk'", ImageView.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btnCancel'", ImageView.class);
    target.puissanceQuatreLayout = Utils.findRequiredViewAsType(source, R.id.puissance_quatre_layout, "field 'puissanceQuatreLayout'", LinearLayout.class);
    // No type is given for these two lookups, so the fields receive a plain View.
    target.puissanceQuatreBackground = Utils.findRequiredView(source, R.id.background_translucent, "field 'puissanceQuatreBackground'");
    target.meetmeActivationLayer = Utils.findRequiredView(source, R.id.meetme_activation_layer, "field 'meetmeActivationLayer'");
    target.mSurfaceView = Utils.findRequiredViewAsType(source, R.id.visio_mapview, "field 'mSurfaceView'", VgMySurfaceView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mapFooter = null;
    target.mapFooterFloors = null;
    target.mapFooterContactActions = null;
    target.floorSelector = null;
    target.btnFloorSelector = null;
    target.txtFloorSelector = null;
    target.blinking_notification = null;
    target.mcenterBtn = null;
    target.mvisibleBtn = null;
    target.mcontactBtn = null;
    target.mcontactLayout = null;
    target.btnOk = null;
    target.btnCancel = null;
    target.puissanceQuatreLayout = null;
    target.puissanceQuatreBackground = null;
    target.meetmeActivationLayer = null;
    target.mSurfaceView = null;

    // The anonymous listener captures the final target, so removing it stops the view from keeping
    // the fragment reachable once the fields are cleared.
    btnFloorSelectorView.setOnClickListener(null);
    btnFloorSelectorView = null;
    mcenterBtnView.setOnClickListener(null);
    mcenterBtnView = null;

    this.target = null;
  }
}

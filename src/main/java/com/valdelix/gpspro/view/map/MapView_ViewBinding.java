/*
 * Connects MapView to its inflated layout. The constructor looks up fourteen views by id and
 * stores each one in a MapView field. Eleven of them also get a click listener that passes the
 * clicked view to MapView.onClick(View), so that method must tell them apart by the view it
 * receives. Each clickable view is also kept in a field here so that unbind can detach its
 * listener. Unbind may run only once, and afterwards both MapView's fields and this object's
 * references are null.
 */
package com.valdelix.gpspro.view.map;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.gpspro.view.CompassView;
import com.valdelix.macrochip.gps.pro.R;

/**
 * Implements Butter Knife's Unbinder, so the object returned from binding is the one whose
 * unbind() clears these references.
 */
public class MapView_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by the first unbind; a null value here is how a repeated
   * unbind is detected.
   */
  private MapView target;

  /**
   * Kept only so unbind can remove the listener; MapView's own showTypeBtn field is cleared
   * separately.
   */
  private View showTypeBtnView;

  private View compassBtnView;

  private View showLocationBtnView;

  private View pointDeleteBtnView;

  private View btnSinglePointDeleteView;

  private View sendPointBtnView;

  private View locationMyBtnView;

  private View locationDroneBtnView;

  private View standardBtnView;

  private View satelliteBtnView;

  private View standardNightBtnView;

  /**
   * The target parameter is final because each anonymous listener captures it. Each lookup throws
   * at bind time if source lacks the id or its view is not of the expected class, so a layout
   * change that drops or retypes one of these ids fails here rather than later.
   */
  public MapView_ViewBinding(final MapView target, View source) {
    this.target = target;

    View view;
    // The description string is used only in the exception message when the id is missing, and it
    // names both the field and the method that need the view.
    view = Utils.findRequiredView(source, R.id.show_type_btn, "field 'showTypeBtn' and method 'onClick'");
    // castView checks the found view against CustomButton, so the layout must declare this id with
    // that class or a subclass.
    target.showTypeBtn = Utils.castView(view, R.id.show_type_btn, "field 'showTypeBtn'", CustomButton.class);
    showTypeBtnView = view;
    // Butter Knife's debouncing listener swallows a rapid repeat click before forwarding it, so a
    // double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.compass_btn, "field 'compassBtn' and method 'onClick'");
    // Unlike the buttons around it, this view must be a CompassView.
    target.compassBtn = Utils.castView(view, R.id.compass_btn, "field 'compassBtn'", CompassView.class);
    compassBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.show_location_btn, "field 'showLocationBtn' and method 'onClick'");
    target.showLocationBtn = Utils.castView(view, R.id.show_location_btn, "field 'showLocationBtn'", CustomButton.class);
    showLocationBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.point_delete_btn, "field 'pointDeleteBtn' and method 'onClick'");
    target.pointDeleteBtn = Utils.castView(view, R.id.point_delete_btn, "field 'pointDeleteBtn'", CustomButton.class);
    pointDeleteBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_single_point_delete, "field 'btnSinglePointDelete' and method 'onClick'");
    target.btnSinglePointDelete = Utils.castView(view, R.id.btn_single_point_delete, "field 'btnSinglePointDelete'", CustomButton.class);
    btnSinglePointDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.send_point_btn, "field 'sendPointBtn' and method 'onClick'");
    target.sendPointBtn = Utils.castView(view, R.id.send_point_btn, "field 'sendPointBtn'", CustomButton.class);
    sendPointBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.location_my_btn, "field 'locationMyBtn' and method 'onClick'");
    target.locationMyBtn = Utils.castView(view, R.id.location_my_btn, "field 'locationMyBtn'", CustomButton.class);
    locationMyBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.location_drone_btn, "field 'locationDroneBtn' and method 'onClick'");
    target.locationDroneBtn = Utils.castView(view, R.id.location_drone_btn, "field 'locationDroneBtn'", CustomButton.class);
    locationDroneBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Bound without a listener, so it has no matching View field here and nothing to detach in
    // unbind.
    target.locationLayout = Utils.findRequiredViewAsType(source, R.id.location_layout, "field 'locationLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.standard_btn, "field 'standardBtn' and method 'onClick'");
    // The three clickable views from here on must be ImageViews rather than CustomButtons.
    target.standardBtn = Utils.castView(view, R.id.standard_btn, "field 'standardBtn'", ImageView.class);
    standardBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.satellite_btn, "field 'satelliteBtn' and method 'onClick'");
    target.satelliteBtn = Utils.castView(view, R.id.satellite_btn, "field 'satelliteBtn'", ImageView.class);
    satelliteBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.standard_night_btn, "field 'standardNightBtn' and method 'onClick'");
    target.standardNightBtn = Utils.castView(view, R.id.standard_night_btn, "field 'standardNightBtn'", ImageView.class);
    standardNightBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Like locationLayout, typeLayout and mapCover are bound for field access only.
    target.typeLayout = Utils.findRequiredViewAsType(source, R.id.type_layout, "field 'typeLayout'", LinearLayout.class);
    target.mapCover = Utils.findRequiredViewAsType(source, R.id.map_cover, "field 'mapCover'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // Copying target to a local and nulling this.target first makes a second unbind hit the check
    // below instead of working on already cleared fields.
    MapView target = this.target;
    // A repeated call throws IllegalStateException, so callers must call unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, MapView code must not use any of these fields, because they are null rather than
    // the old views.
    target.showTypeBtn = null;
    target.compassBtn = null;
    target.showLocationBtn = null;
    target.pointDeleteBtn = null;
    target.btnSinglePointDelete = null;
    target.sendPointBtn = null;
    target.locationMyBtn = null;
    target.locationDroneBtn = null;
    target.locationLayout = null;
    target.standardBtn = null;
    target.satelliteBtn = null;
    target.standardNightBtn = null;
    target.typeLayout = null;
    target.mapCover = null;

    // Removing each listener breaks the view's reference to the captured MapView, so a view that
    // outlives the binding does not keep MapView reachable. Each listener is detached before its
    // field is nulled, as this order requires.
    showTypeBtnView.setOnClickListener(null);
    showTypeBtnView = null;
    compassBtnView.setOnClickListener(null);
    compassBtnView = null;
    showLocationBtnView.setOnClickListener(null);
    showLocationBtnView = null;
    pointDeleteBtnView.setOnClickListener(null);
    pointDeleteBtnView = null;
    btnSinglePointDeleteView.setOnClickListener(null);
    btnSinglePointDeleteView = null;
    sendPointBtnView.setOnClickListener(null);
    sendPointBtnView = null;
    locationMyBtnView.setOnClickListener(null);
    locationMyBtnView = null;
    locationDroneBtnView.setOnClickListener(null);
    locationDroneBtnView = null;
    standardBtnView.setOnClickListener(null);
    standardBtnView = null;
    satelliteBtnView.setOnClickListener(null);
    satelliteBtnView = null;
    standardNightBtnView.setOnClickListener(null);
    standardNightBtnView = null;
  }
}

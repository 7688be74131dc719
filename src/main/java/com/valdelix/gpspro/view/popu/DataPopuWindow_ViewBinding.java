/*
 * Connects a `DataPopuWindow` to the views in its layout. Each telemetry `TextView` and the exit
 * button is found by resource id and stored in the matching popup field, and the exit button is
 * wired to `onClick`. `unbind` clears every one of those fields and removes the button's listener,
 * which can be done only once per binding. Any id missing from the layout, or of the wrong view
 * type, makes construction throw instead of leaving a field null.
 */
package com.valdelix.gpspro.view.popu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdelix.gpspro.R;

public class DataPopuWindow_ViewBinding implements Unbinder {
  private DataPopuWindow target;

  /**
   * Holds the exit button after wiring so `unbind` can detach its click listener.
   */
  private View view2131296334;

  @UiThread
  public DataPopuWindow_ViewBinding(DataPopuWindow target) {
    // The popup is a View, so it is both the object to fill and the root searched for ids.
    this(target, target);
  }

  @UiThread
  public DataPopuWindow_ViewBinding(final DataPopuWindow target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or not a `TextView`; the quoted field name appears in
    // that error message.
    target.gyroscopeX = Utils.findRequiredViewAsType(source, R.id.gyroscope_x, "field 'gyroscopeX'", TextView.class);
    target.gyroscopeY = Utils.findRequiredViewAsType(source, R.id.gyroscope_y, "field 'gyroscopeY'", TextView.class);
    target.gyroscopeZ = Utils.findRequiredViewAsType(source, R.id.gyroscope_z, "field 'gyroscopeZ'", TextView.class);
    target.gradienterX = Utils.findRequiredViewAsType(source, R.id.gradienter_x, "field 'gradienterX'", TextView.class);
    target.gradienterY = Utils.findRequiredViewAsType(source, R.id.gradienter_y, "field 'gradienterY'", TextView.class);
    target.gradienterZ = Utils.findRequiredViewAsType(source, R.id.gradienter_z, "field 'gradienterZ'", TextView.class);
    target.compassX = Utils.findRequiredViewAsType(source, R.id.compass_x, "field 'compassX'", TextView.class);
    target.compassY = Utils.findRequiredViewAsType(source, R.id.compass_y, "field 'compassY'", TextView.class);
    target.compassZ = Utils.findRequiredViewAsType(source, R.id.compass_z, "field 'compassZ'", TextView.class);
    target.gpsNumber = Utils.findRequiredViewAsType(source, R.id.gps_number, "field 'gpsNumber'", TextView.class);
    target.gpsLocation = Utils.findRequiredViewAsType(source, R.id.gps_location, "field 'gpsLocation'", TextView.class);
    target.gpsLocationAcc = Utils.findRequiredViewAsType(source, R.id.gps_location_acc, "field 'gpsLocationAcc'", TextView.class);
    target.otherT = Utils.findRequiredViewAsType(source, R.id.other_t, "field 'otherT'", TextView.class);
    target.barometer = Utils.findRequiredViewAsType(source, R.id.barometer, "field 'barometer'", TextView.class);
    target.voltage = Utils.findRequiredViewAsType(source, R.id.voltage, "field 'voltage'", TextView.class);
    target.electricity = Utils.findRequiredViewAsType(source, R.id.electricity, "field 'electricity'", TextView.class);
    target.anomalyInsinit = Utils.findRequiredViewAsType(source, R.id.anomaly_insinit, "field 'anomalyInsinit'", TextView.class);
    target.anomalyBaroinit = Utils.findRequiredViewAsType(source, R.id.anomaly_baroinit, "field 'anomalyBaroinit'", TextView.class);
    target.anomalyMaginit = Utils.findRequiredViewAsType(source, R.id.anomaly_maginit, "field 'anomalyMaginit'", TextView.class);
    target.anomalyGpsinit = Utils.findRequiredViewAsType(source, R.id.anomaly_gpsinit, "field 'anomalyGpsinit'", TextView.class);
    target.anomalyFlowinit = Utils.findRequiredViewAsType(source, R.id.anomaly_flowinit, "field 'anomalyFlowinit'", TextView.class);
    // The exit button is looked up as a plain View first, then cast to `Button`, so the same
    // reference can both fill the field and receive the listener.
    view = Utils.findRequiredView(source, R.id.btn_exit, "field 'btnExit' and method 'onClick'");
    target.btnExit = Utils.castView(view, R.id.btn_exit, "field 'btnExit'", Button.class);
    view2131296334 = view;
    // The debouncing listener ignores a click arriving before the previous one has been
    // re-enabled, so a quick double tap dismisses once and posts the `RxBus` event once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick();
      }
    });
    // These lookups follow the exit button but are bound the same way; the order matters only for
    // which missing id is reported first.
    target.attitudeRoll = Utils.findRequiredViewAsType(source, R.id.attitude_roll, "field 'attitudeRoll'", TextView.class);
    target.attitudePitch = Utils.findRequiredViewAsType(source, R.id.attitude_pitch, "field 'attitudePitch'", TextView.class);
    target.attitudeYaw = Utils.findRequiredViewAsType(source, R.id.attitude_yaw, "field 'attitudeYaw'", TextView.class);
    target.distanceVertical = Utils.findRequiredViewAsType(source, R.id.distance_vertical, "field 'distanceVertical'", TextView.class);
    target.distanceLevel = Utils.findRequiredViewAsType(source, R.id.distance_level, "field 'distanceLevel'", TextView.class);
    target.distanceLevelS = Utils.findRequiredViewAsType(source, R.id.distance_level_s, "field 'distanceLevelS'", TextView.class);
    target.distanceVerticalS = Utils.findRequiredViewAsType(source, R.id.distance_vertical_s, "field 'distanceVerticalS'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DataPopuWindow target = this.target;
    // Clearing `this.target` after copying it makes a repeat `unbind` throw rather than run again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the popup's references to the views, and any later `setDataLgInfo`
    // or `setDistanceInfo` call would then throw `NullPointerException`.
    target.gyroscopeX = null;
    target.gyroscopeY = null;
    target.gyroscopeZ = null;
    target.gradienterX = null;
    target.gradienterY = null;
    target.gradienterZ = null;
    target.compassX = null;
    target.compassY = null;
    target.compassZ = null;
    target.gpsNumber = null;
    target.gpsLocation = null;
    target.gpsLocationAcc = null;
    target.otherT = null;
    target.barometer = null;
    target.voltage = null;
    target.electricity = null;
    target.anomalyInsinit = null;
    target.anomalyBaroinit = null;
    target.anomalyMaginit = null;
    target.anomalyGpsinit = null;
    target.anomalyFlowinit = null;
    target.btnExit = null;
    target.attitudeRoll = null;
    target.attitudePitch = null;
    target.attitudeYaw = null;
    target.distanceVertical = null;
    target.distanceLevel = null;
    target.distanceLevelS = null;
    target.distanceVerticalS = null;

    // Removing the listener breaks the link from the button back to the popup through the
    // anonymous class that captures `target`.
    view2131296334.setOnClickListener(null);
    view2131296334 = null;
  }
}

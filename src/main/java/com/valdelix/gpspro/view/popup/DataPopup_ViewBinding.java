/*
 * Butter Knife binding for DataPopup. The constructor fills 29 view fields by id, checks each
 * against TextView or Button, and attaches a listener only to the exit button, which calls
 * DataPopup.onClick() without the view. unbind clears all 29 fields and that listener, and may run
 * only once.
 */
package com.valdelix.gpspro.view.popup;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdelix.macrochip.gps.pro.R;

/**
 * Created when DataPopup calls ButterKnife.bind, which returns this object as the Unbinder.
 */
public class DataPopup_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; its null state is what guards against a
   * second unbind.
   */
  private DataPopup target;

  /**
   * The only view kept here, because it is the only one with a listener to remove.
   */
  private View btnExitView;

  /**
   * Any id missing from source, or bound to a view of another class, throws during construction,
   * so DataPopup never gets a partly bound set of fields.
   */
  public DataPopup_ViewBinding(final DataPopup target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType does the lookup and the class check in one call, for views that need
    // no listener.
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
    // The exit button is fetched as a plain View first so the same object can receive the listener
    // after the cast.
    view = Utils.findRequiredView(source, R.id.btn_exit, "field 'btnExit' and method 'onClick'");
    target.btnExit = Utils.castView(view, R.id.btn_exit, "field 'btnExit'", Button.class);
    btnExitView = view;
    // The listener ignores its View argument because DataPopup's onClick takes none; rapid repeat
    // taps are filtered by the debouncing base class.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    // These fields follow the declaration order in DataPopup, not the layout order; the order here
    // does not matter as long as each id stays present.
    target.attitudeRoll = Utils.findRequiredViewAsType(source, R.id.attitude_roll, "field 'attitudeRoll'", TextView.class);
    target.attitudePitch = Utils.findRequiredViewAsType(source, R.id.attitude_pitch, "field 'attitudePitch'", TextView.class);
    target.attitudeYaw = Utils.findRequiredViewAsType(source, R.id.attitude_yaw, "field 'attitudeYaw'", TextView.class);
    target.distanceVertical = Utils.findRequiredViewAsType(source, R.id.distance_vertical, "field 'distanceVertical'", TextView.class);
    target.distanceLevel = Utils.findRequiredViewAsType(source, R.id.distance_level, "field 'distanceLevel'", TextView.class);
    target.distanceLevelS = Utils.findRequiredViewAsType(source, R.id.distance_level_s, "field 'distanceLevelS'", TextView.class);
    target.distanceVerticalS = Utils.findRequiredViewAsType(source, R.id.distance_vertical_s, "field 'distanceVerticalS'", TextView.class);
  }

  @Override
  public void unbind() {
    DataPopup target = this.target;
    // Calling unbind a second time throws IllegalStateException rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, setDataLgInfo or updateDistance on the popup would throw NullPointerException,
    // because every field they write is null.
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

    // Removing the listener drops the button's reference to the captured DataPopup.
    btnExitView.setOnClickListener(null);
    btnExitView = null;
  }
}

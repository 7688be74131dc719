/*
 * Binds RecordActivity's recycler view and four header text views from a root view, and routes
 * back-button clicks to onClick through a debouncing listener. The back button is bound only for
 * its click, so RecordActivity has no field for it. unbind nulls every bound field, detaches the
 * click listener and may run only once.
 */
package com.valdelix.gpspro.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdelix.macrochip.gps.pro.R;

public class RecordActivity_ViewBinding implements Unbinder {
  private RecordActivity target;

  private View viewBtnBack;

  public RecordActivity_ViewBinding(final RecordActivity target, View source) {
    this.target = target;

    target.rvRecord = Utils.findRequiredViewAsType(source, R.id.rv_record, "field 'rvRecord'", RecyclerView.class);
    target.tvTotalTime = Utils.findRequiredViewAsType(source, R.id.tv_total_time, "field 'tvTotalTime'", TextView.class);
    target.tvTotalMileage = Utils.findRequiredViewAsType(source, R.id.tv_total_mileage, "field 'tvTotalMileage'", TextView.class);
    target.tvMeanSpeed = Utils.findRequiredViewAsType(source, R.id.tv_mean_speed, "field 'tvMeanSpeed'", TextView.class);
    target.tvMeanAltitude = Utils.findRequiredViewAsType(source, R.id.tv_mean_altitude, "field 'tvMeanAltitude'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    // Kept so unbind can detach the listener from the same button.
    viewBtnBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    RecordActivity target = this.target;
    // A second unbind finds target null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvRecord = null;
    target.tvTotalTime = null;
    target.tvTotalMileage = null;
    target.tvMeanSpeed = null;
    target.tvMeanAltitude = null;

    // The listener is removed after the fields are cleared, so the button no longer calls back
    // into the activity.
    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
  }
}

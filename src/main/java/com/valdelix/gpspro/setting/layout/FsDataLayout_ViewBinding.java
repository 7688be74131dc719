/*
 * Binds FsDataLayout's ten view fields from source and routes btn_save clicks, through a
 * debouncing listener, to its no-argument onClick. unbind nulls every field, removes the listener
 * and drops the target, and may run only once.
 */
package com.valdelix.gpspro.setting.layout;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdelix.macrochip.gps.pro.R;

public class FsDataLayout_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; a null target marks the bindings as already released.
   */
  private FsDataLayout target;

  /**
   * btn_save has no field in FsDataLayout, so its view is kept only here, for removing the
   * listener in unbind.
   */
  private View btnSaveView;

  public FsDataLayout_ViewBinding(FsDataLayout target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from source or the view is not the given
    // type; the quoted text names the field in that error.
    target.switchBeginner = Utils.findRequiredViewAsType(source, R.id.switch_beginner, "field 'switchBeginner'", Switch.class);
    target.tvDistanceLabel = Utils.findRequiredViewAsType(source, R.id.tv_distance_label, "field 'tvDistanceLabel'", TextView.class);
    target.tvDistanceDefault = Utils.findRequiredViewAsType(source, R.id.tv_distance_default, "field 'tvDistanceDefault'", TextView.class);
    target.sbDistance = Utils.findRequiredViewAsType(source, R.id.sb_distance, "field 'sbDistance'", SeekBar.class);
    target.tvDistanceValue = Utils.findRequiredViewAsType(source, R.id.tv_distance_value, "field 'tvDistanceValue'", TextView.class);
    target.tvHeightLabel = Utils.findRequiredViewAsType(source, R.id.tv_height_label, "field 'tvHeightLabel'", TextView.class);
    target.tvHeightDefault = Utils.findRequiredViewAsType(source, R.id.tv_height_default, "field 'tvHeightDefault'", TextView.class);
    target.sbHeight = Utils.findRequiredViewAsType(source, R.id.sb_height, "field 'sbHeight'", SeekBar.class);
    target.tvHeightValue = Utils.findRequiredViewAsType(source, R.id.tv_height_value, "field 'tvHeightValue'", TextView.class);
    target.layoutDistance = Utils.findRequiredViewAsType(source, R.id.layout_distance, "field 'layoutDistance'", RelativeLayout.class);
    // Looked up only for its click; the text names the method, not a field, for the error raised
    // if the view is missing.
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'onClick'");
    btnSaveView = view;
    // The debouncing listener drops clicks that arrive before it re-enables itself after a click,
    // so rapid taps do not each send a save.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is ignored because onClick takes no arguments.
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    FsDataLayout target = this.target;
    // A second call throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switchBeginner = null;
    target.tvDistanceLabel = null;
    target.tvDistanceDefault = null;
    target.sbDistance = null;
    target.tvDistanceValue = null;
    target.tvHeightLabel = null;
    target.tvHeightDefault = null;
    target.sbHeight = null;
    target.tvHeightValue = null;
    target.layoutDistance = null;

    // Removing the listener stops the button from reaching the released layout.
    btnSaveView.setOnClickListener(null);
    btnSaveView = null;
  }
}

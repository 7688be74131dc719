/*
 * Connects LgDataLayout to its inflated views. The constructor looks up fifteen views by id into
 * the target's fields and routes the save button's click to target.onClick, and unbind clears all
 * of them. Each lookup must find a view of the expected type or it throws, so the layout has to
 * contain every id listed.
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

public class LgDataLayout_ViewBinding implements Unbinder {
  private LgDataLayout target;

  /**
   * Kept so that unbind can detach the save button's listener.
   */
  private View view7f0900b4;

  public LgDataLayout_ViewBinding(final LgDataLayout target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException, naming the field from the quoted text,
    // when the id is missing or the view has another type.
    target.layoutBeginner = Utils.findRequiredViewAsType(source, R.id.layout_beginner, "field 'layoutBeginner'", RelativeLayout.class);
    target.switchBeginner = Utils.findRequiredViewAsType(source, R.id.switch_beginner, "field 'switchBeginner'", Switch.class);
    target.tvDistanceLabel = Utils.findRequiredViewAsType(source, R.id.tv_distance_label, "field 'tvDistanceLabel'", TextView.class);
    target.tvDistanceDefault = Utils.findRequiredViewAsType(source, R.id.tv_distance_default, "field 'tvDistanceDefault'", TextView.class);
    target.sbDistance = Utils.findRequiredViewAsType(source, R.id.sb_distance, "field 'sbDistance'", SeekBar.class);
    target.tvDistanceValue = Utils.findRequiredViewAsType(source, R.id.tv_distance_value, "field 'tvDistanceValue'", TextView.class);
    target.tvHeightLabel = Utils.findRequiredViewAsType(source, R.id.tv_height_label, "field 'tvHeightLabel'", TextView.class);
    target.tvHeightDefault = Utils.findRequiredViewAsType(source, R.id.tv_height_default, "field 'tvHeightDefault'", TextView.class);
    target.sbHeight = Utils.findRequiredViewAsType(source, R.id.sb_height, "field 'sbHeight'", SeekBar.class);
    target.tvHeightValue = Utils.findRequiredViewAsType(source, R.id.tv_height_value, "field 'tvHeightValue'", TextView.class);
    target.tvGoHomeLabel = Utils.findRequiredViewAsType(source, R.id.tv_go_home_label, "field 'tvGoHomeLabel'", TextView.class);
    target.tvGoHomeDefault = Utils.findRequiredViewAsType(source, R.id.tv_go_home_default, "field 'tvGoHomeDefault'", TextView.class);
    target.sbGoHomeDistance = Utils.findRequiredViewAsType(source, R.id.sb_go_home_distance, "field 'sbGoHomeDistance'", SeekBar.class);
    target.tvGoHomeValue = Utils.findRequiredViewAsType(source, R.id.tv_go_home_value, "field 'tvGoHomeValue'", TextView.class);
    target.layoutGoHome = Utils.findRequiredViewAsType(source, R.id.layout_go_home, "field 'layoutGoHome'", RelativeLayout.class);
    // The quoted text names the method in the error raised if btn_save is absent.
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'onClick'");
    view7f0900b4 = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so one tap starts one save and one
    // loading popup.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    LgDataLayout target = this.target;
    // A second unbind throws; target is nulled right after the check so that the check works next
    // time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutBeginner = null;
    target.switchBeginner = null;
    target.tvDistanceLabel = null;
    target.tvDistanceDefault = null;
    target.sbDistance = null;
    target.tvDistanceValue = null;
    target.tvHeightLabel = null;
    target.tvHeightDefault = null;
    target.sbHeight = null;
    target.tvHeightValue = null;
    target.tvGoHomeLabel = null;
    target.tvGoHomeDefault = null;
    target.sbGoHomeDistance = null;
    target.tvGoHomeValue = null;
    target.layoutGoHome = null;

    // Removing the listener drops the button's reference to the anonymous listener, which holds
    // target.
    view7f0900b4.setOnClickListener(null);
    view7f0900b4 = null;
  }
}

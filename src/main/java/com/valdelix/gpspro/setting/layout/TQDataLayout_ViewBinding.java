/*
 * Binds TQDataLayout's switch, seek bar, labels, container and save button from required view IDs.
 * It also attaches a debouncing listener to the save button that calls the target's no-argument
 * onClick. The switch and seek-bar listeners are not set here; TQDataLayout.onCreate registers
 * them after loading the bean they write to. unbind clears every field and the save listener, and
 * throws if called a second time.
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

public class TQDataLayout_ViewBinding implements Unbinder {
  private TQDataLayout target;

  private View saveButtonView;

  public TQDataLayout_ViewBinding(TQDataLayout target, View source) {
    this.target = target;

    target.switchBeginner = Utils.findRequiredViewAsType(source, R.id.switch_beginner, "field 'switchBeginner'", Switch.class);
    target.tvGoHomeLabel = Utils.findRequiredViewAsType(source, R.id.tv_go_home_label, "field 'tvGoHomeLabel'", TextView.class);
    target.tvGoHomeDefault = Utils.findRequiredViewAsType(source, R.id.tv_go_home_default, "field 'tvGoHomeDefault'", TextView.class);
    target.sbGoHomeDistance = Utils.findRequiredViewAsType(source, R.id.sb_go_home_distance, "field 'sbGoHomeDistance'", SeekBar.class);
    target.tvGoHomeValue = Utils.findRequiredViewAsType(source, R.id.tv_go_home_value, "field 'tvGoHomeValue'", TextView.class);
    target.layoutGoHome = Utils.findRequiredViewAsType(source, R.id.layout_go_home, "field 'layoutGoHome'", RelativeLayout.class);
    View view;
    // btnSave is both a field and a click source, so it is found once, cast onto the target, and
    // kept in saveButtonView for unbind.
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onClick'");
    target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", TextView.class);
    saveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    TQDataLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switchBeginner = null;
    target.tvGoHomeLabel = null;
    target.tvGoHomeDefault = null;
    target.sbGoHomeDistance = null;
    target.tvGoHomeValue = null;
    target.layoutGoHome = null;
    target.btnSave = null;

    // Detaching the listener releases the anonymous listener that captured target, so the button
    // no longer keeps the layout reachable.
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
  }
}

/*
 * Wires the views of an OtherLayout into its fields and sends their clicks to it, using Butter
 * Knife's Unbinder pattern. The constructor looks up each view by resource ID in the source
 * hierarchy and stores it on the target. For the thirteen clickable views it also attaches a
 * debouncing listener that forwards to the target's single onClick(View). It keeps its own
 * reference to each clickable view because unbind needs them to detach the listeners after the
 * target's fields are cleared. The constructor runs once on an inflated hierarchy, and unbind may
 * run only once after that.
 */
package com.valdelix.gpspro.setting.layout;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdelix.macrochip.gps.pro.R;

public class OtherLayout_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind. A null here means the bindings are already
   * released, and unbind uses that to reject a second call.
   */
  private OtherLayout target;

  /**
   * Each of these View fields holds one clickable view. It is kept apart from the target's typed
   * fields so unbind can still remove its listener after those fields are nulled.
   */
  private View chineseButtonView;

  private View englishButtonView;

  private View systemButtonView;

  private View spanishButtonView;

  private View fullButtonView;

  private View cut9to16ButtonView;

  private View cut3to4ButtonView;

  private View cut1to1ButtonView;

  private View button27View;

  private View button4kView;

  private View crossButtonView;

  private View wellButtonView;

  private View plusSignButtonView;

  /**
   * Every lookup here is required. Utils.findRequiredView throws an IllegalStateException naming
   * the field when the ID is missing from source, and castView throws when the view is not of the
   * requested class. A layout missing any of these IDs therefore fails at bind time instead of
   * leaving a null field.
   */
  public OtherLayout_ViewBinding(OtherLayout target, View source) {
    this.target = target;

    // Views with no click handler are found and cast in one call. Views with a handler are first
    // found into view, so the same reference can be cast onto the target and also given a
    // listener.
    target.switchWatermark = Utils.findRequiredViewAsType(source, R.id.switch_watermark, "field 'switchWatermark'", Switch.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_chinese, "field 'btnChinese' and method 'onClick'");
    target.btnChinese = Utils.castView(view, R.id.btn_chinese, "field 'btnChinese'", TextView.class);
    chineseButtonView = view;
    // DebouncingOnClickListener drops further clicks on any debounced view until the main thread
    // re-enables clicks after the current one, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The clicked view is passed on because all thirteen buttons share one handler, which gets
        // the view that was pressed.
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_english, "field 'btnEnglish' and method 'onClick'");
    target.btnEnglish = Utils.castView(view, R.id.btn_english, "field 'btnEnglish'", TextView.class);
    englishButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.layoutWatermark = Utils.findRequiredViewAsType(source, R.id.layout_watermark, "field 'layoutWatermark'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_system, "field 'btnSystem' and method 'onClick'");
    target.btnSystem = Utils.castView(view, R.id.btn_system, "field 'btnSystem'", TextView.class);
    systemButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_spanish, "field 'btnSpanish' and method 'onClick'");
    target.btnSpanish = Utils.castView(view, R.id.btn_spanish, "field 'btnSpanish'", TextView.class);
    spanishButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.switchFlow = Utils.findRequiredViewAsType(source, R.id.switch_flow, "field 'switchFlow'", Switch.class);
    target.layoutFlow = Utils.findRequiredViewAsType(source, R.id.layout_flow, "field 'layoutFlow'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_full, "field 'btnFull' and method 'onClick'");
    target.btnFull = Utils.castView(view, R.id.btn_full, "field 'btnFull'", TextView.class);
    fullButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cut_9_to_16, "field 'btnCut9to16' and method 'onClick'");
    target.btnCut9to16 = Utils.castView(view, R.id.btn_cut_9_to_16, "field 'btnCut9to16'", TextView.class);
    cut9to16ButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cut_3_to_4, "field 'btnCut3to4' and method 'onClick'");
    target.btnCut3to4 = Utils.castView(view, R.id.btn_cut_3_to_4, "field 'btnCut3to4'", TextView.class);
    cut3to4ButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cut_1_to_1, "field 'btnCut1to1' and method 'onClick'");
    target.btnCut1to1 = Utils.castView(view, R.id.btn_cut_1_to_1, "field 'btnCut1to1'", TextView.class);
    cut1to1ButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_27, "field 'btn27' and method 'onClick'");
    target.btn27 = Utils.castView(view, R.id.btn_27, "field 'btn27'", TextView.class);
    button27View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_4k, "field 'btn4k' and method 'onClick'");
    target.btn4k = Utils.castView(view, R.id.btn_4k, "field 'btn4k'", TextView.class);
    button4kView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // Layout containers are bound as fields only and get no listener, so no click-view reference
    // is saved for them.
    target.layoutResolution = Utils.findRequiredViewAsType(source, R.id.layout_resolution, "field 'layoutResolution'", RelativeLayout.class);
    target.layoutGuide = Utils.findRequiredViewAsType(source, R.id.layout_guide, "field 'layoutGuide'", RelativeLayout.class);
    // These last three buttons are cast to ImageView instead of TextView. A layout that declares
    // them as another view type fails the cast here.
    view = Utils.findRequiredView(source, R.id.btn_cross, "field 'btnCross' and method 'onClick'");
    target.btnCross = Utils.castView(view, R.id.btn_cross, "field 'btnCross'", ImageView.class);
    crossButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_well, "field 'btnWell' and method 'onClick'");
    target.btnWell = Utils.castView(view, R.id.btn_well, "field 'btnWell'", ImageView.class);
    wellButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_plus_sign, "field 'btnPlusSign' and method 'onClick'");
    target.btnPlusSign = Utils.castView(view, R.id.btn_plus_sign, "field 'btnPlusSign'", ImageView.class);
    plusSignButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  /**
   * Releases the target and every view reference in two passes: first the target's fields, then
   * the listeners on the saved click views. After that, neither the target nor its handler is
   * reachable from the views.
   */
  @Override
  public void unbind() {
    OtherLayout target = this.target;
    // A second call finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switchWatermark = null;
    target.btnChinese = null;
    target.btnEnglish = null;
    target.layoutWatermark = null;
    target.btnSystem = null;
    target.btnSpanish = null;
    target.switchFlow = null;
    target.layoutFlow = null;
    target.btnFull = null;
    target.btnCut9to16 = null;
    target.btnCut3to4 = null;
    target.btnCut1to1 = null;
    target.btn27 = null;
    target.btn4k = null;
    target.layoutResolution = null;
    target.layoutGuide = null;
    target.btnCross = null;
    target.btnWell = null;
    target.btnPlusSign = null;

    // Removing each listener drops the anonymous listener that captured target, so the view no
    // longer keeps the target alive. The reference is then nulled so this binding holds no views
    // either.
    chineseButtonView.setOnClickListener(null);
    chineseButtonView = null;
    englishButtonView.setOnClickListener(null);
    englishButtonView = null;
    systemButtonView.setOnClickListener(null);
    systemButtonView = null;
    spanishButtonView.setOnClickListener(null);
    spanishButtonView = null;
    fullButtonView.setOnClickListener(null);
    fullButtonView = null;
    cut9to16ButtonView.setOnClickListener(null);
    cut9to16ButtonView = null;
    cut3to4ButtonView.setOnClickListener(null);
    cut3to4ButtonView = null;
    cut1to1ButtonView.setOnClickListener(null);
    cut1to1ButtonView = null;
    button27View.setOnClickListener(null);
    button27View = null;
    button4kView.setOnClickListener(null);
    button4kView = null;
    crossButtonView.setOnClickListener(null);
    crossButtonView = null;
    wellButtonView.setOnClickListener(null);
    wellButtonView = null;
    plusSignButtonView.setOnClickListener(null);
    plusSignButtonView = null;
  }
}

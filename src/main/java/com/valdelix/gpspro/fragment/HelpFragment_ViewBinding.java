/*
 * Binds HelpFragment's title and its four buttons to the inflated layout and routes their clicks
 * into the fragment's onClick. The constructor looks up each required view by id, casts it and
 * stores it in the fragment. It also keeps a private reference to each clickable view so its
 * listener can be removed later. unbind nulls the fragment's fields, detaches the listeners and
 * drops those references.
 */
package com.valdelix.gpspro.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdelix.macrochip.gps.pro.R;

public class HelpFragment_ViewBinding implements Unbinder {
  private HelpFragment target;

  private View btnFindDroneView;

  private View btnFlightRecordView;

  private View btnHelpView;

  private View btnLanguageView;

  public HelpFragment_ViewBinding(final HelpFragment target, View source) {
    this.target = target;

    View view;
    // The title is bound only as a field and gets no click listener.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_find_drone, "field 'btnFindDrone' and method 'onClick'");
    target.btnFindDrone = Utils.castView(view, R.id.btn_find_drone, "field 'btnFindDrone'", TextView.class);
    btnFindDroneView = view;
    // The debouncing listener ignores further clicks until the main thread re-enables it, so a
    // quick double tap starts only one activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_flight_record, "field 'btnFlightRecord' and method 'onClick'");
    target.btnFlightRecord = Utils.castView(view, R.id.btn_flight_record, "field 'btnFlightRecord'", TextView.class);
    btnFlightRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_help, "field 'btnHelp' and method 'onClick'");
    target.btnHelp = Utils.castView(view, R.id.btn_help, "field 'btnHelp'", TextView.class);
    btnHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_language, "field 'btnLanguage' and method 'onClick'");
    target.btnLanguage = Utils.castView(view, R.id.btn_language, "field 'btnLanguage'", TextView.class);
    btnLanguageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    HelpFragment target = this.target;
    // Target marks whether the bindings are live; it is null after the first unbind, so a second
    // call throws instead of touching views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.btnFindDrone = null;
    target.btnFlightRecord = null;
    target.btnHelp = null;
    target.btnLanguage = null;

    // Listeners are removed only after the fields are nulled, and each kept view reference is then
    // dropped.
    btnFindDroneView.setOnClickListener(null);
    btnFindDroneView = null;
    btnFlightRecordView.setOnClickListener(null);
    btnFlightRecordView = null;
    btnHelpView.setOnClickListener(null);
    btnHelpView = null;
    btnLanguageView.setOnClickListener(null);
    btnLanguageView = null;
  }
}

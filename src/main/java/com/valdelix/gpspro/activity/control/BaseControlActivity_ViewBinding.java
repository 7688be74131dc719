/*
 * Connects the views of BaseControlActivity's layout to that activity's fields and sends their
 * clicks to its onClick method. It uses ButterKnife's Utils lookup helpers and debouncing click
 * listener. The constructor receives the activity and the root view. It resolves each resource id
 * under that root and writes the typed view into the matching activity field. For every clickable
 * view it also attaches a listener and keeps the view in a private field. unbind() later nulls the
 * activity fields and detaches those listeners, so one instance supports exactly one bind followed
 * by one unbind.
 */
package com.valdelix.gpspro.activity.control;

import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.baselibrary.widgets.MyRockerGroupView;
import com.valdelix.gpspro.view.CameraButton;
import com.valdelix.gpspro.view.DroneAngleView;
import com.valdelix.gpspro.view.PhotoAnimLayout;
import com.valdelix.gpspro.view.VSollbar;
import com.valdelix.gpspro.view.dialog.FilterDialog;
import com.valdelix.gpspro.view.dialog.ZoomDialog;
import com.valdelix.macrochip.gps.pro.R;

/**
 * Implements ButterKnife's Unbinder so the owner can keep this object after binding and release
 * every view reference with a single unbind() call. The class writes straight into the activity's
 * fields, so those fields must be visible from this package.
 */
public class BaseControlActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled in. It is set in the constructor and set back to null by
   * unbind(). That null doubles as the "already unbound" flag checked on a second call.
   */
  private BaseControlActivity target;

  /**
   * Each view* field keeps a clicked view that received a listener, so unbind() can detach it
   * later. Views that only display data get no such field, because they have no listener to
   * remove.
   */
  private View viewBtnBack;

  private View viewBtnSetting;

  private View viewBtnMore;

  private View viewBtnFly;

  private View viewBtnTurnBack;

  private View viewBtnCameraMode;

  private View viewBtnShoot;

  private View viewBtnMedia;

  private View viewBtnRecord;

  private View viewAngleView;

  private View viewMapTouch;

  private View viewIvWindowSwitch;

  private View viewBtnFilter;

  private View viewBtnZoom;

  private View viewBtnCancel;

  private View viewBtnAudio;

  private View viewIvWarnClose;

  private View viewTvSd;

  private View viewBtnCancelObstacle;

  private View viewBtnCancelFar;

  private View viewBtnCancelSky;

  private View viewBtnCancelSpiral;

  private View viewBtnCancelFollowTrack;

  private View viewBtnCruiseVer;

  private View viewBtnCruiseHor;

  /**
   * source is the root under which every id is looked up, normally the activity's content view.
   * Any missing id or wrong view type throws IllegalStateException before the constructor returns.
   * A failed bind therefore never yields an Unbinder, and some activity fields may already be set
   * while later ones stay untouched.
   */
  public BaseControlActivity_ViewBinding(BaseControlActivity target, View source) {
    this.target = target;

    // Reused scratch variable. The same reference first goes through the type cast for the field
    // and is then stored for listener cleanup.
    View view;
    // findRequiredView throws if no view with this id exists under source. The quoted text names
    // the field and method only to build that exception's message.
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
    // castView checks the found view against CustomButton and throws with the same kind of message
    // if the layout declares a different class at this id.
    target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", CustomButton.class);
    // Kept as a plain View because unbind() only needs setOnClickListener, not the button type.
    viewBtnBack = view;
    // ButterKnife's debouncing listener ignores further clicks until the main thread has run a
    // posted re-enable. A fast double tap on any bound button reaches onClick once instead of
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every click in this class lands in this single method, with the tapped view as the
        // argument. The activity must tell the buttons apart from that view, for example by its
        // id. The anonymous class captures the constructor parameter, so it keeps the activity
        // reachable until unbind() removes the listener.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_setting, "field 'btnSetting' and method 'onClick'");
    target.btnSetting = Utils.castView(view, R.id.btn_setting, "field 'btnSetting'", CustomButton.class);
    viewBtnSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_more, "field 'btnMore' and method 'onClick'");
    target.btnMore = Utils.castView(view, R.id.btn_more, "field 'btnMore'", CustomButton.class);
    viewBtnMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Same lookup, cast, store and listener sequence as the buttons above. Only the id, field and
    // expected class change per view.
    view = Utils.findRequiredView(source, R.id.btn_fly, "field 'btnFly' and method 'onClick'");
    target.btnFly = Utils.castView(view, R.id.btn_fly, "field 'btnFly'", CustomButton.class);
    viewBtnFly = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_turn_back, "field 'btnTurnBack' and method 'onClick'");
    target.btnTurnBack = Utils.castView(view, R.id.btn_turn_back, "field 'btnTurnBack'", CustomButton.class);
    viewBtnTurnBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_camera_mode, "field 'btnCameraMode' and method 'onClick'");
    target.btnCameraMode = Utils.castView(view, R.id.btn_camera_mode, "field 'btnCameraMode'", CustomButton.class);
    viewBtnCameraMode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_shoot, "field 'btnShoot' and method 'onClick'");
    // The shoot control is checked against CameraButton rather than CustomButton. Swapping the
    // class in the layout without updating the field type makes binding fail here.
    target.btnShoot = Utils.castView(view, R.id.btn_shoot, "field 'btnShoot'", CameraButton.class);
    viewBtnShoot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_media, "field 'btnMedia' and method 'onClick'");
    target.btnMedia = Utils.castView(view, R.id.btn_media, "field 'btnMedia'", CustomButton.class);
    viewBtnMedia = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // From here on, findRequiredViewAsType combines the lookup and the cast for views that have no
    // click handler. These views are only written to the activity fields and are not tracked for
    // unbind.
    target.tvVertical = Utils.findRequiredViewAsType(source, R.id.tv_vertical, "field 'tvVertical'", TextView.class);
    target.tvVerticalUnit = Utils.findRequiredViewAsType(source, R.id.tv_vertical_unit, "field 'tvVerticalUnit'", TextView.class);
    target.tvLevel = Utils.findRequiredViewAsType(source, R.id.tv_level, "field 'tvLevel'", TextView.class);
    target.tvLevelUnit = Utils.findRequiredViewAsType(source, R.id.tv_level_unit, "field 'tvLevelUnit'", TextView.class);
    target.tvSpeedVertical = Utils.findRequiredViewAsType(source, R.id.tv_speed_vertical, "field 'tvSpeedVertical'", TextView.class);
    target.tvSpeedVerticalUnit = Utils.findRequiredViewAsType(source, R.id.tv_speed_vertical_unit, "field 'tvSpeedVerticalUnit'", TextView.class);
    target.tvSpeedLevel = Utils.findRequiredViewAsType(source, R.id.tv_speed_level, "field 'tvSpeedLevel'", TextView.class);
    target.tvSpeedLevelUnit = Utils.findRequiredViewAsType(source, R.id.tv_speed_level_unit, "field 'tvSpeedLevelUnit'", TextView.class);
    // A Chronometer is bound like any other view. Starting and stopping it is left to the
    // activity.
    target.mChronometerRecord = Utils.findRequiredViewAsType(source, R.id.chronometer_record, "field 'mChronometerRecord'", Chronometer.class);
    // Both rocker views are checked against MyRockerGroupView. They get no click listener here, so
    // any touch handling must be wired up elsewhere.
    target.rockerLeft = Utils.findRequiredViewAsType(source, R.id.rocker_left, "field 'rockerLeft'", MyRockerGroupView.class);
    target.rockerRight = Utils.findRequiredViewAsType(source, R.id.rocker_right, "field 'rockerRight'", MyRockerGroupView.class);
    target.rockerLayout = Utils.findRequiredViewAsType(source, R.id.rocker_layout, "field 'rockerLayout'", LinearLayout.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", LinearLayout.class);
    // This one container is a RelativeLayout while its siblings are LinearLayouts. The class given
    // here must match the layout file or the cast throws.
    target.bottomRightLayout = Utils.findRequiredViewAsType(source, R.id.bottom_right_layout, "field 'bottomRightLayout'", RelativeLayout.class);
    target.leftLayout = Utils.findRequiredViewAsType(source, R.id.left_layout, "field 'leftLayout'", LinearLayout.class);
    target.rightLayout = Utils.findRequiredViewAsType(source, R.id.right_layout, "field 'rightLayout'", LinearLayout.class);
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'topLayout'", LinearLayout.class);
    // Bound after the read-only block, which shows that lookup order follows the activity's field
    // order rather than screen position. Reordering these statements changes nothing, as long as
    // every view exists.
    view = Utils.findRequiredView(source, R.id.btn_record, "field 'btnRecord' and method 'onClick'");
    target.btnRecord = Utils.castView(view, R.id.btn_record, "field 'btnRecord'", CustomButton.class);
    viewBtnRecord = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    target.tvMode = Utils.findRequiredViewAsType(source, R.id.tv_mode, "field 'tvMode'", TextView.class);
    target.ivLevelMoon = Utils.findRequiredViewAsType(source, R.id.iv_level_moon, "field 'ivLevelMoon'", ImageView.class);
    target.tvLevelNumber = Utils.findRequiredViewAsType(source, R.id.tv_level_number, "field 'tvLevelNumber'", TextView.class);
    target.ivLevelHd = Utils.findRequiredViewAsType(source, R.id.iv_level_hd, "field 'ivLevelHd'", ImageView.class);
    target.tvElectricity = Utils.findRequiredViewAsType(source, R.id.tv_electricity, "field 'tvElectricity'", TextView.class);
    target.tvElectricityPercent = Utils.findRequiredViewAsType(source, R.id.tv_electricity_percent, "field 'tvElectricityPercent'", TextView.class);
    target.ivElectricity = Utils.findRequiredViewAsType(source, R.id.iv_electricity, "field 'ivElectricity'", ImageView.class);
    // A custom view bound with a click handler. Taps on the angle view go to the same onClick as
    // the buttons.
    view = Utils.findRequiredView(source, R.id.angle_view, "field 'mAngleView' and method 'onClick'");
    target.mAngleView = Utils.castView(view, R.id.angle_view, "field 'mAngleView'", DroneAngleView.class);
    viewAngleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // A FrameLayout made clickable, so taps anywhere on that area reach onClick as one event.
    view = Utils.findRequiredView(source, R.id.view_map_touch, "field 'mMapTouch' and method 'onClick'");
    target.mMapTouch = Utils.castView(view, R.id.view_map_touch, "field 'mMapTouch'", FrameLayout.class);
    viewMapTouch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_window_switch, "field 'ivWindowSwitch' and method 'onClick'");
    target.ivWindowSwitch = Utils.castView(view, R.id.iv_window_switch, "field 'ivWindowSwitch'", ImageView.class);
    viewIvWindowSwitch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_filter, "field 'btnFilter' and method 'onClick'");
    target.btnFilter = Utils.castView(view, R.id.btn_filter, "field 'btnFilter'", CustomButton.class);
    viewBtnFilter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_zoom, "field 'btnZoom' and method 'onClick'");
    target.btnZoom = Utils.castView(view, R.id.btn_zoom, "field 'btnZoom'", CustomButton.class);
    viewBtnZoom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Both dialog fields are custom views declared in the layout, not windows created later. They
    // exist as soon as binding finishes and are found like any other child view.
    target.zoomDialog = Utils.findRequiredViewAsType(source, R.id.zoom_dialog, "field 'zoomDialog'", ZoomDialog.class);
    target.filterDialog = Utils.findRequiredViewAsType(source, R.id.filter_dialog, "field 'filterDialog'", FilterDialog.class);
    target.tvPictureAnim = Utils.findRequiredViewAsType(source, R.id.tv_picture_anim, "field 'tvPictureAnim'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onClick'");
    target.btnCancel = Utils.castView(view, R.id.btn_cancel, "field 'btnCancel'", CustomButton.class);
    viewBtnCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The lookup uses the id vsb_holder, whose name differs from the field it fills. Only the id
    // has to match the layout, and the field name has no effect on finding the view.
    target.vSollbar = Utils.findRequiredViewAsType(source, R.id.vsb_holder, "field 'vSollbar'", VSollbar.class);
    view = Utils.findRequiredView(source, R.id.btn_audio, "field 'btnAudio' and method 'onClick'");
    target.btnAudio = Utils.castView(view, R.id.btn_audio, "field 'btnAudio'", CustomButton.class);
    viewBtnAudio = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivWarnMark = Utils.findRequiredViewAsType(source, R.id.iv_warn_mark, "field 'ivWarnMark'", ImageView.class);
    target.tvWarnMessage = Utils.findRequiredViewAsType(source, R.id.tv_warn_message, "field 'tvWarnMessage'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_warn_close, "field 'ivWarnClose' and method 'onClick'");
    target.ivWarnClose = Utils.castView(view, R.id.iv_warn_close, "field 'ivWarnClose'", ImageView.class);
    viewIvWarnClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.warningLayout = Utils.findRequiredViewAsType(source, R.id.warning_layout, "field 'warningLayout'", LinearLayout.class);
    target.electricityLayout = Utils.findRequiredViewAsType(source, R.id.electricity_layout, "field 'electricityLayout'", LinearLayout.class);
    // A TextView that also takes clicks. It is cast to TextView, so a layout change to another
    // widget type would fail here.
    view = Utils.findRequiredView(source, R.id.tv_sd, "field 'tvSd' and method 'onClick'");
    target.tvSd = Utils.castView(view, R.id.tv_sd, "field 'tvSd'", TextView.class);
    viewTvSd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.photoAnimLayout = Utils.findRequiredViewAsType(source, R.id.photo_anim_layout, "field 'photoAnimLayout'", PhotoAnimLayout.class);
    target.tvTestData = Utils.findRequiredViewAsType(source, R.id.tv_test_data, "field 'tvTestData'", TextView.class);
    target.ivElectricityRc = Utils.findRequiredViewAsType(source, R.id.iv_electricity_rc, "field 'ivElectricityRc'", ImageView.class);
    target.tvElectricityRc = Utils.findRequiredViewAsType(source, R.id.tv_electricity_rc, "field 'tvElectricityRc'", TextView.class);
    target.electricityRcLayout = Utils.findRequiredViewAsType(source, R.id.electricity_rc_layout, "field 'electricityRcLayout'", LinearLayout.class);
    target.tvObstacleDistance = Utils.findRequiredViewAsType(source, R.id.tv_obstacle_distance, "field 'tvObstacleDistance'", TextView.class);
    target.tvObstacleTip = Utils.findRequiredViewAsType(source, R.id.tv_obstacle_tip, "field 'tvObstacleTip'", TextView.class);
    // The cancel controls are cast to TextView even though they are named as buttons. The field
    // type in the activity has to stay compatible with TextView for this cast to succeed.
    view = Utils.findRequiredView(source, R.id.btn_cancel_obstacle, "field 'btnCancelObstacle' and method 'onClick'");
    target.btnCancelObstacle = Utils.castView(view, R.id.btn_cancel_obstacle, "field 'btnCancelObstacle'", TextView.class);
    viewBtnCancelObstacle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel_far, "field 'btnCancelFar' and method 'onClick'");
    target.btnCancelFar = Utils.castView(view, R.id.btn_cancel_far, "field 'btnCancelFar'", TextView.class);
    viewBtnCancelFar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel_sky, "field 'btnCancelSky' and method 'onClick'");
    target.btnCancelSky = Utils.castView(view, R.id.btn_cancel_sky, "field 'btnCancelSky'", TextView.class);
    viewBtnCancelSky = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel_spiral, "field 'btnCancelSpiral' and method 'onClick'");
    target.btnCancelSpiral = Utils.castView(view, R.id.btn_cancel_spiral, "field 'btnCancelSpiral'", TextView.class);
    viewBtnCancelSpiral = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel_follow_track, "field 'btnCancelFollowTrack' and method 'onClick'");
    target.btnCancelFollowTrack = Utils.castView(view, R.id.btn_cancel_follow_track, "field 'btnCancelFollowTrack'", TextView.class);
    viewBtnCancelFollowTrack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Another group of display-only views, written to the activity without listeners.
    target.ivCross = Utils.findRequiredViewAsType(source, R.id.iv_cross, "field 'ivCross'", ImageView.class);
    target.ivWell = Utils.findRequiredViewAsType(source, R.id.iv_well, "field 'ivWell'", ImageView.class);
    target.ivPlusSign = Utils.findRequiredViewAsType(source, R.id.iv_plus_sign, "field 'ivPlusSign'", ImageView.class);
    target.layoutGeomagnetismData = Utils.findRequiredViewAsType(source, R.id.layout_geomagnetism_data, "field 'layoutGeomagnetismData'", LinearLayout.class);
    target.tvGeomagnetismData = Utils.findRequiredViewAsType(source, R.id.tv_geomagnetism_data, "field 'tvGeomagnetismData'", TextView.class);
    // The last two clickable views follow the same pattern. Each new clickable view needs its own
    // view* field here and a matching cleanup pair in unbind().
    view = Utils.findRequiredView(source, R.id.btn_cruise_ver, "field 'btnCruiseVer' and method 'onClick'");
    target.btnCruiseVer = Utils.castView(view, R.id.btn_cruise_ver, "field 'btnCruiseVer'", CustomButton.class);
    viewBtnCruiseVer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cruise_hor, "field 'btnCruiseHor' and method 'onClick'");
    target.btnCruiseHor = Utils.castView(view, R.id.btn_cruise_hor, "field 'btnCruiseHor'", CustomButton.class);
    viewBtnCruiseHor = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Final read-only views. Once this line runs, every activity field listed in unbind() holds a
    // non-null view.
    target.tvCruiseVer = Utils.findRequiredViewAsType(source, R.id.tv_cruise_ver, "field 'tvCruiseVer'", TextView.class);
    target.tvCruiseHor = Utils.findRequiredViewAsType(source, R.id.tv_cruise_hor, "field 'tvCruiseHor'", TextView.class);
    target.tvStream = Utils.findRequiredViewAsType(source, R.id.tv_stream, "field 'tvStream'", TextView.class);
    target.tvAccuracy = Utils.findRequiredViewAsType(source, R.id.tv_accuracy, "field 'tvAccuracy'", TextView.class);
  }

  /**
   * Call at most once, after a successful construction. A second call throws instead of silently
   * doing nothing.
   */
  @Override
  public void unbind() {
    // Copied to a local before the field is cleared, because the field assignments below still
    // need the activity.
    BaseControlActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before any other work, so a repeated call fails at the check above even
    // if this call throws partway through.
    this.target = null;

    // Drops the activity's references to every bound view so the destroyed view tree is not kept
    // alive through the activity. The activity must not touch these fields after unbind().
    target.btnBack = null;
    target.btnSetting = null;
    target.btnMore = null;
    target.btnFly = null;
    target.btnTurnBack = null;
    target.btnCameraMode = null;
    target.btnShoot = null;
    target.btnMedia = null;
    target.tvVertical = null;
    target.tvVerticalUnit = null;
    target.tvLevel = null;
    target.tvLevelUnit = null;
    target.tvSpeedVertical = null;
    target.tvSpeedVerticalUnit = null;
    target.tvSpeedLevel = null;
    target.tvSpeedLevelUnit = null;
    target.mChronometerRecord = null;
    target.rockerLeft = null;
    target.rockerRight = null;
    target.rockerLayout = null;
    target.bottomLayout = null;
    target.bottomRightLayout = null;
    target.leftLayout = null;
    target.rightLayout = null;
    target.topLayout = null;
    target.btnRecord = null;
    target.tvTip = null;
    target.tvMode = null;
    target.ivLevelMoon = null;
    target.tvLevelNumber = null;
    target.ivLevelHd = null;
    target.tvElectricity = null;
    target.tvElectricityPercent = null;
    target.ivElectricity = null;
    target.mAngleView = null;
    target.mMapTouch = null;
    target.ivWindowSwitch = null;
    target.btnFilter = null;
    target.btnZoom = null;
    target.zoomDialog = null;
    target.filterDialog = null;
    target.tvPictureAnim = null;
    target.btnCancel = null;
    target.vSollbar = null;
    target.btnAudio = null;
    target.ivWarnMark = null;
    target.tvWarnMessage = null;
    target.ivWarnClose = null;
    target.warningLayout = null;
    target.electricityLayout = null;
    target.tvSd = null;
    target.photoAnimLayout = null;
    target.tvTestData = null;
    target.ivElectricityRc = null;
    target.tvElectricityRc = null;
    target.electricityRcLayout = null;
    target.tvObstacleDistance = null;
    target.tvObstacleTip = null;
    target.btnCancelObstacle = null;
    target.btnCancelFar = null;
    target.btnCancelSky = null;
    target.btnCancelSpiral = null;
    target.btnCancelFollowTrack = null;
    target.ivCross = null;
    target.ivWell = null;
    target.ivPlusSign = null;
    target.layoutGeomagnetismData = null;
    target.tvGeomagnetismData = null;
    target.btnCruiseVer = null;
    target.btnCruiseHor = null;
    target.tvCruiseVer = null;
    target.tvCruiseHor = null;
    target.tvStream = null;
    target.tvAccuracy = null;

    // Each listener holds the activity, so removing it breaks the link from the view back to the
    // activity. After that the stored view reference is dropped. These calls rely on the
    // constructor having filled every view* field, which holds whenever construction completed.
    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
    viewBtnSetting.setOnClickListener(null);
    viewBtnSetting = null;
    viewBtnMore.setOnClickListener(null);
    viewBtnMore = null;
    viewBtnFly.setOnClickListener(null);
    viewBtnFly = null;
    viewBtnTurnBack.setOnClickListener(null);
    viewBtnTurnBack = null;
    viewBtnCameraMode.setOnClickListener(null);
    viewBtnCameraMode = null;
    viewBtnShoot.setOnClickListener(null);
    viewBtnShoot = null;
    viewBtnMedia.setOnClickListener(null);
    viewBtnMedia = null;
    viewBtnRecord.setOnClickListener(null);
    viewBtnRecord = null;
    viewAngleView.setOnClickListener(null);
    viewAngleView = null;
    viewMapTouch.setOnClickListener(null);
    viewMapTouch = null;
    viewIvWindowSwitch.setOnClickListener(null);
    viewIvWindowSwitch = null;
    viewBtnFilter.setOnClickListener(null);
    viewBtnFilter = null;
    viewBtnZoom.setOnClickListener(null);
    viewBtnZoom = null;
    viewBtnCancel.setOnClickListener(null);
    viewBtnCancel = null;
    viewBtnAudio.setOnClickListener(null);
    viewBtnAudio = null;
    viewIvWarnClose.setOnClickListener(null);
    viewIvWarnClose = null;
    viewTvSd.setOnClickListener(null);
    viewTvSd = null;
    viewBtnCancelObstacle.setOnClickListener(null);
    viewBtnCancelObstacle = null;
    viewBtnCancelFar.setOnClickListener(null);
    viewBtnCancelFar = null;
    viewBtnCancelSky.setOnClickListener(null);
    viewBtnCancelSky = null;
    viewBtnCancelSpiral.setOnClickListener(null);
    viewBtnCancelSpiral = null;
    viewBtnCancelFollowTrack.setOnClickListener(null);
    viewBtnCancelFollowTrack = null;
    viewBtnCruiseVer.setOnClickListener(null);
    viewBtnCruiseVer = null;
    // Last clickable view released. After this the object holds no references and cannot be bound
    // again.
    viewBtnCruiseHor.setOnClickListener(null);
    viewBtnCruiseHor = null;
  }
}

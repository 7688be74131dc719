/*
 * Shows a fixed-width popup with three camera mode buttons (photo, video, time-lapse) near the
 * right edge of a root view. Each button first dismisses the popup and then passes its own clicked
 * View to the one registered listener, so the caller tells the modes apart by that view's id. With
 * no listener set, a click only closes the popup.
 */
package com.valdelix.gpspro.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.valdelix.baselibrary.utils.DensityUtils;
import com.valdelix.macrochip.gps.pro.R;

/**
 * 相机模式选择
 */
public class CameraModePopup {

    private Context context;
    private PopupWindow popupWindow;

    public interface OnModeSelectedListener {
        void onClick(View view);
    }

    private OnModeSelectedListener listener;

    public CameraModePopup(Context context){
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_camera_mode,null);
        // Width is fixed at 100dp while the height wraps the layout; the final false keeps the
        // window from taking focus.
        popupWindow = new PopupWindow(contentView, DensityUtils.dp2px(context,100),ViewGroup.LayoutParams.WRAP_CONTENT ,false);
        popupWindow.setOutsideTouchable(true);

        contentView.findViewById(R.id.btn_camera_mode_photo).setOnClickListener(this::onPhotoClick);
        contentView.findViewById(R.id.btn_camera_mode_video).setOnClickListener(this::onVideoClick);
        contentView.findViewById(R.id.btn_camera_mode_time_lapse_photography).setOnClickListener(this::onTimeLapseClick);
    }

    /**
     * All three handlers are the same: close first, then notify, so the listener sees the popup
     * already hidden.
     */
    private void onPhotoClick(View view){
        dismiss();
        if(listener != null) listener.onClick(view);
    }

    private void onVideoClick(View view){
        dismiss();
        if(listener != null) listener.onClick(view);
    }

    private void onTimeLapseClick(View view){
        dismiss();
        if(listener != null) listener.onClick(view);
    }

    public void dismiss(){
        if(popupWindow.isShowing())
            popupWindow.dismiss();
    }

    public boolean isShowing(){
        return popupWindow.isShowing();
    }

    public void setListener(OnModeSelectedListener listener) {
        this.listener = listener;
    }

    public void show(View rootView){
        // With Gravity.RIGHT the 80dp x offset is measured inward from the right edge of the root
        // view's window.
        popupWindow.showAtLocation(rootView,Gravity.RIGHT,DensityUtils.dp2px(context,80),0);

    }

}

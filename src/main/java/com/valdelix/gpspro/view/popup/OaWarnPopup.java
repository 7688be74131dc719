/*
 * Shows a non-focusable popup near the top of a screen and loops a warning sound while it is up.
 * `show` starts both and `dismiss` stops both. The sound runs through static WarningSoundPlayer
 * calls, not through this instance.
 */
package com.valdelix.gpspro.view.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import app.device.WarningSoundPlayer;

import com.valdelix.baselibrary.utils.DensityUtils;
import com.valdelix.macrochip.gps.pro.R;

/**
 * OA告警弹窗
 */
public class OaWarnPopup {

    private PopupWindow popupWindow;
    private Context context;

    public OaWarnPopup(Context context) {
        this.context=context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_oa_warn, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
    }


    /**
     * 显示告警
     */
    public void show(View view){
        popupWindow.showAtLocation(view, Gravity.TOP|Gravity.CENTER_HORIZONTAL,0, DensityUtils.dp2px(context,43));
        // The loop is stopped and then started on every show, including when the popup is already
        // visible.
        WarningSoundPlayer.stopWarningLoop();
        WarningSoundPlayer.startWarningLoop();
    }

    /**
     * 取消显示
     */
    public void dismiss() {
        // The sound is stopped even when the window is not showing, so dismiss can be called more
        // than once.
        WarningSoundPlayer.stopWarningLoop();
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

}

package com.valdelix.gpspro.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.app.MyApplication;

/**
 * Full-screen popup for nudging the pitch trim up or down by PTZ_TRIM_VALUE; tapping outside the
 * buttons closes it.
 */
public class PTZPitchDialog {
    private PopupWindow popupWindow;
    private View contentView;
    private CustomButton reduceBtn, addBtn;

    public PTZPitchDialog(Context context){
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_ptz_pitch,null);
        reduceBtn = contentView.findViewById(R.id.reduce_btn);
        addBtn = contentView.findViewById(R.id.add_btn);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true);

        // The content view fills the window, so a tap anywhere not taken by a button dismisses the
        // popup.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        reduceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.PTZ_PITCH_TRIM -= MyApplication.PTZ_TRIM_VALUE;
                // Clamps at 0 so the trim stays in the 0–255 range, one unsigned byte.
                if(MyApplication.PTZ_PITCH_TRIM < 0){
                    MyApplication.PTZ_PITCH_TRIM = 0;
                }
                // Pushes the updated trim only after the clamp, so an out-of-range value is never
                // sent.
                MyApplication.setPTZTrim();
            }
        });

        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.PTZ_PITCH_TRIM += MyApplication.PTZ_TRIM_VALUE;
                // Upper clamp; e.g. 250 plus a step of 10 gives 255, not 260.
                if(MyApplication.PTZ_PITCH_TRIM > 255){
                    MyApplication.PTZ_PITCH_TRIM = 255;
                }
                MyApplication.setPTZTrim();
            }
        });
    }

    public void show(View view){
        popupWindow.showAsDropDown(view);
    }

    public void dismiss(){
        popupWindow.dismiss();
    }
}

/*
 * Center dialog asking the user to choose 1080 or 720 through two check boxes that are kept
 * mutually exclusive. The choice is reported as a MediaPixel to the confirm listener. Cancel
 * passes just the popup to the cancel listener. Neither button dismisses the popup, and a click
 * with no listener registered does nothing.
 */
package com.valdelix.gpspro.view.popup;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.device.ScreenUtils;

import com.lxj.xpopup.core.CenterPopupView;
import com.valdelix.baselibrary.model.MediaPixel;
import com.valdelix.macrochip.gps.pro.R;

public class VoideErrorPopup extends CenterPopupView {

    @BindView(R.id.btn_cancel)
    Button btnCancel;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    @BindView(R.id.box_1080)
    CheckBox box1080;
    @BindView(R.id.box_720)
    CheckBox box720;

    private VoideErrorConfirmListener confirmListener;
    private VoideErrorCancelListener cancelListener;

    public VoideErrorPopup(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_video_error;
    }

    @Override
    protected int getMaxHeight() {
        // Integer division before the multiply: a height of 1081 gives 540 * 3 = 1620.
        return ScreenUtils.getScreenHeight(this.getContext()) / 2 * 3;
    }

    @Override
    protected int getMaxWidth() {
        // Same rule for width: 1921 gives 960 * 3 = 2880.
        return ScreenUtils.getScreenWidth(this.getContext()) / 2 * 3;
    }

    @OnClick({R.id.btn_cancel, R.id.btn_confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                // Returns before reading the boxes, so nothing is computed without a listener.
                if (confirmListener == null) {
                    return;
                }
                // Starts at P_720, so with neither box checked the result is 720. The 720 check
                // runs last and wins if both boxes are checked.
                MediaPixel m=MediaPixel.P_720;
                if (box1080.isChecked()){
                    m=MediaPixel.P_1080;
                }
                if (box720.isChecked()){
                    m=MediaPixel.P_720;
                }
                confirmListener.onConfirm(this, m);
                break;

            case R.id.btn_cancel:
                if (cancelListener == null) {
                    return;
                }
                cancelListener.onCancel(this);
                break;
        }
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Binding must precede the listener setup below, because box1080 and box720 are null until
        // then.
        ButterKnife.bind(this, centerPopupContainer);

        // Each box sets the other to its opposite. Checking 1080 unchecks 720, and that change
        // fires the 720 listener with false. That listener asks to check 1080, which is already
        // checked, so CompoundButton reports no change and the chain stops.
        box1080.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                box720.setChecked(!b);
            }
        });

        box720.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Unchecking 720 directly checks 1080, so after any user change exactly one box is
                // checked.
                box1080.setChecked(!b);
            }
        });
    }

    public void setConfirmListener(VoideErrorConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setCancelListener(VoideErrorCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public interface VoideErrorConfirmListener {
        void onConfirm(CenterPopupView popupView,MediaPixel m);
    }

    public interface VoideErrorCancelListener {
        void onCancel(CenterPopupView popupView);
    }

}

/*
 * Center confirm/cancel dialog showing one message. Its views are bound through
 * TFPopup_ViewBinding when onCreate binds against centerPopupContainer. Clicks go to the confirm
 * or cancel listener along with the popup itself, and the popup never dismisses itself, so
 * listeners decide that. setMessage and setOnlyConfirm must be called before creation because
 * onCreate reads them once.
 */
package com.valdelix.gpspro.view.popup;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.device.ScreenUtils;

import com.lxj.xpopup.core.CenterPopupView;
import com.valdelix.macrochip.gps.pro.R;

public class TFPopup extends CenterPopupView {

    @BindView(R.id.btn_cancel)
     Button btnCancel;
    @BindView(R.id.btn_confirm)
     Button btnConfirm;
    @BindView(R.id.line) View line;
    @BindView(R.id.tv_message)
    TextView tvMessage;
    @BindView(R.id.btn_layout)
    LinearLayout btnLayout;

    private TFPopupConfirmListener confirmListener;
    private TFPopupCancelListener cancelListener;

    private String message;

    private boolean onlyConfirm=false;

    public TFPopup(Context context) {
        super(context);
    }


    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_tf;
    }

    @Override
    protected int getMaxHeight() {
        // Integer division runs first: a height of 1081 gives 540 * 3 = 1620, one and a half times
        // the screen.
        return ScreenUtils.getScreenHeight(this.getContext())/2*3;
    }

    @Override
    protected int getMaxWidth() {
        return ScreenUtils.getScreenWidth(this.getContext())/2*3;
    }

    @OnClick({R.id.btn_cancel, R.id.btn_confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            // With no listener registered, a click does nothing, not even dismiss.
            case R.id.btn_confirm:
                if (confirmListener == null) {
                    return;
                }
                confirmListener.onConfirm(this);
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
        // Fields annotated @BindView are null until this call, so nothing may touch them earlier.
        ButterKnife.bind(this, centerPopupContainer);
        if (!TextUtils.isEmpty(message)) {
            tvMessage.setText(message);
        }

        // Hides the cancel button and its divider line; btnLayout itself stays visible and holds
        // only the confirm button.
        if (onlyConfirm) {
            line.setVisibility(GONE);
            btnCancel.setVisibility(GONE);
        }
    }

    public void setConfirmListener(TFPopupConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setCancelListener(TFPopupCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public interface TFPopupConfirmListener {
        void onConfirm(CenterPopupView popupView);
    }

    public interface TFPopupCancelListener {
        void onCancel(CenterPopupView popupView);
    }

    public void setOnlyConfirm(boolean onlyConfirm){
        this.onlyConfirm=onlyConfirm;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}

/*
 * Shows a centered message dialog with a confirm button and an optional cancel button, built on
 * the XPopup `CenterPopupView` and sized against the screen. Callers set the message, the
 * confirm-only flag and the listeners, then show the popup. `onCreate` binds the views and applies
 * the message and flag once. Button clicks go to `onClick`, which hands the popup itself to the
 * matching listener. The listener is what reacts to the choice, including dismissing the popup if
 * it wants to.
 */
package com.valdelix.gpspro.view.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lxj.xpopup.core.CenterPopupView;
import com.valdelix.gpspro.R;
import app.device.ScreenUtils;

public class TFPopu extends CenterPopupView {


    @BindView(R.id.tv_message)
    TextView tvMessage;
    @BindView(R.id.btn_cancel)
    Button btnCancel;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    @BindView(R.id.btn_layout)
    LinearLayout btnLayout;
    /**
     * `message` and `isOnlyConfirm` are read only in `onCreate`, so their setters must run before
     * the popup is created; later calls do not change the visible views.
     */
    private String message;
    private boolean isOnlyConfirm=false;

    public TFPopu(@NonNull Context context) {
        super(context);
    }

    /**
     * Integer division runs before the multiply, so the result is one and a half screen widths
     * rounded down at the halving step. For example, 1080 gives 540*3 = 1620, and 1081 gives the
     * same 1620.
     */
    @Override
    protected int getMaxWidth() {
        return ScreenUtils.getScreenWidth(getContext())/2*3;
    }

    /**
     * Same arithmetic as the width, applied to the screen height.
     */
    @Override
    protected int getMaxHeight() {
        return ScreenUtils.getScreenHeight(getContext())/2*3;
    }
    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_tf;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // `super.onCreate()` runs first, then the bound fields are looked up under
        // `centerPopupContainer`; until this line every `@BindView` field is null.
        ButterKnife.bind(this,centerPopupContainer);
        // A null or empty message leaves whatever text the layout itself gives `tv_message`.
        if (!TextUtils.isEmpty(message)){
            tvMessage.setText(message);
        }
        // Hides both the divider and the cancel button with GONE, so they take no space and
        // confirm is the only button left.
        if (isOnlyConfirm){
            line.setVisibility(GONE);
            btnCancel.setVisibility(GONE);
        }
    }
    public void setOnlyConfirm(boolean onlyConfirm) {
        isOnlyConfirm = onlyConfirm;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public interface OnConfirmListener{
        void OnConfirm(CenterPopupView view);
    }
    public interface OnCancelListener{
        void OnCancel(CenterPopupView view);
    }
    /**
     * Both listeners are optional and start as null; a missing listener turns its button into a
     * no-op.
     */
    private OnConfirmListener mConfirmListener;
    private OnCancelListener mCancelListener;

    public void setConfirmListener(OnConfirmListener confirmListener) {
        mConfirmListener = confirmListener;
    }

    public void setCancelListener(OnCancelListener cancelListener) {
        mCancelListener = cancelListener;
    }

    /**
     * Neither branch dismisses the popup, so with no listener set a click changes nothing. The
     * popup is passed to the listener so it can call `dismiss()` or read the view.
     */
    @OnClick({R.id.btn_cancel, R.id.btn_confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                if (mCancelListener==null){
                    return;
                }
                mCancelListener.OnCancel(this);
                break;
            case R.id.btn_confirm:
                if (mConfirmListener==null){
                    return;
                }
                mConfirmListener.OnConfirm(this);
                break;
        }
    }
}

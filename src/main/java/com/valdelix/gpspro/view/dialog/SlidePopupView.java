/*
 * Centered confirmation popup, at most 300 dp wide, with a title, a message, an optional image, a
 * slide-to-unlock bar and a cancel button. Callers set text, image, hint and bar visibility
 * through setters, and initView applies them during onCreate, so they must be set before the popup
 * is created. Cancel only closes the popup. Completing the slide closes it and then calls the
 * OnUnLockListener, if one was given.
 */
package com.valdelix.gpspro.view.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.valdelix.baselibrary.widgets.SlideUnLockView;
import com.valdelix.gpspro.R;
import app.device.ScreenUtils;

public class SlidePopupView extends CenterPopupView {
    private SlideUnLockView mSlideUnLockView;
    private Button mBtnCancel;
    private LinearLayout mLayout;
    private ImageView mSlideImage;
    private TextView mSlideTitle, mSlideMessage;

    private String mTitle, mHint, mMessage;
    private CharSequence mCharMessage;
    private int mRes;
    /**
     * Set only by the two-argument constructor; the one-argument constructor leaves it false, so
     * the image is hidden.
     */
    private boolean isVisible;
    //是否显示解锁栏
    private boolean isSlideVisible=true;

    public SlidePopupView(@NonNull Context context) {
        super(context);
    }

    public SlidePopupView(@NonNull Context context, boolean visible) {
        super(context);
        this.isVisible = visible;
    }

    @Override
    protected int getMaxWidth() {
        return ScreenUtils.dp2px(getContext(), 300f);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView();
    }

    private void initView() {
        mSlideUnLockView = (SlideUnLockView) findViewById(R.id.slide_view);
        mBtnCancel = (Button) findViewById(R.id.slide_cancel);
        mLayout = (LinearLayout) findViewById(R.id.unlock_layout);
        mSlideImage = (ImageView) findViewById(R.id.slide_image);
        mSlideTitle = (TextView) findViewById(R.id.slide_title);
        mSlideMessage = (TextView) findViewById(R.id.slide_message);
        mLayout.setBackgroundResource(R.drawable.draw_unlock_bg);
        mBtnCancel.setOnClickListener(clickListener);
        mSlideUnLockView.setOnUnLockListener(lockListener);
        // The image stays GONE unless the constructor flag was true; setRes alone does not show
        // it.
        mSlideImage.setVisibility(isVisible ? VISIBLE : GONE);
        // 0 means no resource was set, so the layout's own image is kept.
        if (mRes != 0) {
            mSlideImage.setImageResource(mRes);
        }
        if (!TextUtils.isEmpty(mTitle)) {
            mSlideTitle.setText(mTitle);
        }
        // Null or empty strings leave the layout's default text in place.
        if (!TextUtils.isEmpty(mMessage)) {
            mSlideMessage.setText(mMessage);
        }
        // This is applied after mMessage, so a non-empty CharSequence message wins when both are
        // set.
        if (!TextUtils.isEmpty(mCharMessage)) {
            mSlideMessage.setText(mCharMessage);
        }
        if (!TextUtils.isEmpty(mHint)) {
            mSlideUnLockView.setText(mHint);
        }
        // Hides only the slide bar; the cancel button stays visible.
        if(!isSlideVisible){
            mSlideUnLockView.setVisibility(GONE);
        }
    }


    /**
     * Used by the cancel button only; it closes the popup without notifying onUnLockListener.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };
    private SlideUnLockView.UnLockListener lockListener = new SlideUnLockView.UnLockListener() {
        @Override
        public void onUnlock() {
            // The popup is dismissed before the listener runs; with a null listener, a successful
            // slide only closes it.
            dismiss();
            if (onUnLockListener == null) {
                return;
            }
            onUnLockListener.onSuccess();
        }
    };

    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * Plain-text message; it is not shown if setCharMessage also supplied non-empty text.
     */
    public void setMessag(String message) {
        mMessage = message;
    }

    public void setCharMessage(CharSequence message) {
        mCharMessage = message;
    }

    public void setHint(String hint) {
        this.mHint = hint;
    }

    public void setRes(int res) {
        this.mRes = res;
    }

    public void setSlideVisible(boolean visible){
        this.isSlideVisible = visible;
    }
    /**
     * Optional; when null, completing the slide only closes the popup.
     */
    private OnUnLockListener onUnLockListener;

    public void setOnUnLockListener(OnUnLockListener listener) {
        this.onUnLockListener = listener;
    }


    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_unlock_layout;
    }

    public interface OnUnLockListener {
        void onSuccess();
    }
}

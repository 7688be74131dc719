/*
 * Center popup with a title, a message, an optional image, a slide-to-unlock control and a cancel
 * button. The setters only store values, and initViews copies them into the views once, in
 * onCreate. So setters must be called before the popup is created to take effect. Sliding to the
 * end dismisses the popup and then calls the registered UnlockListener, if any; cancel only
 * dismisses.
 */
package com.valdelix.gpspro.view.popup;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.device.ScreenUtils;

import com.lxj.xpopup.core.CenterPopupView;
import com.valdelix.baselibrary.widgets.SlideUnLockView;
import com.valdelix.macrochip.gps.pro.R;

public class SlidePopup extends CenterPopupView {

    private TextView titleView;
    private TextView messageView;
    private ImageView imageView;
    private LinearLayout unlockLayout;
    private Button cancelButton;
    private SlideUnLockView slideView;
    /**
     * Defaults to true, so the slider shows unless `setSlideVisible(false)` is called before
     * creation.
     */
    private boolean slideVisible=true;

    private String titleText;
    private String messageText;
    private CharSequence charMessage;
    private String hint;

    private UnlockListener unlockListener;
    /**
     * False unless the two-argument constructor passes true; decides whether the image view is
     * shown at all.
     */
    private boolean showImage;
    private int imageRes;


    public SlidePopup(Context context) {
        super(context);
    }

    public SlidePopup(Context context,boolean show) {
        super(context);
        showImage=show;
    }

    private void initViews() {
        slideView = this.findViewById(R.id.slide_view);
        cancelButton = this.findViewById(R.id.slide_cancel);
        unlockLayout = this.findViewById(R.id.unlock_layout);
        imageView = this.findViewById(R.id.slide_image);
        titleView = this.findViewById(R.id.slide_title);
        messageView = this.findViewById(R.id.slide_message);

        unlockLayout.setBackgroundResource(R.drawable.draw_unlock_bg);
        cancelButton.setOnClickListener(cancelClickListener);
        slideView.setOnUnLockListener(unlockCallback);

        // The image view is hidden or shown by this flag alone, whether or not a resource was set.
        imageView.setVisibility(showImage ? VISIBLE : GONE);

        // Zero keeps whatever image the layout already gives the view.
        if (imageRes != 0) {
            imageView.setImageResource(imageRes);
        }
        // Null or empty values leave the layout's own text in place.
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
        }

        if (!TextUtils.isEmpty(messageText)) {
            messageView.setText(messageText);
        }
        // Runs after the String message, so a non-empty charMessage replaces messageText when both
        // are set.
        if (!TextUtils.isEmpty(charMessage)) {
            messageView.setText(charMessage);
        }

        if (!TextUtils.isEmpty(hint)) {
            slideView.setText(hint);
        }

        // The slider is only ever hidden here, never re-shown, because initViews runs once per
        // creation.
        if (!slideVisible){
            slideView.setVisibility(GONE);
        }
    }


    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_unlock_layout;
    }

    @Override
    protected int getMaxWidth() {
        return ScreenUtils.dp2px(this.getContext(), 300);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initViews();
    }

    private OnClickListener cancelClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            dismiss();
        }
    };

    private SlideUnLockView.UnLockListener unlockCallback = new SlideUnLockView.UnLockListener() {
        @Override
        public void onUnlock() {
            // The popup is dismissed before the listener runs, and is still dismissed when no
            // listener is set.
            dismiss();
            if (unlockListener == null) {
                return;
            }
            unlockListener.onUnlock();
        }
    };


    public interface UnlockListener {
        void onUnlock();
    }

    public void setOnUnLockListener(UnlockListener unlockListener) {
        this.unlockListener = unlockListener;
    }

    public void setHint(String sample) {
        this.hint = sample;
    }

    /**
     * Stores a resource id that initViews loads into the image view; 0 means none.
     */
    public void setRes(int path) {
        this.imageRes = path;
    }


    public void setTitle(String title) {
        this.titleText = title;
    }

    public void setMessage(String title) {
        this.messageText = title;
    }

    public void setCharMessage(CharSequence title) {
        this.charMessage = title;
    }

    public void setSlideVisible(boolean sv){
        this.slideVisible=sv;
    }


}

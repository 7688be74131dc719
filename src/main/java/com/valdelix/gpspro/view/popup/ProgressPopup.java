/*
 * Small fixed-size progress popup, at most 230 by 150 dp, that shows a text message.
 */
package com.valdelix.gpspro.view.popup;

import android.content.Context;
import android.widget.TextView;

import app.device.ScreenUtils;

import com.lxj.xpopup.core.CenterPopupView;
import com.valdelix.macrochip.gps.pro.R;

public class ProgressPopup extends CenterPopupView {

    /**
     * Read only in onCreate, so setMessage must be called before the popup is first created; later
     * calls do not change the displayed text.
     */
    private String message;
    private TextView messageView;

    @Override
    protected int getMaxHeight() {
        // 150 dp converted to pixels, for example 450 px at three pixels per dp.
        return ScreenUtils.dp2px(getContext(), 150);
    }

    @Override
    protected int getMaxWidth() {
        return ScreenUtils.dp2px(getContext(), 230);
    }


    public ProgressPopup(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        messageView = findViewById(R.id.progress_message);
        messageView.setText(message);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_progress_layout;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}

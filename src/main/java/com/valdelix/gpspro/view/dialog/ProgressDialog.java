/*
 * Centered popup that shows a single message and is capped at 230 by 150 dp. The message is copied
 * into the text view once, in onCreate. setMessage must therefore be called before the popup is
 * first created; later calls do not change the text on screen.
 */
package com.valdelix.gpspro.view.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.valdelix.gpspro.R;
import app.device.ScreenUtils;

public class ProgressDialog extends CenterPopupView {

    private String mMessage;
    private TextView tvMessage;

    /**
     * dp2px converts the dp caps to pixels for the current display density.
     */
    @Override
    protected int getMaxWidth() {
        return ScreenUtils.dp2px(getContext(),230f);
    }

    @Override
    protected int getMaxHeight() {
        return ScreenUtils.dp2px(getContext(),150f);
    }

    public ProgressDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tvMessage = (TextView)findViewById(R.id.progress_message);
        tvMessage.setText(mMessage);
    }

    public void setMessage(String message){
        mMessage = message;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_progress_layout;
    }
}

/*
 * Centered XPopup popup that displays a single message string from the dialog_ptz_ready_status
 * layout.
 */
package com.valdelix.gpspro.view.dialog;

import android.content.Context;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.valdelix.macrochip.gps.pro.R;

public class PTZReadyStatsPopu extends CenterPopupView {
    private TextView messageView;

    public PTZReadyStatsPopu(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_ptz_ready_status;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        messageView = (TextView) findViewById(R.id.message_tv);
    }

    /**
     * messageView is assigned only in onCreate, so this must be called after the popup has been
     * created. res is a string resource id.
     */
    public void setMessage(int res) {
        messageView.setText(res);
    }
}

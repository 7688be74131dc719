/*
 * Shows a bottom-anchored bar with share, delete and select-all icons and forwards each tap to a
 * MediaEditListener. onCreate inflates the layout, and ButterKnife.bind fills the annotated fields
 * and the click handler through MediaEditDialog_ViewBinding. onStart then styles the window each
 * time the dialog starts. The dialog cannot be cancelled by back press or by an outside touch, so
 * it closes only through dismiss(), which also reports onDismiss.
 */
package com.valdelix.gpspro.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valdelix.macrochip.gps.pro.R;

public class MediaEditDialog extends Dialog {
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    @BindView(R.id.iv_all)
    ImageView ivAll;

    public MediaEditDialog(Context context) {
        super(context);
    }

    private Window window = null;

    public void setListener(MediaEditListener listener) {
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        // The listener hears onDismiss after the window is closed, and it does so on every
        // dismiss() call.
        super.dismiss();
        if (listener != null) {
            listener.onDismiss();
        }
    }

    /**
     * One handler serves all three icons and dispatches by view id; taps are dropped when no
     * listener is set.
     */
    @OnClick({R.id.iv_share, R.id.iv_delete, R.id.iv_all})
    public void onClick(View p1) {
        switch (p1.getId()) {
            case R.id.iv_all:
                if (listener != null) {
                    listener.onSelectAll();
                }
                break;
            case R.id.iv_delete:
                if (listener != null) {
                    listener.onDelete();
                }
                break;
            case R.id.iv_share:
                if (listener != null) {
                    listener.onShare();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_media_edit, null);
        setContentView(view);
        ButterKnife.bind(this, view);


    }

    @Override
    public View onCreatePanelView(final int p1) {
        return super.onCreatePanelView(p1);
    }

    @Override
    protected void onStart() {
        super.onStart();
        window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setWindowAnimations(R.style.anim_media_edit);
        // Removing the dim and adding FLAG_NOT_TOUCH_MODAL lets touches outside the bar reach the
        // window behind it. The bar stays open because outside touches and back do not cancel it.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        WindowManager.LayoutParams params = window.getAttributes();
        // Pins the bar to the bottom of the screen at the full screen width in pixels.
        params.gravity = Gravity.BOTTOM;

        params.width = this.getContext().getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(params);

    }

    private MediaEditListener listener;

    public interface MediaEditListener {
        void onShare();

        void onDelete();

        void onSelectAll();

        void onDismiss();

    }
}

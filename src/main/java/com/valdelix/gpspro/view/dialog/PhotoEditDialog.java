/*
 * Presents a bottom-anchored action bar as a DialogFragment with share, delete, cancel and
 * select-all icons, forwarding each tap to an optional onCallBack. ButterKnife binds the four
 * icons in onCreateView, and the matching Unbinder is released in onDestroyView. onStart restyles
 * the window every time the dialog starts. It makes the window transparent, undimmed, full width
 * and non-modal, so touches outside reach the screen behind while the bar stays open.
 */
package com.valdelix.gpspro.view.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.valdelix.gpspro.R;

public class PhotoEditDialog extends DialogFragment {
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    @BindView(R.id.iv_cancel)
    ImageView ivCancel;
    @BindView(R.id.iv_all)
    ImageView ivAll;
    Unbinder unbinder;

    private Window window;
    private onCallBack callBack;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature must be requested before the dialog gets its content, which is why
        // this comes first in onCreateView.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_edit_layout, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        window = getDialog().getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setWindowAnimations(R.style.edit_anim);
        // Clearing FLAG_DIM_BEHIND keeps the screen behind at full brightness.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Both calls block closing by outside touch or the back key, so only the cancel icon or
        // code ends the dialog.
        getDialog().setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Not touch-modal: touches outside the dialog window go to the window behind instead of
        // being consumed.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        // The width is the raw display width in pixels, so the bar spans the whole bottom edge.
        params.width = getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(params);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view references and their listeners; unbinding a second time throws.
        unbinder.unbind();
    }

    public void show() {
        // Only shows when the fragment has no dialog yet, so a second call while it is showing is
        // ignored.
        if (getDialog() == null) {
            show(getChildFragmentManager(), "DF");
        }
    }

    @OnClick({R.id.iv_share, R.id.iv_delete, R.id.iv_cancel, R.id.iv_all})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_share:
                if (callBack != null) {
                    callBack.onShare();
                }
                break;
            case R.id.iv_delete:
                if (callBack != null) {
                    callBack.onDelete();
                }
                break;
            case R.id.iv_cancel:
                // Dismisses before calling onCancel. The other three icons leave the dialog open.
                dismiss();
                if (callBack != null) {
                    callBack.onCancel();
                }
                break;
            case R.id.iv_all:
                if (callBack != null) {
                    callBack.onAll();
                }
                break;
        }
    }

    /**
     * The callback may be null; every click path checks it before calling.
     */
    public void setCallBack(onCallBack callBack) {
        this.callBack = callBack;
    }

    public interface onCallBack {
        void onShare();

        void onDelete();

        void onCancel();

        void onAll();
    }

}

/*
 * Lazy-visibility base for fragments: it joins two signals, whether the view exists and the
 * user-visible hint, into a one-time onFirstVisible, which calls initView, and onVisibleChange
 * callbacks. The hint may arrive before or after the view, so onViewCreated and setUserVisibleHint
 * both check the stored view and the flags. onCreate resets that state through initVariable.
 */
package com.valdelix.gpspro.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.View;

public abstract class BaseFragment extends Fragment {
    private boolean isFirstVisible;
    private boolean isFragmentVisible;
    private boolean isReuseView;
    private View visibleView;
    private int mViewModelId;

    public BaseFragment() {
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initVariable();
    }

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        if (this.visibleView == null) {
            this.visibleView = view;
            // A hint set before any view existed was ignored by setUserVisibleHint, so
            // first-visible and visible must fire here instead.
            if (this.getUserVisibleHint()) {
                if (this.isFirstVisible) {
                    this.onFirstVisible();
                    this.isFirstVisible = false;
                }

                this.onVisibleChange(true);
                this.isFragmentVisible = true;
            }
        }

        // When isReuseView is true, the default, the first stored view is passed on even if a new
        // one was inflated.
        super.onViewCreated(this.isReuseView ? this.visibleView : view, savedInstanceState);
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hints that arrive before the view exists do nothing here; onViewCreated picks them up.
        if (this.visibleView != null) {
            if (this.isFirstVisible && isVisibleToUser) {
                this.onFirstVisible();
                this.isFirstVisible = false;
            }

            // Each true hint reports visible again, even when the fragment is already visible.
            if (isVisibleToUser) {
                this.onVisibleChange(true);
                this.isFragmentVisible = true;
            } else if (this.isFragmentVisible) {
                this.isFragmentVisible = false;
                this.onVisibleChange(false);
            }
        }
    }

    private void initVariable() {
        this.isFirstVisible = true;
        this.isFragmentVisible = false;
        this.visibleView = null;
        this.isReuseView = true;
    }

    protected void reuseView(boolean isReuse) {
        this.isReuseView = isReuse;
    }

    protected void onFirstVisible() {
        this.initView();
    }

    protected void onVisibleChange(boolean isVisible) {
    }

    protected boolean isFragmentVisible() {
        return this.isFragmentVisible;
    }

    protected abstract void initView();
}

/*
 * Runs a subclass's one-time data load and reports show/hide changes for a fragment whose
 * visibility is set through the user-visible hint. onViewCreated handles a hint that was already
 * true when the view appeared, and setUserVisibleHint handles hints that change later. Both paths
 * load once per onCreate, then report visible. Hides are reported only after a visible report. The
 * flags are shared between these callbacks.
 */
package com.valdelix.gpspro.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseLazyFragment extends Fragment {


    /**
     * True until the first lazyLoad; only onCreate resets it, so initData runs once per creation
     * even when the view is rebuilt.
     */
    private boolean firstLoad;
    /**
     * True while a visible report is outstanding; it keeps a hide from being reported twice and is
     * cleared when the view is destroyed.
     */
    private boolean loaded;
    private boolean viewReused;
    /**
     * The view being tracked; while it is null, setUserVisibleHint only stores the hint.
     */
    private View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetFlags();
    }

    private void resetFlags() {
        firstLoad = true;
        loaded = false;
        rootView = null;
        // Nothing shown changes this, so super.onViewCreated receives rootView.
        viewReused = true;
    }

    protected abstract void initData();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {


        // Each new view gets the visibility dispatch once the previous view is destroyed.
        if (rootView == null) {
            rootView = view;

            if (getUserVisibleHint()) {
                if (firstLoad) {
                    lazyLoad();
                    firstLoad = false;
                }
                // Visibility is reported for every new view that appears while visible, not only
                // the first one.
                onVisibleChanged(true);
                loaded = true;
            }
        }
        super.onViewCreated(viewReused ? rootView : view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        loaded = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint set before onViewCreated is picked up there through getUserVisibleHint.
        if (rootView == null) {
            return;
        }
        if (firstLoad && isVisibleToUser) {
            lazyLoad();
            firstLoad = false;
        }
        if (isVisibleToUser) {
            onVisibleChanged(true);
            loaded = true;
        } else if (loaded) {
            loaded = false;
            onVisibleChanged(false);
        }
    }

    protected void lazyLoad() {
        initData();
    }

    /**
     * Does nothing by default; subclasses override it to react to show and hide.
     */
    protected void onVisibleChanged(boolean isVisible) {

    }

}

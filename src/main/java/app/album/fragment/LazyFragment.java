/*
 * Tracks when a fragment's view exists and when it is visible to the user, and turns that into
 * hooks for subclasses: loadData on every onViewCreated, onFirstVisible once per onCreate, and
 * onVisibilityChanged when visibility changes. The visible hint can arrive before or after the
 * view is created, so onViewCreated covers the earlier case and setUserVisibleHint the later one,
 * both gated on rootView. onDestroyView clears rootView and loaded so the next view repeats the
 * visible callbacks.
 */
package app.album.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

public abstract class LazyFragment extends Fragment {
    /** 布局是否可以重用 */
    private boolean reuseRootView;
    /** Fragment 当前是否处于可见状态的标记 */
    private boolean loaded;
    /** 是否第一次可见的标记 */
    private boolean firstVisit;

    private View rootView;

    /** 重置懒加载状态 */
    private void resetState() {
        firstVisit = true;
        loaded = false;
        rootView = null;
        reuseRootView = true;
    }

    /**
     * 加载数据，子类实现
     */
    protected abstract void loadData();

    /**
     * Needs an attached fragment, since getActivity() supplies the application context.
     */
    public void showToast(CharSequence message){
        Toast.makeText(getActivity().getApplicationContext(),message,Toast.LENGTH_SHORT).show();
    }

    /** 用户第一次可见, 子类可以使用 */
    protected void onFirstVisible() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetState();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Each new view gets the visibility callbacks once the previous view is destroyed;
        // loadData still runs on every call.
        if (rootView == null) {
            rootView = view;
            // 如果 getUserVisibleHint()true, 说明 setUserVisibleHint 先于 onViewCreated 调用
            // 此时, Fragment 可见
            if (getUserVisibleHint()) {
                if (firstVisit) {
                    onFirstVisible();
                    firstVisit = false;
                }
                onVisibilityChanged(true);
                loaded = true;
            }
        }
        // reuseRootView is only ever set true, so super receives the stored rootView.
        super.onViewCreated(reuseRootView ? rootView : view, savedInstanceState);
        loadData();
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
        // A hint that arrives before the view exists is left for onViewCreated to read.
        if (rootView == null) {
            return;
        }
        if (firstVisit && isVisibleToUser) {
            onFirstVisible();
            firstVisit = false;
        }
        if (isVisibleToUser) {
            onVisibilityChanged(true);
            loaded = true;
        } else if (loaded) {
            loaded = false;
            onVisibilityChanged(false);
        }
    }

    protected void onVisibilityChanged(boolean visible) {

    }


}

/*
 * Keeps the settings page shown in one container as static state, so init must supply the parent
 * and popup before switchLayout, startLayout or finish change anything. Those three use
 * sparseArray as a back stack: switchLayout resets it to one page, startLayout pushes a page and
 * finish pops back to the page below. replace instead shows pages registered through add by
 * SetLayoutType. Each change empties the container, adds the new page's view, runs its lifecycle
 * calls and calls onDestroy on the page it leaves. onRelease resets the stack when the popup
 * closes.
 */
package com.valdelix.gpspro.setting;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.InvocationTargetException;
import java.util.EnumMap;
import java.util.Map;

public class SettingFactory {

    private static BaseLayout mLastLayout;
    private static BaseLayout mCurrentLayout;
    private static ViewGroup mParent;
    private static SettingPopup mPopup;


    /**
     * Keys run from 0 to mKey, with the shown page at mKey, and mKey is -1 while the stack is
     * empty.
     */
    private static SparseArray<BaseLayout> sparseArray = new SparseArray<>();
    private static int mKey = -1;

    /**
     * SettingPopupView's pages, built up front and kept by type until onDestroy.
     */
    private static final Map<SetLayoutType, BaseLayout> mLayouts = new EnumMap<>(SetLayoutType.class);


    public static void switchLayout(Class<? extends BaseLayout> layout) {
        if (mParent == null)
            return;
        if (sparseArray.get(mKey) != null) {
            mLastLayout = sparseArray.get(mKey);
        }
        BaseLayout baseLayout = null;
        try {
            // Builds the page through its first public constructor, passing the popup as the only
            // argument. If the reflective call fails, the trace is printed and the method returns
            // without switching.
            baseLayout = (BaseLayout) layout.getConstructors()[0].newInstance(new Object[]{mPopup});
        } catch (IllegalAccessException | InstantiationException | InvocationTargetException e) {
            e.printStackTrace();
        }
        if (baseLayout == null)
            return;
        // When the new page has the same class as the one on top, the fresh instance is dropped
        // and the container stays as it is, so tapping the shown entry again does nothing.
        if (mLastLayout != null && mLastLayout.getClass().getName().equals(baseLayout.getClass().getName()))
            return;
        mCurrentLayout = baseLayout;
        mParent.removeAllViews();
        View view = mCurrentLayout.onCreateView(mParent);
        mParent.addView(view);
        mCurrentLayout.onCreate();
        mCurrentLayout.onResume();

        if (mLastLayout != null)
            mLastLayout.onDestroy();
        // Resets the stack to only this page at key 0, so finish has nothing to go back to after a
        // switchLayout.
        sparseArray.clear();
        mKey = 0;
        sparseArray.put(mKey, baseLayout);
    }

    public static void startLayout(Class<? extends BaseLayout> layout) {
        if (mParent == null)
            return;
        if (sparseArray.get(mKey) != null) {
            mLastLayout = sparseArray.get(mKey);
        }
        BaseLayout baseLayout = null;
        try {
            baseLayout = (BaseLayout) layout.getConstructors()[0].newInstance(new Object[]{mPopup});
        } catch (IllegalAccessException | InstantiationException | InvocationTargetException e) {
            e.printStackTrace();
        }
        if (baseLayout == null)
            return;
        mCurrentLayout = baseLayout;
        mParent.removeAllViews();
        View view = mCurrentLayout.onCreateView(mParent);
        mParent.addView(view);
        mCurrentLayout.onCreate();
        mCurrentLayout.onResume();

        if (mLastLayout != null)
            mLastLayout.onDestroy();
        // Pushes the page onto the stack. For example, after switchLayout sets mKey to 0, one
        // startLayout stores its page at key 1, and finish then brings back key 0.
        sparseArray.put(++mKey, baseLayout);
    }

    public static void finish() {
        if (mParent == null)
            return;
        if (sparseArray.get(mKey) != null) {
            mLastLayout = sparseArray.get(mKey);
        }

        // Brings back the instance stored below the top instead of building a new one. Its view is
        // inflated again and only onResume runs, not onCreate, and mKey must be at least 1 here.
        mCurrentLayout = sparseArray.get(mKey - 1);
        mParent.removeAllViews();
        View view = mCurrentLayout.onCreateView(mParent);
        mParent.addView(view);
        mCurrentLayout.onResume();

        if (mLastLayout != null)
            mLastLayout.onDestroy();
        sparseArray.remove(mKey);
        --mKey;

    }

    public static void init(ViewGroup parent, SettingPopup cFragment) {
        SettingFactory.mParent = parent;
        SettingFactory.mPopup = cFragment;
    }

    public static void add(SetLayoutType type, BaseLayout layout) {
        mLayouts.put(type, layout);
    }

    /**
     * Shows the page registered under the type in the parent; a type with no page changes nothing.
     */
    public static void replace(SetLayoutType type, ViewGroup parent) {
        BaseLayout layout = mLayouts.get(type);
        // Showing the page that is already current also returns early, so that page is not
        // destroyed and rebuilt.
        if (layout == null || layout == mCurrentLayout)
            return;
        if (mCurrentLayout != null)
            mCurrentLayout.onDestroy();
        mCurrentLayout = layout;
        parent.removeAllViews();
        parent.addView(layout.onCreateView(parent));
        layout.onCreate();
        layout.onResume();
    }

    /**
     * Releases SettingPopupView's pages.
     */
    public static void onDestroy() {
        if (mCurrentLayout != null) {
            mCurrentLayout.onDestroy();
            mCurrentLayout = null;
        }
        mLayouts.clear();
    }

    public static <T> void onNotifyStatus(int status, T t) {
        if (mCurrentLayout == null)
            return;
        mCurrentLayout.onNotifyStatus(status, t);
    }

    public static void onRelease() {
        if (mParent != null) {
            mParent.removeAllViews();
        }
        // Empties the stack and sets mKey back to -1 so the next switchLayout starts fresh. The
        // current page gets onRelease rather than onDestroy.
        if (sparseArray != null) {
            sparseArray.clear();
            mLastLayout = null;
            mKey = -1;
        }

        if (mCurrentLayout != null) {
            mCurrentLayout.onRelease();
            mCurrentLayout = null;
        }
    }
}

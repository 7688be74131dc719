/*
 * Repositions views inside a FrameLayout parent by rewriting their FrameLayout.LayoutParams into
 * one of three shapes. The first is a small box at the bottom-start corner, 150 by 80 dp with a 25
 * dp start margin and a 10 dp bottom margin. The others are a full-screen size and zero size.
 * layoutMapFullScreen and layoutMapInset swap the map and its cover between the small and
 * full-screen shapes, then bring the small one to the front so it is drawn above the full-size
 * one. Each method casts the current layout params, so a view outside a FrameLayout throws
 * ClassCastException.
 */
package app.ui.layout;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import app.device.ScreenUtils;

import com.valdelix.gpspro.view.map.MapView;

/**
 * Layout helpers for switching the map between full screen and a small inset.
 */
public class MapLayoutUtils {
    /**
     * setLayoutParams is called after changing the fields so the view requests a new layout.
     * Changing the fields alone does not trigger one.
     */
    public static void layoutSmallPreview(View mVMap) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mVMap.getLayoutParams();
        params.gravity = Gravity.START | Gravity.BOTTOM;
        params.width = ScreenUtils.dp2px(mVMap.getContext(), 150.0f);
        params.height = ScreenUtils.dp2px(mVMap.getContext(), 80.0f);
        params.setMarginStart(ScreenUtils.dp2px(mVMap.getContext(), 25.0f));
        params.bottomMargin = ScreenUtils.dp2px(mVMap.getContext(), 10.0f);
        mVMap.setLayoutParams(params);
    }

    /**
     * Sets zero size and clears both margins but keeps the gravity, so a later call that restores
     * a size places the view in the same corner.
     */
    public static void collapseLayout(View mapView) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mapView.getLayoutParams();
        params.width = 0;
        params.height = 0;
        params.setMarginStart(0);
        params.bottomMargin = 0;
        mapView.setLayoutParams(params);
    }

    /**
     * The map width is the screen width plus the navigation bar height, and its height is the
     * screen height alone. The map's gravity is left as it was, for example START | BOTTOM from an
     * earlier layoutMapInset call.
     */
    public static void layoutMapFullScreen(MapView mVMap, View vCover, Context context) {
        FrameLayout.LayoutParams mapParams = (FrameLayout.LayoutParams) mVMap.getLayoutParams();
        mapParams.width = ScreenUtils.getScreenWidth(context) + ScreenUtils.getNavigationBarHeight(context);
        mapParams.height = ScreenUtils.getScreenHeight(context);
        mapParams.setMarginStart(0);
        mapParams.bottomMargin = 0;
        mVMap.setLayoutParams(mapParams);

        FrameLayout.LayoutParams coverParams = (FrameLayout.LayoutParams) vCover.getLayoutParams();
        coverParams.gravity = Gravity.START | Gravity.BOTTOM;
        coverParams.width = ScreenUtils.dp2px(context, 150.0f);
        coverParams.height = ScreenUtils.dp2px(context, 80.0f);
        coverParams.setMarginStart(ScreenUtils.dp2px(context, 25.0f));
        coverParams.bottomMargin = ScreenUtils.dp2px(context, 10.0f);
        vCover.setLayoutParams(coverParams);
        // Bringing the cover forward after resizing keeps the small cover drawn above the
        // full-screen map.
        vCover.bringToFront();
        mVMap.showCover();
    }

    public static void layoutMapInset(MapView mVMap, View vCover, Context context) {
        FrameLayout.LayoutParams mapParams = (FrameLayout.LayoutParams) mVMap.getLayoutParams();
        mapParams.gravity = Gravity.START | Gravity.BOTTOM;
        mapParams.width = ScreenUtils.dp2px(context, 150.0f);
        mapParams.height = ScreenUtils.dp2px(context, 80.0f);
        mapParams.setMarginStart(ScreenUtils.dp2px(context, 25.0f));
        mapParams.bottomMargin = ScreenUtils.dp2px(context, 10.0f);
        mVMap.setLayoutParams(mapParams);

        FrameLayout.LayoutParams coverParams = (FrameLayout.LayoutParams) vCover.getLayoutParams();
        coverParams.width = ScreenUtils.getScreenWidth(context) + ScreenUtils.getNavigationBarHeight(context);
        coverParams.height = ScreenUtils.getScreenHeight(context);
        coverParams.setMarginStart(0);
        coverParams.bottomMargin = 0;
        vCover.setLayoutParams(coverParams);
        // Here the map is the small view, so it is brought above the cover, which now fills the
        // screen.
        mVMap.bringToFront();
        mVMap.hideCover();
    }
}

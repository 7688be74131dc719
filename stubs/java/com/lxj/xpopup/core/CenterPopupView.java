// Stand-in for XPopup's com.lxj.xpopup.core.CenterPopupView: inflates getImplLayoutId() into
// centerPopupContainer, centred, no larger than getMaxWidth()/getMaxHeight() when those are set.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class CenterPopupView extends BasePopupView {
    protected FrameLayout centerPopupContainer;

    public CenterPopupView(Context context) {
        super(context);
        centerPopupContainer = new FrameLayout(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // XPopup's CenterPopupView defaults its width limit to a share of the screen
                // width; here it stays unlimited unless a subclass overrides getMaxWidth.
                super.onMeasure(limit(widthMeasureSpec, getMaxWidth()), limit(heightMeasureSpec, getMaxHeight()));
            }
        };
        addView(centerPopupContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private static int limit(int measureSpec, int max) {
        if (max <= 0) {
            return measureSpec;
        }
        int size = MeasureSpec.getSize(measureSpec);
        return MeasureSpec.makeMeasureSpec(MeasureSpec.getMode(measureSpec) == MeasureSpec.UNSPECIFIED ? max : Math.min(size, max),
                MeasureSpec.AT_MOST);
    }

    protected int getImplLayoutId() {
        return 0;
    }

    @Override
    protected View getPopupContentView() {
        return centerPopupContainer;
    }

    @Override
    protected void initPopupContent() {
        if (centerPopupContainer.getChildCount() == 0 && getImplLayoutId() != 0) {
            View content = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), centerPopupContainer, false);
            centerPopupContainer.addView(content);
        }
    }
}

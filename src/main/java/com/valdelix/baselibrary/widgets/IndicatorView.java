/*
 * Draws a row of dots, one per page, and marks the dot of the current page with the selected
 * drawable and a larger size. setSize builds the dots and selects the first one. setIndex restyles
 * the dots and can be called directly or from a bound ViewPager.
 */
package com.valdelix.baselibrary.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import app.lib.base.DrawableIds;

import com.valdelix.baselibrary.utils.DensityUtils;

/**
 * 圆点进度指示器
 **/

public class IndicatorView extends LinearLayout {

    /**
     * These are static, so every IndicatorView shares them. Each instance's setup overwrites both
     * with its own context's pixel values for 8 dp and 7 dp.
     */
    private static int selectedSize;
    private static int unselectedSize;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context);
    }

    private void setup(Context context) {
        setOrientation(HORIZONTAL);
        selectedSize = DensityUtils.dp2px(context, 8.0f);
        unselectedSize = DensityUtils.dp2px(context, 7.0f);
    }

    public void bindViewPager(ViewPager viewPager) {
        // The page index reaches setIndex only through onPageSelected. The other two
        // callbacks are ignored.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int i) {
                setIndex(i);
            }
        });
    }

    public void setIndex(int position) {
        // A position at or past the dot count changes nothing. A negative position matches no dot,
        // so all dots are drawn unselected.
        if (position < getChildCount()) {
            for (int i = 0; i < getChildCount(); i ++) {
                View view = getChildAt(i);
                LayoutParams lp = (LayoutParams) view.getLayoutParams();
                if (i == position) {
                    view.setBackgroundResource(DrawableIds.indicatorSelected);
                    lp.width = selectedSize;
                    lp.height = selectedSize;
                } else {
                    view.setBackgroundResource(DrawableIds.indicatorNormal);
                    lp.width = unselectedSize;
                    lp.height = unselectedSize;
                }
                // The existing LayoutParams were changed in place, so a layout pass is requested
                // for the new size to take effect.
                view.requestLayout();
            }
        }
    }

    public void setSize(int index) {
        this.removeAllViews();
        for (int i = 0; i < index; i++) {
            View view = new View(this.getContext());
            view.setBackgroundResource(DrawableIds.indicatorNormal);
            LayoutParams lp = new LayoutParams(unselectedSize, unselectedSize);
            // The margins are raw pixels, 10 on each side, so neighbouring dots sit 20 px apart.
            lp.leftMargin = 10;
            lp.rightMargin = 10;
            addView(view, lp);
        }
        // With a count of zero there are no dots, and setIndex(0) does nothing.
        setIndex(0);
    }
}

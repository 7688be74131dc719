/*
 * setTitles builds one equal-width TextView per string resource, and tapping a tab sets the
 * pager's page. setViewPager links the pager and registers a listener, so swiping recolours the
 * tabs through markTab. markTab draws the selected tab white and the others in a dimmer colour.
 */
package com.bravetra.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of tab titles tied to a ViewPager: a tap selects the page, the page shown marks its tab.
 */
public class NavigationTabStrip extends LinearLayout {
    private ViewPager viewPager;

    public NavigationTabStrip(Context context) {
        super(context);
    }

    public NavigationTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitles(int[] titleIds) {
        removeAllViews();
        for (int i = 0; i < titleIds.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titleIds[i]);
            tab.setGravity(Gravity.CENTER);
            // Copied into a final local so that each listener keeps its own tab index rather than
            // the loop variable.
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored until setViewPager has run, and while the strip is
                    // disabled.
                    if (viewPager != null && isEnabled()) {
                        viewPager.setCurrentItem(index);
                    }
                }
            });
            // Width 0 with weight 1 splits the row evenly among the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    /**
     * Call setTitles first, because markTab only colours tabs that already exist; each call to
     * this method adds another listener to the pager.
     */
    public void setViewPager(ViewPager pager, int index) {
        this.viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markTab(position);
            }
        });
        pager.setCurrentItem(index);
        markTab(index);
    }

    private void markTab(int index) {
        // Casts every child to TextView, as setTitles creates them.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == index ? Color.WHITE : Color.parseColor("#66FFFFFF"));
        }
    }
}

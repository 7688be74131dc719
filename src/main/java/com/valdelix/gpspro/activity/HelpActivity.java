/*
 * Shows a swipeable run of full-page help images with a page indicator. onCreate picks one image
 * set from model capabilities and customer codes, builds a HelpPagerAdapter from it and sizes the
 * indicator to the same count. The adapter creates an ImageView for every page up front and
 * attaches or detaches those same views as pages scroll.
 */
package com.valdelix.gpspro.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.control.BaseActivity;
import app.device.LocaleHelper;

import com.valdelix.baselibrary.widgets.IndicatorView;
import com.valdelix.gpspro.more.ModelCapability;
import com.valdelix.macrochip.gps.pro.R;

import app.flight.CustomerCodeManager;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends BaseActivity {

    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.indicator_view)
    IndicatorView indicatorView;

    private HelpActivity.HelpPagerAdapter pagerAdapter;

    /**
     * Every branch in onCreate replaces this array, so this initial set is not what the pager
     * shows.
     */
    private int[] imageResIds = new int[]{
            R.drawable.ic_help_1, R.drawable.ic_help_2, R.drawable.ic_warn_1, R.drawable.ic_warn_2};

    /**
     * No id is given here; the binding class attaches this to the back button.
     */
    @OnClick
    public void onClick() {
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LocaleHelper.applySavedLocale(this);
        setFullscreenFlags();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        ButterKnife.bind(this);
        // Checks run in order and the first match wins, so a model with a switch camera gets the
        // twin-lens set even if a customer code would also match.
        if (ModelCapability.hasSwitchCamera()) {
            imageResIds = new int[]{
                    R.drawable.ic_help_twinlens_1, R.drawable.ic_help_twinlens_2, R.drawable.ic_warn_1, R.drawable.ic_warn_2};
        } else if (ModelCapability.hasCameraAdjust()) {
            imageResIds = new int[]{
                    R.drawable.ic_help_adjustlens_1, R.drawable.ic_help_adjustlens_2, R.drawable.ic_warn_1, R.drawable.ic_warn_2};
        } else if (CustomerCodeManager.getInstance().isLanGuangCode("JYEX5XFX") || CustomerCodeManager.getInstance().isLanGuangCode("JYEX5DFX")) {
            imageResIds = new int[]{
                    R.drawable.ic_help_jy_1, R.drawable.ic_help_2, R.drawable.ic_warn_1, R.drawable.ic_warn_2};
        } else if (CustomerCodeManager.getInstance().isLanGuangCode("FX30P3FX")) {
            // This set has five pages where every other branch has four.
            imageResIds = new int[]{
                    R.drawable.ic_help_1, R.drawable.ic_help_2,R.drawable.ic_help_hk, R.drawable.ic_warn_1, R.drawable.ic_warn_2};
        } else {
            imageResIds = new int[]{
                    R.drawable.ic_help_1, R.drawable.ic_help_2, R.drawable.ic_warn_1, R.drawable.ic_warn_2};
        }

        pagerAdapter = new HelpActivity.HelpPagerAdapter(imageResIds);
        viewPager.setAdapter(pagerAdapter);
        // The indicator count comes from the same array as the adapter, so dots match pages.
        indicatorView.setSize(imageResIds.length);
        indicatorView.bindViewPager(viewPager);
    }


    /**
     * Page views are all created in the constructor and kept for the adapter's lifetime, so memory
     * grows with the image count.
     */
    private class HelpPagerAdapter extends PagerAdapter {

        private List<View> pageViews = new ArrayList<>();

        public HelpPagerAdapter(int[] imguResIds) {
            for (int imageResId : imguResIds) {
                ImageView view = new ImageView(getActivityContext());
                view.setBackgroundResource(imageResId);
                pageViews.add(view);
            }
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself, so identity is the right match.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view leaves the container but stays in pageViews, so a later instantiateItem
            // re-adds the same instance.
            container.removeView(pageViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inserted at index 0; the pager positions pages itself, so child order does not
            // decide what is shown.
            container.addView(pageViews.get(position), 0);
            return pageViews.get(position);
        }

    }
}

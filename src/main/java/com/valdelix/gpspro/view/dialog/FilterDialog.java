/*
 * Provides a slide-in panel, built as a FrameLayout, that lists eleven image filters in a
 * horizontal RecyclerView and reports the one the user taps. initViews builds one FilterItem per
 * entry of filterTypes, with the first one selected. The adapter draws each item's thumbnail, name
 * and selection overlay from FilterResources. A tap clears every selected flag, marks the tapped
 * item and notifies the listener set through setOnFilterChangeListener. show() and hide() slide
 * the panel vertically by 120dp and toggle its visibility, and resetSelection() restores the first
 * filter without notifying anyone.
 */
package com.valdelix.gpspro.view.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.device.ScreenUtils;
import com.valdelix.baselibrary.egl.filter.type.FilterType;
import app.ui.layout.FilterResources;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import com.valdelix.macrochip.gps.pro.R;

import java.util.ArrayList;
import java.util.List;

public class FilterDialog extends FrameLayout {

    private RecyclerView recyclerView;
    private ImageView closeButton;

    private List<FilterItem> items;
    private FilterAdapter adapter;

    /**
     * This order fixes the list order and the positions the click handler indexes into. Index 0 is
     * the default selection at start and after resetSelection.
     */
    private final FilterType[] filterTypes = {
            FilterType.SOURCE,
            FilterType.FAIRYTALE,
            FilterType.SUNSET,
            FilterType.ROMANCE,
            FilterType.ANTIQUE,
            FilterType.NOSTALGIA,
            FilterType.CALM,
            FilterType.LATTE,
            FilterType.COOL,
            FilterType.EVERGREEN,
            FilterType.SKETCH
    };


    /**
     * Duration in milliseconds for both the show and hide slide animations.
     */
    private long animDuration = 200;

    public FilterDialog(Context context) {
        this(context, null);
    }

    public FilterDialog(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.dialog_filter_layout, this, true);
        recyclerView = (RecyclerView) findViewById(R.id.filter_recycler_view);
        closeButton = (ImageView) findViewById(R.id.filter_close);

        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(manager);


        items = new ArrayList<>();
        for (int i = 0; i < filterTypes.length; i++) {
            FilterItem item = new FilterItem();
            item.filter = filterTypes[i];
            // Only the first item starts selected, so exactly one item is marked selected from the
            // outset.
            item.selected = i == 0;
            items.add(item);
        }

        adapter = new FilterAdapter(items);
        // Tells the RecyclerView that item changes do not alter its own size, so notifyItemChanged
        // calls need not relayout the list itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        //关闭
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });

        //点击滤镜
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter clickedAdapter, View view, int position) {
                // Clearing every selected flag, rather than a tracked index, keeps at most one
                // item selected and refreshes only the rows that actually change.
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).selected) {
                        items.get(i).selected = false;
                        adapter.notifyItemChanged(i);
                    }
                }

                // Tapping the filter that is already selected still clears and re-marks it, and
                // fires the listener again with the same type.
                items.get(position).selected = true;
                adapter.notifyItemChanged(position);

                if (listener != null) {
                    listener.onFilterChanged(items.get(position).filter);
                }
            }
        });
    }

    /**
     * hide the filter panel
     */
    public void hide() {
        // Returns early if the panel is not visible, so hiding twice does nothing.
        if (getVisibility() == View.INVISIBLE || getVisibility() == View.GONE) return;
        // Slides the panel from its resting position down by 120dp converted to pixels. Visibility
        // becomes INVISIBLE only when the animation ends or is cancelled, so the panel stays
        // visible during the slide.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this,
                "translationY", 0, ScreenUtils.dp2px(getContext(), 120));
        animator.setDuration(animDuration);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();
    }

    public void resetSelection() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).selected) {
                items.get(i).selected = false;
                adapter.notifyItemChanged(i);
            }
        }

        // Re-selects the first filter (SOURCE) and refreshes its row. Unlike a tap it does not
        // call the listener, so whatever filter the caller has applied is left unchanged.
        items.get(0).selected = true;
        adapter.notifyItemChanged(0);
    }

    /**
     * show
     */
    public void show() {
        // Returns early if already VISIBLE. Otherwise the panel becomes visible as the animation
        // starts, then slides from 120dp below up to its resting position.
        if (getVisibility() == View.VISIBLE) return;
        ObjectAnimator animator = ObjectAnimator.ofFloat(this,
                "translationY", ScreenUtils.dp2px(getContext(), 120), 0);
        animator.setDuration(animDuration);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();
    }

    public void setOnFilterChangeListener(FilterChangeListener listener) {
        this.listener = listener;
    }


    /**
     * Binds each FilterItem to an item_filter row: the thumbnail, the name and the name's
     * background colour all come from FilterResources for that filter type.
     */
    private class FilterAdapter extends BaseQuickAdapter<FilterItem, BaseViewHolder> {

        public FilterAdapter(List<FilterItem> data) {
            super(R.layout.item_filter, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, FilterItem item) {
            FilterType filter = item.filter;
            ImageView filterThumbImage = (ImageView) helper.getView(R.id.filter_thumb_image);
            TextView filterThumbName = (TextView) helper.getView(R.id.filter_thumb_name);
            FrameLayout filter_thumb_selected = (FrameLayout) helper.getView(R.id.filter_thumb_selected);
            View filter_thumb_selected_bg = helper.getView(R.id.filter_thumb_selected_bg);

            filterThumbImage.setImageResource(FilterResources.getThumbRes(filter));
            filterThumbName.setText(FilterResources.getNameRes(filter));
            filterThumbName.setBackgroundColor(getResources().getColor(FilterResources.getColorRes(filter)));


            // A selected row shows the overlay tinted with the filter's colour at 70% opacity. An
            // unselected row sets it GONE, which also clears the overlay on a recycled row.
            if (item.selected) {
                filter_thumb_selected.setVisibility(VISIBLE);
                filter_thumb_selected_bg.setBackgroundColor(getResources().getColor(FilterResources.getColorRes(filter)));
                filter_thumb_selected_bg.setAlpha(0.7f);
            } else {
                filter_thumb_selected.setVisibility(GONE);
            }
        }
    }

    /**
     * Row model pairing a filter type with its selection flag; the click handler and
     * resetSelection change the flags in place.
     */
    private class FilterItem {
        FilterType filter;
        boolean selected;
    }

    public interface FilterChangeListener {
        void onFilterChanged(FilterType filterType);
    }

    /**
     * Null until setOnFilterChangeListener is called; taps are still shown as selected while it is
     * null.
     */
    private FilterChangeListener listener;

}

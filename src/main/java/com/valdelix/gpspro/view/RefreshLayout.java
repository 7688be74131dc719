/*
 * Extends SwipeRefreshLayout so a pull only starts a refresh when its content child is at the top,
 * and so a RecyclerView child ignores touches while a refresh runs. The content child is found
 * lazily by skipping the spinner view and is cached in scrollChild for every later call.
 * setRefreshCallBack stores the callback and also registers it with the base class;
 * setRefreshing(true) calls the same callback directly, so starting a refresh from code runs it
 * just as a user pull does.
 */
package com.valdelix.gpspro.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valdelix.macrochip.gps.pro.R;

/**
 * SwipeRefreshLayout的封装，解决一些特殊情况的冲突，或显示格式
 */
public class RefreshLayout extends SwipeRefreshLayout {

    private View scrollChild; //不会处理SwipeRefreshLayout的CircleImageView
    private SwipeRefreshLayout.OnRefreshListener refreshListener;

    public RefreshLayout(Context context) {
        super(context);
        initColors(context);
    }

    public RefreshLayout(Context context, AttributeSet attrs){
        super(context, attrs);
        initColors(context);
    }

    void initColors(Context context) { //设置颜色
        setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary);
    }

    /**
     * Keeps the first child whose class name does not contain CircleImageView. Once set it is
     * never searched again, so children added later are not picked up; if only the spinner exists
     * it stays null and the search repeats on each call.
     */
    private void findScrollChild() {
        if (scrollChild == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (!child.getClass().getSimpleName().contains("CircleImageView")) { //不处理SwipeRefreshLayout的CircleImageView
                    scrollChild = child;
                    break;
                }
            }
        }
    }

    @Override
    public boolean canChildScrollUp() { //解决Scroll未滚动到顶部的子项冲突
        findScrollChild();
        // With no content child, or one already at the top, the ViewCompat check decides.
        if(scrollChild == null || !scrollChild.canScrollVertically(-1)){
            return ViewCompat.canScrollVertically(scrollChild, -1);
        }else{
            // In this branch result is always true, so the whole expression is true and the layout
            // reports that the child can still scroll up, which keeps a pull from starting.
            boolean result = scrollChild.canScrollVertically(-1);
            return !result && getChildAt(0) != null && getChildAt(0).getTop() < 0 || result;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findScrollChild(); //子项RecyclerView 处理刷新过程拖动冲突，屏蔽所有操作
        // Returning true from the touch listener consumes the event, so while refreshing the list
        // cannot be dragged; once refreshing ends, touches reach it again.
        if(scrollChild != null && scrollChild instanceof RecyclerView){
            ((RecyclerView) scrollChild).setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return isRefreshing(); //刷新中则屏蔽所有操作
                }
            });
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        findScrollChild(); //处理下拉时拖动RecyclerView冲突，保证下拉手势的保持
        // Never intercepts while the child can still scroll up, so the child keeps the gesture
        // until it reaches the top, and only then can the base class take over a pull.
        return (!(scrollChild != null && scrollChild.canScrollVertically(-1))) && super.onInterceptTouchEvent(event);
    }

    public void setRefreshCallBack(final SwipeRefreshLayout.OnRefreshListener listener){
        this.refreshListener = listener;
        if(listener != null){
            super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){ //刷新回调

                @Override
                public void onRefresh() {
                    listener.onRefresh();
                }
            });
        }else{
            super.setOnRefreshListener(null);
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // Calls that do not change the state are ignored, so a repeated setRefreshing(true) does
        // not run the callback twice.
        if (refreshing != isRefreshing()) { //刷新状态不变，不发生动作
            super.setRefreshing(refreshing);
            if (refreshing && refreshListener != null) {
                findScrollChild();
                if(scrollChild != null && scrollChild instanceof RecyclerView){
                    // RecyclerView rejects adapter changes while computing layout, so in that case
                    // the spinner turns on but the callback is not run.
                    if(((RecyclerView) scrollChild).isComputingLayout()){
                        return;
                    }
                }
                refreshListener.onRefresh(); //刷新回调
            }
        }
    }
}

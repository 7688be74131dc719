/*
 * Builds a vertical strip of two equal-height image buttons, zoom-out above zoom-in, and reports
 * taps through a ZoomListener. initViews creates both views in code, with no layout file, and
 * wires each click to the listener. show() and hide() slide the strip vertically by its own height
 * over 100 ms and switch its visibility.
 */
package com.valdelix.gpspro.view.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valdelix.macrochip.gps.pro.R;

public class ZoomDialog extends LinearLayout {



    private long animDuration = 100;
    private ZoomListener listener;

    public ZoomDialog(Context context) {
        this(context, null);
    }

    public ZoomDialog(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);

        // Zero height with weight 1 makes the two children split the strip's height equally; both
        // children share this same params object.
        LinearLayout.LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);

        ImageView zoomInView = new ImageView(getContext());
        zoomInView.setLayoutParams(params);
        zoomInView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        zoomInView.setImageResource(R.drawable.ic_zoom_in);


        ImageView zoomOutView = new ImageView(getContext());
        zoomOutView.setLayoutParams(params);
        zoomOutView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        zoomOutView.setImageResource(R.drawable.ic_zoom_out);

        // The add order sets the visual order: zoom-out sits at the top and zoom-in at the bottom.
        addView(zoomOutView);
        addView(zoomInView);


        zoomInView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while no listener is registered.
                if (listener == null) return;
                listener.onZoomIn();
            }
        });
        zoomOutView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) return;
                listener.onZoomOut();
            }
        });
    }

    public void hide() {
        if (getVisibility() == View.INVISIBLE || getVisibility() == View.GONE) return;
        // The slide distance is the current height. For example, a 300px strip moves from 0 to
        // 300px and then becomes INVISIBLE. Before layout getHeight() is 0, so the strip hides
        // with no visible movement.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY",0, getHeight());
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


    public void show() {
        // Returns early if already VISIBLE. Otherwise the strip becomes visible as the animation
        // starts and slides up from its height to 0.
        if (getVisibility() == View.VISIBLE) return;
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY",getHeight(), 0);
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

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setOnZoomListener(ZoomListener listener) {
        this.listener = listener;
    }


    public interface ZoomListener {
        void onZoomOut();
        void onZoomIn();
    }
}

/*
 * Shows a two-tab media screen, with photos on one tab and videos on the other, under a blurred
 * header image. A caller opens it through startActivity, which records the caller's class name in
 * the intent. onCreate binds the views with ButterKnife before it calls init, and init needs those
 * views to be bound. init sizes the header frame, builds the tabs and starts the blurred header
 * load. The back arrow and the system back key both end up in finish().
 */
package com.valdelix.gpspro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.flyco.tablayout.SlidingTabLayout;
import app.control.BaseActivity;
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.fragment.PhotoFragment;
import com.valdelix.gpspro.fragment.VideoFragment;
import app.device.LocaleHelper;
import app.device.ScreenUtils;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class MediaActivity extends BaseActivity {
    @BindView(R.id.sliding_layout)
    SlidingTabLayout slidingLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.fl_layout)
    FrameLayout flLayout;

    /**
     * Filled from the RETURN_ACTIVITY extra in onCreate; null when the extra is absent.
     */
    private String backActivity;
    /**
     * Tab titles, index-aligned with mFragments: index 0 is the photo tab and index 1 is the video
     * tab.
     */
    private String[] mTitle = new String[2];
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    public static void startActivity(Activity activity) {
        // A null caller does nothing, with no error.
        if (activity == null) return;
        Intent intent = new Intent(activity, MediaActivity.class);
        intent.putExtra("RETURN_ACTIVITY", activity.getClass().getName());
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //设置语言
        LocaleHelper.applySavedLocale(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media);
        // Must come before init(), which reads flLayout and the tab views through these bindings.
        ButterKnife.bind(this);
        backActivity = getIntent().getStringExtra("RETURN_ACTIVITY");
        init();
    }

    private void init() {
        // Relies on the frame's layout height being a fixed pixel value, because it is added to as
        // a plain number. For example, 200px plus a 60px status bar gives 260px.
        int fl_layout_heigh = flLayout.getLayoutParams().height;
        // LinearLayout.LayoutParams fit only when the frame sits directly inside a LinearLayout.
        flLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, fl_layout_heigh + ScreenUtils.getStatusBarHeight(this)));
        mFragments.add(new PhotoFragment());
        mFragments.add(new VideoFragment());
        mTitle[0] = getString(R.string.photo);
        mTitle[1] = getString(R.string.video);
        // Titles and fragments are passed together, so both arrays must keep the same order and
        // length.
        slidingLayout.setViewPager(viewPager, mTitle, this, mFragments);

        setHeadBg();
    }

    private void setHeadBg(){
        // BlurTransformation(25, 3) blurs with radius 25 after downsampling the drawable by a
        // factor of 3.
        Glide.with(this).load(R.drawable.ic_gallery_top)
                .apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 3))).into(ivHead);
    }
    @Override
    public void onBackPressed() {
        // Calls finish() directly and does not call super, so the screen simply closes.
        finish();
    }

    @OnClick(R.id.iv_back)
    public void onClick() {
        onBackPressed();
    }
}

/*
 * Gallery screen with two tabs, photos and videos. Each time the view is created it binds views
 * with ButterKnife, builds a fresh PhotoFragment and VideoFragment, and hands them with two
 * localised titles to SlidingTabLayout, which drives the ViewPager. It then loads a blurred header
 * image with Glide. onDestroyView releases the bindings, so the view fields are null again once
 * the view is gone.
 */
package com.valdelix.gpspro.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.flyco.tablayout.SlidingTabLayout;
import com.valdelix.gpspro.R;

import java.util.ArrayList;
import java.util.Objects;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class GalleryFragment extends Fragment {
    Unbinder unbinder;

    /**
     * Sized for exactly the two tabs that init fills; a third tab needs a larger array.
     */
    private String[] mTitle = new String[2];
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    @BindView(R.id.sliding_layout)
    SlidingTabLayout slidingLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.fl_layout)
    FrameLayout flLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery, container, false);
        // The Unbinder is kept for onDestroyView; the bound fields are null before this call and
        // after unbind.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    /**
     * Runs on every onViewCreated, so mFragments is rebuilt from scratch each time the view
     * is built.
     */
    private void init() {
        mFragments.clear();
        mFragments.add(new PhotoFragment());
        mFragments.add(new VideoFragment());

        mTitle[0] = getString(R.string.photo);
        mTitle[1] = getString(R.string.video);

        // requireNonNull throws if the fragment has no activity at this point.
        slidingLayout.setViewPager(viewPager, mTitle, Objects.requireNonNull(getActivity()), mFragments);

        setHeadBg();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void setHeadBg(){
        // BlurTransformation takes blur radius 25 and sampling 3.
        RequestOptions options = RequestOptions.bitmapTransform(new BlurTransformation(25, 3));
        // Glide.with(this) ties the load to this fragment's lifecycle, so it stops when the
        // fragment is destroyed.
        Glide.with(this)
                .load(R.drawable.ic_gallery_top)
                .apply(options)
                .into(ivHead);
    }

}

/*
 * Shows a photo/video album pager under a blurred header image, with edit, back and remote
 * buttons. Each time it becomes visible, it requests permissions, resets the header to the
 * placeholder and updates the remote button. The first grant with no adapter configures AppConfig,
 * builds the two pages, and wires the edit dialog and EventBus listeners. Pages report file
 * choices and edit state through EventBus, and dialog actions go to the page at the pager's
 * current item (0 photo, else video). The adapter refreshes photoFragment and videoFragment with
 * the instances the pager actually uses.
 */
package com.valdelix.gpspro.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.album.model.AppConfig;
import app.album.fragment.PhotoAlbumFragment;
import app.album.ui.VideoAlbumFragment;
import app.album.listener.FileSelectListener;
import app.video.listener.SelectionCallback;
import app.album.event.EventBus;
import app.control.DroneApplication;
import app.flight.CustomerCodeManager;
import app.device.ToastUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.flyco.tablayout.SlidingTabLayout;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.bravetra.activity.RemoteMediaActivity;
import com.bravetra.activity.VideoPlayActivity;
import com.bravetra.view.CustomViewPager;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.gpspro.view.dialog.MediaEditDialog;
import com.valdelix.macrochip.gps.pro.R;
import jp.wasabeef.glide.transformations.BlurTransformation;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

public class MediaFragment extends BaseLazyFragment {

    @BindView(R.id.sliding_layout)
    SlidingTabLayout slidingLayout;

    @BindView(R.id.view_pager)
    CustomViewPager viewPager;
    @BindView(R.id.btn_edit)
    CustomButton btnEdit;
    @BindView(R.id.btn_back)
    CustomButton btnBack;
    @BindView(R.id.btn_remote)
    CustomButton btnRemote;
    @BindView(R.id.iv_head)
    ImageView ivHead;
    /**
     * Filled with localized titles at the first grant; index order must match pageFragments.
     */
    private String[] pageTitles = new String[2];
    /**
     * The adapter holds this same list, so its instantiateItem writes show up here.
     */
    private ArrayList<Fragment> pageFragments = new ArrayList<>();

    /**
     * Created at the first grant, then replaced by the instance the FragmentManager hands back in
     * instantiateItem.
     */
    private VideoAlbumFragment videoFragment;
    private PhotoAlbumFragment photoFragment;

    private MediaEditDialog editDialog;
    Unbinder unbinder;

    /**
     * Flipped by the edit button and sent as the current page's edit state; cleared by dialog
     * dismissal and resetEditMode.
     */
    private boolean editing = false;
    /**
     * Select-all toggle: the first dialog press selects all and the second deselects; it is
     * cleared whenever editing ends.
     */
    private boolean multiSelect = false;


    /**
     * A finish value of 1 shows the back button; any other value leaves it as the layout set it.
     */
    public static MediaFragment newInstance(int finish) {

        Bundle args = new Bundle();
        args.putInt("finish", finish);

        MediaFragment fragment = new MediaFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {

        if (getArguments() != null) {
            // Defaults to 0 when the key is absent, so the back button stays hidden.
            int res = getArguments().getInt("finish", 0);
            if (res == 1) {
                btnBack.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    protected void onVisibleChanged(boolean visible) {
        super.onVisibleChanged(visible);
        if (visible) {
            // Runs on every visible pass, so permissions are requested again each time the
            // fragment is shown.
            requestPermissions();

            // A null file loads the placeholder, so the header resets on each show until a page
            // reports a file.
            loadHeadImage(null);

            updateRemoteButton();
        }
    }

    @SuppressLint("CheckResult")
    private void requestPermissions() {
        // Throws if the fragment is not attached to an activity.
        RxPermissions rxPermissions = new RxPermissions((Activity) Objects.requireNonNull(getActivity()));
        rxPermissions
                .request(Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(permissionResultCallback, permissionErrorCallback);
    }

    /**
     * Called on an error in the request stream rather than on a denial.
     */
    Consumer<Throwable> permissionErrorCallback = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) {
            ToastUtils.showToast(R.string.permissions_error);
        }
    };

    /**
     * The combined request emits true only when every listed permission is granted.
     */
    Consumer<Boolean> permissionResultCallback = new Consumer<Boolean>() {
        @Override
        public void accept(Boolean aBoolean) {
            if (aBoolean) {
                DroneApplication droneApplication = DroneApplication.getInstance();
                // The save directory is created before AppConfig is pointed at it.
                droneApplication.createSaveDirectory();
                AppConfig appConfig = AppConfig.getInstance();
                appConfig.setAlbumDir(DroneApplication.saveDirectory);
                appConfig.setActivityClass(VideoPlayActivity.class);
                appConfig.setSpanCount(4);
                appConfig.setPlaceholderRes(4);
                appConfig.setPageSize(4);
                appConfig.setRequestCode(0xFF000000);
                appConfig.setLocale(getResources().getConfiguration().getLocales().get(0));

                // The pages are made on the first grant only (the request runs on every
                // visible pass); the slot order here must match pageTitles and the tag values
                // 0 = photo, 1 = video used throughout.
                if (viewPager.getAdapter() == null) {
                    // After a view rebuild the adapter is null again but this list still holds the
                    // earlier pages, so they are reused instead of being recreated.
                    if (pageFragments.isEmpty()) {
                        pageFragments.add(photoFragment = new PhotoAlbumFragment());
                        pageFragments.add(videoFragment = new VideoAlbumFragment());
                    }

                    pageTitles[0] = getString(R.string.photo);
                    pageTitles[1] = getString(R.string.video);
                    // The child manager keeps the pages owned by this fragment.
                    viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), pageFragments, pageTitles));
                    slidingLayout.setViewPager(viewPager);

                    // The dialog and EventBus wiring are redone each time a new adapter is built.
                    editDialog = new MediaEditDialog(getContext());
                    editDialog.setListener(editActionListener);

                    EventBus.register(editStateListener);
                    EventBus.setFileSelectListener(fileSelectListener);
                }
            } else {
                ToastUtils.showToast(R.string.permissions_error);
            }
        }
    };

    /**
     * Tag 0 means the photo page, any other value the video page. Returns early if permissions
     * have not yet created the page or it is not the page shown; otherwise refreshes the header
     * image from that page's first file, which may be null and falls back to the placeholder.
     */
    FileSelectListener fileSelectListener = new FileSelectListener() {
        @Override
        public void onFileSelect(int tag) {
            // a fragment whose view is gone (the album screen left) keeps no pager
            if (viewPager == null || tag != viewPager.getCurrentItem())
                return;
            File file = null;
            if (tag == 0) {
                if (photoFragment == null)
                    return;
                // The photo page gives its cover file and the video page its first file; either
                // may be null.
                file = photoFragment.getCoverFile();
            } else {
                if (videoFragment == null)
                    return;
                file = videoFragment.getFirstFile();
            }
            loadHeadImage(file);
        }
    };


    /**
     * State true shows the dialog, locks swiping and disables the other tab. False dismisses the
     * dialog, ends select-all and unlocks both.
     */
    SelectionCallback editStateListener = new SelectionCallback() {
        @Override
        public void onItemChecked(int tag, boolean state) {
            if (state) {
                editDialog.show();
            } else {
                editDialog.dismiss();
                multiSelect = false;
            }

            // The edit icon mirrors the state.
            btnEdit.setImageResource(state ? R.drawable.ic_media_edit_press : R.drawable.ic_media_edit_normal);
            viewPager.setPagingEnabled(!state);

            //禁止锁定界面，左右滑动切换
            RelativeLayout tabStrip = (RelativeLayout) slidingLayout.getTitleView(tag == 0 ? 1 : 0).getParent();
            // Tag 0 disables tab 1's container and vice versa, so the other page cannot be tapped
            // while editing.
            tabStrip.setEnabled(!state);
        }
    };

    /**
     * Each action goes to the page at the current item (0 photo, else video) and is skipped if
     * that page does not exist.
     */
    MediaEditDialog.MediaEditListener editActionListener = new MediaEditDialog.MediaEditListener() {
        @Override
        public void onShare() {
            if (viewPager.getCurrentItem() == 0) {
                if (photoFragment != null) {
                    photoFragment.shareSelected();
                }
            } else {
                if (videoFragment != null) {
                    videoFragment.share();
                }
            }
        }

        @Override
        public void onDelete() {
            if (viewPager.getCurrentItem() == 0) {
                if (photoFragment != null) {
                    photoFragment.confirmDelete();
                }
            } else {
                if (videoFragment != null) {
                    videoFragment.delete();
                }
            }
        }

        @Override
        public void onSelectAll() {
            // The flag flips before dispatch, so the first press passes true.
            multiSelect = !multiSelect;
            if (viewPager.getCurrentItem() == 0) {
                if (photoFragment != null) {
                    photoFragment.selectAll(multiSelect);
                }
            } else {
                if (videoFragment != null) {
                    videoFragment.setSelectAll(multiSelect);
                }
            }
        }

        @Override
        public void onDismiss() {
            // Dismissal clears both flags, so the next edit press starts editing again with true.
            editing = false;
            multiSelect = false;
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request/result code pair is forwarded, and only to the page at the current
        // item.
        if (requestCode == 0x00000065 && resultCode == 0x00000066) {
            if (viewPager.getCurrentItem() == 0) {
                if (photoFragment != null)
                    photoFragment.onActivityResult(requestCode, resultCode, data);
            } else {
                if (videoFragment != null)
                    videoFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @OnClick({R.id.btn_back, R.id.btn_edit, R.id.btn_remote})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                getActivity().onBackPressed();
                break;
            case R.id.btn_edit: {
                // For example, on the video page a first press sends (1, true); the page's
                // response comes back through editStateListener.
                editing = !editing;
                if (viewPager.getCurrentItem() == 0) {
                    EventBus.setEditState(0, editing);
                } else {
                    EventBus.setEditState(1, editing);
                }
            }
            break;
            case R.id.btn_remote:
                Intent intent = new Intent(getActivity(), RemoteMediaActivity.class);
                startActivity(intent);
                break;
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_media, container, false);
        // The unbinder is kept so that onDestroyView can clear the bound view fields.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, the view fields are null, which is why fileSelectListener checks viewPager.
        unbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtils.debug("onDetach");
        // Unregistered here rather than in onDestroyView, so the listener stays registered across
        // view rebuilds.
        EventBus.unregister(editStateListener);
    }

    /**
     * A two-page adapter whose slot order fixes the 0 = photo, 1 = video mapping.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {

        private ArrayList<Fragment> fragments = new ArrayList<>();
        private String[] titles;

        public TabPagerAdapter(@NonNull FragmentManager fm, ArrayList<Fragment> fragmentList, String[] t) {
            super(fm);
            // It stores the caller's list itself, so changes made in instantiateItem also update
            // pageFragments.
            fragments = fragmentList;
            titles = t;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // super returns the fragment already in the FragmentManager for this slot if there is
            // one, otherwise getItem's fragment; the list and fields are updated to match it.
            Object item = super.instantiateItem(container, position);
            fragments.set(position, (Fragment) item);
            if (position == 0) {
                // The casts rely on slot 0 holding the photo page and slot 1 the video page.
                photoFragment = (PhotoAlbumFragment) item;
            } else {
                videoFragment = (VideoAlbumFragment) item;
            }
            return item;
        }

        @Override
        public void destroyItem(@androidx.annotation.NonNull ViewGroup container, int position, @androidx.annotation.NonNull Object object) {

        }


        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the pager treat every item as changed on a data-set change.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

    }

    /**
     * Rescans the album folder into the pages that are showing (the tab chosen again).
     */
    public void refreshMedia() {
        // Only pages in the resumed state are reloaded.
        if (photoFragment != null && photoFragment.isResumed()) {
            photoFragment.startLoading();
        }
        if (videoFragment != null && videoFragment.isResumed()) {
            videoFragment.refresh();
        }
    }

    public void resetEditMode() {
        editing = false;
        // Sends false under the same tag mapping as the edit button.
        EventBus.setEditState(viewPager.getCurrentItem() == 0 ? 0 : 1, editing);
    }


    public void updateRemoteButton() {
        // Any one of these checks makes the remote button visible; otherwise its visibility is
        // left as it is.
        if (PlayInfo.DeviceType.HI25K == PlayInfo.deviceType
                || CustomerCodeManager.getInstance().isPrimaryCode(54)
                || CustomerCodeManager.getInstance().isLanGuangCode("JYEX5XFX")
                || CustomerCodeManager.getInstance().isLanGuangCode("JYEX5DFX")) {

            // The button is null when no view is bound.
            if (btnRemote != null) {
                btnRemote.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * A non-null file is loaded with the placeholder shown during the load, and null loads the
     * placeholder itself. Both get the same blur. Neither loads without an activity, because Glide
     * cannot start a load on a detached fragment.
     */
    public void loadHeadImage(File file) {

        if (file != null) {
            if (getActivity() == null)
                return;
            Glide.with(this).load(file).placeholder(R.drawable.ic_gallery_top).apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 3))).into(ivHead);
        } else {
            if (getActivity() == null)
                return;
            Glide.with(this).load(R.drawable.ic_gallery_top).apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 3))).into(ivHead);
        }
    }

}

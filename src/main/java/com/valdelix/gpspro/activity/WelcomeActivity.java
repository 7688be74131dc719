/*
 * Builds a three-tab home screen: tab entries come from parallel title and icon arrays, the
 * control, media and help fragments are created in that same order, and both lists plus the
 * container id go to the tab layout, which shows the fragment for the chosen tab. The saved locale
 * is applied first, then the layout is inflated and bound, and only then are the tabs built. Tab
 * position 1 is the media fragment, so selecting it calls updateRemoteButton and reselecting it
 * calls refreshMedia.
 */
package com.valdelix.gpspro.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.control.BaseActivity;
import app.device.LocaleHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.valdelix.gpspro.bean.TabEntity;
import com.valdelix.gpspro.fragment.ControlFragment;
import com.valdelix.gpspro.fragment.HelpFragment;
import com.valdelix.gpspro.fragment.MediaFragment;
import com.valdelix.macrochip.gps.pro.R;

import java.util.ArrayList;

public class WelcomeActivity extends BaseActivity {

    /**
     * These three arrays are parallel and indexed by tab position, and entry i must describe
     * fragments.get(i), so length and order have to match the fragments list.
     */
    private int[] titleIds = new int[]{
            R.string.welcome_control,
            R.string.welcome_gallery,
            R.string.welcome_help,

    };
    private int[] selectedIcons = new int[]{
            R.drawable.ic_control_press,
            R.drawable.ic_gallery_press,
            R.drawable.ic_help_press,

    };
    private int[] normalIcons = new int[]{
            R.drawable.ic_control_normal,
            R.drawable.ic_gallery_normal,
            R.drawable.ic_help_normal,

    };

    @BindView(R.id.common_tab_layout)
    CommonTabLayout mTabLayout;
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    private ArrayList<Fragment> fragments = new ArrayList<>();

    private void initTabs() {
        // The loop bound comes from titleIds, so selectedIcons and normalIcons need at least as
        // many entries or the loop throws an index error.
        for (int i = 0; i < titleIds.length; i++) {
            TabEntity tab = new TabEntity(selectedIcons[i], normalIcons[i], getString(titleIds[i]));
            tabEntities.add(tab);
        }
        HelpFragment helpFragment = new HelpFragment();
        // Declared final so the anonymous listener below can capture it.
        final MediaFragment mediaFragment=new MediaFragment();
        ControlFragment controlFragment = new ControlFragment();

        // Add order fixes the tab positions: control is 0, media is 1 and help is 2, and the
        // listener's position checks depend on this.
        fragments.add(controlFragment);
        fragments.add(mediaFragment);
        fragments.add(helpFragment);
        mTabLayout.setTabData(tabEntities, this, R.id.container_layout, fragments);
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // The gallery tab shows the drone's media button for the models that have it
                if (position == 1) {
                    mediaFragment.updateRemoteButton();
                }
            }

            @Override
            public void onTabReselect(int position) {
                // The gallery tab reloads its media when chosen
                if (position == 1) {
                    mediaFragment.refreshMedia();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate and before initTabs reads its titles through getString.
        LocaleHelper.applySavedLocale(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        // Binding must come before initTabs, which uses mTabLayout.
        ButterKnife.bind(this);
        initTabs();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

}

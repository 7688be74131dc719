/*
 * Shows one of two fragments, a PhotoListFragment for the grid tab and a VideoListFragment for the
 * list tab, in a single container. The two tab TextViews' view ids serve as the tab indices: each
 * click passes its own id to showTab. showTab hides whichever fragments exist, adds the chosen one
 * on first use or shows it again later, restyles both tabs to mark the selection, and commits a
 * single transaction. onCreate opens on the list tab.
 */
package com.bravetra.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import app.res.Layout;
import app.res.ViewIds;
import app.album.fragment.PhotoListFragment;
import app.album.fragment.VideoListFragment;

public class RemoteMediaActivity extends AppCompatActivity {
    /**
     * Both fragments stay null until their tab is first chosen; afterwards they are kept and only
     * hidden or shown.
     */
    private PhotoListFragment gridFragment;
    private VideoListFragment listFragment;
    private TextView listTab;
    private TextView gridTab;

    private void hideFragments(FragmentTransaction transaction) {
        // Skips fragments that have not been added yet, since hide needs an added fragment.
        if (gridFragment != null) {
            transaction.hide(gridFragment);
        }

        if (listFragment != null) {
            transaction.hide(listFragment);
        }
    }

    private void showTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideFragments(transaction);

        // index is compared with view ids because the click handlers pass v.getId().
        if (index == ViewIds.TAB_GRID) {
            if (gridFragment == null) {
                gridFragment = new PhotoListFragment();
                // The first selection adds the fragment; later selections only show it, so its
                // state is kept between tab switches.
                transaction.add(ViewIds.FRAGMENT_CONTAINER, gridFragment);
            } else {
                transaction.show(gridFragment);
            }

            // Styles the unselected tab with the dimmed text colour and a transparent background,
            // and the selected tab with white text on the solid background.
            listTab.setTextColor(Color.parseColor("#66FFFFFF"));
            listTab.setBackgroundColor(Color.TRANSPARENT);
            gridTab.setTextColor(Color.WHITE);
            gridTab.setBackgroundColor(Color.parseColor("#FF2A2A2A"));
        } else if (index == ViewIds.TAB_LIST) {
            if (listFragment == null) {
                listFragment = new VideoListFragment();
                transaction.add(ViewIds.FRAGMENT_CONTAINER, listFragment);
            } else {
                transaction.show(listFragment);
            }

            gridTab.setTextColor(Color.parseColor("#66FFFFFF"));
            gridTab.setBackgroundColor(Color.TRANSPARENT);
            listTab.setTextColor(Color.WHITE);
            listTab.setBackgroundColor(Color.parseColor("#FF2A2A2A"));
        }

        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(Layout.ACTIVITY_REMOTE_MEDIA);

        listTab = findViewById(ViewIds.TAB_LIST);
        gridTab = findViewById(ViewIds.TAB_GRID);

        listTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(v.getId());
            }
        });

        gridTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(v.getId());
            }
        });

        findViewById(ViewIds.BACK_BUTTON).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Opens on the list tab, creating the VideoListFragment through the same path as a click.
        showTab(ViewIds.TAB_LIST);
    }
}

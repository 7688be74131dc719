/*
 * Shows the videos passed in ALBUM_LIST in a swipeable pager that starts at NOW_INDEX, keeping
 * currentItem and the title in step with the selected page. Share, info and delete all act on
 * currentItem. Before Android 10 delete removes the file directly; from Android 10 on it goes
 * through a MediaStore lookup, where a RecoverableSecurityException asks the user for permission
 * and the delete is retried in onActivityResult. A successful delete drops the item and refreshes
 * the pager, or closes the screen when no videos are left.
 */
package com.bravetra.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.RecoverableSecurityException;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import app.album.dialog.FileInfoDialog;
import app.album.model.PhotoItem;
import app.album.util.FileOpener;
import app.media.ui.VideoLauncher;
import app.media.ui.VideoPagerAdapter;
import app.res.Layout;
import app.res.StringIds;
import app.res.ViewIds;

import java.io.File;
import java.util.ArrayList;

/**
 * Full-screen pager for local videos, the video twin of ShowPhotoActivity: the same extras
 * (ALBUM_LIST, NOW_INDEX), title, share, info and delete; the play button opens the player.
 */
public class ShowVideoActivity extends AppCompatActivity {
    private ArrayList<PhotoItem> albumList;
    private VideoPagerAdapter pagerAdapter;
    private PhotoItem currentItem;
    private TextView titleText;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(Layout.activity_show_photo);
        // Unchecked cast of the serialized extra; showItem indexes this list, so it must be
        // non-null and NOW_INDEX must lie within its bounds.
        albumList = (ArrayList<PhotoItem>) getIntent().getSerializableExtra("ALBUM_LIST");
        int index = getIntent().getIntExtra("NOW_INDEX", 0);
        titleText = findViewById(ViewIds.tv_title);
        viewPager = findViewById(ViewIds.photo_pager);
        pagerAdapter = new VideoPagerAdapter(albumList);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps currentItem, which every button acts on, matched to the visible page.
                showItem(position);
            }
        });
        pagerAdapter.setOnVideoActionListener(new VideoPagerAdapter.OnVideoActionListener() {
            // Taps on the video area do nothing; playback starts only through onItemAction.
            @Override
            public void onVideoClick(View v, int position) {
            }

            @Override
            public void onItemAction(View v, File item) {
                VideoLauncher.launchVideo(ShowVideoActivity.this, item);
            }
        });
        findViewById(ViewIds.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(ViewIds.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileOpener.shareFile(ShowVideoActivity.this, currentItem.getFile());
            }
        });
        findViewById(ViewIds.btn_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new FileInfoDialog(ShowVideoActivity.this, 2, currentItem.getFile()).show();
            }
        });
        findViewById(ViewIds.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ShowVideoActivity.this);
                builder.setMessage(StringIds.confirmDeleteMessage);
                builder.setPositiveButton(StringIds.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Before Android 10 the File is deleted directly, and its boolean result
                        // decides whether the list changes.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            deleteFromMediaStore();
                        } else {
                            onDeleteResult(currentItem.getFile().delete());
                        }
                    }
                });
                builder.setNegativeButton(StringIds.no, null);
                builder.show();
            }
        });
        // When index is 0 the pager is already on that page and fires no onPageSelected, so
        // currentItem and the title are set here. For other indexes this repeats the callback's
        // work, which is harmless.
        viewPager.setCurrentItem(index);
        showItem(index);
    }

    private void showItem(int position) {
        currentItem = albumList.get(position);
        titleText.setText(currentItem.getFile().getName());
    }

    private void onDeleteResult(boolean success) {
        if (!success) {
            return;
        }
        // Removes by object rather than by position, so exactly the item the buttons acted on is
        // dropped.
        albumList.remove(currentItem);
        if (albumList.isEmpty()) {
            finish();
        } else {
            // After the refresh, showItem reads currentItem again from whatever page the pager is
            // on, so the title and buttons follow the list as it now stands.
            pagerAdapter.notifyDataSetChanged();
            showItem(viewPager.getCurrentItem());
        }
    }

    /** From Android 10 on, the video is deleted through MediaStore by its content URI. */
    private void deleteFromMediaStore() {
        // Finds the video's row by matching its file path against the DATA column, then builds the
        // content URI from the _ID. If no row matches, nothing is deleted and the list stays as it
        // is.
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID}, MediaStore.Video.Media.DATA + "=?",
                new String[]{currentItem.getFile().getPath()}, null);
        if (cursor == null) {
            return;
        }
        if (cursor.moveToFirst()) {
            Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
            try {
                // The delete counts as successful only when exactly one row was removed.
                onDeleteResult(getContentResolver().delete(uri, null, null) == 1);
            } catch (RecoverableSecurityException e) {
                PendingIntent action = e.getUserAction().getActionIntent();
                try {
                    startIntentSenderForResult(action.getIntentSender(), 1001, null, 0, 0, 0, null);
                } catch (IntentSender.SendIntentException ex) {
                    ex.printStackTrace();
                }
            }
        }
        cursor.close();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            // Once the user grants access, the whole lookup and delete run again for the same
            // currentItem.
            deleteFromMediaStore();
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving through back reports 102; closing after the last video is deleted does not set a
        // result.
        setResult(102);
        finish();
    }
}

/*
 * Pages full-screen through the static item list held by PhotoListFragment, starting at the
 * NOW_INDEX extra. It keeps currentIndex and currentPhoto in step with the pager, the
 * "position/total" indicator and the action icon. Download and delete each take one of two paths:
 * with the USB accessory link connected they go through PhotoRemoteClient by list index, otherwise
 * through PhotoRepository using the item's detail. A completed download stores the file and sets
 * the item's hidden flag, which the action button then treats as already downloaded. The pager
 * adapter is static, exposed through getPagerAdapter and cleared in onDestroy, which also sends a
 * reset over the USB link if a transfer was involved.
 */
package com.bravetra.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import app.res.ImageOptions;
import app.res.Layout;
import app.res.StringIds;
import app.res.ViewIds;
import app.media.ui.PhotoPagerAdapter;
import app.album.dialog.DownloadProgressDialog;
import app.album.fragment.PhotoListFragment;
import app.video.listener.DownloadCallback;
import app.album.model.PhotoItem;
import app.video.PhotoRepository;
import app.video.RepositoryCallbacks;
import app.usb.media.PhotoRemoteClient;
import app.usb.media.UsbMediaDownloader;
import app.stream.route.UsbAccessoryLink;

import com.valdelix.baselibrary.utils.FileHelper;
import com.valdelix.baselibrary.utils.LogUtils;

import java.io.File;

public class RemoteShowPhotoActivity extends AppCompatActivity {
    private ViewPager viewPager;
    private TextView pageIndicator;
    private ImageButton backButton;
    private ImageButton actionButton;
    private ImageButton deleteButton;

    /**
     * Position in PhotoListFragment.getItems() that is showing; currentPhoto is the item at that
     * position.
     */
    private int currentIndex;
    private PhotoItem currentPhoto;


    /**
     * Static, so other code can reach it through getPagerAdapter; onDestroy sets it to null.
     */
    private static PhotoPagerAdapter pagerAdapter;
    /**
     * Progress dialog created by the action button just before downloadPhoto; set back to null
     * once the download succeeds or fails.
     */
    private DownloadProgressDialog downloadTask;

    private void deletePhoto() {
        if (UsbAccessoryLink.getInstance().isConnected()) {
            // USB path: deletes the remote file by index, then removes the local file, the
            // thumbnail and the list entry right away, without waiting for a result.
            PhotoRemoteClient.getInstance().deleteFile(currentIndex);
            if (currentPhoto.getFile() != null) {
                currentPhoto.getFile().delete();
            }

            if (currentPhoto.getThumbnail() != null) {
                currentPhoto.getThumbnail().delete();
            }

            PhotoListFragment.removeItem(currentPhoto);

            // Closing when the list becomes empty avoids indexing into an empty list below.
            if (PhotoListFragment.getItems().isEmpty()) {
                this.finish();
            } else {
                pagerAdapter.notifyDataSetChanged();

                // If the removed photo was the last one, currentIndex moves back to the new last
                // position.
                if (currentIndex >= PhotoListFragment.getItems().size())
                    currentIndex = PhotoListFragment.getItems().size() - 1;
                currentPhoto = PhotoListFragment.getItems().get(currentIndex);

                pageIndicator.setText(String.format("%s/%s", currentIndex + 1, PhotoListFragment.getItems().size()));

                if (currentPhoto.isHidden())
                    actionButton.setImageResource(ImageOptions.SHOW_ICON);
                else
                    actionButton.setImageResource(ImageOptions.HIDE_ICON);
            }
        } else {
            // Captures the item now because the callback may arrive after a swipe has replaced
            // currentPhoto.
            final PhotoItem deleted = currentPhoto;
            PhotoRepository.delete(deleted.getDetail(), new RepositoryCallbacks.DeleteCallback() {
                @Override
                public void onFailure() {
                    showToast(StringIds.DELETE_FAILED);
                }

                @Override
                public void onSuccess() {
                    if (deleted.getFile() != null) {
                        deleted.getFile().delete();
                    }

                    if (deleted.getThumbnail() != null) {
                        deleted.getThumbnail().delete();
                    }

                    PhotoListFragment.removeItem(deleted);

                    if (PhotoListFragment.getItems().isEmpty()) {
                        RemoteShowPhotoActivity.this.finish();
                    } else if (pagerAdapter != null) {
                        pagerAdapter.notifyDataSetChanged();

                        if (currentIndex >= PhotoListFragment.getItems().size())
                            currentIndex = PhotoListFragment.getItems().size() - 1;
                        currentPhoto = PhotoListFragment.getItems().get(currentIndex);

                        pageIndicator.setText(String.format("%s/%s", currentIndex + 1, PhotoListFragment.getItems().size()));

                        if (currentPhoto.isHidden())
                            actionButton.setImageResource(ImageOptions.SHOW_ICON);
                        else
                            actionButton.setImageResource(ImageOptions.HIDE_ICON);
                    }
                }
            });
        }
    }

    private void downloadPhoto() {
        if (UsbAccessoryLink.getInstance().isConnected()) {
            LogUtils.debugMulti("nowIndex", currentIndex);

            // The callback is installed before selectFile starts the transfer, so progress and
            // completion reach it.
            PhotoRemoteClient.getInstance().setDownloadCallback(new DownloadCallback() {
                @Override
                public void onFailure() {
                    LogUtils.info("DOWNLOAD_FAIL");
                    if (downloadTask != null)
                        downloadTask.dismiss();
                    downloadTask = null;
                    showToast(StringIds.DOWNLOAD_FAILED);
                }

                @Override
                public void onProgress(int progress) {
                    downloadTask.setProgress(progress);
                }

                @Override
                public void onSuccess(File file) {
                    LogUtils.info("DOWNLOAD_COMPLETE");
                    currentPhoto.setFile(file);
                    // Setting hidden after storing the file marks the item as downloaded; the icon
                    // check just below then always shows SHOW_ICON.
                    currentPhoto.setHidden(true);
                    if (downloadTask != null)
                        downloadTask.dismiss();
                    downloadTask = null;
                    if (currentPhoto.isHidden())
                        actionButton.setImageResource(ImageOptions.SHOW_ICON);
                    else
                        actionButton.setImageResource(ImageOptions.HIDE_ICON);
                    showDownloadedToast();
                    // Refreshes the list screen and asks the media scanner to index the new file,
                    // so it appears in other apps.
                    PhotoListFragment.refreshViews();
                    FileHelper.scanMediaFile(currentPhoto.getFile().getPath());
                }
            });
            PhotoRemoteClient.getInstance().selectFile(currentIndex);
        } else {
            // Repository path: same bookkeeping, but the item is identified by its detail rather
            // than by its index.
            PhotoRepository.downloadFile(currentPhoto.getDetail(), new RepositoryCallbacks.DownloadCallback() {
                @Override
                public void onFailure() {
                    LogUtils.info("DOWNLOAD_FAIL");
                    if (downloadTask != null)
                        downloadTask.dismiss();
                    downloadTask = null;
                    showToast(StringIds.DOWNLOAD_FAILED);
                }

                @Override
                public void onProgress(int progress) {
                    downloadTask.setProgress(progress);
                }

                @Override
                public void onComplete(File file) {
                    LogUtils.info("DOWNLOAD_COMPLETE");
                    currentPhoto.setFile(file);
                    currentPhoto.setHidden(true);
                    if (downloadTask != null)
                        downloadTask.dismiss();
                    downloadTask = null;
                    showDownloadedToast();
                    PhotoListFragment.refreshViews();
                    FileHelper.scanMediaFile(currentPhoto.getFile().getPath());
                }
            });
        }
    }

    /**
     * Returns null whenever no instance of this activity holds an adapter.
     */
    public static PhotoPagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An item already flagged hidden only gets the downloaded toast; otherwise the
                // progress dialog is shown before downloadPhoto starts, so the progress callbacks
                // have a dialog to update.
                if (currentPhoto.isHidden()) {
                    showDownloadedToast();
                } else {
                    downloadTask = new DownloadProgressDialog(RemoteShowPhotoActivity.this);
                    downloadTask.show();
                    downloadPhoto();
                }
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pagerAdapter.notifyDataSetChanged();

                AlertDialog.Builder builder = new AlertDialog.Builder(RemoteShowPhotoActivity.this);
                builder.setTitle(StringIds.DELETE_TITLE);
                builder.setMessage(StringIds.DELETE_MESSAGE);
                builder.setPositiveButton(StringIds.DELETE_CONFIRM, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deletePhoto();
                    }
                });
                // A null listener means the negative button just closes the dialog.
                builder.setNegativeButton(StringIds.CLOSE, null);
                builder.show();
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the index, the item and the 1-based indicator in step with the page;
                // position 0 of 5 items reads "1/5".
                currentIndex = position;
                currentPhoto = PhotoListFragment.getItems().get(position);
                pageIndicator.setText(String.format("%s/%s", position + 1, PhotoListFragment.getItems().size()));

                if (currentPhoto.isHidden())
                    actionButton.setImageResource(ImageOptions.SHOW_ICON);
                else
                    actionButton.setImageResource(ImageOptions.HIDE_ICON);
            }
        });
    }

    /**
     * index should be a valid position in PhotoListFragment.getItems(), since onCreate reads the
     * item at it directly.
     */
    public static void start(Context context, int index) {
        Intent intent = new Intent(context, RemoteShowPhotoActivity.class);
        intent.putExtra("NOW_INDEX", index);
        context.startActivity(intent);
    }

    private void showDownloadedToast() {
        // Uses a custom inflated view for the downloaded notice instead of a text toast.
        Toast toast = new Toast(this);
        toast.setView(LayoutInflater.from(this).inflate(Layout.TOAST_DOWNLOADED, null));
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private void showToast(int stringId) {
        Toast toast = Toast.makeText(this, stringId, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(Layout.ACTIVITY_REMOTE_SHOW_PHOTO);

        viewPager = findViewById(ViewIds.PHOTO_PAGER);
        pageIndicator = findViewById(ViewIds.PAGE_INDICATOR);
        backButton = findViewById(ViewIds.BACK_BUTTON);
        RelativeLayout topBar = findViewById(ViewIds.TOP_BAR);
        RelativeLayout bottomBar = findViewById(ViewIds.BOTTOM_BAR);
        actionButton = findViewById(ViewIds.ACTION_BUTTON);
        deleteButton = findViewById(ViewIds.DELETE_BUTTON);

        Intent intent = getIntent();

        // Defaults to the first photo when the extra is missing.
        currentIndex = intent.getIntExtra("NOW_INDEX", 0);

        pagerAdapter = new PhotoPagerAdapter(PhotoListFragment.getItems());
        viewPager.setAdapter(pagerAdapter);
        // The page listener is attached before setCurrentItem so a jump to a nonzero index updates
        // the fields. Index 0 fires no page change, which is why lines below set the item,
        // indicator and icon explicitly.
        bindListeners();

        viewPager.setCurrentItem(currentIndex);

        currentPhoto = PhotoListFragment.getItems().get(currentIndex);
        pageIndicator.setText(String.format("%s/%s", currentIndex + 1, PhotoListFragment.getItems().size()));

        if (currentPhoto.isHidden())
            actionButton.setImageResource(ImageOptions.SHOW_ICON);
        else
            actionButton.setImageResource(ImageOptions.HIDE_ICON);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the static reference so no adapter outlives its activity.
        pagerAdapter = null;
        // Sends a reset over the USB link only when the remote client has responded or the USB
        // downloader is still transferring.
        if (PhotoRemoteClient.getInstance().isResponded() || UsbMediaDownloader.getInstance().isTransferring()) {
            UsbAccessoryLink.getInstance().sendReset();
        }
    }
}

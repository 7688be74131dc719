/*
 * Shows remote videos in a full-screen pager over the list returned by VideoListFragment.getItems,
 * keeping currentIndex and currentItem in step with the visible page and refreshing the "n/total"
 * counter and the download icon. Download and delete each take one of two routes: over the USB
 * accessory link when UsbAccessoryLink reports a connection, where UsbMediaDownloader addresses
 * files by list index, or otherwise through VideoRepository using the item's detail. A successful
 * download sets the item's hidden flag, and that flag decides the download icon and whether a page
 * action plays the file or offers a download. The adapter sits in a static field exposed by
 * getAdapter and is cleared in onDestroy.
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
import app.album.dialog.DownloadProgressDialog;
import app.album.fragment.VideoListFragment;
import app.video.listener.DownloadCallback;
import app.album.model.PhotoItem;
import app.video.RepositoryCallbacks;
import app.video.VideoRepository;
import app.media.ui.VideoLauncher;
import app.media.ui.VideoPagerAdapter;
import app.usb.media.PhotoRemoteClient;
import app.usb.media.UsbMediaDownloader;
import app.stream.route.UsbAccessoryLink;

import com.valdelix.baselibrary.utils.FileHelper;
import com.valdelix.baselibrary.utils.LogUtils;

import java.io.File;

public class RemoteShowVideoActivity extends AppCompatActivity {

    private ViewPager viewPager;
    /**
     * Static, so other classes can reach it through getAdapter; it is set in onCreate and set back
     * to null in onDestroy, and the repository delete callback treats null as a sign that the
     * activity is gone.
     */
    private static VideoPagerAdapter adapter;
    private TextView counterText;
    /**
     * Position in VideoListFragment's list of the visible page; the USB route also uses it as the
     * device file index for both delete and download, so it must match the pager position.
     */
    private int currentIndex;
    /**
     * The item at currentIndex; its hidden flag picks the download icon and decides whether the
     * download button and page actions download or only show the saved toast or play.
     */
    private PhotoItem currentItem;
    private ImageButton backButton;
    private ImageButton downloadButton;
    private ImageButton deleteButton;
    /**
     * A new dialog is created for each download; both failure and success dismiss it and set this
     * back to null.
     */
    private DownloadProgressDialog progressDialog;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // Full screen with the screen kept on while videos are viewed.
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN );
        getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
        setContentView( Layout.activity_remote_show_video );
        initComponents();
        // Index passed by start; it must be valid for the list, because get below throws on an
        // out-of-range index or an empty list.
        currentIndex = getIntent( ).getIntExtra( "NOW_INDEX" , 0);
        adapter = new VideoPagerAdapter( VideoListFragment.getItems( ) );
        viewPager.setAdapter( adapter );
        // Must run after the adapter is created, because setListeners registers a listener on it.
        setListeners();
        viewPager.setCurrentItem( currentIndex );
        currentItem = VideoListFragment.getItems( ).get(  currentIndex );
        // The counter is 1-based, so index 0 in a list of 5 shows "1/5".
        counterText.setText( String.format( "%s/%s",
                currentIndex + 1,
                VideoListFragment.getItems( ).size( ) ) );
        if ( currentItem.isHidden( ) ) {
            downloadButton.setImageResource( ImageOptions.ic_downloaded );
        } else {
            downloadButton.setImageResource( ImageOptions.ic_download );
        }
    }

    /**
     * Launch helper; the index is stored under the same "NOW_INDEX" key that onCreate reads.
     */
    public static void start(Context context, int index) {
        Intent intent = new Intent( context , RemoteShowVideoActivity.class );
        intent.putExtra( "NOW_INDEX" , index);
        context.startActivity( intent );
    }

    private void initComponents() {
        viewPager = findViewById( ViewIds.video_pager );
        counterText = findViewById( ViewIds.tv_count );
        backButton = findViewById( ViewIds.btn_back );

        RelativeLayout barTop = findViewById( ViewIds.top_bar );
        RelativeLayout barBottom = findViewById( ViewIds.bottom_bar );
        downloadButton = findViewById( ViewIds.btn_download );
        deleteButton = findViewById( ViewIds.btn_delete );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy( );
        adapter = null;
        // When the remote client has responded or the USB downloader is mid-transfer, a reset is
        // sent over the accessory link as the screen closes.
        if ( PhotoRemoteClient.getInstance().isResponded( ) || UsbMediaDownloader.getInstance().isTransferring( ) ) {
            UsbAccessoryLink.getInstance().sendReset( );
        }
    }

    private void setListeners() {
        backButton.setOnClickListener( new View.OnClickListener( ) {
            @Override
            public void onClick( View v ) {
                finish( );
            }
        } );

        downloadButton.setOnClickListener( new View.OnClickListener( ) {
            @Override
            public void onClick( View v ) {
                // An item already marked hidden counts as downloaded, so the button only shows the
                // saved toast instead of downloading again.
                if ( currentItem.isHidden( ) ) {
                    showCustomToast( );
                } else {
                    progressDialog = new DownloadProgressDialog( RemoteShowVideoActivity.this );
                    progressDialog.show( );
                    downloadCurrent( currentItem );
                }
            }
        } );

        deleteButton.setOnClickListener( new View.OnClickListener( ) {
            @Override
            public void onClick( View v ) {
                AlertDialog.Builder builder = new AlertDialog.Builder( RemoteShowVideoActivity.this );
                builder.setTitle( StringIds.delete_video_title);
                builder.setMessage( StringIds.delete_video_message);
                builder.setPositiveButton( StringIds.confirm , new DialogInterface.OnClickListener( ) {
                    @Override
                    public void onClick( DialogInterface dialog , int i ) {
                        deleteCurrent( );
                    }
                } );
                builder.setNegativeButton( StringIds.cancel , null );
                builder.show( );
            }
        } );

        // Swiping only changes the pager, so this listener copies the new position into
        // currentIndex and currentItem and redraws the counter and icon.
        viewPager.addOnPageChangeListener( new ViewPager.OnPageChangeListener( ) {
            @Override
            public void onPageScrolled( int i , float v , int i1 ) {

            }

            @Override
            public void onPageScrollStateChanged( int i ) {

            }

            @Override
            public void onPageSelected( int i ) {
                currentIndex = i;
                // The list is read again on each page change, so removals made by deleteCurrent
                // are seen.
                currentItem = VideoListFragment.getItems( ).get( i );
                counterText.setText( String.format( "%s/%s" ,
                        i + 1 ,
                        VideoListFragment.getItems( ).size( ) ) );
                if ( currentItem.isHidden( ) ) {
                    downloadButton.setImageResource( ImageOptions.ic_downloaded );
                } else {
                    downloadButton.setImageResource( ImageOptions.ic_download );
                }
            }
        } );

        adapter.setOnVideoActionListener( new VideoPagerAdapter.OnVideoActionListener( ) {
            @Override
            public void onVideoClick( View view , int position ) {
            }

            @Override
            public void onItemAction( View view , File f ) {
                if ( currentItem.isHidden( ) ) {
                    VideoLauncher.launchVideo( RemoteShowVideoActivity.this , f );
                } else {
                    AlertDialog.Builder d = new AlertDialog.Builder( RemoteShowVideoActivity.this );
                    d.setTitle( StringIds.download_video_title);
                    d.setMessage( StringIds.download_video_message);
                    d.setPositiveButton( StringIds.download , new DialogInterface.OnClickListener( ) {
                        @Override
                        public void onClick( DialogInterface dialog , int i ) {
                            // The confirmation is closed before the progress dialog opens, so only
                            // the progress dialog stays on screen.
                            dialog.dismiss( );
                            progressDialog = new DownloadProgressDialog( RemoteShowVideoActivity.this );
                            progressDialog.show( );
                            downloadCurrent( currentItem );
                        }
                    } );
                    d.show( );
                }
            }
        } );
    }

    /**
     * Deletes the visible video: over USB the removal and UI update happen at once, while the
     * repository route waits for its callback and changes nothing on failure except a toast.
     */
    private void deleteCurrent() {
        if ( UsbAccessoryLink.getInstance( ).isConnected( ) ) {
            // The device deletes by position, so this must run before the item is removed from the
            // list and the indices shift.
            UsbMediaDownloader.getInstance( ).deleteFile( currentIndex );
            if ( currentItem.getFile( ) != null )
                currentItem.getFile( ).delete( );
            if ( currentItem.getThumbnail( ) != null )
                currentItem.getThumbnail( ).delete( );
            // After the removal, the same index now points at the next item. If the deleted item
            // was the last entry, the index moves back to the new last entry.
            VideoListFragment.removeItem( currentItem );
            if ( VideoListFragment.getItems( ).isEmpty( ) ) {
                finish( );
            } else {
                adapter.notifyDataSetChanged( );
                // Clamp when the last entry was removed: with 3 items and index 2, removal leaves
                // size 2, so the index becomes 1 and the counter shows "2/2".
                if ( currentIndex >= VideoListFragment.getItems( ).size( ) )
                    currentIndex = VideoListFragment.getItems( ).size( ) - 1;
                currentItem = VideoListFragment.getItems( ).get( currentIndex );
                counterText.setText( String.format( "%s/%s" ,
                        currentIndex + 1 ,
                        VideoListFragment.getItems( ).size( ) ) );
                if ( currentItem.isHidden( ) ) {
                    downloadButton.setImageResource( ImageOptions.ic_downloaded );
                } else {
                    downloadButton.setImageResource( ImageOptions.ic_download );
                }
            }
        } else {
            // Captured in a final local so the callback deletes the files of the item that was
            // current when the delete began, even if a swipe changes currentItem meanwhile.
            final PhotoItem deleted = currentItem;
            VideoRepository.deleteFile( deleted.getDetail( ) ,
                    new RepositoryCallbacks.DeleteCallback( ) {
                        @Override
                        public void onFailure() {
                            showToast( StringIds.delete_failed );
                        }

                        @Override
                        public void onSuccess() {
                            if ( deleted.getFile( ) != null )
                                deleted.getFile( ).delete( );
                            if ( deleted.getThumbnail( ) != null )
                                deleted.getThumbnail( ).delete( );
                            VideoListFragment.removeItem( deleted );
                            // onDestroy sets the static adapter to null, so a reply that arrives
                            // after the screen closes stops here after updating the shared list.
                            if ( adapter == null )
                                return;
                            if ( VideoListFragment.getItems( ).isEmpty( ) ) {
                                finish( );
                            } else {
                                adapter.notifyDataSetChanged( );
                                // Uses currentIndex as it stands when the reply arrives, which may
                                // differ from the deleted item's position if the user swiped.
                                if ( currentIndex >= VideoListFragment.getItems( ).size( ) )
                                    currentIndex = VideoListFragment.getItems( ).size( ) - 1;
                                currentItem = VideoListFragment.getItems( ).get( currentIndex );
                                counterText.setText( String.format( "%s/%s" ,
                                        currentIndex + 1 ,
                                        VideoListFragment.getItems( ).size( ) ) );
                                if ( currentItem.isHidden( ) ) {
                                    downloadButton.setImageResource( ImageOptions.ic_downloaded );
                                } else {
                                    downloadButton.setImageResource( ImageOptions.ic_download );
                                }
                            }
                        }
                    } );
        }
    }

    /**
     * Downloads the given item and, when it succeeds, attaches the file to it and sets its hidden
     * flag; the progress dialog must already exist because onProgress uses it directly.
     */
    private void downloadCurrent(PhotoItem item) {
        if ( UsbAccessoryLink.getInstance( ).isConnected( ) ) {
            // The callback is installed on the shared downloader before startDownload, so its
            // events reach this screen; a later call replaces it.
            UsbMediaDownloader.getInstance( ).setDownloadCallback( new DownloadCallback( ) {
                @Override
                public void onFailure() {
                    LogUtils.info( "DOWNLOAD_FAIL" );
                    if ( progressDialog != null ) {
                        progressDialog.dismiss( );
                    }
                    progressDialog = null;
                    showToast( StringIds.download_failed );
                }

                @Override
                public void onProgress(int percent) {
                    progressDialog.setProgress( percent );
                }

                @Override
                public void onSuccess(File mediaFile) {
                    LogUtils.info( "DOWNLOAD_COMPLETE" );
                    // The downloaded file is attached to the item passed in, so a swipe during the
                    // download does not move it onto the newly visible
                    // item.
                    item.setFile( mediaFile );
                    item.setHidden( true );
                    if ( progressDialog != null ) {
                        progressDialog.dismiss( );
                    }
                    progressDialog = null;
                    // The icon follows currentItem rather than item, so after a swipe during the
                    // download it reflects the page now on screen.
                    if ( currentItem.isHidden( ) ) {
                        downloadButton.setImageResource( ImageOptions.ic_downloaded );
                    } else {
                        downloadButton.setImageResource( ImageOptions.ic_download );
                    }
                    showCustomToast( );
                    // Refreshes the fragment's views and passes the new file's path to the media
                    // scanner.
                    VideoListFragment.refreshViews( );
                    FileHelper.scanMediaFile( item.getFile( ).getPath( ) );
                }
            } );
            // The device is addressed by currentIndex, not by the item argument, so both must
            // refer to the same entry when the download starts.
            UsbMediaDownloader.getInstance( ).startDownload( currentIndex );
        } else {
            // Without a USB connection the item's detail is sent to the repository, and the result
            // comes back through the callback below.
            VideoRepository.download( item.getDetail( ) ,
                    new RepositoryCallbacks.DownloadCallback( ) {
                        @Override
                        public void onFailure() {
                            LogUtils.info( "DOWNLOAD_FAIL" );
                            if ( progressDialog != null ) {
                                progressDialog.dismiss( );
                            }
                            progressDialog = null;
                            showToast( StringIds.download_failed );
                        }

                        @Override
                        public void onProgress(int percent) {
                            progressDialog.setProgress( percent );
                        }

                        @Override
                        public void onComplete(File mediaFile) {
                            LogUtils.info( "DOWNLOAD_COMPLETE" );
                            item.setFile( mediaFile );
                            item.setHidden( true );
                            if ( progressDialog != null ) {
                                progressDialog.dismiss( );
                            }
                            progressDialog = null;
                            showCustomToast( );
                            VideoListFragment.refreshViews( );
                            FileHelper.scanMediaFile( item.getFile( ).getPath( ) );
                        }
                    } );
        }
    }

    /**
     * Returns null before onCreate has run and after onDestroy.
     */
    public static VideoPagerAdapter getAdapter( ) {
        return adapter;
    }

    /**
     * Centered short toast built from the toast_saved layout instead of text; it is shown after a
     * download and when the item is already downloaded.
     */
    private void showCustomToast() {
        LayoutInflater inflater = LayoutInflater.from( this );
        View layout = inflater.inflate( Layout.toast_saved , null );
        Toast toast = new Toast( this );
        toast.setView( layout );
        toast.setDuration( Toast.LENGTH_SHORT );
        toast.setGravity( Gravity.CENTER , 0 , 0 );
        toast.show( );
    }

    /**
     * Short text toast from a string resource, centered on screen, used for download and delete
     * failures.
     */
    private void showToast(int resId) {
        Toast toast = Toast.makeText( this , resId , Toast.LENGTH_SHORT );
        toast.setGravity(  Gravity.CENTER, 0, 0 );
        toast.show( );
    }
}

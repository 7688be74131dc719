/*
 * Shows photos in a full-screen pager over a list of PhotoItem passed serialized in the launching
 * intent, with animated top and bottom bars that a tap toggles, plus share, file-info and delete
 * actions on the current photo. Scrolling keeps currentItem and the title in step with the pager.
 * On Android Q and later, delete looks the file path up in MediaStore and deletes by content uri.
 * If that throws RecoverableSecurityException, the system consent prompt is started with request
 * code 1001, and an OK result repeats the lookup and delete. Below Q the File is deleted directly.
 * Either route removes the item from the adapter's list and finishes when the list becomes empty.
 */
package com.bravetra.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.PendingIntent;
import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import app.control.BaseActivity;
import app.res.StringIds;
import app.res.ViewIds;
import app.album.dialog.FileInfoDialog;
import app.album.model.AppConfig;
import app.album.model.PhotoItem;
import app.media.ui.PhotoPagerAdapter;
import app.album.util.FileOpener;
import app.device.ToastUtils;

import com.valdelix.baselibrary.utils.LogUtils;

import java.util.ArrayList;

public class ShowPhotoActivity extends BaseActivity {
    /**
     * List deserialized from the "ALBUM_LIST" extra; the pager adapter is built on it and position
     * lookups in this class read from it.
     */
    private ArrayList<PhotoItem> albumList;
    private PhotoPagerAdapter pagerAdapter;
    /**
     * Target of the share, info and delete actions; onPageScrolled keeps it matched to the page
     * being shown.
     */
    private PhotoItem currentItem;
    private ViewPager viewPager;
    private RelativeLayout topBar;
    private LinearLayout bottomBar;
    private ImageView backButton;
    private ImageView shareButton;
    private TextView titleText;
    private ImageView centerImage;
    private ImageButton editButton;
    private ImageButton deleteButton;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN );
        getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
        // Applies the app-chosen locale to this activity's resources before setContentView, so the
        // inflated layout and later string lookups use it.
        if ( AppConfig.locale != null ) {
            Resources resources = getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            Configuration config = resources.getConfiguration();
            config.locale = AppConfig.locale;
            resources.updateConfiguration( config, dm );
        }
        setContentView( app.res.Layout.activity_show_photo );
        Intent intent = getIntent( );
        // Unchecked cast: the extra must be an ArrayList of PhotoItem, and it must hold the index
        // read next or get throws.
        albumList = (ArrayList<PhotoItem>)intent.getSerializableExtra( "ALBUM_LIST" );
        int index = intent.getIntExtra( "NOW_INDEX" , 0 );
        currentItem = albumList.get( index );
        initViews( );
        setListeners();
        // The title is the current file's name, so every item must carry a File.
        titleText.setText( currentItem.getFile( ).getName( ) );
        viewPager.setCurrentItem( index );
    }

    private void initViews() {
        viewPager = findViewById( ViewIds.photo_pager );
        topBar = findViewById( ViewIds.top_bar );
        bottomBar = findViewById( ViewIds.bottom_bar );
        backButton = findViewById( ViewIds.btn_back );
        shareButton = findViewById( ViewIds.btn_share );
        titleText = findViewById( ViewIds.tv_title );
        centerImage = findViewById( ViewIds.center_image );
        editButton = findViewById( ViewIds.btn_edit );
        deleteButton = findViewById( ViewIds.btn_delete );

        // Created here rather than in setListeners because setListeners registers a click listener
        // on it, which is why initViews runs first in onCreate.
        pagerAdapter = new PhotoPagerAdapter( albumList );
        viewPager.setAdapter( pagerAdapter );
    }

    private void setListeners() {
        viewPager.addOnPageChangeListener( new ViewPager.OnPageChangeListener( ) {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Runs on every scroll frame with the index of the leftmost visible page, so the
                // title updates while dragging, not only once a page settles.
                currentItem = albumList.get( position );
                String name = currentItem.getFile( ).getName( );
                titleText.setText( name );
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {

            }
        } );

        pagerAdapter.setOnPageClickListener( new PhotoPagerAdapter.OnPageClickListener( ) {
            @Override
            public void onPageClick(View view, int position) {
                // Shows the bars when they are hidden and hides them when they are shown.
                toggleBars( topBar.getVisibility( ) != View.VISIBLE );
            }
        } );

        backButton.setOnClickListener( new View.OnClickListener( ) {
            @Override
            public void onClick( View v ) {
                onBackPressed();
            }
        } );

        shareButton.setOnClickListener( new View.OnClickListener( ) {
            @Override
            public void onClick( View v ) {
                FileOpener.shareFile( ShowPhotoActivity.this, currentItem.getFile( ) );
            }
        } );

        editButton.setOnClickListener( new View.OnClickListener( ) {
            @Override
            public void onClick( View v ) {
                FileInfoDialog dialog = new FileInfoDialog( ShowPhotoActivity.this,
                        1, currentItem.getFile( ) );
                dialog.show( );
            }
        } );

        deleteButton.setOnClickListener(new View.OnClickListener( ) {
            @Override
            public void onClick( View v ) {
                AlertDialog.Builder builder = new AlertDialog.Builder( ShowPhotoActivity.this );
                builder.setMessage( StringIds.delete_photo_message );
                builder.setPositiveButton( StringIds.yes , new DialogInterface.OnClickListener( ) {
                    @Override
                    public void onClick( DialogInterface dialog , int which ) {
                        // On Android 10 (Q) and later the delete goes through MediaStore and
                        // finishes in onDeleteResult, while older versions delete the File
                        // directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                            deleteFromMediaStore();
                        }else {
                            if (currentItem.getFile().delete()){//删除成功
                                // The item is removed from the adapter's photo list and the pager
                                // is refreshed, or the screen closes once nothing is left.
                                pagerAdapter.getPhotos().remove(currentItem);
                                if (pagerAdapter.getPhotos().size()<=0){
                                    finish();
                                }else {
                                    pagerAdapter.notifyDataSetChanged();
                                }
                            }else {
                                ToastUtils.showMessage("Fall!");
                            }
                        }
                    }
                } );
                builder.setNegativeButton( StringIds.no , new DialogInterface.OnClickListener( ) {
                    @Override
                    public void onClick( DialogInterface dialog, int which ) {
                        dialog.dismiss( );
                    }
                } );
                builder.show( );
            }
        } );
    }

    /**
     * Shared outcome of the MediaStore route: on success it removes currentItem from the adapter's
     * list and finishes when the list is empty, and on failure it shows a message.
     */
    private void onDeleteResult( boolean success ) {
        if ( success ) {
            pagerAdapter.getPhotos( ).remove( currentItem );

            if( pagerAdapter.getPhotos().size()<=0){
                finish( );
            } else {
                pagerAdapter.notifyDataSetChanged( );
            }
        } else {
            ToastUtils.showMessage( "Fall!" );
        }
    }

    /**
     * Slides the top bar up and the bottom bar down by their own height (-1 and +1 in
     * RELATIVE_TO_SELF units) over 500 ms, or back to place when showing, and fades centerImage
     * over 300 ms.
     */
    private void toggleBars( boolean isShow ) {
        TranslateAnimation topAnim;
        TranslateAnimation bottomAnim;
        ObjectAnimator alpha;
        if ( isShow ) {
            topAnim = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, -1f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0f
            );
            bottomAnim = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 1f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0f
            );
            alpha = ObjectAnimator.ofFloat( centerImage , "alpha" , 0f , 1f );
            topBar.setVisibility( View.VISIBLE );
            bottomBar.setVisibility( View.VISIBLE );
        } else {
            topAnim = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0f,
                    TranslateAnimation.RELATIVE_TO_SELF, -1f
            );
            bottomAnim = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 1f
            );
            alpha = ObjectAnimator.ofFloat( centerImage , "alpha" , 1f , 0f );
            topBar.setVisibility( View.GONE );
            bottomBar.setVisibility( View.GONE );
        }
        topAnim.setDuration( 500 );
        bottomAnim.setDuration( 500 );
        alpha.setDuration( 300 );
        alpha.start( );
        topBar.startAnimation( topAnim );
        bottomBar.startAnimation( bottomAnim );
    }
    /**
     * Finds the MediaStore row whose DATA column equals the file path and deletes only the first
     * match; when no row matches nothing is deleted and no message is shown.
     */
    public void deleteFromMediaStore() {
        String path = currentItem.getFile().getPath();

        LogUtils.debug(path);
        Cursor cursor = MediaStore.Images.Media.query(getContentResolver(),
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=?",
                new String[]{path},
                null);
        if (cursor != null && cursor.moveToFirst()) {
            // Column 0 is _ID, the only column in the projection.
            long id = cursor.getLong(0);
            Uri deleteUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            // 通过uri删除
            deleteByUri(deleteUri);
        }
    }
    public void deleteByUri(Uri uri) {
        LogUtils.debug("deleteImage_uri:" + uri);
        ContentResolver resolver = getContentResolver();

        try {
            // 执行删除操作
            int count = resolver.delete(uri, null, null);
            // Counts as success only when exactly one row was deleted.
            onDeleteResult(count == 1);
        } catch (SecurityException e) {
            // Only a RecoverableSecurityException on Q or later leads to the consent prompt; any
            // other SecurityException ends the delete with no message.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    && e instanceof RecoverableSecurityException) {
                // Only a recoverable SecurityException reaches this cast.
                RecoverableSecurityException exception = (RecoverableSecurityException) e;
                PendingIntent pendingIntent = exception.getUserAction().getActionIntent();
                IntentSender sender = pendingIntent.getIntentSender();
                try {
                    // Request code 1001 is the one onActivityResult checks before it retries the
                    // delete.
                    startIntentSenderForResult(sender, 1001, null, 0, 0, 0, null);
                } catch (IntentSender.SendIntentException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
    @Override
    protected void onActivityResult( int requestCode , int resultCode , Intent data ) {
        super.onActivityResult( requestCode , resultCode , data );
        // Once the user has granted access, the lookup and delete run again for the same
        // currentItem; a cancel or any other code leaves the photo in place.
        if ( requestCode == 1001 && resultCode == Activity.RESULT_OK ) {
            deleteFromMediaStore( );
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes with result code 102 for the calling activity, whether closed by the back key
        // or the back button.
        setResult(102);
        finish();
    }
}

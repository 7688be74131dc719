/*
 * Hosts a two-page pager that shows a PhotoAlbumFragment on page 0 and a VideoAlbumFragment on
 * page 1, with a tab strip, an edit-mode toggle, a timed email prompt and, in verbose mode, an
 * entry to RemoteMediaActivity. onCreate stores the launch extras and applies any forced locale
 * before inflating the layout, then calls initViews before bindListeners, because the listeners
 * use the views initViews looks up. The edit button flips a Boolean tag and broadcasts it through
 * EventBus. onItemChecked shows or hides EditDialog, pads the pager, and locks paging and the tab
 * strip. The EditDialog callbacks onShare, onDelete and onSelectAll each act on whichever fragment
 * is on the current page.
 */
package com.bravetra.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import app.control.BaseActivity;
import app.res.ImageOptions;
import app.res.Layout;
import app.res.StringIds;
import app.res.ViewIds;
import app.album.dialog.EditDialog;
import app.album.event.EventBus;
import app.album.event.FeatureFlags;
import app.album.fragment.PhotoAlbumFragment;
import app.album.ui.VideoAlbumFragment;
import app.video.listener.SelectionCallback;
import app.album.model.AppConfig;

import com.bravetra.view.CustomViewPager;
import com.bravetra.view.NavigationTabStrip;
import com.valdelix.baselibrary.utils.ByteUtils;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.SpUtils;

public class MediaActivity extends BaseActivity implements SelectionCallback, EditDialog.Listener {
    /**
     * Fully qualified class name taken from the RETURN_ACTIVITY extra; onBackPressed launches that
     * class before finishing.
     */
    private String returnActivityName;
    private CustomViewPager viewPager;
    private NavigationTabStrip tabStrip;
    /**
     * Set both in getItem and in instantiateItem, so after recreation it points at the fragment
     * the FragmentManager restored rather than a new unused one.
     */
    private PhotoAlbumFragment photoFragment;
    private VideoAlbumFragment remoteFragment;
    private ImageView backImage;
    private ImageView startEmailImage;
    private ImageButton editButton;
    private ImageButton remoteButton;
    private String dialogMessage;
    private String emailAddress;
    private String emailSubject;
    private String emailBody;
    private EditDialog editDialog;
    /**
     * Launch counter saved in SpUtils under "start_count"; it is read and updated only while the
     * email feature flag is on.
     */
    private int startCount=0;

    private void bindListeners() {
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        startEmailImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation first; only the positive button sends the email, built
                // from strings loaded in initViews.
                AlertDialog.Builder builder=new AlertDialog.Builder(MediaActivity.this);
                builder.setMessage(dialogMessage);

                builder.setPositiveButton(StringIds.SEND, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        sendEmail(new String[]{emailAddress},emailSubject,emailBody);
                    }
                });
                builder.setNegativeButton(StringIds.CANCEL, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds a Boolean set in initViews and onItemChecked; the cast fails
                // if that tag is ever cleared or set to another type.
                boolean editorInProgress = !(boolean) editButton.getTag();
                editButton.setTag(editorInProgress);
                // Sends 0 when the first page is showing and 1 for the other page. The button icon
                // is not changed here; onItemChecked swaps it.
                EventBus.setEditState(
                        viewPager.getCurrentItem() == 0
                                ? 0
                                : 1,
                        editorInProgress
                );
            }
        });

        remoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("CheckResult")
            public void onClick(View v) {
                startActivity(new Intent(MediaActivity.this,RemoteMediaActivity.class));
            }
        });
    }

    private void initViews() {
        tabStrip = findViewById(ViewIds.tabStrip);
        tabStrip.setTitles(new int[]{
                StringIds.TAB_ALBUM,
                StringIds.TAB_REMOTE
        });

        viewPager = findViewById(ViewIds.VIEW_PAGER);
        editButton = findViewById(ViewIds.edit_btn);
        // Seeds the tag with false so the first tap in bindListeners can unbox it and flip it to
        // true.
        editButton.setTag(false);
        backImage = findViewById(ViewIds.BACK_BUTTON);
        remoteButton = findViewById(ViewIds.entry_remote_btn);
        startEmailImage=findViewById(ViewIds.iv_start_email);
        startEmailImage.setImageResource(ImageOptions.EMAIL_ICON);
        emailSubject = getString(StringIds.EMAIL_SUBJECT);
        emailBody = getString(StringIds.EMAIL_BODY);
        dialogMessage=getString(StringIds.EMAIL_MESSAGE);
        emailAddress=getString(StringIds.EMAIL_ADDRESS);

        // Each creation increments and saves the counter, so the email icon shows on the first ten
        // starts only; a stored 9 becomes 10 and is visible, while a stored 10 becomes 11 and is
        // hidden.
        if (FeatureFlags.emailEnabled){
            startCount=SpUtils.getInstance(this).getInt("start_count",0);
            startCount++;
            SpUtils.getInstance(this).putInt("start_count",startCount);
            if (startCount<=10){
                startEmailImage.setVisibility(View.VISIBLE);
            }else {
                startEmailImage.setVisibility(View.GONE);
            }
        }else {
            startEmailImage.setVisibility(View.GONE);
        }

        // The remote-media entry button is shown only when AppConfig.verboseMode is set.
        if (AppConfig.verboseMode) {
            remoteButton.setVisibility(View.VISIBLE);
        } else {
            remoteButton.setVisibility(View.GONE);
        }

        // The page count is fixed at two, so getItem is only asked for positions 0 and 1 and its
        // null return is never reached.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // super.instantiateItem returns an existing fragment that was restored by tag, and
                // calls getItem only when none exists; capturing the result here keeps the two
                // fields matched to the fragments on screen.
                Object item = super.instantiateItem(container, position);
                if (position == 0) {
                    photoFragment = (PhotoAlbumFragment) item;
                } else {
                    remoteFragment = (VideoAlbumFragment) item;
                }
                return item;
            }

            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        // Creates each fragment only once and returns the cached instance on later
                        // calls.
                        if (photoFragment == null) {
                            photoFragment = new PhotoAlbumFragment();
                        }
                        return photoFragment;
                    case 1:
                        if (remoteFragment == null) {
                            remoteFragment = new VideoAlbumFragment();
                        }
                        return remoteFragment;
                }
                return null;
            }
        });

        // Links the tab strip to the pager only after the adapter is set, starting on page 0.
        tabStrip.setViewPager(viewPager, 0);
    }

    public void sendEmail(String[] emails, String subject, String body) {
        // ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps; the recipient,
        // subject and body travel as extras.
        Intent intent=new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL,emails);
        intent.putExtra(Intent.EXTRA_SUBJECT,subject);
        intent.putExtra(Intent.EXTRA_TEXT,body);
        startActivity(intent);
    }

    /**
     * Converts dp to pixels with the display density and truncates the result; at density 3.0, 52
     * dp gives 156 px.
     */
    public int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                getResources().getDisplayMetrics()
        );
    }

    //编辑模式 分享
    @Override
    public void onShare() {
        // Sends the action to the fragment on the current page; the null check covers a page whose
        // fragment has not been instantiated yet.
        if (viewPager.getCurrentItem() == 0) {
            if (photoFragment != null)
                photoFragment.shareSelected();
        } else {
            if (remoteFragment != null)
                remoteFragment.share();
        }
    }

    //编辑模式 删除
    @Override
    public void onDelete() {
        // Same routing by current page as onShare, using each fragment's own delete entry point.
        if (viewPager.getCurrentItem() == 0) {
            if (photoFragment != null)
                photoFragment.confirmDelete();
        } else {
            if (remoteFragment != null)
                remoteFragment.delete();
        }
    }

    //编辑模式 改变
    @Override
    public void onItemChecked(int pageIndex, boolean isOpen) {
        // Opening creates EditDialog once, with this activity as its listener, and reuses it on
        // later opens under the tag "edit".
        if (isOpen) {
            if (editDialog == null) {
                editDialog = new EditDialog();
                editDialog.setListener(this);
            }
            editDialog.show(getSupportFragmentManager(), "edit");
            editButton.setImageResource(ImageOptions.DONE_ICON);
            // Adds 52 dp of bottom padding to the pager while the edit dialog is shown.
            viewPager.setPadding(0, 0, 0, dpToPx(52));
        } else {
            editButton.setImageResource(ImageOptions.EDIT_ICON);
            // Relies on an earlier open call having created editDialog.
            editDialog.dismiss();
            viewPager.setPadding(0, 0, 0, 0);
        }

        // Keeps the tag in step with the real state, so the next edit-button tap toggles from the
        // right value.
        editButton.setTag(isOpen);
        // Paging and tabs are locked during edit mode because share, delete and select-all are
        // routed by getCurrentItem; a page change would send them to the other fragment.
        viewPager.setPagingEnabled(!isOpen);
        tabStrip.setEnabled(!isOpen);
    }

    //编辑模式 全选
    @Override
    public void onSelectAll(boolean selectAll) {
        if (viewPager.getCurrentItem() == 0) {
            if (photoFragment != null)
                photoFragment.selectAll(selectAll);
        } else {
            if (remoteFragment != null)
                remoteFragment.setSelectAll(selectAll);
        }
    }

    @Override
    public void onBackPressed() {
        // When a return class name was supplied, it is resolved by reflection and started. An
        // unknown name is only logged, and the activity finishes in every case.
        if (!ByteUtils.isEmpty(returnActivityName)) {
            Intent intent;
            try {
                Class<?> otherActivityClass = Class.forName(returnActivityName);
                intent = new Intent(this, otherActivityClass);
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, or the window rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Intent intent = getIntent();
        //媒体资源路径
        AppConfig.albumDir = intent.getStringExtra("MEDIA_PATH");
        //返回之后跳转的Activity类全名
        returnActivityName = intent.getStringExtra("RETURN_ACTIVITY");

        //强制转换语言
        if (AppConfig.locale != null) {
            // Overrides the resource locale before setContentView and initViews, so the inflated
            // layout and the getString calls use the forced language.
            Resources resources = getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            Configuration config = resources.getConfiguration();
            config.locale = AppConfig.locale;
            resources.updateConfiguration(config, dm);
        }

        setContentView(Layout.ACTIVITY_MEDIA);

        // initViews must come first, since bindListeners attaches to the view fields it assigns.
        initViews();
        bindListeners();

        // Clears the shared selection flag before registering, so a new screen starts outside
        // selection.
        EventBus.selectionActive = false;
        EventBus.register(this);

        LogUtils.info("--onCreate--");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with EventBus.register in onCreate.
        EventBus.unregister(this);
    }
}

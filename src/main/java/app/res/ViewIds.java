/*
 * Re-exports view ids from R for the album and media screens' layouts; many ids appear twice, once
 * under an upper-case name and once under a lower-case name with the same value.
 */
package app.res;

import com.valdelix.macrochip.gps.pro.R;

/**
 * View ids of the album and drone media screens.
 */
public final class ViewIds {
    /**
     * ACTION_BUTTON and actionButton, BACK_BUTTON and btn_back, BOTTOM_BAR and bottom_bar,
     * DELETE_BUTTON and btn_delete, PHOTO_PAGER and photo_pager, TOP_BAR and top_bar are equal
     * pairs, so findViewById with either name returns the same view.
     */
    public static final int ACTION_BUTTON = R.id.action_button;
    public static final int BACK_BUTTON = R.id.btn_back;
    public static final int BOTTOM_BAR = R.id.bottom_bar;
    public static final int DELETE_BUTTON = R.id.btn_delete;
    /**
     * An id resolves only within a layout that declares it; FRAGMENT_CONTAINER or VIEW_PAGER
     * looked up in a layout without them makes findViewById return null.
     */
    public static final int FRAGMENT_CONTAINER = R.id.fragment_container;
    public static final int PAGE_INDICATOR = R.id.page_indicator;
    public static final int PHOTO_PAGER = R.id.photo_pager;
    public static final int TAB_GRID = R.id.tab_grid;
    public static final int TAB_LIST = R.id.tab_list;
    public static final int TOP_BAR = R.id.top_bar;
    public static final int VIEW_PAGER = R.id.view_pager;
    public static final int actionButton = R.id.action_button;
    public static final int badge = R.id.badge;
    public static final int bottom_bar = R.id.bottom_bar;
    public static final int btn_back = R.id.btn_back;
    public static final int btn_delete = R.id.btn_delete;
    public static final int btn_download = R.id.btn_download;
    public static final int btn_edit = R.id.btn_edit;
    public static final int btn_share = R.id.btn_share;
    public static final int center_image = R.id.center_image;
    public static final int checkBox = R.id.check_box;
    public static final int edit_btn = R.id.edit_btn;
    public static final int emptyImage = R.id.empty_image;
    /**
     * emptyLayout and emptyView both hold R.id.empty_layout; emptyImage is a separate id.
     */
    public static final int emptyLayout = R.id.empty_layout;
    public static final int emptyView = R.id.empty_layout;
    public static final int entry_remote_btn = R.id.entry_remote_btn;
    /**
     * image, name, time and title are generic ids; each is found relative to the inflated view it
     * is looked up on, so several list item layouts can share them.
     */
    public static final int image = R.id.image;
    public static final int iv_start_email = R.id.iv_start_email;
    public static final int loadingImage = R.id.loading_image;
    public static final int loadingLayout = R.id.loading_layout;
    public static final int name = R.id.name;
    public static final int photo_pager = R.id.photo_pager;
    public static final int recyclerView = R.id.recycler_view;
    public static final int refreshLayout = R.id.refresh_layout;
    public static final int tabStrip = R.id.tab_strip;
    public static final int time = R.id.time;
    public static final int title = R.id.title;
    public static final int top_bar = R.id.top_bar;
    public static final int tv_count = R.id.tv_count;
    public static final int tv_title = R.id.tv_title;
    public static final int videoImage = R.id.video_image;
    public static final int video_pager = R.id.video_pager;

    private ViewIds() {
    }
}

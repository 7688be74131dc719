/*
 * Opens each settings page alone inside a CenterPopupView, calling its view creation and lifecycle
 * the way SettingFactory does. Buttons are tapped with performClick followed by a main looper
 * idle. Pages report to the screen by posting Integer codes on the RxBus, which every test
 * collects in events. Results are checked in that list, in SpUtils preferences, in static fields
 * of the layouts and in toasts. Static flags that outlive a test, such as TFLayout.SETTING_SD and
 * OtherLayout.isCross, are set before use. Two tests run under DroneApplication, and the last
 * talks over TCP to a drone started for it.
 */
package com.valdelix.gpspro.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.control.DroneApplication;
import app.device.LocaleHelper;
import app.rx.RxBus;

import com.app.base.cache.DataCache;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.valdelix.baselibrary.utils.AppUtils;
import com.valdelix.baselibrary.utils.SpUtils;
import com.valdelix.gpspro.bean.SettingBean;
import com.valdelix.gpspro.setting.layout.AroundLayout;
import com.valdelix.gpspro.setting.layout.BiteDataLayout;
import com.valdelix.gpspro.setting.layout.OtherLayout;
import com.valdelix.gpspro.setting.layout.TFLayout;
import com.valdelix.gpspro.setting.layout.UnitLayout;
import com.valdelix.macrochip.gps.pro.R;

import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.drone.Drone;

/** Settings pages, each shown in the popup as SettingFactory shows it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SettingPagesTest {
    private Activity activity;
    private CenterPopupView popup;
    /**
     * The list is copy-on-write so it can be read while the bus subscription adds to it.
     */
    private final List<Integer> events = new CopyOnWriteArrayList<>();
    private Disposable bus;

    @Before
    public void screen() {
        AppUtils.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.setupActivity(Activity.class);
        popup = new CenterPopupView(activity);
        // The popup is shown once per test; open only swaps the page inside it.
        popup.show();
        bus = RxBus.getInstance().toObservable(Integer.class).subscribe(events::add);
        // SETTING_SD is static, so it is reset here; otherwise the card state set in
        // tfFormatNeedsACard would carry into later tests.
        TFLayout.SETTING_SD = 0;
    }

    @After
    public void close() {
        // Disposing ends the subscription, so later bus traffic doesn't reach this instance's
        // list.
        bus.dispose();
    }

    private <T extends BaseLayout> T open(T page) {
        // Only one page is shown at a time: the previous page's views are removed before the new
        // one is added.
        popup.removeAllViews();
        popup.addView(page.onCreateView(popup));
        // onCreate and onResume run only after the view is in the popup, in that order.
        page.onCreate();
        page.onResume();
        return page;
    }

    private void tap(BaseLayout page, int id) {
        tap(page.getRootView().findViewById(id));
    }

    /** A click, then the main thread runs what it posted (ButterKnife re-enables clicks so). */
    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unitsAreStoredAndTheScreenIsTold() {
        tap(open(new UnitLayout(popup)), R.id.btn_british);
        // One tap sets both the static current unit and the stored preference, and posts 1007
        // exactly once.
        assertEquals(UnitLayout.UNIT_BRITISH, UnitLayout.UNIT_CURRENT);
        assertEquals(UnitLayout.UNIT_BRITISH, SpUtils.getInstance(activity).getInt("unit", -1));
        assertEquals(List.of(1007), events);

        // Resetting the static to metric shows that a reopened page takes the unit back from the
        // preference, not from the field.
        UnitLayout.UNIT_CURRENT = UnitLayout.UNIT_METRIC_M;
        UnitLayout again = open(new UnitLayout(popup));
        assertEquals(UnitLayout.UNIT_BRITISH, UnitLayout.UNIT_CURRENT);
        assertTrue(again.getRootView().findViewById(R.id.btn_british).isSelected());
        assertFalse(again.getRootView().findViewById(R.id.btn_metric_m).isSelected());
    }

    @Test
    public void orbitRadiusIsSavedFromFiveToFifty() {
        AroundLayout page = open(new AroundLayout(popup));
        SeekBar bar = page.getRootView().findViewById(R.id.sb_around);
        // With nothing stored, the label starts at 5, the bottom of the five-to-fifty range.
        assertEquals("5", ((TextView) page.getRootView().findViewById(R.id.tv_around_value)).getText().toString());
        // The bar's maximum saves 50, the top of the range.
        bar.setProgress(bar.getMax());
        tap(page, R.id.btn_save);
        assertEquals(50, SpUtils.getInstance(activity).getInt("around_radius", 0));
        assertEquals(activity.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());

        // A stored 0 leaves the bar at progress 0 on the next open, instead of the default.
        SpUtils.getInstance(activity).putInt("around_radius", 0);
        AroundLayout unset = open(new AroundLayout(popup));
        assertEquals(0, ((SeekBar) unset.getRootView().findViewById(R.id.sb_around)).getProgress());
    }

    @Test
    public void tfFormatNeedsACard() {
        // With SETTING_SD at 1 the start button only toasts: the popup stays open and nothing is
        // posted.
        TFLayout.SETTING_SD = 1;
        TFLayout page = open(new TFLayout(popup));
        tap(page, R.id.btn_start);
        assertEquals(activity.getString(R.string.please_insert_sd), ShadowToast.getTextOfLatestToast());
        assertTrue(popup.isShow());
        assertTrue(events.isEmpty());

        // At 2 the same page, without being reopened, posts 1002 and dismisses the popup.
        TFLayout.SETTING_SD = 2;
        tap(page, R.id.btn_start);
        assertEquals(List.of(1002), events);
        assertFalse(popup.isShow());
    }

    @Test
    @Config(application = DroneApplication.class)
    public void popupListsItsPagesAndTheOtherPageKeepsItsChoices() {
        SettingPopup settings = new SettingPopup(activity);
        new XPopup.Builder(activity).asCustom(settings).show();
        // XPopup shows through posted work, so the idle is needed before the menu and the page
        // container can be read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView menu = settings.findViewById(R.id.recycler_view);
        // no customer code yet: data, orbit, calibration, other (TF once the drone reports a card)
        assertEquals(4, menu.getAdapter().getItemCount());
        FrameLayout pages = settings.findViewById(R.id.layout_setting_container);
        // The distance bar shows that the data page is the one opened first.
        assertNotNull(pages.findViewById(R.id.sb_distance));

        // Position 3, counted from zero, is the other page; the click goes on the row's icon.
        tap(menu.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.iv_setting));
        // the watermark and 2.7K/4K rows are for the models that have them
        assertEquals(List.of(View.GONE, View.GONE), List.of(pages.findViewById(R.id.layout_watermark).getVisibility(),
                pages.findViewById(R.id.layout_resolution).getVisibility()));
        // isCross is static, so it is cleared first to make the tap's effect visible.
        OtherLayout.isCross = false;
        tap(pages.findViewById(R.id.btn_cross));
        assertTrue(OtherLayout.isCross);
        ((Switch) pages.findViewById(R.id.switch_watermark)).setChecked(true);
        assertTrue(SpUtils.getInstance(activity).getBoolean("shoot_watermark", false));
        tap(pages.findViewById(R.id.btn_english));
        assertEquals(LocaleHelper.ENGLISH, LocaleHelper.getLanguage2(activity));
        // The two codes arrive in tap order, 1009 for the cross tap and then 1006 for the language
        // tap; the switch adds none.
        assertEquals(List.of(1009, 1006), events);

        settings.dismiss();
        // Dismissing the popup empties the page container.
        assertEquals(0, pages.getChildCount());
    }

    @Test
    @Config(application = DroneApplication.class)
    public void dataPageSendsTheLimitsAndKeepsThemOnTheAck() throws Exception {
        List<String> log = new CopyOnWriteArrayList<>();
        Drone drone = new Drone(new String[]{"bite"}, log::add);
        drone.start();
        try {
            // Pointing the gateway at the loopback address and restarting TCP connects the app to
            // the local drone before the page sends.
            DroneApplication.gatewayIp = "127.0.0.1";
            DroneApplication.getInstance().restartTcp();
            BiteDataLayout page = open(new BiteDataLayout(popup));
            ((Switch) page.getRootView().findViewById(R.id.switch_beginner)).setChecked(false);
            ((SeekBar) page.getRootView().findViewById(R.id.sb_distance)).setProgress(100);
            ((SeekBar) page.getRootView().findViewById(R.id.sb_height)).setProgress(40);
            tap(page, R.id.btn_save);
            // Polls for up to 5 s, idling the main looper on each 50 ms pass so posted sends and
            // replies run. Once time is up, the assert fails with the whole log.
            long end = System.currentTimeMillis() + 5000;
            // Progress 100 on distance and 40 on height come out as distance=120 and height=50 in
            // the frame.
            while (log.stream().noneMatch(l -> l.contains("settings distance=120 height=50 back=30 -> saved"))) {
                assertTrue("the drone got no settings frame: " + log, System.currentTimeMillis() < end);
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Nothing is cached on send; the values are kept only once the acknowledgement
            // arrives.
            assertEquals(null, DataCache.get(activity).getAsObject("setting_data", null));

            // the screen passes the drone's acknowledgement (6019) on as status 6
            page.onNotifyStatus(6, null);
            assertEquals(activity.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
            // Status 6 makes the page toast success and cache the values it sent.
            SettingBean saved = (SettingBean) DataCache.get(activity).getAsObject("setting_data", null);
            assertEquals(120, saved.getDistance());
            assertEquals(50, saved.getHeight());
            assertFalse(saved.isBeginner());
        } finally {
            drone.stop();
        }
    }
}

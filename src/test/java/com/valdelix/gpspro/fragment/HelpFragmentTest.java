/*
 * Drives the app from its start screen through a Phone helper. The helper takes text steps such as
 * "tap id#n", "longtap" and "back", dumps the screen as text and reports which activity is on top.
 * Each step acts on whatever screen the previous step left, so the steps must run in the order a
 * user would tap them.
 */
package com.valdelix.gpspro.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.viewpager.widget.ViewPager;

import com.valdelix.baselibrary.activity.LogListActivity;
import com.valdelix.baselibrary.activity.LookTextActivity;
import com.valdelix.baselibrary.activity.RCLogListActivity;
import com.valdelix.gpspro.activity.HelpActivity;
import com.valdelix.gpspro.activity.WelcomeActivity;
import com.valdelix.macrochip.gps.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.device.LocaleHelper;
import standin.phone.Phone;

/** The Help tab's own screens: help pages, language, logs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Phone.SCREEN)
public class HelpFragmentTest {

    @Test
    public void helpShowsTheModelsPagesWithTheirDots() {
        Phone phone = Phone.start();
        // The step index counts from one, so #3 is the third tab title, the Help tab.
        phone.step("tap tv_tab_title#3");
        phone.step("tap btn_help");
        assertTrue(phone.activity() instanceof HelpActivity);
        ViewPager pager = phone.activity().findViewById(R.id.view_pager);
        // The adapter's page count is checked rather than the visible page, so this holds
        // whichever page is showing.
        assertEquals(4, pager.getAdapter().getCount());
        // Back from the help screen must land on the start activity again.
        phone.step("back");
        assertTrue(phone.activity() instanceof WelcomeActivity);
    }

    @Test
    public void languageChoiceRestartsInThatLanguage() {
        Phone phone = Phone.start();
        phone.step("tap tv_tab_title#3");
        phone.step("tap btn_language");
        phone.step("tap Deutsch");
        // OK confirms the choice and the app restarts in the new language, so the dump below is
        // read from the restarted activity.
        phone.step("tap OK");
        String screen = phone.screen();
        // The dump's header names the activity and its locale in brackets. The German tab label
        // shows that the strings were reloaded, not just the locale tag.
        assertTrue(screen, screen.startsWith("== " + WelcomeActivity.class.getName() + " [de]") && screen.contains("\"Steuerung\""));
        phone.step("tap tv_tab_title#2"); // the Gallery tab keeps it
        screen = phone.screen();
        assertTrue(screen, screen.startsWith("== " + WelcomeActivity.class.getName() + " [de]") && screen.contains("[btn_edit]"));
        // The stored language, and not only the shown strings, must be German after the restart.
        assertEquals(LocaleHelper.GERMAN, LocaleHelper.getLanguage2(phone.activity()));
    }

    @Test
    public void nineTapsOnHomeListThisRunsLogToShareOrOpenAsText() {
        Phone phone = Phone.start();
        // Exactly nine taps on the home icon open the log list.
        for (int i = 0; i < 9; i++) {
            phone.step("tap iv_home");
        }
        assertTrue(phone.screen(), phone.activity() instanceof LogListActivity);
        String screen = phone.screen();
        // A quoted name after file_name_text means at least one log file is listed.
        assertTrue(screen, screen.contains("file_name_text \""));
        phone.step("tap file_name_text");
        screen = phone.screen();
        // A short tap shares the file: the dump records the sent intent, whose content URI goes
        // through the app's file provider.
        assertTrue(screen, screen.contains("-- sent ") && screen.contains(".fileProvider/"));
        phone.step("longtap file_name_text");
        assertTrue(phone.screen(), phone.activity() instanceof LookTextActivity);
        // The two backs leave the text viewer and then the log list, so iv_home can be long-tapped
        // again.
        phone.step("back");
        phone.step("back");
        phone.step("longtap iv_home");
        assertTrue(phone.screen(), phone.activity() instanceof RCLogListActivity);
    }
}

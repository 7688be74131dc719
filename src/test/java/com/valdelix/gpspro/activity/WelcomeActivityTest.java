/*
 * Starts the app with no drone and walks its tab bar. The launcher must be WelcomeActivity showing
 * the app version and a disabled Play. Gallery replaces the Control tab's contents, and a second
 * tap on Gallery reloads its media. Help shows Language, and Control brings Play back.
 */
package com.valdelix.gpspro.activity;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.phone.Phone;

/**
 * The start: the manifest's Application, then the launcher WelcomeActivity on its Control tab;
 * the tab bar switches to Gallery (reselecting it refreshes the media) and Help, and back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Phone.SCREEN)
public class WelcomeActivityTest {

    @Test
    public void startsOnControlAndSwitchesTabs() {
        Phone phone = Phone.start();
        assertTrue(phone.activity() instanceof WelcomeActivity);
        String screen = phone.screen();
        // With no drone joined, Play stays disabled.
        assertTrue(screen, screen.contains("tv_dev_info \"App ver: 4.4.2\"") && screen.contains("[btn_play] \"Play\" (disabled)"));
        phone.step("tap Gallery");
        screen = phone.screen();
        assertTrue(screen, screen.contains("[btn_edit]") && !screen.contains("btn_play"));
        assertTrue(screen, !screen.contains("btn_remote") && !screen.contains("btn_back")); // no drone, not opened to go back
        // A second tap on the tab already shown reselects it, which shows the loading indicator.
        phone.step("tap Gallery");
        assertTrue(phone.screen().contains("[loading_image]"));
        phone.step("tap Help");
        screen = phone.screen();
        // Help has no remote button either while no drone is joined.
        assertTrue(screen, screen.contains("btn_language \"Language\"") && !screen.contains("btn_remote"));
        phone.step("tap Control");
        assertTrue(phone.screen().contains("[btn_play]"));
    }
}

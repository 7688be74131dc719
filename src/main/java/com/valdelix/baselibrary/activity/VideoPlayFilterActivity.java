/*
 * A screen type that adds nothing to BaseActivity except a process-wide static switch, which
 * starts true.
 */
package com.valdelix.baselibrary.activity;

import app.control.BaseActivity;

/**
 * The player of videos with a filter on them. In this app only its switch is used: MyApplication
 * turns the filter off at start, and nothing starts the screen.
 */
public class VideoPlayFilterActivity extends BaseActivity {

    public static boolean filterEnabled = true;
}

/*
 * Hosts a MediaFragment for an album directory passed in the launching intent. createIntent packs
 * the directory and an optional return activity name; onCreate stores the directory in AppConfig
 * and puts the fragment in place. On back, edit mode is reset and, if a return name was given,
 * that activity is started by class name before this one finishes.
 */
package com.valdelix.gpspro.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import app.album.model.AppConfig;
import app.control.BaseActivity;
import app.device.LocaleHelper;
import app.device.StatusBarHelper;

import com.valdelix.baselibrary.utils.ByteUtils;
import com.valdelix.gpspro.fragment.MediaFragment;
import com.valdelix.macrochip.gps.pro.R;

public class MyMediaActivity extends BaseActivity {

    private MediaFragment mediaFragment;
    private String returnActivityName;

    /**
     * When returnActivityClass is null no RETURN_ACTIVITY extra is added, so back just finishes.
     */
    public static Intent createIntent(Context packageContext, Class<? extends Activity> returnActivityClass, String albumDir) {
        Intent intent = new Intent(packageContext, MyMediaActivity.class);
        intent.putExtra("MEDIA_PATH", albumDir);
        if (returnActivityClass != null) {
            intent.putExtra("RETURN_ACTIVITY", returnActivityClass.getName());
        }
        return intent;
    }

    @Override
    public void onBackPressed() {
        // Reset before leaving, whichever way back then goes.
        mediaFragment.resetEditMode();
        if (!ByteUtils.isEmpty(returnActivityName)) {
            try {
                // Looked up by name; if the class cannot be found the trace is printed and the
                // activity still finishes.
                Class<?> clazz = Class.forName(returnActivityName);
                startActivity(new Intent(this, clazz));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LocaleHelper.applySavedLocale(this);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The album directory is stored in a static config field, so it is shared by everything
        // that reads AppConfig.
        AppConfig.albumDir = intent.getStringExtra("MEDIA_PATH");
        returnActivityName = intent.getStringExtra("RETURN_ACTIVITY");
        StatusBarHelper.addTransparentStatusBarView(this);
        setContentView(R.layout.activity_media);
        // The fragment is created fresh on every onCreate and replaces whatever sits in
        // layout_fragment.
        mediaFragment = MediaFragment.newInstance(1);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.layout_fragment, mediaFragment);
        fragmentTransaction.commit();
    }

}

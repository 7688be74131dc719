/*
 * Makes every finish, back included, report result code 102 to the caller.
 */
package com.valdelix.gpspro.activity;

import com.bravetra.activity.RemoteMediaActivity;

public class MyRemoteMediaActivity extends RemoteMediaActivity {

    @Override
    public void finish() {
        setResult(102);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}

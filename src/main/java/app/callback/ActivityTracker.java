/*
 * Keeps a list of live activities and counts started ones to tell when the app moves to the
 * background. Each stop that brings the started count to zero logs it and calls
 * FirmwareUtils.onEnterBackground. It then sends message 1702 at once and schedules 1701 after
 * ConfigureInfo.exitAppDelayed. A later start removes any pending 1701, so returning before the
 * delay stops it from being delivered.
 */
package app.callback;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import app.log.Logger;
import com.valdelix.baselibrary.model.ConfigureInfo;
import com.valdelix.baselibrary.utils.FirmwareUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    private Handler handler;
    private List<Activity> activities;
    /**
     * Number of activities started but not yet stopped; during a switch from A to B, B starts
     * before A stops, so the count goes 1, 2, 1 and never reaches zero.
     */
    private int activityCount = 0;

    public ActivityTracker(Handler handler) {
        this.handler = handler;
        this.activities = new ArrayList<>();
    }

    public List<Activity> getActivities() {
        return activities;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        //app 从后台唤醒，进入前台
        Logger.getInstance().log("ActivityStarted:" + activity.getClass().getName());
        activityCount ++;
        if (handler != null) {
            // Cancels the delayed 1701 queued when the count last reached zero.
            handler.removeMessages(1701);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        //app 从前台进入后台
        Logger.getInstance().log("ActivityStopped:" + activity.getClass().getName());
        activityCount --;
        if (activityCount == 0) {
            Logger.getInstance().log("----Enter Backstage----");
            FirmwareUtils.onEnterBackground();
            if (handler != null) {
                handler.sendEmptyMessage(1702);
                handler.sendEmptyMessageDelayed (
                        1701, ConfigureInfo.exitAppDelayed);
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // getActivities returns this same live list, so callers see these adds and removes as they
        // happen.
        activities.remove(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }
}

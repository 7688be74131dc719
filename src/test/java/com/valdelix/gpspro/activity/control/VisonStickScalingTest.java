/*
 * Starts a Vison 18.1 drone through FlightRun, drags the right stick 300 px to the right and holds
 * it. It then reads the roll from the last sticks line the drone logged. The test passes when the
 * roll is within the band the class comment expects for scaled deflection.
 */
package com.valdelix.gpspro.activity.control;

import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.phone.Phone;

/**
 * A drone of customer code 18 gets the right stick's deflection cut to 30% (headless off): full
 * right goes out as about 82, not 127.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Phone.SCREEN)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VisonStickScalingTest {

    private FlightRun run;
    private List<String> log;

    @After
    public void stopDrone() {
        if (run != null) run.close();
    }

    @Test
    public void code18ScalesTheRightStick() throws Exception {
        run = new FlightRun("vison", "--code", "18.1"); // Play waits for the drone's firmware version
        log = run.log;
        Phone phone = run.phone;
        phone.step("wait 1000");
        // The R class is written out in full because this file doesn't import it.
        View right = phone.activity().findViewById(com.valdelix.macrochip.gps.pro.R.id.rocker_right);
        Rect r = new Rect();
        right.getGlobalVisibleRect(r);
        long down = SystemClock.uptimeMillis();
        View root = right.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0));
        // The stick is held, with no release sent, so the logged roll comes from a deflected
        // stick.
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, r.exactCenterX() + 300, r.exactCenterY(), 0));
        phone.step("wait 500");
        // Stays empty if no sticks line was logged, and then the assertion fails and shows the
        // empty string.
        String sticks = "";
        for (String l : log) {
            if (l.contains("vison sticks")) sticks = l;
        }
        // The pattern takes any roll from 76 to 82 inclusive, which leaves room for the drag to
        // fall a little short of full right.
        assertTrue(sticks, sticks.matches(".* roll=(7[6-9]|8[0-2]) .*"));
    }
}

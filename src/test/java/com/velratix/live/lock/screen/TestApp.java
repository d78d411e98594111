/*
 * Static helpers the test classes call: freshPreferences from each setUp,
 * returningUserWithPermissions before an activity is built, and drag, enterCode and idle to act on
 * views and let the main looper run.
 */
package com.velratix.live.lock.screen;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;
import java.time.Duration;

/** What the tests share: fresh preferences, a returning user with every permission, and the user's gestures. */
public class TestApp {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** UserPreferenceManager keeps the first test's preferences in a static field: each test starts from its own. */
    public static void freshPreferences() throws Exception {
        Field instance = UserPreferenceManager.class.getDeclaredField("user_instance");
        Field prefs = UserPreferenceManager.class.getDeclaredField("mSharePreferences");
        instance.setAccessible(true);
        prefs.setAccessible(true);
        // Nulls the preferences held by the user_instance singleton, so initPrif loads them again
        // from this test's application.
        prefs.set(instance.get(null), null);
        UserPreferenceManager.initPrif(app());
    }

    public static void returningUserWithPermissions() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_SETTINGS);
        ShadowSettings.setCanDrawOverlays(true);
        // Marks the instruction as already shown; commit writes it synchronously, before any
        // activity reads it.
        app().getSharedPreferences("instuction", 0).edit().putBoolean("show_instruction", false).commit();
    }

    public static void drag(View view, float up) {
        long t = SystemClock.uptimeMillis();
        // A straight vertical drag at x 10 from y 400 upward by up pixels, all with the same event
        // time; up 300 ends at y 100.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 400 - up, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 400 - up, 0));
    }

    public static void enterCode(View keypad, String code) {
        // Each character picks the button with id btn_number plus that digit, so 12 presses
        // btn_number1 then btn_number2.
        for (char digit : code.toCharArray())
            keypad.findViewById(app().getResources().getIdentifier("btn_number" + digit, "id", app().getPackageName())).performClick();
        idle();
    }

    /** Lets the keypad's animations end. */
    public static void idle() {
        // Advances the main looper's clock by two seconds, running every task due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}

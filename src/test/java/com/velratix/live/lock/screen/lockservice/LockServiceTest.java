/*
 * Robolectric tests for the lock-screen flow, judged by what the app puts on screen: windows()
 * counts the views added through the shadowed window manager, so one view means the lock is
 * showing and none means it was dismissed. The lock service starts either from a screen-off
 * broadcast handled by ScreenCallRecieverServices or directly through preview(). slide(),
 * pressVolumeTwice() and TestApp.enterCode drive the lock view found at windows().get(0), so a
 * lock window must already be showing before they run.
 */
package com.velratix.live.lock.screen.lockservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;

import com.velratix.live.lock.screen.IMyPrefKeys;
import com.velratix.live.lock.screen.InstructionActivity;
import com.velratix.live.lock.screen.R;
import com.velratix.live.lock.screen.TestApp;
import com.velratix.live.lock.screen.UserPreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockServiceTest {

    /**
     * Each test starts from reset preferences with the lock screen switched on, so a passcode or
     * quick-unlock setting from one test cannot leak into another.
     */
    @Before
    public void setUp() throws Exception {
        TestApp.freshPreferences();
        UserPreferenceManager.putBoolean(IMyPrefKeys.Key_Enable_LockScreen, true);
    }

    @Test
    public void instructionEndsOnALongUpwardDragOnly() {
        InstructionActivity activity = Robolectric.setupActivity(InstructionActivity.class);
        View titli = activity.findViewById(R.id.image_lock_background);
        // The first drag covers a quarter of the view's height and must leave the activity open;
        // the second covers half and must finish it. For example, an 800 px view gets a 200 px
        // drag and then a 400 px drag.
        TestApp.drag(titli, titli.getHeight() / 4f);
        assertFalse(activity.isFinishing());
        TestApp.drag(titli, titli.getHeight() / 2f);
        assertTrue(activity.isFinishing());
        // Finishing the activity must also store show_instruction as false, so the instruction is
        // not shown again.
        assertFalse(activity.getSharedPreferences("instuction", 0).getBoolean("show_instruction", true));
    }

    @Test
    public void screenOffShowsTheLockAndASlideUnlocks() {
        ServiceController<ScreenCallRecieverServices> receiver = Robolectric.buildService(ScreenCallRecieverServices.class).create().startCommand(0, 1);
        TestApp.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The broadcast is only delivered once the main looper runs, and the receiver starts the
        // lock service then, so its start intent can be read on the next line.
        shadowOf(Looper.getMainLooper()).idle();
        ServiceController<LiveLockServices> lock = Robolectric.buildService(LiveLockServices.class, shadowOf(TestApp.app()).getNextStartedService()).create().startCommand(0, 1);
        assertEquals(1, windows().size());

        slide();
        assertEquals(0, windows().size());
        assertTrue(shadowOf(lock.get()).isStoppedBySelf());

        // setPackage confines the disable broadcast to this app's own receiver.
        TestApp.app().sendBroadcast(new Intent(ScreenCallRecieverServices.ACTION_DISABLE).setPackage(TestApp.app().getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(receiver.get()).isStoppedBySelf());
    }

    @Test
    public void withAPasscodeTheSlideAsksForItAndOnlyTheRightOneUnlocks() {
        UserPreferenceManager.putBoolean(IMyPrefKeys.Key_Has_Password, true);
        UserPreferenceManager.savePasscode("1234", 4);
        preview();
        slide();
        View passcode = windows().get(0).findViewById(R.id.passwordlock_layout);
        assertEquals(View.VISIBLE, passcode.getVisibility());

        TestApp.enterCode(passcode, "1111");
        assertEquals(1, windows().size());
        // A wrong code keeps the lock window and vibrates for 100 ms.
        assertEquals(100, shadowOf((Vibrator) TestApp.app().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        passcode.findViewById(R.id.btn_number_back).performClick();
        // Back hides the passcode panel, so a fresh slide is needed to bring it up again before
        // the right code is entered.
        assertEquals(View.GONE, passcode.getVisibility());
        slide();
        TestApp.enterCode(passcode, "1234");
        assertEquals(0, windows().size());
    }

    @Test
    public void previewShowsOneLockWindowAtOnce() {
        ServiceController<LiveLockServices> lock = preview();
        // A second start command, with start id 2, on the same service must not add a second lock
        // window.
        lock.startCommand(0, 2);
        assertEquals(1, windows().size());
    }

    @Test
    public void twoVolumePressesUnlockOnlyWithQuickUnlockOn() {
        preview();
        pressVolumeTwice();
        assertEquals(1, windows().size());

        // The setting is changed while the lock is already showing, so the second pair of presses
        // shows whether it takes effect without restarting the service.
        UserPreferenceManager.putBoolean(IMyPrefKeys.Key_Quick_Unlock, true);
        pressVolumeTwice();
        assertEquals(0, windows().size());
    }

    @Test
    public void withAPasscodeTwoVolumePressesAskForIt() {
        UserPreferenceManager.putBoolean(IMyPrefKeys.Key_Quick_Unlock, true);
        UserPreferenceManager.putBoolean(IMyPrefKeys.Key_Has_Password, true);
        UserPreferenceManager.savePasscode("1234", 4);
        preview();
        pressVolumeTwice();
        assertEquals(1, windows().size());
        View passcode = windows().get(0).findViewById(R.id.passwordlock_layout);
        assertEquals(View.VISIBLE, passcode.getVisibility());
        TestApp.enterCode(passcode, "1234");
        assertEquals(0, windows().size());
    }

    /**
     * The preview action starts the lock service directly, without a screen-off broadcast.
     */
    private static ServiceController<LiveLockServices> preview() {
        Intent intent = new Intent(TestApp.app(), LiveLockServices.class).setAction("com.velratix.live.lock.screen.LockerService.PREVIEW");
        return Robolectric.buildService(LiveLockServices.class, intent).create().startCommand(0, 1);
    }

    private static void slide() {
        View titli = windows().get(0).findViewById(R.id.image_lock_background);
        // A fixed 300 px drag on the lock's background view.
        TestApp.drag(titli, 300);
    }

    private static void pressVolumeTwice() {
        View lock = windows().get(0);
        // Each press is a full down-then-up pair of volume-down key events.
        for (int i = 0; i < 2; i++) {
            lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
            lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
        }
    }

    private static List<View> windows() {
        ShadowWindowManagerImpl windowManager = Shadow.extract(TestApp.app().getSystemService(Context.WINDOW_SERVICE));
        return windowManager.getViews();
    }
}

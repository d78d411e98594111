/*
 * Robolectric tests of the home screen: what a first start asks for, the write-settings round
 * trip, the lock button with and without a passcode, share, rate and exit, and when ads are shown.
 * Broadcasts, started services and started activities are read from Robolectric shadows, and each
 * test starts from fresh preferences.
 */
package com.velratix.live.lock.screen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;

import com.velratix.live.lock.screen.lockservice.ScreenCallRecieverServices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenActivityTest {

    /**
     * Action strings the lock button broadcasts; DISABLE is the same string as
     * ScreenCallRecieverServices.ACTION_DISABLE.
     */
    private static final String ENABLE = "com.velratix.live.lock.screen.ScreenRecieverService.ENABLE";
    private static final String DISABLE = "com.velratix.live.lock.screen.ScreenRecieverService.DISABLE";

    @Before
    public void setUp() throws Exception {
        TestApp.freshPreferences();
    }

    @Test
    public void firstStartAsksForPermissionsAndOpensInstruction() {
        // No permissions are granted and no instruction flag is stored, so setting up the activity
        // requests the three runtime permissions and starts InstructionActivity.
        HomeScreenActivity activity = Robolectric.setupActivity(HomeScreenActivity.class);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(InstructionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backFromWriteSettingsWithoutItAsksAgainInsteadOfReopeningIt() {
        TestApp.returningUserWithPermissions();
        // The write-settings app op is refused, so the activity asks for it with a dialog even
        // though the permission itself is granted.
        shadowOf(TestApp.app().getSystemService(AppOpsManager.class)).setMode("android:write_settings", Process.myUid(), TestApp.app().getPackageName(), AppOpsManager.MODE_ERRORED);
        HomeScreenActivity activity = Robolectric.setupActivity(HomeScreenActivity.class);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the click posted to the main looper before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent writeSettings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, writeSettings.getAction());

        // Coming back without the setting must show a fresh dialog rather than open the settings
        // screen again.
        shadowOf(activity).receiveResult(writeSettings, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNotSame(ask, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void lockButtonTurnsTheLockOnAndOff() {
        TestApp.returningUserWithPermissions();
        HomeScreenActivity activity = Robolectric.setupActivity(HomeScreenActivity.class);
        ShadowApplication app = shadowOf(TestApp.app());
        // Drops services started during setup, so the next started service is the one the click
        // started.
        app.clearStartedServices();
        View button = activity.findViewById(R.id.locker_main_btn);

        button.performClick();
        // The first click stores the lock as enabled, starts ScreenCallRecieverServices and
        // broadcasts ENABLE; the second reverses the preference and broadcasts DISABLE. Each read
        // uses the default opposite to the expected value, so a missing key fails the check.
        assertTrue(UserPreferenceManager.getBoolean(IMyPrefKeys.Key_Enable_LockScreen, false));
        assertEquals(ScreenCallRecieverServices.class.getName(), app.getNextStartedService().getComponent().getClassName());
        assertEquals(ENABLE, lastBroadcast());

        button.performClick();
        assertFalse(UserPreferenceManager.getBoolean(IMyPrefKeys.Key_Enable_LockScreen, true));
        assertEquals(DISABLE, lastBroadcast());
    }

    @Test
    public void turningTheLockOffWithAPasscodeOnlyAfterItIsVerified() {
        TestApp.returningUserWithPermissions();
        UserPreferenceManager.putBoolean(IMyPrefKeys.Key_Has_Password, true);
        HomeScreenActivity activity = Robolectric.setupActivity(HomeScreenActivity.class);
        // The lock is marked on after setup, so the click below is the one that turns it off.
        UserPreferenceManager.putBoolean(IMyPrefKeys.Key_Enable_LockScreen, true);
        View button = activity.findViewById(R.id.locker_main_btn);

        button.performClick();
        Intent verify = shadowOf(activity).getNextStartedActivity();
        assertEquals(PasswordActivity.class.getName(), verify.getComponent().getClassName());
        // A cancelled verification leaves the lock on; only RESULT_OK turns it off.
        shadowOf(activity).receiveResult(verify, Activity.RESULT_CANCELED, null);
        assertTrue(UserPreferenceManager.getBoolean(IMyPrefKeys.Key_Enable_LockScreen, false));

        button.performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertFalse(UserPreferenceManager.getBoolean(IMyPrefKeys.Key_Enable_LockScreen, true));
        assertEquals(DISABLE, lastBroadcast());
    }

    @Test
    public void shareRateAndExit() {
        HomeScreenActivity activity = Robolectric.setupActivity(HomeScreenActivity.class);
        // A fresh user gets InstructionActivity on start; clearing it lets the next started
        // activity be the one each click opens.
        shadowOf(activity).clearNextStartedActivities();

        activity.findViewById(R.id.share_app).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the ACTION_SEND intent in its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Live Lock Screen"));

        activity.findViewById(R.id.rate_app).performClick();
        assertEquals("market://details?id=com.velratix.live.lock.screen", shadowOf(activity).getNextStartedActivity().getDataString());

        activity.onBackPressed();
        assertEquals("Exit?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void moreAppsRotatesTheAdNetworks() {
        HomeScreenActivity activity = Robolectric.setupActivity(HomeScreenActivity.class);
        // Four clicks log four different ad names, one per click, in this order.
        for (int i = 0; i < 4; i++) activity.findViewById(R.id.more_app).performClick();
        assertEquals(Arrays.asList("StartApp interstitial", "Appnext Interstitial", "Appnext FullScreenVideo", "AppBrain interstitial"), ads());
    }

    @Test
    public void maybeShowAdWaitsForItsSeventhCall() {
        HomeScreenActivity activity = Robolectric.setupActivity(HomeScreenActivity.class);
        for (int i = 0; i < 6; i++) activity.maybeShowAd();
        assertEquals(0, ads().size());
        activity.maybeShowAd();
        assertEquals(1, ads().size());
    }

    private static List<String> ads() {
        List<String> shown = new ArrayList<>();
        // Messages logged under this tag, in log order; each one names an ad that was shown.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdStandIn")) shown.add(item.msg);
        return shown;
    }

    private static String lastBroadcast() {
        List<Intent> sent = shadowOf(TestApp.app()).getBroadcastIntents();
        // The action of the most recent broadcast; with none sent, get(-1) throws
        // IndexOutOfBoundsException.
        return sent.get(sent.size() - 1).getAction();
    }
}

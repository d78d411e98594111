/*
 * Tests the settings and security preference screens by calling each preference's listeners
 * directly and reading what was started. open builds an activity and keeps its PreferenceFragment
 * in fields that click then uses, so open must run first in each test. Passcode-related choices go
 * through PasswordActivity and take effect only on RESULT_OK.
 */
package com.velratix.live.lock.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.provider.Settings;
import android.webkit.WebView;

import com.velratix.live.lock.screen.lockservice.LiveLockServices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Activity activity;
    private PreferenceFragment fragment;

    @Before
    public void setUp() throws Exception {
        TestApp.freshPreferences();
    }

    @Test
    public void eachSettingStartsItsScreenOrService() {
        open(ManageSettingActivity.class, R.id.fragment_settings);
        // Each click returns the activity it started: the wallpaper, privacy and security screens,
        // the system security settings, a share chooser and the store page.
        assertEquals(WallpaperOnScreenActivity.class.getName(), click("KEY_WALLPAPER_SET").getComponent().getClassName());
        assertEquals(PrivacyPolicyActivity.class.getName(), click("KEY_PRIVACY_POLICY").getComponent().getClassName());
        assertEquals(SecurityManageActivity.class.getName(), click("KEY_SECURITY").getComponent().getClassName());
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, click("KEY_SYSTEM_LOCKDSCREEN").getAction());
        assertEquals(Intent.ACTION_CHOOSER, click("KEY_SHARE_APP").getAction());
        assertEquals("market://details?id=com.velratix.live.lock.screen", click("KEY_RATE_APP").getDataString());
        activity.findViewById(R.id.instruction_btn).performClick();
        assertEquals(HelpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Preview starts a service rather than an activity, so the activity click returns is
        // ignored and the started service is read instead.
        click("KEY_PREVIEW_LOCKSCREEN");
        Intent preview = shadowOf(activity).getNextStartedService();
        assertEquals(LiveLockServices.class.getName(), preview.getComponent().getClassName());
        assertEquals("com.velratix.live.lock.screen.LockerService.PREVIEW", preview.getAction());

        Preference quickUnlock = fragment.findPreference("KEY_QUICK_UNLOCK");
        // The change listener is called directly with true, the value the checkbox would pass.
        quickUnlock.getOnPreferenceChangeListener().onPreferenceChange(quickUnlock, true);
        assertEquals("VOLUME KEY double pressed will unlock screen", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void securityOpensOnlyAfterThePasscodeIsVerified() {
        // With a passcode set, the security screen is guarded by PasswordActivity, and a cancelled
        // check starts nothing.
        UserPreferenceManager.putBoolean(IMyPrefKeys.Key_Has_Password, true);
        open(ManageSettingActivity.class, R.id.fragment_settings);
        Intent verify = click("KEY_SECURITY");
        assertEquals(PasswordActivity.class.getName(), verify.getComponent().getClassName());
        shadowOf(activity).receiveResult(verify, Activity.RESULT_CANCELED, null);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        shadowOf(activity).receiveResult(click("KEY_SECURITY"), Activity.RESULT_OK, null);
        assertEquals(SecurityManageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void privacyPolicyShowsThePageFromAssets() throws Exception {
        PrivacyPolicyActivity privacy = Robolectric.setupActivity(PrivacyPolicyActivity.class);
        assertEquals("file:///android_asset/privacy.html", shadowOf((WebView) privacy.findViewById(R.id.web)).getLastLoadedUrl());
        // AssetManager.open throws if privacy.html is missing from assets, so the test fails when
        // only the URL is right.
        privacy.getAssets().open("privacy.html").close();
    }

    @Test
    public void turningThePasscodeOnCreatesOne() {
        open(SecurityManageActivity.class, R.id.fragment_security);
        CheckBoxPreference passcode = (CheckBoxPreference) fragment.findPreference("ENABLE_PASSCODE");
        // The listener returns false so the checkbox stays unchanged until a passcode exists; the
        // create intent carries no verify_n_create extra, which means create mode.
        assertFalse(passcode.getOnPreferenceChangeListener().onPreferenceChange(passcode, true));
        Intent create = shadowOf(activity).getNextStartedActivity();
        assertFalse(create.hasExtra("verify_n_create"));
        shadowOf(activity).receiveResult(create, Activity.RESULT_OK, null);
        // RESULT_OK from the create screen is what checks the box.
        assertTrue(passcode.isChecked());
    }

    @Test
    public void aNewLengthAsksForAPasscodeOfThatLength() {
        open(SecurityManageActivity.class, R.id.fragment_security);
        ListPreference length = (ListPreference) fragment.findPreference("KEY_PASSCODE_LENGTH");
        // The new length is refused for now and passed on as the length extra, 6 here.
        assertFalse(length.getOnPreferenceChangeListener().onPreferenceChange(length, "6"));
        Intent create = shadowOf(activity).getNextStartedActivity();
        assertEquals(6, create.getIntExtra("length", 0));
        // The stored length changes only when the result comes back carrying length 6.
        shadowOf(activity).receiveResult(create, Activity.RESULT_OK, new Intent().putExtra("length", 6));
        assertEquals(6, UserPreferenceManager.getPassWordLengthValue());
    }

    @Test
    public void changePasscodeAndProfileOpenTheirScreens() {
        open(SecurityManageActivity.class, R.id.fragment_security);
        // Changing the passcode opens PasswordActivity with verify_n_create true, verify then
        // create.
        assertTrue(click("KEY_CHANGE_PASSCODE").getBooleanExtra("verify_n_create", false));
        assertEquals(SetProfilePicActivity.class.getName(), click("KEY_SET_PROFILE").getComponent().getClassName());
    }

    private void open(Class<? extends Activity> screen, int fragmentId) {
        activity = Robolectric.setupActivity(screen);
        // The fragment is looked up by its container id through the framework FragmentManager.
        fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(fragmentId);
    }

    private Intent click(String key) {
        Preference preference = fragment.findPreference(key);
        // Calls the click listener itself rather than clicking a view, and returns the next
        // started activity, or null when the click started none.
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
        return shadowOf(activity).getNextStartedActivity();
    }
}

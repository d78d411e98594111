/*
 * Drives PasswordActivity through its keypad: creating a passcode by entering it twice, starting
 * over on a mismatch, verifying a stored code, changing one, and cancelling. The verify_n_create
 * extra picks the mode: absent means create, false means verify, true means verify then create.
 */
package com.velratix.live.lock.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PasswordActivityTest {

    @Before
    public void setUp() throws Exception {
        TestApp.freshPreferences();
    }

    @Test
    public void theSameDigitsTwiceCreateThePasscode() {
        PasswordActivity activity = launch(new Intent());
        TestApp.enterCode(keypad(activity), "1234");
        TestApp.enterCode(keypad(activity), "1234");
        assertFinishedWith(activity, Activity.RESULT_OK);
        // The passcode is saved only once both entries match.
        assertEquals("1234", UserPreferenceManager.getPasscode());
    }

    @Test
    public void aDifferentConfirmStartsAgain() {
        PasswordActivity activity = launch(new Intent());
        TestApp.enterCode(keypad(activity), "1234");
        TestApp.enterCode(keypad(activity), "4321");
        assertFalse(activity.isFinishing());
        // A mismatch saves nothing and puts the prompt back to the create text, with the activity
        // still open.
        assertNull(UserPreferenceManager.getPasscode());
        assertEquals(activity.getString(R.string.password_create), ((TextView) activity.findViewById(R.id.text_password)).getText().toString());
        TestApp.enterCode(keypad(activity), "5555");
        TestApp.enterCode(keypad(activity), "5555");
        assertEquals("5555", UserPreferenceManager.getPasscode());
    }

    @Test
    public void verifyAcceptsTheStoredPasscodeAndShakesOnAWrongOne() {
        // Stores 1234 with length 4, so four digits make a complete entry.
        UserPreferenceManager.savePasscode("1234", 4);
        PasswordActivity activity = launch(new Intent().putExtra("verify_n_create", false));
        // Four presses of 9 make a full-length wrong entry, which shows the wrong text and
        // vibrates for 100 ms.
        for (int i = 0; i < 4; i++) keypad(activity).findViewById(R.id.btn_number9).performClick();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.password_verify_wrong), ((TextView) activity.findViewById(R.id.text_password)).getText().toString());
        assertEquals(100, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        TestApp.idle();
        TestApp.enterCode(keypad(activity), "1234");
        assertFinishedWith(activity, Activity.RESULT_OK);
    }

    @Test
    public void changeVerifiesThenCreatesTheNewPasscode() {
        UserPreferenceManager.savePasscode("1234", 4);
        PasswordActivity activity = launch(new Intent().putExtra("verify_n_create", true));
        TestApp.enterCode(keypad(activity), "1234");
        // After the old code is accepted the activity stays open for the new one.
        assertFalse(activity.isFinishing());
        TestApp.enterCode(keypad(activity), "8765");
        TestApp.enterCode(keypad(activity), "8765");
        assertFinishedWith(activity, Activity.RESULT_OK);
        assertEquals("8765", UserPreferenceManager.getPasscode());
    }

    @Test
    public void theKeypadsBackKeyCancels() {
        PasswordActivity activity = launch(new Intent());
        keypad(activity).findViewById(R.id.btn_number_back).performClick();
        assertFinishedWith(activity, Activity.RESULT_CANCELED);
    }

    private static PasswordActivity launch(Intent intent) {
        // setClass sets the component on the caller's intent, so tests pass a bare intent carrying
        // only extras; setup runs the activity through to visible.
        return Robolectric.buildActivity(PasswordActivity.class, intent.setClass(TestApp.app(), PasswordActivity.class)).setup().get();
    }

    private static View keypad(Activity activity) {
        // The passcode keypad layout, whose digit buttons enterCode finds by id.
        return activity.findViewById(R.id.passwordlock_layout);
    }

    private static void assertFinishedWith(Activity activity, int result) {
        assertTrue(activity.isFinishing());
        assertEquals(result, shadowOf(activity).getResultCode());
    }
}

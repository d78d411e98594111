/*
 * Checks that a chosen wallpaper is offered to other apps as readable content, and that a profile
 * picture can be picked, cropped, saved, shown and removed. Both flows are checked the way another
 * app would see them, by reading the content Uri back through the content resolver.
 */
package com.velratix.live.lock.screen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.PopupMenu;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WallpaperAndProfileTest {

    @Before
    public void setUp() throws Exception {
        TestApp.freshPreferences();
        Field roots = FileProvider.class.getDeclaredField("sCache"); // the roots of the first test's folders, kept in a static field
        // Clearing it makes FileProvider build its roots again for this test's folders.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @Test
    public void setOffersTheShownWallpaper() throws Exception {
        WallpaperOnScreenActivity activity = Robolectric.setupActivity(WallpaperOnScreenActivity.class);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        assertEquals(10, pager.getAdapter().getCount());
        // Index 2 is the third page, whose image is R.drawable.wallpaper_3, the resource compared
        // below.
        pager.setCurrentItem(2);
        activity.findViewById(R.id.image_wallpaper).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("android.intent.action.ATTACH_DATA", attach.getAction());
        assertTrue("the app that sets it may read it", (chooser.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream wallpaper = activity.getResources().openRawResource(R.drawable.wallpaper_3)) {
            // Equal bytes mean the shared Uri points at a full copy of the raw resource.
            assertArrayEquals(wallpaper.readAllBytes(), read(attach.getData()));
        }
    }

    @Test
    public void aPickedImageIsCroppedSavedShownAndRemoved() throws Exception {
        byte[] image = {1, 2, 3, 4};
        Uri picked = Uri.parse("content://media/external/images/1");
        // Makes the content resolver return these four bytes when the picked Uri is opened.
        shadowOf(TestApp.app().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(image));
        SetProfilePicActivity activity = Robolectric.setupActivity(SetProfilePicActivity.class);
        ImageView profile = (ImageView) activity.findViewById(R.id.image_profile);

        profile.performClick();
        choose("Set New Profile");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The picked Uri comes back from the chooser as the result data.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertTrue((crop.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The crop screen gets a Uri it is granted to read, whose content is the picked bytes.
        assertArrayEquals(image, read(crop.getData()));

        Bitmap cropped = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // The crop result returns the bitmap in the data extra.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        assertNotNull(UserPreferenceManager.getUserProfile());
        // The picture reaches the view asynchronously: each round sleeps 100 ms of real time and
        // runs what was posted to the main looper, giving up after 50 rounds, about 5 seconds.
        for (int i = 0; i < 50 && (profile.getDrawable() == null || profile.getDrawable().getIntrinsicWidth() < 1); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the 8x8 crop, scaled to the view, replaces the default shape, which has no size", profile.getDrawable().getIntrinsicWidth() > 1);

        profile.performClick();
        choose("Remove Profile");
        // Removing clears the saved profile.
        assertNull(UserPreferenceManager.getUserProfile());
    }

    /** As another app reads it: through the content resolver. */
    private static byte[] read(Uri uri) throws Exception {
        try (InputStream in = TestApp.app().getContentResolver().openInputStream(uri)) {
            return in.readAllBytes();
        }
    }

    private static void choose(String title) {
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Clicks every item whose title matches exactly; with no match nothing is clicked.
        for (int i = 0; i < menu.getMenu().size(); i++)
            if (menu.getMenu().getItem(i).getTitle().equals(title))
                shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(i));
    }
}

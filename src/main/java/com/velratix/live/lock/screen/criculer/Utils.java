package com.velratix.live.lock.screen.criculer;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {

    /**
     * Copies what the Uri holds into the app's own storage, where the crop screen can read it; null if it can't be read.
     */
    public static File getFileFromUri(Context context, Uri uri) {
        File file = new File(context.getExternalCacheDir(), "picked_profile");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return file;
        } catch (Exception e) {
            return null;
        }
    }
}

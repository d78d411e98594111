/*
 * Copies a raw wallpaper resource into the app's external pictures folder and hands back a
 * FileProvider content Uri for the copy.
 */
package com.velratix.live.lock.screen.saveuriImage;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class Wallpaper {

    /**
     * Saves the wallpaper once and returns its content Uri, which other apps read when granted; null if it can't be saved.
     */
    public static Uri getSavedUri(Context context, int wallpaperId) {
        // Named after the resource entry, so wallpaper_3 becomes wallpaper_3.png and each
        // wallpaper gets its own file.
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                context.getResources().getResourceEntryName(wallpaperId) + ".png");
        if (!file.exists()) {
            try (InputStream in = context.getResources().openRawResource(wallpaperId);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            } catch (Exception e) {
                // A partly written file would pass the exists check next time, so it is removed.
                file.delete();
                return null;
            }
        }
        // The authority is the package name plus .fileprovider; getUriForFile throws if no
        // configured provider path covers this folder.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}

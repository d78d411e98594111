/*
 * Wraps the app's default SharedPreferences in static helpers that share one private singleton.
 * Its preference handle stays null until initPrif runs, and every other accessor except
 * notInitialized throws IllegalArgumentException before then. The helpers read and write ints,
 * booleans, numeric settings stored as strings, passcodes and an avatar file path, and each write
 * commits synchronously. Passcodes are keyed by their length, so the stored passcode-length
 * setting decides which passcode getPasscode() returns.
 */
package com.velratix.live.lock.screen;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;

public class UserPreferenceManager implements IMyPrefKeys {

    /**
     * Created eagerly and only used to hold the shared preference handle, which the static methods
     * reach through it.
     */
    private static UserPreferenceManager user_instance= new UserPreferenceManager();
    private UserPreferenceManager(){}
    private SharedPreferences mSharePreferences;

    public static int getInt(String key, int defValue) {
        if (user_instance.mSharePreferences != null) {
            return user_instance.mSharePreferences.getInt(key, defValue);
        } else {
            throw new IllegalArgumentException(
                    "SettingsPreference not initialized");
        }

    }

    public static void putInt(String key, int value) {
        if (user_instance.mSharePreferences != null) {
            user_instance.mSharePreferences.edit().putInt(key, value).commit();
        } else {
            throw new IllegalArgumentException(
                    "SettingsPreference not initialized");
        }

    }

    public static boolean getBoolean(String key, boolean defValue) {
        if (user_instance.mSharePreferences != null) {
            return user_instance.mSharePreferences.getBoolean(key, defValue);
        } else {
            throw new IllegalArgumentException(
                    "SettingsPreference not initialized");
        }
    }

    public static void putBoolean(String key, boolean value) {
        if (user_instance.mSharePreferences != null) {
            user_instance.mSharePreferences.edit().putBoolean(key, value).commit();
        } else {
            throw new IllegalArgumentException(
                    "SettingsPreference not initialized");
        }
    }
    public static boolean notInitialized(){
        return user_instance.mSharePreferences == null;
    }

    /**
     * The quantity is stored as a string, so it is parsed here, with "5" used when the key is
     * missing. A parse failure is swallowed and the initial 1 is returned, so a stored "abc" gives
     * 1 while a missing key gives 5.
     */
    public static int getLeavesQuntityValue(){
        int value = 1;
        if (user_instance.mSharePreferences != null) {
            try {
                value = Integer.parseInt(user_instance.mSharePreferences.getString("KEY_LEAVES_QUNTITY", "5"));
            } catch (Exception e) {

            }
        } else {
            throw new IllegalArgumentException(
                    "SettingsPreference not initialized");
        }
        return value;
    }

    /**
     * Uses the same string-parsing pattern. A missing key gives 4 through the "4" default, and an
     * unparsable value also gives 4 after its stack trace is printed.
     */
    public static int getPassWordLengthValue(){
        int value = 4;
        if (user_instance.mSharePreferences != null) {
            try {
                value = Integer.parseInt(user_instance.mSharePreferences.getString("KEY_PASSCODE_LENGTH", "4"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            throw new IllegalArgumentException(
                    "SettingsPreference not initialized");
        }
        return value;
    }

    /**
     * Only the first call stores a handle, and later calls are ignored whatever context they pass.
     * Call this before any accessor that checks the handle.
     */
    public static void initPrif(Context context){
        if(user_instance.mSharePreferences==null){
            user_instance.mSharePreferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
    }
    public static void savePasscode(String password, int lengthPassword) {
        if (user_instance.mSharePreferences != null) {
            // The length is part of the key, so length 6 stores under "KEY_PASSCODE_6", and
            // passcodes of different lengths are kept side by side.
            user_instance.mSharePreferences.edit().putString("KEY_PASSCODE_"+lengthPassword, password).commit();
        } else {
            throw new IllegalArgumentException(
                    "SettingsPreference not initialized");
        }
    }
    public static String getPasscode(int lengthPassword) {
        if (user_instance.mSharePreferences != null) {
            // Returns null when no passcode has been saved for that length.
            return user_instance.mSharePreferences.getString("KEY_PASSCODE_" + lengthPassword, null);
        } else {
            throw new IllegalArgumentException(
                    "SettingsPreference not initialized");
        }
    }

    public static String getPasscode() {
        if (user_instance.mSharePreferences != null) {
            // Looks up the current length setting first, so a stored length of "4" reads
            // "KEY_PASSCODE_4". It throws from that lookup too if the handle is unset.
            return user_instance.mSharePreferences.getString("KEY_PASSCODE_" +UserPreferenceManager.getPassWordLengthValue(), null);
        } else {
            throw new IllegalArgumentException(
                    "SettingsPreference not initialized");
        }
    }

    public static void saveUserProfile(String path) {
        if (user_instance.mSharePreferences != null) {
            // The file at the previously recorded path is deleted, if it still exists, before the
            // new path replaces it in preferences.
            File old = getUserProfile();
            if(old != null)
                if(old.exists())
                    old.delete();
            user_instance.mSharePreferences.edit().putString("avatar_path", path).commit();
        } else {
            throw new IllegalArgumentException(
                    "SettingsPreference not initialized");
        }

    }

    /**
     * Returns null both when no path is stored and when the stored path no longer points to an
     * existing file.
     */
    public static File getUserProfile(){
        if (user_instance.mSharePreferences != null) {
            String path= user_instance.mSharePreferences.getString("avatar_path", null);
            if(path != null) {
                File profile = new File(path);
                if(profile.exists())
                    return profile;
            }
            return null;
        } else {
            throw new IllegalArgumentException(
                    "SettingsPreference not initialized");
        }
    }

}

/*
 * Preference key strings shared by the app's settings code; HomeScreenActivity reads and writes
 * Key_Enable_LockScreen and Key_Has_Password through UserPreferenceManager.
 */
package com.velratix.live.lock.screen;

public interface IMyPrefKeys {

    /**
     * The string values are the stored key names, so changing one leaves values saved under the
     * old name unread.
     */
    String Key_set_wallpaper = "KEY_WALLPAPER_SET";
    String Key_Wallpaper_index = "KEY_INDEX_WALLPAPER";

    String Key_Has_Password = "ENABLE_PASSCODE";
    String Key_Change_Passcode = "KEY_CHANGE_PASSCODE";
    String Key_Has_Vibration = "KEY_ENABLE_VIBRATION";
    String Key_Rate_Btn = "KEY_RATE_APP";
    String Key_Has_Sound = "KEY_ENABLE_SOUND";
    String Key_MoreApp_Btn = "KEY_MORE_APP";
    String Key_Share_Btn = "KEY_SHARE_APP";
    String Key_Privacy_Policy = "KEY_PRIVACY_POLICY";
    String Key_Quick_Unlock = "KEY_QUICK_UNLOCK";
    String Key_Keyboard_Random = "RANDOM_KEYBOARD";
    String KEY_Set_Profile = "KEY_SET_PROFILE";
    String Key_Security = "KEY_SECURITY";
    String Key_Enable_LockScreen = "KEY_ENABLE_LOCKSCREEN";
    String Key_Preview_Lockscreen = "KEY_PREVIEW_LOCKSCREEN";
    String Key_System_Lockdscreen = "KEY_SYSTEM_LOCKDSCREEN";
    String Key_Enable_Profile = "Key_Enable_Profile";
}

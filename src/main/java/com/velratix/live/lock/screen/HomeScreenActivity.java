/*
 * Main screen that gathers permissions and turns the lock screen on or off. checkPermissions
 * refills the ask and disabled lists and the overlay and write-settings flags, and every decision
 * reads them right after calling it. The order is fixed: permissions sent to app settings get the
 * settings dialog, requestable ones go to the system prompt with code 33331, then the overlay and
 * write-settings screens open with codes 12 and 13. Once everything is granted, the stored
 * Key_Enable_LockScreen value drives the button image, the ScreenCallRecieverServices start and an
 * ENABLE or DISABLE broadcast; turning the lock off with a password set first goes through
 * PasswordActivity with code 16.
 */
package com.velratix.live.lock.screen;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.velratix.live.lock.screen.lockservice.ScreenCallRecieverServices;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class HomeScreenActivity extends AdChamberActivity {

    /**
     * Runtime permissions not granted for which the system prompt can still be shown (ASK or DENY
     * state).
     */
    private final List<String> ask = new ArrayList<>();
    /**
     * Runtime permissions not granted, already asked once and with no rationale from the system;
     * these are sent to the app settings page through showPermissionAlert.
     */
    private final List<String> disabled = new ArrayList<>();
    /**
     * Both flags start true and checkPermissions updates them only on Marshmallow or newer, so
     * older devices skip the overlay and write-settings steps.
     */
    private boolean hasWindowPermission = true;
    private boolean hasWriteSettingPermission = true;
    /**
     * Request code for PasswordActivity when the user turns the lock off while a password is set.
     */
    public final int REQUEST_VERIFY_DISABLE_SECURITY = 16;
    private ImageView btnLockEnable;

    private void showPermissionAlert() {
        // Allow opens this app's system details page; Cancel closes the home screen.
        new AlertDialog.Builder(this).setTitle("Requires Permission!!").setMessage("This Lock Screen App requires permissions that is only used for app functions,We do not save or store any personal data,Proceed to allow Permission from Settings.").setPositiveButton("Allow", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Intent i = new Intent();
                    i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", HomeScreenActivity.this.getPackageName(), null);
                    i.setData(uri);
                    startActivity(i);
                } catch (Exception ignored) {
                }
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).create().show();
    }

    private void showAlertWindow() {
        new AlertDialog.Builder(this).setTitle("Need \"Draw over other Apps\" Permission").setMessage("You also need to permit drawing over other apps to show Lock Screen,Please proceed by allow").setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Overlay is requested before write settings; if both are already granted, Proceed
                // does nothing.
                if (!hasWindowPermission) {
                    try {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, 12);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (!hasWriteSettingPermission) {
                    try {
                        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, 13);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).create().show();
    }

    private void checkPermissions() {
        ask.clear();
        disabled.clear();
        // Below Marshmallow both lists stay empty, so the permission flow treats everything as
        // granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hasWindowPermission = Settings.canDrawOverlays(getApplicationContext());
            hasWriteSettingPermission = Settings.System.canWrite(getApplicationContext());

            for (String permission : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA}) {

                PermissionHelper.PermissionState permissionState = PermissionHelper.checkPermission(this, permission);
                // DENY still allows the system prompt, so it is grouped with ASK; PERMITTED adds
                // nothing.
                if (permissionState == PermissionHelper.PermissionState.ASK || permissionState == PermissionHelper.PermissionState.DENY) {
                    ask.add(permission);
                } else if (permissionState == PermissionHelper.PermissionState.DISABLE) {
                    disabled.add(permission);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (String permission : permissions) {
            // Marking each answered permission as no longer first-time is what lets a later
            // refusal without rationale be classified DISABLE instead of ASK.
            PermissionHelper.firstTimeAskingPermission(permission, false);
        }
        if (33331 == requestCode) {
            checkPermissions();
            // If anything is still missing, handlePermission shows the next step; when all is
            // granted nothing more happens here.
            if (ask.size() > 0 || disabled.size() > 0) {
                handlePermission();
            } else if (!hasWindowPermission || !hasWriteSettingPermission) {
                showAlertWindow();
            }
        }
    }

    private void handlePermission() {
        checkPermissions();
        // Priority is disabled, then ask, then overlay or write settings, so at most one dialog or
        // prompt is shown per call.
        if (ask.size() > 0 || disabled.size() > 0 || !hasWindowPermission || !hasWriteSettingPermission) {
            if (disabled.size() > 0) {
                showPermissionAlert();
            } else if (ask.size() > 0) {
                ActivityCompat.requestPermissions(this, ask.toArray(new String[0]), 33331);
            } else if (!hasWindowPermission || !hasWriteSettingPermission) {
                showAlertWindow();
            }
        } else {
            // Reached only with every permission granted; the button image and service follow the
            // stored enable flag.
            boolean isEnable = UserPreferenceManager.getBoolean(IMyPrefKeys.Key_Enable_LockScreen, false);
            btnLockEnable.setImageResource((isEnable) ? R.drawable.lock1 : R.drawable.lock30);

            if (isEnable) {
                ScreenCallRecieverServices.start(this);
                // setPackage limits the broadcast to receivers in this app.
                sendBroadcast(new Intent("com.velratix.live.lock.screen.ScreenRecieverService.ENABLE").setPackage(getPackageName()));
            } else {
                sendBroadcast(new Intent("com.velratix.live.lock.screen.ScreenRecieverService.DISABLE").setPackage(getPackageName()));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences must be initialised before handlePermission and the lines below read them.
        UserPreferenceManager.initPrif(getApplicationContext());
        setContentView(R.layout.activity_home);
        initAds();
        // The button must be found before handlePermission, which may set its image.
        btnLockEnable = findViewById(R.id.locker_main_btn);
        handlePermission();

        // This block runs whatever the permission outcome, so the button reflects the saved state
        // after creation.
        boolean isEnable = UserPreferenceManager.getBoolean(IMyPrefKeys.Key_Enable_LockScreen, false);
        btnLockEnable.setImageResource((isEnable) ? R.drawable.lock1 : R.drawable.lock30);
        if (isEnable) {
            ScreenCallRecieverServices.start(this);
            sendBroadcast(new Intent("com.velratix.live.lock.screen.ScreenRecieverService.ENABLE").setPackage(getPackageName()));
        } else {
            sendBroadcast(new Intent("com.velratix.live.lock.screen.ScreenRecieverService.DISABLE").setPackage(getPackageName()));
        }
        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the overlay (12) or write-settings (13) screen; the grants are read again and
        // resultCode is not consulted.
        if (requestCode == 12 || requestCode == 13) {
            checkPermissions();
            if (ask.size() > 0 || disabled.size() > 0) {
                handlePermission();
            } else if (!hasWindowPermission || requestCode == 13 && !hasWriteSettingPermission) {
                showAlertWindow();
            } else {
                if (!hasWriteSettingPermission) {
                    try {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, 13);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (requestCode == REQUEST_VERIFY_DISABLE_SECURITY) {
            // RESULT_OK means the password check passed; any other result leaves the lock enabled
            // and the preference untouched.
            if (resultCode == Activity.RESULT_OK) {
                btnLockEnable.setImageResource(R.drawable.lock30);
                UserPreferenceManager.putBoolean(IMyPrefKeys.Key_Enable_LockScreen, false);
                sendBroadcast(new Intent("com.velratix.live.lock.screen.ScreenRecieverService.DISABLE").setPackage(getPackageName()));
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        SharedPreferences preferences = getSharedPreferences("instuction", MODE_PRIVATE);
        // Defaults to true, so the instruction screen opens on each start until
        // InstructionActivity or HelpActivity stores false.
        boolean showInstruction = preferences.getBoolean("show_instruction", true);
        if (showInstruction) {
            startActivity(new Intent(this, InstructionActivity.class));
        }
    }

    private void init() {
        ImageButton settingBtn = findViewById(R.id.setting_btn);
        ImageButton shareButton = findViewById(R.id.share_app);
        TextView rateButton = findViewById(R.id.rate_app);
        TextView moreApp = findViewById(R.id.more_app);

        settingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent settingsIntent = new Intent(HomeScreenActivity.this, ManageSettingActivity.class);
                startActivity(settingsIntent);
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareApp();
            }
        });
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRateApp();
            }
        });
        moreApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The more-app button shows an ad through AdChamberActivity.showAd, which also
                // clears its throttle on success.
                showAd();
            }
        });

        btnLockEnable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermissions();
                // Same priority as handlePermission, repeated so a tap first leads through any
                // missing permission.
                if (ask.size() > 0 || disabled.size() > 0 || !hasWindowPermission || !hasWriteSettingPermission) {
                    if (disabled.size() > 0) {
                        showPermissionAlert();
                    } else if (ask.size() > 0) {
                        ActivityCompat.requestPermissions(HomeScreenActivity.this, ask.toArray(new String[0]), 33331);
                    } else if (!hasWindowPermission || !hasWriteSettingPermission) {
                        showAlertWindow();
                    }
                } else {
                    // isEnable is the new state, the opposite of what is stored.
                    boolean isEnable = !UserPreferenceManager.getBoolean(IMyPrefKeys.Key_Enable_LockScreen, false);
                    if (!isEnable) {
                        // With a password set, turning off waits for PasswordActivity; the
                        // preference changes only in onActivityResult on success, so the return
                        // leaves it as is.
                        if (UserPreferenceManager.getBoolean(IMyPrefKeys.Key_Has_Password, false)) {
                            HomeScreenActivity.this.startActivityForResult(new Intent(HomeScreenActivity.this, PasswordActivity.class).putExtra("verify_n_create", false), REQUEST_VERIFY_DISABLE_SECURITY);
                            return;
                        }
                    }
                    UserPreferenceManager.putBoolean(IMyPrefKeys.Key_Enable_LockScreen, isEnable);
                    if (!isEnable) {
                        sendBroadcast(new Intent("com.velratix.live.lock.screen.ScreenRecieverService.DISABLE").setPackage(getPackageName()));
                        Toast.makeText(getApplicationContext(), "Disabled Lock ", Toast.LENGTH_LONG).show();
                        // Posting runs the frame animation after the click handler returns; the
                        // cast needs frame_anim to be an animation-list drawable.
                        btnLockEnable.post(new Runnable() {
                            @Override
                            public void run() {
                                btnLockEnable.setImageResource(R.drawable.frame_anim);
                                AnimationDrawable frameAnimation = (AnimationDrawable) btnLockEnable.getDrawable();
                                frameAnimation.start();
                            }
                        });
                    } else {
                        ScreenCallRecieverServices.start(HomeScreenActivity.this);
                        sendBroadcast(new Intent("com.velratix.live.lock.screen.ScreenRecieverService.ENABLE").setPackage(getPackageName()));
                        Toast.makeText(getApplicationContext(), "Enabled Lock ", Toast.LENGTH_LONG).show();
                        btnLockEnable.post(new Runnable() {
                            @Override
                            public void run() {
                                btnLockEnable.setImageResource(R.drawable.frame_anim_return);
                                AnimationDrawable frameAnimation = (AnimationDrawable) btnLockEnable.getDrawable();
                                frameAnimation.start();
                            }
                        });
                    }
                }
            }
        });


    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Exit?");
        builder.setMessage("Are you sure want to exit?. Thanks");
        // nextInt(2) gives 0 or 1, so the Rate App button appears on about half of back presses.
        int guess = new Random().nextInt(2);
        if (guess == 1) {
            builder.setPositiveButton("Rate App", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW);
                        goToMarket.setData(Uri.parse("market://details?id=" + getPackageName()));
                        startActivity(goToMarket);
                    } catch (Exception ignored) {
                    }
                }
            });
        }
        builder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        // A null listener just dismisses the dialog.
        builder.setNeutralButton("Cancel", null);
        builder.create().show();
    }

    @Override
    Activity getmyactivity() {
        // Gives AdChamberActivity this activity for building and showing ads.
        return HomeScreenActivity.this;
    }

    /**
     * Classifies a permission by whether it is granted, whether the system offers a rationale, and
     * a per-permission first-time flag kept in UserPreferenceManager.
     */
    static class PermissionHelper {
        public static boolean shouldAskPermission() {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        }

        private static boolean shouldAskPermission(Context context, String permission) {
            if (shouldAskPermission()) {
                int permissionResult = ActivityCompat.checkSelfPermission(context, permission);
                return permissionResult != PackageManager.PERMISSION_GRANTED;
            }
            return false;
        }

        public static PermissionHelper.PermissionState checkPermission(Context context, String permission) {
            if (PermissionHelper.shouldAskPermission(context, permission)) {
                // The cast means context must be an Activity. Example: first launch, camera not
                // granted, no rationale, flag still default true, so ASK; after the prompt the
                // flag is false, and if the system then gives no rationale the result is DISABLE.
                if (((Activity) context).shouldShowRequestPermissionRationale(permission)) {
                    return PermissionHelper.PermissionState.DENY;
                } else if (PermissionHelper.isFirstTimeAskingPermission(permission)) {
                    return PermissionHelper.PermissionState.ASK;
                } else {
                    return PermissionHelper.PermissionState.DISABLE;
                }
            }
            // Also returned below Marshmallow, where nothing is ever requested.
            return PermissionHelper.PermissionState.PERMITTED;
        }

        public static void firstTimeAskingPermission(String permission, boolean isFirstime) {
            // The key is the prefix plus the full permission name, so each permission keeps its
            // own flag.
            UserPreferenceManager.putBoolean("ask_isFirstTime" + permission, isFirstime);
        }

        public static boolean isFirstTimeAskingPermission(String permission) {
            // Missing keys read as true, so a never-asked permission counts as first time.
            return UserPreferenceManager.getBoolean("ask_isFirstTime" + permission, true);
        }

        public enum PermissionState {ASK, DENY, DISABLE, PERMITTED}
    }

}

/*
 * Keeps a broadcast receiver registered for as long as the service lives: on each screen-off it
 * starts LiveLockServices if the lock is enabled in preferences, and an ACTION_DISABLE broadcast
 * stops the service.
 */
package com.velratix.live.lock.screen.lockservice;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.velratix.live.lock.screen.IMyPrefKeys;
import com.velratix.live.lock.screen.UserPreferenceManager;

/**
 * Stays running while the lock is on: brings the lock up when the screen turns off.
 */

public class ScreenCallRecieverServices extends Service {

    public static final String ACTION_DISABLE = "com.velratix.live.lock.screen.ScreenRecieverService.DISABLE";

    private final BroadcastReceiver mScreenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_DISABLE.equals(intent.getAction())) {
                stopSelf();
            } else if (UserPreferenceManager.getBoolean(IMyPrefKeys.Key_Enable_LockScreen, false)) {
                // The preference is read on every screen-off and defaults to off, so turning the
                // lock off takes effect without restarting this service.
                startService(new Intent(ScreenCallRecieverServices.this, LiveLockServices.class));
            }
        }
    };

    public static void start(Context context) {
        context.startService(new Intent(context, ScreenCallRecieverServices.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        UserPreferenceManager.initPrif(getApplicationContext());
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(ACTION_DISABLE);
        // Broadcasts are accepted only from senders holding the package name plus
        // .permission.LOCK; initPrif has to run before this because onReceive reads preferences.
        registerReceiver(mScreenReceiver, filter, getPackageName() + ".permission.LOCK", null);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it, and onCreate then
        // registers the receiver again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Pairs the registration made in onCreate.
        unregisterReceiver(mScreenReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

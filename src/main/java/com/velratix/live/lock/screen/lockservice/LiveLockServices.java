/*
 * Puts a full-screen window over other apps and takes it away once the user gets through. A
 * finished drag on the TitliView calls onDropFinish, which unlocks at once or, when a passcode is
 * set, swaps in the PasscodeLockLayout, whose success unlocks. With quick unlock on, a double
 * volume press runs the same onDropFinish. mLockView is null whenever no window is attached, which
 * keeps the window from being added or removed twice.
 */
package com.velratix.live.lock.screen.lockservice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.velratix.live.lock.screen.IMyPrefKeys;
import com.velratix.live.lock.screen.R;
import com.velratix.live.lock.screen.UserPreferenceManager;
import com.velratix.live.lock.screen.lockerview.PasscodeLockLayout;
import com.velratix.live.lock.screen.lockerview.TitliView;

/**
 * Shows the lock window over other apps: slide to unlock, then the passcode when it is on.
 */

public class LiveLockServices extends Service implements IMyPrefKeys {

    private WindowManager mWindowManager;
    /**
     * The root added to the WindowManager; null while nothing is shown.
     */
    private View mLockView;
    private TitliView mTitliView;
    /**
     * Kept so the volume-key path calls the same onDropFinish as a drag.
     */
    private TitliView.IOnUnlockListener mUnlockListener;
    private PasscodeLockLayout mPasscodeLockLayout;
    /**
     * -1000 keeps the first press from counting as a double: uptimeMillis is never negative, so
     * the gap is at least 1000 ms.
     */
    private long mLastVolumePress = -1000;

    private final PasscodeLockLayout.IPassWordListener mPassWordListener = new PasscodeLockLayout.IPassWordListener() {
        @Override
        public void onPasscodeSuccess(PasscodeLockLayout.MODE mode) {
            unlock();
        }

        @Override
        public void onPasscodeCancel() {
            mPasscodeLockLayout.setVisibility(View.GONE);
            mTitliView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPasscodeDot(PasscodeLockLayout.MODE mode) {
        }

        @Override
        public void onPasscodeWrong(PasscodeLockLayout.MODE mode) {
            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // Vibration defaults to on when the preference was never saved; hasVibrator skips
            // devices without one.
            if (UserPreferenceManager.getBoolean(Key_Has_Vibration, true) && v.hasVibrator())
                v.vibrate(100);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        UserPreferenceManager.initPrif(getApplicationContext());
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Later starts while the lock is up add nothing; START_NOT_STICKY keeps the system from
        // restarting the service after killing it.
        if (mLockView == null) showLock();
        return START_NOT_STICKY;
    }

    private void showLock() {
        FrameLayout root = new FrameLayout(this) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                int code = event.getKeyCode();
                // While quick unlock is on, both down and up events are consumed, so the volume
                // does not change, but only down counts as a press; otherwise the keys pass
                // through to the children.
                if ((code == KeyEvent.KEYCODE_VOLUME_UP || code == KeyEvent.KEYCODE_VOLUME_DOWN)
                        && UserPreferenceManager.getBoolean(Key_Quick_Unlock, false)) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) onVolumePress();
                    return true;
                }
                return super.dispatchKeyEvent(event);
            }
        };
        LayoutInflater.from(this).inflate(R.layout.layout_lock_screen, root, true);
        mPasscodeLockLayout = root.findViewById(R.id.passwordlock_layout);
        mPasscodeLockLayout.setListener(mPassWordListener);
        mTitliView = root.findViewById(R.id.image_lock_background);
        mTitliView.setOnUnlockListener(mUnlockListener = new TitliView.IOnUnlockListener() {
            @Override
            public void onDropFinish() {
                if (!UserPreferenceManager.getBoolean(Key_Has_Password, false)) {
                    unlock();
                    return;
                }
                mTitliView.setVisibility(View.GONE);
                mPasscodeLockLayout.setVisibility(View.VISIBLE);
                // Verify mode and the random-keyboard choice are set again each time the layout is
                // shown.
                mPasscodeLockLayout.init(PasscodeLockLayout.MODE.MODE_VERIFY);
                mPasscodeLockLayout.initProfileImageSet(UserPreferenceManager.getBoolean(Key_Keyboard_Random, false));
            }
        });

        // TYPE_APPLICATION_OVERLAY from Android O on, TYPE_PHONE before; FLAG_SHOW_WHEN_LOCKED
        // lets the window show above the keyguard.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
                PixelFormat.TRANSLUCENT);
        mWindowManager.addView(root, params);
        mLockView = root;
    }

    private void onVolumePress() {
        long now = SystemClock.uptimeMillis();
        // Presses at 2000 and 2300 ms are 300 apart and trigger onDropFinish; the time is stored
        // either way, so a third press at 2600 triggers it again.
        if (now - mLastVolumePress < 500) mUnlockListener.onDropFinish();
        mLastVolumePress = now;
    }

    private void unlock() {
        // mLockView is cleared before stopSelf so onDestroy does not remove the same view a second
        // time.
        if (mLockView != null) mWindowManager.removeView(mLockView);
        mLockView = null;
        stopSelf();
    }

    @Override
    public void onDestroy() {
        if (mLockView != null) mWindowManager.removeView(mLockView);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

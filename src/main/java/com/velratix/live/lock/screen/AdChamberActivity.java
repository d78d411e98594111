/*
 * Base activity that owns the ad objects and picks which network shows an interstitial each time
 * an ad is requested. Subclasses supply themselves through getmyactivity and must call initAds
 * after super.onCreate so the StartApp and Appnext objects exist; until then those branches report
 * false and AppBrain is tried. showNextAd walks a counter through the networks, showAd clears the
 * rememberIndex throttle when something was shown, and maybeShowAd forwards to showAd only after
 * enough calls. Appnext is initialised, created and shown only on Lollipop or newer.
 */
package com.velratix.live.lock.screen;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.appbrain.AppBrain;
import com.appnext.ads.fullscreen.FullScreenVideo;
import com.appnext.ads.interstitial.Interstitial;
import com.appnext.base.Appnext;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

public abstract class AdChamberActivity extends Activity {

    private StartAppAd addStartApp;
    private Interstitial adinterstitial_Ad;
    private FullScreenVideo fullScreen_rewarded_ad;
    /**
     * Call counter for the rotation; yesInit sets it back to zero.
     */
    private int indexCounter = 0;
    /**
     * Calls to maybeShowAd since the last ad that was actually shown.
     */
    private int rememberIndex = 0;

    private boolean startAppAd() {
        // Once StartApp reports a shown ad, the next one is requested right away so the following
        // StartApp turn has one ready.
        if (addStartApp != null && addStartApp.showAd()) {
            addStartApp.loadAd();
            return true;
        }
        return false;
    }

    private boolean appBrainAd() {
        if (getmyactivity() != null) {
            return AppBrain.getAds().showInterstitial(getmyactivity());
        }
        return false;
    }

    public void yesInit() {
        AppBrain.init(this);
        // Resetting the counter makes the next showNextAd call land on remainder 1, the StartApp
        // turn.
        indexCounter = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // StartApp is initialised before super.onCreate; AppBrain and, on Lollipop or newer,
        // Appnext follow.
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
        super.onCreate(savedInstanceState);
        AppBrain.init(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Appnext.init(this);
        }
    }

    protected void initAds() {
        // getmyactivity must already return a live activity here, since each ad object is built
        // with it.
        addStartApp = new StartAppAd(getmyactivity());
        addStartApp.loadAd();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            fullScreen_rewarded_ad = new FullScreenVideo(getmyactivity(), getResources().getString(R.string.id_app_next));
            fullScreen_rewarded_ad.loadAd();
            adinterstitial_Ad = new Interstitial(getmyactivity(), getResources().getString(R.string.id_app_next));
            adinterstitial_Ad.loadAd();
        }
    }

    abstract Activity getmyactivity();


    // Rotates between the ad networks on each call, falling back to AppBrain
    private boolean showNextAd() {
        indexCounter++;
        // The remainder picks the network. On Lollipop or newer, counts 1 to 5 try StartApp,
        // Appnext interstitial, Appnext rewarded, Appnext interstitial, then AppBrain. Below
        // Lollipop the cycle is 2: odd counts try StartApp and even ones AppBrain, since the
        // Appnext helpers return false there. A failed turn drops through to the interstitial and
        // then to AppBrain.
        int modCheck = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? 5 : 2;
        if (indexCounter % modCheck == 0) {
            return appBrainAd();
        }
        if (indexCounter % modCheck == 1 && startAppAd()) {
            Log.e("showAdsData", " startAppShow  ");
            return true;
        }
        if (indexCounter % modCheck == 3 && rewardAppNext()) {
            Log.e("showAdsData", " showAppNextReward  ");
            return true;
        }
        if (interstitialAppNext()) {
            Log.e("showAdsData", " showAppNextInterstitial  ");
            return true;
        }
        return appBrainAd();
    }

    public void showAd() {
        // rememberIndex is cleared only when a network showed an ad, so a failed attempt leaves
        // the throttle armed.
        if (showNextAd()) rememberIndex = 0;
    }

    public void maybeShowAd() {
        rememberIndex++;
        // Fires on the seventh call; if no ad shows, every later call tries again until one does.
        if (rememberIndex > 6) {
            showAd();
        }
    }

    private boolean rewardAppNext() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        // When the video isn't ready a load is started so a later rewarded turn can succeed, but
        // this call still reports false.
        if (fullScreen_rewarded_ad != null && fullScreen_rewarded_ad.isAdLoaded()) {
            fullScreen_rewarded_ad.showAd();
            return true;
        }
        if (fullScreen_rewarded_ad != null) {
            fullScreen_rewarded_ad.loadAd();
        }
        return false;
    }


    public void onRateApp() {
        try {
            Intent goToMarket = new Intent(Intent.ACTION_VIEW);
            goToMarket.setData(Uri.parse("market://details?id=" + getPackageName()));
            startActivity(goToMarket);
        } catch (Exception ignored) {
        }
    }

    public void onShareApp() {
        try {

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Try This " + getString(R.string.app_name));
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Hey Check out this awesome  " + getString(R.string.app_name) + " app \n" + "Now available on Google play store,You can also download it from " + "\"" + "https://play.google.com/store/apps/details?id=" + getPackageName() + "\"");
            // Request code 200 matches no branch in HomeScreenActivity.onActivityResult, so the
            // chooser's result is ignored there.
            startActivityForResult(Intent.createChooser(shareIntent, "Share via"), 200);
        } catch (Exception ignored) {
        }
    }


    private boolean interstitialAppNext() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        // Same pattern as rewardAppNext: show if loaded, otherwise start a load and report false.
        if (adinterstitial_Ad != null && adinterstitial_Ad.isAdLoaded()) {
            adinterstitial_Ad.showAd();
            return true;
        }
        if (adinterstitial_Ad != null) {
            adinterstitial_Ad.loadAd();
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


}

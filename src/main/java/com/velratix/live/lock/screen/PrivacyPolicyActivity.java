/*
 * Shows the privacy policy page bundled in the app's assets in a WebView. JavaScript is enabled,
 * and a plain WebViewClient makes links load inside the view rather than in an external browser.
 */
package com.velratix.live.lock.screen;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

public class PrivacyPolicyActivity extends AdChamberActivity
{

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.layout_privacy_policy );
        initAds();

        // The title view is looked up and null-checked before its text is set.
        if( findViewById( R.id.tv_actionbar ) != null )
            (( TextView ) findViewById( R.id.tv_actionbar )).setText( "Privacy Policy" );

        WebView wv  = findViewById(R.id.web);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.setWebViewClient(new WebViewClient());
        wv.loadUrl("file:///android_asset/privacy.html");


    }

    public void onArrowBack( View view ) {
        finish();
    }


    @Override
    Activity getmyactivity() {
        return this;
    }
}

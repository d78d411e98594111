/*
 * Shows a passcode pad that creates or verifies a passcode and reports the outcome to its caller
 * through the activity result. onCreate picks the mode from the launching intent. A length extra
 * forces creation at that length, a missing stored passcode forces creation, and a verify_n_create
 * extra starts verification. The listener finishes with RESULT_OK or RESULT_CANCELED. The
 * exception is verify_n_create set to true, where a successful verification switches the pad to
 * creating a replacement passcode.
 */
package com.velratix.live.lock.screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import com.velratix.live.lock.screen.lockerview.PasscodeLockLayout;

public class PasswordActivity extends AdChamberActivity
{
    private PasscodeLockLayout mPassWordLayout;
    /**
     * Set from the verify_n_create extra; true means a successful verification leads into creating
     * a new passcode instead of finishing.
     */
    private boolean createPassNew = false;
    /**
     * Stays -1 unless a length extra was given; only a positive value is sent back in the result
     * intent.
     */
    int passLength = -1; //custom password passCodeLength


    private PasscodeLockLayout.IPassWordListener mPassWordListener = new PasscodeLockLayout.IPassWordListener() {
        @Override
        public void onPasscodeSuccess( PasscodeLockLayout.MODE mode ) {
            // Only a success reported in verify mode switches to creation; a success in any other
            // mode takes the else branch and finishes.
            if( createPassNew && mode == PasscodeLockLayout.MODE.MODE_VERIFY ) {
                (( TextView ) findViewById( R.id.tv_actionbar )).setText( "Create New Passcode" );
                mPassWordLayout.createModeswitch( UserPreferenceManager.getPassWordLengthValue() );
            }
            else {
                // Example: launched with length 6, a successful creation returns RESULT_OK with
                // length 6, which SecurityManageActivity writes into its length preference.
                if( passLength > 0 ) {
                    Intent intent = new Intent();
                    intent.putExtra( "length", passLength );
                    setResult( RESULT_OK, intent );
                    finish();
                }
                else { setResult( RESULT_OK ); finish(); }
            }
        }

        @Override
        public void onPasscodeCancel() {
            setResult( RESULT_CANCELED );
            finish();
        }

        @Override
        public void onPasscodeDot( PasscodeLockLayout.MODE mode ) {
            // Dots and wrong entries vibrate only while verifying, never while creating.
            if( mode == PasscodeLockLayout.MODE.MODE_VERIFY )
                vibrationStart( 50 );
        }

        @Override
        public void onPasscodeWrong( PasscodeLockLayout.MODE mode ) {
            if( mode == PasscodeLockLayout.MODE.MODE_VERIFY )
                vibrationStart( 100 );
        }
    };


    public void onArrowBack( View view ) {
        finish();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Passing 0 for both animations removes the transition animation when the screen appears.
        overridePendingTransition( 0, 0 );
    }


    public void vibrationStart( long milisec ) {
        // Vibration is on by default when KEY_ENABLE_VIBRATION has never been stored.
        boolean getVibrationValue = UserPreferenceManager.getBoolean( "KEY_ENABLE_VIBRATION", true );
        if( !getVibrationValue )
            return;
        Vibrator v = ( Vibrator ) getSystemService( Context.VIBRATOR_SERVICE );
        // Devices without a vibrator skip the call.
        if( v.hasVibrator() )
            v.vibrate( milisec );
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_password );
        initAds();
        maybeShowAd();


        mPassWordLayout = findViewById( R.id.passwordlock_layout );
        mPassWordLayout.setListener( mPassWordListener );

        if( getIntent().hasExtra( "length" ) ) {
            // The default of 4 is never used, because the presence of the extra was checked just
            // above.
            passLength = getIntent().getIntExtra( "length", 4 );
            mPassWordLayout.init( PasscodeLockLayout.MODE.MODE_CREATE, passLength );
            (( TextView ) findViewById( R.id.tv_actionbar )).setText( "Create New Passcode" );

        } else if( UserPreferenceManager.getPasscode() == null ) {
            // With no passcode saved, creation is forced even if the caller asked for
            // verification.
            mPassWordLayout.init( PasscodeLockLayout.MODE.MODE_CREATE );
            (( TextView ) findViewById( R.id.tv_actionbar )).setText( "Create New Passcode" );

        } else if( getIntent().hasExtra( "verify_n_create" ) ) {
            // Read only when a passcode already exists; false gives a plain verification that
            // finishes with RESULT_OK.
            createPassNew = getIntent().getBooleanExtra( "verify_n_create", false );
            mPassWordLayout.init( PasscodeLockLayout.MODE.MODE_VERIFY );
            (( TextView ) findViewById( R.id.tv_actionbar )).setText( "Verify Passcode" );
        }
    }

    @Override
    Activity getmyactivity() {
        return this;
    }

}

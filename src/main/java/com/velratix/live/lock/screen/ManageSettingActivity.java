/*
 * Hosts the lock-screen settings screen. The activity loads its layout, puts its title in the
 * action bar and opens the help screen. Its nested preference fragment links each settings entry
 * to a screen or an action. Most entries launch another activity, call share, rate or ad methods
 * on the host AdChamberActivity, or start LiveLockServices with a preview action. Opening security
 * settings is gated: when the stored ENABLE_PASSCODE flag is true, PasswordActivity verifies
 * first, and SecurityManageActivity opens only after it returns RESULT_OK.
 */
package com.velratix.live.lock.screen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.velratix.live.lock.screen.lockservice.LiveLockServices;

public class ManageSettingActivity extends AdChamberActivity
{

    /**
     * Closes this screen; the View parameter matches the signature of a click handler.
     */
    public void onArrowBack( View view ) {
        finish();
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );
        // Runs after the parent handler for every result the activity receives, whatever the
        // request code or result code. Results of requests the fragment starts are routed to the
        // fragment instead.
        maybeShowAd();

    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_setting );
        ImageButton help_btn = findViewById( R.id.instruction_btn );
        initAds();
        showAd();
        // The title view is looked up and null-checked before use, so a layout without it does not
        // throw.
        if( findViewById( R.id.tv_actionbar ) != null ){
            (( TextView ) findViewById( R.id.tv_actionbar )).setText( getTitle() );
        }
        help_btn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                Intent help_intent = new Intent( ManageSettingActivity.this, HelpActivity.class );
                // Request code 0 returns the result to onActivityResult above, which only uses it
                // to call maybeShowAd.
                startActivityForResult( help_intent, 0 );
            }
        } );

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    Activity getmyactivity() {
        // Supplies this activity for the AdChamberActivity hook it overrides.
        return this;
    }

    /**
     * Static nested class, so the framework can recreate the fragment without an outer activity
     * instance.
     */
    public static class PrefsSettingsFragment extends PreferenceFragment implements IMyPrefKeys
    {
        /**
         * Request code that onActivityResult uses to recognise the passcode verification result.
         */
        public final int REQUEST_VERIFY_OPEN_SECURITY = 12;
        public final int REQUEST_OPEN_NOTIFICATIONSETTINGS = 18;


        @Override
        public void onViewCreated( View view, Bundle savedInstanceState ) {
            super.onViewCreated( view, savedInstanceState );
            // Clears the fragment background so the activity's own background shows behind the
            // preference list.
            view.setBackgroundColor( getResources().getColor( android.R.color.transparent ) );
        }

        @Override
        public void onCreate( Bundle savedInstanceState ) {
            super.onCreate( savedInstanceState );
            // The preferences must be inflated before any findPreference call below, or every
            // lookup returns null.
            addPreferencesFromResource( R.xml.xml_livelock_setting );
            final Preference sharepref = findPreference( "KEY_SHARE_APP" );
            final Preference setWallpref = findPreference( "KEY_WALLPAPER_SET" );
            final Preference ratepref = findPreference( "KEY_RATE_APP" );
            final Preference moreAppPref = findPreference( "KEY_MORE_APP" );
            final Preference privacypref = findPreference( "KEY_PRIVACY_POLICY" );
            final Preference securitypref = findPreference( "KEY_SECURITY" );
            final Preference previewpref = findPreference( "KEY_PREVIEW_LOCKSCREEN" );

            // Entries guarded by a null check may be absent from the XML; a missing one is simply
            // left without a listener.
            if( privacypref != null )
                privacypref.setOnPreferenceClickListener( new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick( Preference preference ) {
                        Intent privacy = new Intent( getActivity(), PrivacyPolicyActivity.class );
                        // The fragment's onActivityResult does not check request code 0, so the
                        // result of this screen is ignored.
                        startActivityForResult( privacy, 0 );
                        return true;
                    }
                } );

            if( setWallpref != null )
                setWallpref.setOnPreferenceClickListener( new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick( Preference preference ) {
                        Intent wallpaperIntent = new Intent( getActivity(), WallpaperOnScreenActivity.class );
                        startActivityForResult( wallpaperIntent, 0 );
                        return true;
                    }
                } );

            if( sharepref != null )
                sharepref.setOnPreferenceClickListener( new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick( Preference preference ) {
                        // The cast requires the host activity to extend AdChamberActivity, which
                        // ManageSettingActivity does.
                        AdChamberActivity act = ( AdChamberActivity ) getActivity();
                        act.onShareApp();
                        return true;
                    }
                } );

            if( ratepref != null )
                ratepref.setOnPreferenceClickListener( new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick( Preference preference ) {
                        AdChamberActivity act = ( AdChamberActivity ) getActivity();
                        act.onRateApp();
                        return true;
                    }
                } );

            if( moreAppPref != null )
                moreAppPref.setOnPreferenceClickListener( new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick( Preference preference ) {
                        AdChamberActivity act = ( AdChamberActivity ) getActivity();
                        // The more-apps entry calls showAd on the host instead of opening another
                        // screen.
                        act.showAd();
                        return true;
                    }
                } );


            previewpref.setOnPreferenceClickListener( new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick( Preference preference ) {
                    // Starts the lock service with a PREVIEW action string. Returning false leaves
                    // the click to the preference's default handling.
                    getActivity().startService( new Intent( getActivity(), LiveLockServices.class ).setAction( "com.velratix.live.lock.screen.LockerService.PREVIEW" ) );
                    return false;
                }
            } );

            // The new value is compared through its toString, so a Boolean true and the string
            // "true" both show the hint. The method always returns true, so the change is always
            // saved and the toast only announces it.
            findPreference( "KEY_QUICK_UNLOCK" ).setOnPreferenceChangeListener( new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange( Preference preference, Object newValue )
                { Log.e("value",newValue.toString());
                    if( newValue.toString().equals("true") ) {
                        Toast.makeText( getActivity(), "VOLUME KEY double pressed will unlock screen", Toast.LENGTH_LONG ).show(); }
                    return true;
                }
            } );

            if( securitypref != null ) {
                securitypref.setOnPreferenceClickListener( new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick( Preference preference )  {
                        // The flag defaults to false, so when no value has been stored, security
                        // settings open directly without verification.
                        boolean isPassCodeEnable = UserPreferenceManager.getBoolean( "ENABLE_PASSCODE", false );
                        if( isPassCodeEnable ) {
                            Intent verifyintent = new Intent( getActivity(), PasswordActivity.class )
                                    .putExtra( "verify_n_create", false );
                            // Returning false marks the click as not handled. The move to
                            // SecurityManageActivity waits for RESULT_OK from verification in
                            // onActivityResult.
                            startActivityForResult( verifyintent, REQUEST_VERIFY_OPEN_SECURITY );
                            return false;
                        }
                        else{
                            Intent verifyintent = new Intent( getActivity(), SecurityManageActivity.class );
                            // onActivityResult does not check request code 3, so whatever
                            // SecurityManageActivity returns is ignored.
                            startActivityForResult( verifyintent, 3 );
                            return true;
                        }

                    }
                } );
            }

            Preference systemLockpref = findPreference( "KEY_SYSTEM_LOCKDSCREEN" );
            systemLockpref.setOnPreferenceClickListener( new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick( Preference preference ) {
                    // The try block keeps a failed launch of the system security settings from
                    // crashing the screen. Because the toast follows startActivity, it is skipped
                    // in that case.
                    try {
                        Intent i = new Intent( Settings.ACTION_SECURITY_SETTINGS);
                        startActivity( i );
                        Toast.makeText( getActivity(),"Set Screen Lock \"NONE\" to avoid multiple lock",Toast.LENGTH_LONG).show();
                    }
                    catch( Exception e ){  }
                    return false;
                }
            } );
        }

        @Override
        public void onActivityResult( int requestCode, int resultCode, Intent data ) {
            super.onActivityResult( requestCode, resultCode, data );
            // A cancelled or failed verification leaves the user on this screen; only RESULT_OK
            // continues to the security settings.
            if( requestCode == REQUEST_VERIFY_OPEN_SECURITY ) {
                if( resultCode == RESULT_OK ) {
                    Intent verifyintent = new Intent( getActivity(), SecurityManageActivity.class );
                    startActivityForResult( verifyintent, 3 );

                }
            }
        }

        @Override
        public void onResume() {
            super.onResume();
        }
    }

}

/*
 * Hosts the security settings screen. Its nested fragment manages the passcode on/off switch, the
 * passcode length, the profile picture and changing the passcode. The switch and the length list
 * each refuse their own change when no matching passcode exists. In that case they launch
 * PasswordActivity to create one, and onActivityResult applies the value only when that screen
 * returns RESULT_OK. The activity itself only sets up its layout, ads and title.
 */
package com.velratix.live.lock.screen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.TextView;

public class SecurityManageActivity extends AdChamberActivity
{

    public void onArrowBack( View view ) {
        finish();
    }


    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_security );
        initAds();
        maybeShowAd();

        if( findViewById( R.id.tv_actionbar ) != null ){
            (( TextView ) findViewById( R.id.tv_actionbar )).setText( getTitle() );
        }
    }

    @Override
    Activity getmyactivity() {
        // Supplies this activity for the AdChamberActivity hook it overrides.
        return this;
    }

    public static class PrefsSecurityFragment extends PreferenceFragment implements IMyPrefKeys {
        /**
         * Separate request codes let onActivityResult tell a passcode created to enable the switch
         * from one created for a new length.
         */
        public final int REQUEST_CREATE_PASSCODE = 14;
        public final int REQUEST_CREATE_PASSCODE_DIGIT = 15;

        @Override
        public void onActivityResult( int requestCode, int resultCode, Intent data ) {
            super.onActivityResult( requestCode, resultCode, data );
            if( requestCode == REQUEST_CREATE_PASSCODE ) {
                CheckBoxPreference passCode = (CheckBoxPreference) findPreference( "ENABLE_PASSCODE" );
                // setChecked runs for any result, so a cancelled creation leaves the switch
                // unchecked. Calling setChecked from code does not run the change listener again.
                passCode.setChecked( resultCode == RESULT_OK );
            }

            if( requestCode ==REQUEST_CREATE_PASSCODE_DIGIT ){
                if( resultCode == RESULT_OK ) {
                    ListPreference passcodeLength = (ListPreference) findPreference( "KEY_PASSCODE_LENGTH" );
                    // PasswordActivity returns the length as an int, and it is stored as a string
                    // because ListPreference values are strings. For example, 6 becomes value "6"
                    // and summary "6 Digit".
                    passcodeLength.setValue( data.getIntExtra( "length", 4 ) + "" );
                    passcodeLength.setSummary( data.getIntExtra( "length", 4 ) + " Digit" );

                }
            }
        }


        @Override
        public void onViewCreated( View view, Bundle savedInstanceState ) {
            super.onViewCreated( view, savedInstanceState );
            view.setBackgroundColor( getResources().getColor( android.R.color.transparent ) );
            // The preferences are inflated here in onViewCreated, so every lookup below must come
            // after this call.
            addPreferencesFromResource( R.xml.xml_livesecurity_setting );

            final Preference change_profile = findPreference( "KEY_SET_PROFILE" );
            final Preference changePasscodeCode = findPreference( "KEY_CHANGE_PASSCODE" );
            final ListPreference passcodeLength = ( ListPreference ) findPreference( "KEY_PASSCODE_LENGTH" );

            CheckBoxPreference passCode = ( CheckBoxPreference ) findPreference( "ENABLE_PASSCODE" );

            passCode.setOnPreferenceChangeListener( new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange( Preference preference, Object newValue ) {
                    // Turning the switch off is always allowed; only turning it on is checked.
                    if( !Boolean.parseBoolean( newValue.toString() ) ) return true;

                    // With no passcode stored, the change is refused and creation starts; the
                    // switch is set later from the activity result.
                    if( UserPreferenceManager.getPasscode() == null ) {
                        startActivityForResult( new Intent( getActivity(), PasswordActivity.class ), REQUEST_CREATE_PASSCODE );
                        return false;
                    }
                    return true;
                }
            } );

            // Shows the stored length as a summary, for example "4 Digit".
            passcodeLength.setSummary( passcodeLength.getValue() + " Digit" );

            passcodeLength.setOnPreferenceChangeListener( new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange( Preference preference, Object newValue ) {
                    // The list values must be numeric strings, or parseInt throws.
                    int newLength = Integer.parseInt( newValue.toString() );

                    // Looks up a passcode of the chosen length. When none exists, the change is
                    // refused, PasswordActivity creates one at that length, and onActivityResult
                    // then sets the value.
                    if ( UserPreferenceManager.getPasscode( newLength ) == null ) {
                        startActivityForResult( new Intent( getActivity(), PasswordActivity.class )
                                .putExtra( "length", newLength ), REQUEST_CREATE_PASSCODE_DIGIT );
                        return false;
                    }else{
                        // When a passcode of that length already exists, the summary updates at
                        // once and returning true lets the list save the value.
                        preference.setSummary( newLength + " Digit" );
                    }
                    return true;
                }
            } );

            change_profile.setOnPreferenceClickListener( new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick( Preference preference ) {
                    Intent page_change_pro = new Intent( getActivity(), SetProfilePicActivity.class );
                    startActivity( page_change_pro );
                    // Returning false leaves the click to default handling after the profile
                    // screen is started.
                    return false;
                }
            } );

            changePasscodeCode.setOnPreferenceClickListener( new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick( Preference preference ) {
                    Intent intent = new Intent( getActivity(), PasswordActivity.class )
                            .putExtra( "verify_n_create", true );
                    // onActivityResult does not check request code 1, so the outcome of the change
                    // flow leaves these preferences untouched.
                    startActivityForResult( intent, 1 );
                    return false;
                }
            } );

        }
    }
}

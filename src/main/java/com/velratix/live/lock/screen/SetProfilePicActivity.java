/*
 * Lets the user set, replace or remove the profile picture that the passcode layout displays.
 * Tapping the profile image opens a menu. Choosing set or change asks the system for an image,
 * which goes as a FileProvider URI to an external crop activity that returns a 128 by 128 square.
 * The returned bitmap is written into app storage and its path is saved as the profile. Removing
 * saves a null profile. After every save or removal, profileInit runs again to refresh the image
 * and the menu choices.
 */
package com.velratix.live.lock.screen;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.velratix.live.lock.screen.criculer.Utils;
import com.velratix.live.lock.screen.lockerview.PasscodeLockLayout;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class SetProfilePicActivity extends AdChamberActivity
{
    /**
     * Request code for the image picker result handled in onActivityResult.
     */
    public final int GALLERY_PHOTO = 11;
    public final int CROP_PHOTO = 12;
    /**
     * Request code that performCrop passes and onActivityResult matches to receive the cropped
     * bitmap.
     */
    final int PROFILE_CROP = 1;
    private PasscodeLockLayout mPasscodeLockLayout;

    public void onArrowBack( View view ) {
        finish();
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_profileset );
        final ImageView bg = findViewById( R.id.image_lock_background );
        initAds();
        showAd();

        // Loads the blurred background as a bitmap asynchronously and sets it on the view once it
        // is ready.
        Glide.with( this ).fromResource().asBitmap().load( R.drawable.blur_bg ).into( new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady( Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation ) {
                bg.setImageBitmap( resource );
            }
        } );


        mPasscodeLockLayout = findViewById( R.id.passwordlock_layout );
        // Wait mode, a hint and a disabled state make the layout serve as a profile preview rather
        // than an input pad.
        mPasscodeLockLayout.init( PasscodeLockLayout.MODE.MODE_WAIT );
        mPasscodeLockLayout.setTextMsg( "Tap on Image Change your Profile");
        mPasscodeLockLayout.setEnabled( false );
        profileInit();
    }


    private void profileInit() {
        // The flag is captured once per call, so the click listener is replaced on each
        // profileInit to keep the menu in step with whether a profile now exists.
        final boolean profile = mPasscodeLockLayout.initProfileImageSet( false );
        ImageView profile_change = findViewById( R.id.image_profile );
        profile_change.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                showProfileMenuOptions( profile, v );

            }
        } );
    }

    private void showProfileMenuOptions( boolean profilePresent, View v ) {
        PopupMenu popup = new PopupMenu( SetProfilePicActivity.this, v );
        if( profilePresent ) {
            // Items are told apart by their order value: 1 picks a new image and 2 removes the
            // profile. With no profile, only order 1 is offered.
            popup.getMenu().add( 1, 1, 1, "Change Profile");
            popup.getMenu().add( 1, 2, 2, "Remove Profile");
        }
        else  popup.getMenu().add( 1, 1, 1, "Set New Profile");

        popup.setOnMenuItemClickListener( new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick( MenuItem item ) {
                if( item.getOrder() == 1 ) {
                    try {
                        Intent intent = new Intent();
                        intent.setType( "image/*" );
                        intent.setAction( Intent.ACTION_GET_CONTENT );
                        // A chooser lets the user pick the app to use. A failure to start it is
                        // swallowed, leaving the menu closed without feedback.
                        startActivityForResult( Intent.createChooser( intent, "Select Picture" ), GALLERY_PHOTO );
                    } catch( Exception exp ) {
                    } }
                else if( item.getOrder() == 2 )
                { UserPreferenceManager.saveUserProfile( null );
                    // Saving null clears the profile; profileInit then reloads the image and
                    // rebinds the menu with the new flag.
                    profileInit(); }
                return true;
            }
        } );
        popup.show();
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );
        if( requestCode == GALLERY_PHOTO ) {
            if( resultCode == RESULT_OK ) {
                try {
                    // Resolves the picked content URI to a file and shares it again through the
                    // app's FileProvider authority, the package name plus ".fileprovider", so the
                    // crop activity can read it.
                    File imageFile = Utils.getFileFromUri( getApplicationContext(), data.getData() );
                    // On success the method returns early. A null file or any exception falls
                    // through to the failure toast.
                    if( imageFile != null )  { performCrop( FileProvider.getUriForFile( this, getPackageName() + ".fileprovider", imageFile ) ); return; }
                } catch( Exception e ) {
                    e.printStackTrace();
                }
                Toast.makeText( this, "Oops!! Failed to pick Image", Toast.LENGTH_SHORT ).show();

            }
            else if( resultCode == RESULT_CANCELED )
                Toast.makeText( this, "Canceled", Toast.LENGTH_SHORT ).show();
            else
                Toast.makeText( this, "Oops!! Failed to pick Image", Toast.LENGTH_SHORT ).show();
        }
        else if( requestCode == PROFILE_CROP ) {
            if( resultCode == RESULT_OK ) {
                // The crop activity returns the cropped image inline under the "data" extra
                // because return-data was requested.
                Bundle extras = data.getExtras();

                Bitmap thePic = extras.getParcelable( "data" );
                if( thePic == null ) return;
                // Each crop gets a new file named with the current time in milliseconds, so
                // earlier crops are not overwritten.
                File fileCopy = new File( getFilesDir(), "croped_at_" + System.currentTimeMillis() + ".png" );
                // The path is saved only if the bitmap was written; otherwise the old profile
                // stays.
                if( saveToFile( thePic, Uri.fromFile( fileCopy ) ) ) {
                    UserPreferenceManager.saveUserProfile( fileCopy.getAbsolutePath() );
                    profileInit();
                }

            }


        }

        // Reached after a crop result that holds a bitmap and after a failed or cancelled pick. A
        // successful pick and a crop without a bitmap return earlier and skip this call.
        showAd();

    }


    private boolean saveToFile( Bitmap result, Uri uri )
    {
        // Starts as null so the finally block closes the stream only if it was opened.
        OutputStream resultOS = null;
        boolean isSuccess = false;
        try {
            resultOS = getContentResolver().openOutputStream( uri );
            if( resultOS != null ){
                // Compresses at quality 100. An IOException leaves isSuccess false, so the caller
                // does not save the path.
                result.compress(Bitmap.CompressFormat.JPEG,100,resultOS);
                isSuccess = true;
            }
        }
        catch( IOException e ) {  }
        finally {
            // Errors from closing the stream are ignored, so they cannot change the result already
            // decided.
            if( resultOS != null )
                try { resultOS.close(); } catch( Throwable e ) { }
        }
        return isSuccess;
    }


    /**
     * Asks any app that handles the crop intent for a square crop scaled to 128 by 128 pixels,
     * returned as a bitmap in the result data.
     */
    private void performCrop( Uri picUri ) {
        try {
            Intent cropIntent = new Intent( "com.android.camera.action.CROP" );
            //indicate image type and Uri
            cropIntent.setDataAndType( picUri, "image/*" );
            // Grants the crop app read access to the FileProvider URI, which it could not open
            // otherwise.
            cropIntent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION );
            //set crop properties
            cropIntent.putExtra( "crop", true );
            //indicate aspect of desired crop
            cropIntent.putExtra( "aspectX", 1 );
            cropIntent.putExtra( "aspectY", 1 );
            //indicate output X and Y
            cropIntent.putExtra( "outputX", 128 );
            cropIntent.putExtra( "outputY", 128 );
            //retrieve data on return
            cropIntent.putExtra( "return-data", true );
            //start the activity - we handle returning in onActivityResult
            startActivityForResult( cropIntent, PROFILE_CROP );
        }
        catch( ActivityNotFoundException anfe ) {
            //display an error message
            String errorMessage = "Whoops - your device doesn't support the crop action!";
            // Shown when no installed app handles the crop action.
            Toast toast = Toast.makeText( this, errorMessage, Toast.LENGTH_SHORT );
            toast.show();
        }
    }


    @Override
    Activity getmyactivity() {
        // Supplies this activity for the AdChamberActivity hook it overrides.
        return this;
    }
}

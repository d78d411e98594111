/*
 * Drives a passcode screen: it inflates a layout holding a row of dots, a prompt text and a number
 * pad, and turns each input string the pad reports into dot updates, mode changes and host
 * callbacks. Once the input reaches the configured length, it creates, confirms or verifies the
 * passcode depending on the mode. Creating keeps the first entry in memory, slides the dot row out
 * and back in, then asks for the same entry again before saving it through UserPreferenceManager.
 * A shared enable flag blocks pad input while a slide or shake runs, and nothing reacts to input
 * until setListener has been called.
 */
package com.velratix.live.lock.screen.lockerview;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velratix.live.lock.screen.R;
import com.velratix.live.lock.screen.UserPreferenceManager;
import com.velratix.live.lock.screen.livelocker.AnimationListener;

import java.io.File;

/**
 *  Dot + Input + Profile + title etc.
 */

public class PasscodeLockLayout extends LinearLayout {

    /**
     * Callbacks for the host; every method except onPasscodeCancel receives the mode that was
     * current when the event fired.
     */
    public interface IPassWordListener {
        void    onPasscodeDot      (MODE e) ;
        void    onPasscodeSuccess  (MODE e) ;
        void    onPasscodeWrong    (MODE e) ;
        void    onPasscodeCancel   ()       ;
    }

    /**
     * Each mode carries the string resource that setMode and the animation ends put in the prompt
     * text; MODE_WAIT also makes the pad refuse digit and clear presses.
     */
    public  enum           MODE {
        MODE_CREATE (R.string.password_create),
        MODE_CONFIRM(R.string.password_confirm),
        MODE_VERIFY (R.string.password_verify),
        MODE_WAIT   (R.string.wait_moment);

        int textId;
        MODE(int tid){
            textId=tid;
        }
    }

    /**
     * Gate read by the pad through isButtonEnable; the slide and shake animations set it false
     * while they run and back to true when they finish.
     */
    private boolean          enable       = true;
    /**
     * First entry, held between MODE_CREATE and MODE_CONFIRM; it lives only in memory and is
     * compared against the confirm entry.
     */
    private String           savedPassword = ""  ;
    private MODE             myMode        = MODE.MODE_VERIFY;
    private IPassWordListener         mpassWordListener;

    /**
     * Dot views in display order; index i is lit once the input has more than i digits, and
     * entries from the passcode length upward are hidden by init.
     */
    private static int []    padDotIds = new int []{
            R.id.dot1, R.id.dot2, R.id.dot3,
            R.id.dot4, R.id.dot5, R.id.dot6
    }
    ;

    public PasscodeLockLayout(Context context) {
        super(context);
        init();
    }

    public PasscodeLockLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PasscodeLockLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PasscodeLockLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private PasswordLayoutListn padLayout;

    /**
     * Every constructor runs this, so the inflated layout is the single child that later
     * findViewById lookups search, and padLayout is set before the public methods dereference it.
     */
    private void init() {
        addView(LayoutInflater.from(getContext()).inflate(R.layout.layout_password_locker,this,false));
        padLayout =  findViewById(R.id.password_layout) ;
    }

    /**
     * Sets the flag that gates pad input and also enables or disables the digit buttons; a later
     * animation end sets the flag back to true.
     */
    public void setEnable(boolean set){
        enable= set;
        padLayout.setEnabled(enable);
    }

    /**
     * Uses the passcode length stored in preferences as the number of digits.
     */
    public void init( final MODE mMode){
        init(mMode, UserPreferenceManager.getPassWordLengthValue() );
    }

    // 是否可用控制
    @Override
    public void setEnabled(boolean enabled) {
        // Only the pad's digit buttons change; the enable flag and this layout's own enabled state
        // stay as they were.
        padLayout.setEnabled(enabled);
    }

    /**
     * Sets up one session. The stored passcode is read once into a local that the new pad listener
     * captures, so a passcode saved later is seen only after init runs again. With no stored
     * passcode, the mode becomes MODE_CREATE whatever was requested. Each call replaces the pad
     * listener.
     */
    public void init( final MODE mMode, final int maxNumber   ){

        setMode(mMode);

        final String mypassword        =  UserPreferenceManager.getPasscode() ;
        if (mypassword==null) setMode(MODE.MODE_CREATE);

        // Hides the dots beyond the passcode length; with maxNumber 4, dot5 and dot6 go GONE.
        // Nothing here makes dots visible again, so a later call with a larger length leaves them
        // hidden.
        for (int i = maxNumber; i< padDotIds.length ; i++) {
            findViewById(padDotIds[i]).setVisibility(View.GONE) ;
        }
        padLayout.setPadButtonListener(new PasswordLayoutListn.IOnBordClickListener() {
            @Override
            public void onPadInput(String pwd) {
                // Without a host listener the input is ignored entirely, dots included.
                if (mpassWordListener==null) return;

                updateDots(pwd.length());

                // Only a full-length entry is acted on; a shorter non-empty entry just reports a
                // dot, and an empty one reaches neither branch.
                if (maxNumber == pwd.length()) {
                    if (myMode==MODE.MODE_CREATE) {
                        // The pad input is not cleared here; animationFromRight empties it when
                        // the slide back in finishes, and until then the flag set by
                        // animationToLeft blocks further digits.
                        savedPassword=pwd;
                        setMode (MODE.MODE_CONFIRM);
                        animationToLeft();
                    }
                    else if (myMode==MODE.MODE_CONFIRM) {
                        if (savedPassword.equals(pwd)) {
                            // The host hears of success before the passcode is written, so reading
                            // the stored passcode inside the callback still gives the previous
                            // value.
                            mpassWordListener.onPasscodeSuccess(myMode);
                            // 保存密码
                            UserPreferenceManager.savePasscode(pwd, maxNumber);
                        } else {
                            // A mismatch restarts creation: createModeswitch sets MODE_CREATE and
                            // starts the slide, then the wrong-confirm message replaces the prompt
                            // until the slide back in restores the MODE_CREATE text.
                            createModeswitch(maxNumber);
                            ((TextView)  findViewById(R.id.text_password)).setText(R.string.password_confirm_wrong)  ;
                        }
                    }
                    else if (myMode==MODE.MODE_VERIFY) {
                        // Reached only when the mode was set to MODE_VERIFY through setMode after
                        // init found no stored passcode.
                        if (mypassword==null) return;
                        if (mypassword.equals(pwd)){
                            // On a match the input stays full, so the pad refuses further digits
                            // until something resets it.
                            mpassWordListener.onPasscodeSuccess(myMode);
                            mpassWordListener.onPasscodeDot(myMode);
                        }else{
                            ((TextView)  findViewById(R.id.text_password)).setText(R.string.password_verify_wrong)   ;
                            mpassWordListener.onPasscodeWrong(myMode);
                            // The shake blocks input and, when it ends or is cancelled, restores
                            // the prompt and clears the input and the dots.
                            shakeAnimation();
                        }
                    }
                }
                else if (pwd.length()>0) {
                    mpassWordListener.onPasscodeDot(myMode);
                }
            }
            @Override
            public void onCancel() {
                // The pad has already emptied its input before calling this, so the dots are
                // cleared to match.
                updateDots(0);
                if (mpassWordListener!=null) mpassWordListener.onPasscodeCancel();
            }

            @Override
            public int getMaxInputLimit() {
                return maxNumber;
            }

            @Override
            public boolean isButtonEnable() {
                // Digit and clear presses are refused while an animation runs, after
                // setEnable(false) and in MODE_WAIT; the back key is handled before this check and
                // still works.
                return enable && myMode!=MODE.MODE_WAIT;
            }
        }) ;


    }

    /**
     * The text is rewritten only when the mode actually changes, so setting the same mode again
     * leaves a message from setTextMsg or an error prompt in place.
     */
    public void setMode(MODE mMode){
        if (myMode!=mMode) {
            myMode = mMode ;
            if (findViewById(R.id.text_password)!=null)
                ((TextView)findViewById(R.id.text_password)).setText(mMode.textId);
        }
    }


    /**
     * Second half of the slide: clears the dots at once, then brings the dot row in from one
     * parent width to the right over 400 ms; on landing it restores the mode prompt, empties the
     * pad input without notifying the listener and re-enables input.
     */
    private void animationFromRight() {
        updateDots(0);
        Animation outToRightAnimation =
                new TranslateAnimation(
                        Animation.RELATIVE_TO_PARENT, 1.0f  ,
                        Animation.RELATIVE_TO_PARENT, 0.0f  ,
                        Animation.RELATIVE_TO_SELF  , 0.0f  ,
                        Animation.RELATIVE_TO_SELF  , 0.0f

                );
        outToRightAnimation.setDuration(400);
        outToRightAnimation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                ((TextView)findViewById(R.id.text_password)).setText(myMode.textId)  ;
                padLayout.resetPass(false);
                enable = true;
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        findViewById(R.id.parent_password_dot).clearAnimation();
        findViewById(R.id.parent_password_dot).startAnimation(outToRightAnimation);
    }

    /**
     * First half of the slide: blocks input, moves the dot row one parent width to the left over
     * 400 ms and chains animationFromRight at the end, so the whole transition takes about 800 ms.
     */
    private void animationToLeft() {
        enable = false;
        Animation outToLeftAnimation =
                new TranslateAnimation(
                        Animation.RELATIVE_TO_PARENT, 0.0f  ,
                        Animation.RELATIVE_TO_PARENT, -1.0f ,
                        Animation.RELATIVE_TO_SELF  , 0.0f  ,
                        Animation.RELATIVE_TO_SELF  , 0.0f
                );
        outToLeftAnimation.setDuration(400);
        outToLeftAnimation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animationFromRight();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        findViewById(R.id.parent_password_dot).clearAnimation();
        findViewById(R.id.parent_password_dot).startAnimation(outToLeftAnimation);
    }

    /**
     * The keyframes move the dot row left and right by shrinking pixel offsets (30, -28, 25 and so
     * on down to -6) and bring it back to 0 over 800 ms.
     */
    private void shakeAnimation() {
        enable=false;
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(findViewById(R.id.parent_password_dot), "translationX", 0, 30, -28, 25, -25, 15, -15, 6, -6, 0).setDuration(800);
        objectAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {}

            @Override
            public void onAnimationEnd(Animator animator) {
                ((TextView)findViewById(R.id.text_password)).setText(myMode.textId);
                padLayout.resetPass(false);
                updateDots(0);
                enable=true;
            }

            // Cancel does the same cleanup as end, so a cancelled shake still leaves input enabled
            // and the dots cleared.
            @Override
            public void onAnimationCancel(Animator animator) {
                ((TextView)findViewById(R.id.text_password)).setText(myMode.textId);
                padLayout.resetPass(false);
                updateDots(0);
                enable=true;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {}
        });
        objectAnimator.start();
    }

    /**
     * Selects at most one dot per call, the first unselected one below the length, and deselects
     * selected dots at or beyond the length until it selects one. Going from 2 to 3 digits selects
     * index 2; going from 3 to 2 deselects index 2; with 0, every selected dot is cleared. An
     * upward jump of several digits lights only one more dot.
     */
    private void updateDots(int pwdLength) {
        for (int i = 0; i< padDotIds.length ; i++) {
            View  dotView = findViewById(padDotIds[i]);
            if (!dotView.isSelected() && i<pwdLength){
                dotView .setSelected(true);
                break;
            }
            if (dotView.isSelected()  && i>=pwdLength) {
                dotView .setSelected(false);
                dotView .clearAnimation();
            }
        }
    }

    public void setListener(IPassWordListener e){
        mpassWordListener =e;
    }


    /**
     * Runs when the layout is hidden: it empties the pad input silently and clears the dots,
     * leaving the mode and savedPassword as they are.
     */
    private void closed(){
        padLayout.pauseKeys();
        updateDots(0);
    }

    /**
     * Restarts creation with the given length: it re-runs init in MODE_CREATE, which installs a
     * fresh pad listener and re-reads the stored passcode, empties the pad input and plays the
     * slide, whose end restores the MODE_CREATE prompt.
     */
    public void createModeswitch(int maximumNumber) {
        init(MODE.MODE_CREATE,maximumNumber);
        padLayout.resetPass(false);
        animationToLeft();
    }

    /**
     * Reshuffles the keys only when randoms is true; false keeps the current key order. Returns
     * false when the profile area is switched off in preferences (INVISIBLE keeps its space).
     * Otherwise it returns true only if a profile image file was loaded, showing the default
     * drawable when there is none.
     */
    public boolean initProfileImageSet(boolean randoms) {
        ImageView profileImage = findViewById(R.id.image_profile);
        if (randoms) padLayout.placeKeys(randoms);
        if (!UserPreferenceManager.getBoolean("Key_Enable_Profile",true)) {
            findViewById(R.id.rel_profile).setVisibility(View.INVISIBLE);
            return false;
        } else{
            findViewById(R.id.rel_profile).setVisibility(View.VISIBLE);
        }

        File imgFile = UserPreferenceManager.getUserProfile();
        if (imgFile!=null)
            Glide.with(getContext()).fromFile().asBitmap().load(imgFile).into(profileImage);
        else
            profileImage.setImageResource(com.velratix.live.lock.screen.R.drawable.defult_profile);
        return imgFile!=null;
    }

    /**
     * 设置文字信息
     */
    public void setTextMsg(String msg) {
        ((TextView)findViewById(R.id.text_password)).setText(msg);
    }


    /**
     * Showing the layout calls the pad's resumeKeys; any other visibility, INVISIBLE or GONE,
     * clears the pad input and the dots through closed.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility== View.VISIBLE) {
            padLayout.resumeKeys();
        }
        else {
            closed();
        }
    }


}

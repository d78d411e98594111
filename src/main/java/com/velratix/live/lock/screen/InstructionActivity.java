/*
 * First-run tutorial opened by HomeScreenActivity while show_instruction is still true; it plays
 * the hand hint and, once the TitliView drop gesture finishes, stores false and closes.
 */
package com.velratix.live.lock.screen;

import android.app.Activity;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.velratix.live.lock.screen.lockerview.TitliView;

public class InstructionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instruction_for_user);
        TitliView titliView = findViewById(R.id.image_lock_background);
        titliView.setOnUnlockListener(new TitliView.IOnUnlockListener() {
            @Override
            public void onDropFinish() {
                // Writing false here stops HomeScreenActivity.onPostCreate from opening this
                // screen again.
                InstructionActivity.this.getSharedPreferences("instuction", MODE_PRIVATE).edit().putBoolean("show_instruction", false).commit();
                finish();
            }
        });
        ImageView imageView = findViewById(R.id.hand_moveing);
        Animation animationMoveUpCenter = AnimationUtils.loadAnimation(this, R.anim.hand_move);
        imageView.startAnimation(animationMoveUpCenter);
    }

    /**
     * Back does nothing, so the drop gesture is the way this screen finishes itself.
     */
    @Override
    public void onBackPressed() {
    }
}

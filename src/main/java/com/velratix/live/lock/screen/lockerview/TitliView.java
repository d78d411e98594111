/*
 * An ImageView that moves up with a vertical finger drag, never down, springs back to rest on
 * release or cancel, and on release calls the registered listener if the lift was far enough.
 */
package com.velratix.live.lock.screen.lockerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * The lock's cover: follows a drag up and unlocks when lifted a third of its height up.
 */

public class TitliView extends ImageView {

    public interface IOnUnlockListener {
        void onDropFinish();
    }

    private IOnUnlockListener mUnlockListener;
    private float mDownY;

    public TitliView(Context context) {
        super(context);
    }

    public TitliView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitliView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnUnlockListener(IOnUnlockListener listener) {
        mUnlockListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Computed before the switch from the previous down position and clamped to zero or below,
        // so downward drags leave the view in place; down at 800, finger at 500 gives -300.
        float dragged = Math.min(0, event.getRawY() - mDownY);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                setTranslationY(dragged);
                break;
            case MotionEvent.ACTION_UP:
                setTranslationY(0);
                // For a 600-pixel-high view the threshold is 200, so a 300-pixel lift fires the
                // listener and 150 does not.
                if (-dragged > getHeight() / 3f && mUnlockListener != null) mUnlockListener.onDropFinish();
                break;
            case MotionEvent.ACTION_CANCEL:
                setTranslationY(0);
                break;
        }
        // Returning true claims the gesture, so MOVE and UP keep arriving after DOWN.
        return true;
    }
}

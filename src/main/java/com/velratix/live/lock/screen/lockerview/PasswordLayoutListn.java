/*
 * Lays out and drives a numeric keypad: its children are placed in a 3 x 4 grid, and ten digit
 * buttons are bound to the digits 0 to 9, either in order or shuffled. Each press updates an input
 * string kept here and reports the whole string to a single IOnBordClickListener, which also sets
 * the maximum length and whether digit and clear presses count. The back key empties the input and
 * reports a cancel, and resetPass lets the owner clear the input from outside.
 */
package com.velratix.live.lock.screen.lockerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.collection.SparseArrayCompat;
import androidx.core.view.ViewCompat;

import com.velratix.live.lock.screen.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Locker 入力ボード
 */

public class PasswordLayoutListn extends ViewGroup {

    /**
     * Implemented by the owner: onPadInput gets the full input after each change, getMaxInputLimit
     * caps its length, and isButtonEnable is asked before every digit or clear press.
     */
    public  interface     IOnBordClickListener{
        void    onPadInput(String pwd);
        void    onCancel();
        int     getMaxInputLimit();
        boolean isButtonEnable();
    }


    /**
     * Key faces indexed by the digit a button enters, so a button mapped to d gets entry d.
     */
    private static int[]         keyBordImages= new int[]{
            R.drawable.pass_btn_selector_0 ,
            R.drawable.pass_btn_selector_1 ,
            R.drawable.pass_btn_selector_2 ,
            R.drawable.pass_btn_selector_3 ,
            R.drawable.pass_btn_selector_4 ,
            R.drawable.pass_btn_selector_5 ,
            R.drawable.pass_btn_selector_6 ,
            R.drawable.pass_btn_selector_7 ,
            R.drawable.pass_btn_selector_8 ,
            R.drawable.pass_btn_selector_9
    };

    /**
     * Digit button ids by position; placeKeys pairs position c with the c-th value of the possibly
     * shuffled digit list.
     */
    private static int[]         KeyBordIds    = new int[]{
            R.id.btn_number0, R.id.btn_number1, R.id.btn_number2,
            R.id.btn_number3, R.id.btn_number4, R.id.btn_number5,
            R.id.btn_number6, R.id.btn_number7, R.id.btn_number8 ,
            R.id.btn_number9
    };

    /**
     * Grid shape used by onLayout: three columns and four rows, twelve cells.
     */
    private final int                mRowCount          = 4    ;
    private final int                mColumnCount       = 3    ;

    /**
     * Maps a digit button's view id to the digit it enters; ids not in the map, such as the clear
     * and back keys, enter nothing.
     */
    private SparseArrayCompat<Integer> randomsKey   = new SparseArrayCompat<Integer>(  10);

    private IOnBordClickListener       KeyBordlistener                 ;
    /**
     * Digits entered so far; emptied by the back key, resetPass and pauseKeys.
     */
    private String                     mInputPassword  = "";

    public PasswordLayoutListn(Context context) {
        this(context, null);
    }

    public PasswordLayoutListn(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PasswordLayoutListn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PasswordLayoutListn(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    protected void onLayout(
            boolean changed, int l, int t, int r, int b) {

        int paddingLeft   = getPaddingLeft()                    ;
        int paddingRight  = getPaddingRight()                   ;
        int paddingTop    = getPaddingTop()                     ;
        int paddingBottom = getPaddingBottom()                  ;
        int direction     = ViewCompat.getLayoutDirection(this) ;

        boolean isLtr = (direction != ViewCompat.LAYOUT_DIRECTION_RTL);

        // Cell size: the grid fills the padded area with mColumnCount x mRowCount cells
        int widthM        = (r - l - paddingLeft - paddingRight) / mColumnCount;
        int heightM       = (b - t - paddingTop - paddingBottom) / mRowCount;

        int rowNum = 0;
        int colNum = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);

            // GONE children take no cell, so the children after them move up one slot.
            if (view.getVisibility() == View.GONE) {
                continue;
            }

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

            // Margins shrink the child inside its cell: with heightM 100 and top and bottom
            // margins of 5, a child in row 1 spans from paddingTop + 105 to paddingTop + 195.
            int rowTop    = paddingTop  + layoutParams.topMargin  + (rowNum * heightM)                            ;
            int rowBottom = rowTop      - layoutParams.topMargin  - layoutParams.bottomMargin + heightM            ;
            // In right-to-left layouts the column index is mirrored, so column 0 lands in the
            // rightmost cell.
            int cellLeft  = paddingLeft + layoutParams.leftMargin + ((isLtr ? colNum : (mColumnCount - 1 - colNum)) * widthM)   ;
            int cellRight = cellLeft    - layoutParams.leftMargin - layoutParams.rightMargin  + widthM             ;

            int cellWidth = cellRight - cellLeft;
            int cellHeight= rowBottom - rowTop  ;

            // A child is re-measured with exact cell sizes only when its measured size differs, so
            // it always matches the cell it is laid out in.
            if (cellWidth != view.getMeasuredWidth() || cellHeight != view.getMeasuredHeight()) {
                int childWidthSpec  = MeasureSpec.makeMeasureSpec(cellWidth , MeasureSpec.EXACTLY);
                int childHeightSpec = MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY);

                view.measure(childWidthSpec, childHeightSpec);
            }

            view.layout(cellLeft, rowTop, cellRight,rowBottom);

            // Advance row by row: after the third child of a row, colNum becomes 3, which moves
            // rowNum on by one and resets colNum to 0; after twelve children rowNum wraps to 0, so
            // a thirteenth visible child would share the first cell.
            colNum++;
            rowNum = (rowNum + colNum / mColumnCount) % mRowCount;
            colNum %= mColumnCount;
        }
    }


    /**
     * Every child gets MarginLayoutParams because onLayout casts to that type; checkLayoutParams
     * sends any other kind through generateLayoutParams(LayoutParams) for conversion.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new ViewGroup.MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new ViewGroup.MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new ViewGroup.MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof ViewGroup.MarginLayoutParams;
    }

    @Override
    protected void onFinishInflate() {
        // Keys are bound in digit order once the children exist, so findViewById can find them;
        // initProfileImageSet can reshuffle them later.
        super.onFinishInflate();
        placeKeys(false);
    }

    /**
     * Pressed state shows at once, as the pad does not scroll.
     */
    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }


    /**
     * Clears the input without notifying the listener.
     */
    public void pauseKeys() {
        resetPass(false);
    }

    public void resumeKeys() {
    }

    /**
     * Rebuilds the id-to-digit map and the key faces. The list 0..9 is shuffled when random is
     * true, and button c gets the c-th value: a shuffled list starting with 7 makes btn_number0
     * show the 7 face and enter 7. The current input is kept, and the click listener is attached
     * again to the digit, clear and back keys; the clear key may be absent from the layout, the
     * back key may not.
     */
    void placeKeys(boolean random) {
        randomsKey.clear();
        List<Integer> listForRandom = new ArrayList<>();
        for (int i=0;i<KeyBordIds.length;i++) listForRandom.add(i);
        if (random) Collections.shuffle(listForRandom);

        int c=0;
        for (int e:listForRandom)  randomsKey.put(KeyBordIds[c++], e);

        for (int i=0;i<KeyBordIds.length;i++) {
            ImageView    li  = findViewById(KeyBordIds[i]);
            li.setOnClickListener(mKeyBordClickListener);
            li.setImageResource(keyBordImages[randomsKey.get(KeyBordIds[i])]);
        }

        ImageView backClean = findViewById(R.id.btn_number_clear);
        if (backClean!=null) backClean.setOnClickListener(mKeyBordClickListener);
        ImageView canceler = findViewById(R.id.btn_number_back);
        canceler.setOnClickListener(mKeyBordClickListener);

    }


    public void setPadButtonListener(IOnBordClickListener re){KeyBordlistener =re;}

    /**
     * With pop true the empty input is sent to the listener, which must be set by then; with false
     * nothing is reported, so the owner has to clear its own dots.
     */
    public void resetPass(boolean pop) {
        mInputPassword = "";
        if (pop)
            KeyBordlistener.onPadInput( mInputPassword);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the ten digit buttons follow this; the clear and back keys keep their enabled
        // state.
        super.setEnabled(enabled);
        for (int i=0;i<KeyBordIds.length;i++) {
            ImageView    li  = findViewById(KeyBordIds[i]);
            li.setEnabled(enabled);
        }
    }

    private OnClickListener mKeyBordClickListener=new OnClickListener() {
        public void onClick(View view) {
            // Presses are ignored until a listener is set.
            if (KeyBordlistener==null) return;

            if (view  instanceof ImageView) {
                // The back key is handled before the enable check, so it empties the input and
                // reports a cancel even while input is blocked; afterwards it matches nothing
                // else, because its id has no digit.
                if(view.getId() == R.id.btn_number_back) {
                    mInputPassword= "";
                    KeyBordlistener.onCancel();
                }
                if (!KeyBordlistener.isButtonEnable()) return;

                // Clear removes the last digit and reports the shorter input; on empty input it
                // does nothing and reports nothing.
                if(view.getId() == R.id.btn_number_clear) {
                    int num = mInputPassword.length();
                    if (num>0)  {
                        mInputPassword = mInputPassword.substring(0,num-1) ;
                        KeyBordlistener.onPadInput(mInputPassword);
                    }
                } else {
                    // A digit key appends its mapped digit unless the input already has
                    // getMaxInputLimit characters: with input "12", limit 4 and a key mapped to 7,
                    // the listener receives "127".
                    if (randomsKey.get(view.getId())!=null) {
                        if (mInputPassword.length() >= KeyBordlistener.getMaxInputLimit()) return;
                        mInputPassword += randomsKey.get(view.getId());
                        KeyBordlistener.onPadInput(mInputPassword);
                    }
                }
            }
        }
    };

}

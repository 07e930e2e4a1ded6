/*
 * An EditText that takes no touches and consumes every key event before the input method, keeping
 * only the latest one.
 */
package com.teltavex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

public class LockScreenPin extends EditText {
    private KeyEvent keyEvent;
    public LockScreenPin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        keyEvent = event;
        return true;
    }

    /**
     * Null until a key arrives.
     */
    public KeyEvent getActionEvent() {
        return keyEvent;
    }
}

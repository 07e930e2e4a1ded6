/*
 * Slide-to-confirm master switch. Dragging the seekbar thumb fades the label. Releasing the thumb
 * at exactly 100 disarms the switch and reports onStateChange(true) to the registered listener.
 * Releasing anywhere else does not change the state. In both cases the thumb animates back to 0.
 * Outside callers arm or disarm the switch through setSwitchState, but those calls are ignored for
 * one second after a completed slide. After construction the seekbar is disabled with no change
 * listener, so setSwitchState(true) must be called before the user can slide it.
 */
package com.teltavex.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.teltavex.R;
import com.teltavex.util.ChillUtil;

public class MasterOffSwitchLayout extends LinearLayout implements SeekBar.OnSeekBarChangeListener {

    private TextView label;
    private MasterOffSwitch seekbar;
    private boolean locked = false;
    /**
     * True means the switch is armed, so the seekbar can be dragged. It starts true, which init
     * reads as "disabled", so construction and setSwitchState(true) disagree until that call is
     * made.
     */
    private boolean switchStateOff = true;

    private static boolean mInEditMode = false;

    private MasterSwitchStateChange mStateChangeListener;

    public interface MasterSwitchStateChange {
        public void onStateChange(boolean status);

        public void updateStatus();
    }

    /**
     * Passing true arms the switch: it enables the seekbar, attaches this listener, shows the
     * turn_off thumb and a white label. Passing false disarms it with the disabled thumb and grey
     * label. The call is dropped entirely while locked, so a state refresh that arrives right
     * after a slide cannot re-arm the switch.
     */
    public void setSwitchState(boolean status) {

        if (locked)
            return;

        switchStateOff = status;

        if (mInEditMode)
            return;

        if (switchStateOff) {
            seekbar.setEnabled(true);
            seekbar.setOnSeekBarChangeListener(this);
            seekbar.setThumb(getResources().getDrawable(R.drawable.turn_off));
            label.setTextColor(getResources().getColor(R.color.color_default_white));

            if (ChillUtil.isTabletDevice(getContext())) {
                label.setText(R.string.str_tablet_turn_off_all_switches);
            }
        } else {
            seekbar.setEnabled(false);
            seekbar.setThumb(getResources().getDrawable(R.drawable.turn_on_disabled));
            label.setTextColor(getResources().getColor(R.color.text_disabled_color));

            if (ChillUtil.isTabletDevice(getContext())) {
                label.setText(R.string.str_tablet_turn_on_all_switches);
            }
        }
    }

    /**
     * A Handler created with no arguments posts to the calling thread's Looper, so the unlock runs
     * on that thread 1000 ms later. A call made while already locked neither restarts nor extends
     * the window.
     */
    public synchronized void setLock() {
        if (locked == false) {
            locked = true;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    locked = false;
                }
            }, 1000); // timer for defining master switch is disabled or not
        }
    }

    public void setOnChangeListener(MasterSwitchStateChange stateChangeListener) {
        mStateChangeListener = stateChangeListener;
    }

    public MasterOffSwitchLayout(Context context) {
        super(context);
        init(context);
    }

    public MasterOffSwitchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MasterOffSwitchLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The inflated layout must contain slider_label and a MasterOffSwitch with id seekBar, or the
     * casts below fail.
     */
    public void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_master_switch_off, this, true);

        label = (TextView) findViewById(R.id.slider_label);
        seekbar = (MasterOffSwitch) findViewById(R.id.seekBar);
        seekbar.setThumb(getResources().getDrawable(R.drawable.turn_on_disabled));
        seekbar.bringToFront();
        if (switchStateOff) {
            seekbar.setEnabled(false);
        } else {
            seekbar.setEnabled(true);
            seekbar.setOnSeekBarChangeListener(this);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Fades the label out as the thumb advances: progress 0 gives alpha 1.0, 50 gives 0.5, and
        // 100 gives 0. The return animation also passes through here and restores the alpha.
        label.setAlpha(1 - (0.01f * progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        seekBar.setThumb(getResources().getDrawable(R.drawable.turn_off));
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Only a release at exactly 100 completes the action. For example, a release at 99 only
        // animates the thumb back.
        seekBar.setEnabled(true);

        if (seekBar.getProgress() == 100) {
            seekBar.setThumb(getResources().getDrawable(R.drawable.turn_on_disabled));
            label.setTextColor(getResources().getColor(R.color.text_disabled_color));
            // The lock is taken before the listener is notified, so any setSwitchState call the
            // listener triggers within the next second is ignored.
            setLock();
            seekBar.setEnabled(false);
            switchStateOff = false;
            if (ChillUtil.isTabletDevice(getContext())) {
                label.setText(R.string.str_tablet_turn_on_all_switches);
            }
            if (mStateChangeListener != null) {
                mStateChangeListener.onStateChange(true);
            }
        }

        // Runs on every release, including a completed slide, and animates progress back to 0 over
        // the platform's short animation time.
        ObjectAnimator anim = ObjectAnimator.ofInt(seekBar, "progress", 0);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        //noinspection ResourceType
        anim.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
        anim.start();
    }
}

/*
 * A SeekBar that tells short taps on its thumb apart from drags. A gesture must start on the
 * thumb. A release on the thumb within 200 ms flips an on/off flag and tells the tap listener,
 * while longer presses go through SeekBar's normal drag handling. setThumbGroupIcon picks the
 * thumb icon from a status value, setSeekBar swaps the progress track, and Observer updates set
 * progress. Until a thumb is stored, every touch goes straight to SeekBar.
 */
package com.teltavex.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.teltavex.R;
import com.teltavex.parser.ChillIconClass;
import com.zentaro.framework.level.enums.LevelStatusValues;

import java.util.Observable;
import java.util.Observer;

public class ChillTapActionSeekBar extends SeekBar implements Observer {

	private boolean currentStateOn = false;
	private OnSeekBarThumbTapListener mOnSeekBarThumbTapListener;
	/**
	 * Drawable used for thumb hit testing; after setThumbGroupIcon it is the inner icon, so its
	 * bounds come from the layer drawable.
	 */
	Drawable mThumb;
	/**
	 * True only from a down on the thumb until the next up or cancel; MOVE events reach SeekBar
	 * only while it is set.
	 */
	private boolean isDragging;
	private boolean isClickedThumb = false;
	private boolean isZoneSceneDevice = false;

	public ChillTapActionSeekBar(Context context) {
		super(context);
	}

	public ChillTapActionSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	/**
	 * Event coordinates are truncated to int and checked against the drawable's current bounds.
	 */
	private boolean isWithinThumb(MotionEvent event) {
		return getSeekBarThumb().getBounds().contains((int) event.getX(),
				(int) event.getY());
	}
	
	/**
	 * Fakes a D-pad key press so SeekBar's key handling moves progress: negative gives left,
	 * positive gives right, and zero does nothing.
	 */
	private void increment(int direction) {
		if (direction != 0) {
			int action = KeyEvent.ACTION_DOWN;
			int keyCode = direction < 0 ? KeyEvent.KEYCODE_DPAD_LEFT
					: KeyEvent.KEYCODE_DPAD_RIGHT;
			KeyEvent key = new KeyEvent(action, keyCode);
			onKeyDown(key.getKeyCode(), key);

		}

	}


	@Override
	public void setThumb(Drawable thumb) {
		super.setThumb(thumb);
		mThumb = thumb;

	}

	public Drawable getSeekBarThumb() {
		return mThumb;
	}

	/**
	 * OFF or UNKNOWN picks mNormalOFF, MAX_LEVEL picks mNormalOn, MIXED picks mIntermediate, and
	 * any other status also picks mNormalOn. A fresh layer drawable is loaded on each call.
	 */
	public void setThumbGroupIcon(int iconType, int status) {
		LayerDrawable ld = (LayerDrawable) getResources().getDrawable(
				R.drawable.thumb_layer_drawable);

		if (status == LevelStatusValues.OFF.GetStatusValue()
				|| status == LevelStatusValues.UNKNOWN.GetStatusValue()) {
			mThumb = getResources().getDrawable(
					ChillIconClass.dashBoardIcon.get(iconType).mNormalOFF);
		} else if (status == LevelStatusValues.MAX_LEVEL.GetStatusValue()) {
			mThumb = getResources().getDrawable(
					ChillIconClass.dashBoardIcon.get(iconType).mNormalOn);
		} else {

			if (status == LevelStatusValues.MIXED.GetStatusValue()) {
				mThumb = getResources().getDrawable(
						ChillIconClass.dashBoardIcon.get(iconType).mIntermediate);
			} else {
				mThumb = getResources().getDrawable(
						ChillIconClass.dashBoardIcon.get(iconType).mNormalOn);
			}

		}

		ld.setDrawableByLayerId(R.id.thumb_drawable, mThumb);

		// mThumb keeps the inner icon; only the layered drawable is shown
		super.setThumb(ld);

	}

	/**
	 * The old track's bounds are saved first because a newly set drawable has none until the next
	 * layout; restoring them keeps the track drawn in place. Zone-scene devices get the zone-scene
	 * track whatever on is.
	 */
	public void setSeekBar(boolean on) {
		Rect bounds = getProgressDrawable().getBounds();

		if (isZoneSceneDevice()) {
			setProgressDrawable(getResources().getDrawable(
					R.drawable.zonescene_progress));
		} else {
			setProgressDrawable(getResources().getDrawable(
					on ? R.drawable.progress_drawable_on
							: R.drawable.progress_drawable_off));
		}
		getProgressDrawable().setBounds(bounds);
	}



	@Override
	public boolean onTouchEvent(MotionEvent event) {

		boolean returnValue = true;

		if (!isEnabled()) {

			return super.onTouchEvent(event);
		}

		if (getSeekBarThumb() == null) {

			return super.onTouchEvent(event);
		}

		// A down off the thumb leaves returnValue true, so the gesture is consumed but SeekBar
		// never sees it and progress does not jump. getAction is not masked, so multi-touch
		// pointer actions fall to default.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (isWithinThumb(event)) {
				pressTime = System.currentTimeMillis();
				isDragging = true;
				returnValue = super.onTouchEvent(event);
			}
			break;

		case MotionEvent.ACTION_CANCEL:
			isDragging = false;
			returnValue = super.onTouchEvent(event);
			break;

		case MotionEvent.ACTION_UP:
			// Saved before clearing so that a drag released off the thumb still ends inside
			// SeekBar.
			boolean wasDragging = isDragging;
			isDragging = false;
			if (isWithinThumb(event)) {
				long currentTime = System.currentTimeMillis();
				long diff = currentTime - pressTime;

				// A press longer than 200 ms is treated as a drag release. Anything shorter is a
				// tap, and super sees a cancel in place of that up event.
				if (diff > 200) {
					returnValue = super.onTouchEvent(event);

				} else {
					// a short tap on the thumb toggles the on/off state
					if (currentStateOn) {
						currentStateOn = false;
					} else {
						currentStateOn = true;
					}
					pressTime = 0;
					// A copy is cancelled so that the caller's event is not changed; it is
					// recycled once used.
					MotionEvent cancelEvent = MotionEvent.obtain(event);
					cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancelEvent);
					cancelEvent.recycle();
					if (mOnSeekBarThumbTapListener != null) {
						mOnSeekBarThumbTapListener
								.onStateChanged(this, currentStateOn);
					}
				}
			} else if (wasDragging) {
				returnValue = super.onTouchEvent(event);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (isDragging) {
				returnValue = super.onTouchEvent(event);
			}
			break;
		default:
			returnValue = super.onTouchEvent(event);
			break;
		}

		return returnValue;
	}

	/**
	 * data must be a non-null Integer; anything else throws on the cast or the unboxing.
	 */
	@Override
	public void update(Observable observable, Object data) {

		setProgress((Integer) data);
	}

	public interface OnSeekBarThumbTapListener {

		void onStateChanged(SeekBar seekBar, boolean isON);
	}

	public void setOnSeekBarThumbTapListener(OnSeekBarThumbTapListener l) {

		mOnSeekBarThumbTapListener = l;
	}

	/**
	 * Only sets the flag; the tap listener is not called.
	 */
	public void setCurrentState(boolean isON) {

		currentStateOn = isON;
	}

	public boolean getCurrentState() {

		return currentStateOn;
	}

	public boolean isZoneSceneDevice() {
		return isZoneSceneDevice;
	}

	public void setZoneSceneDevice(boolean isZoneSceneDevice) {
		this.isZoneSceneDevice = isZoneSceneDevice;
	}

	/**
	 * Time of the last down on the thumb in ms; a tap resets it to 0.
	 */
	private long pressTime = 0;
	public boolean readyForNextSeek = true;

	/**
	 * The empty body keeps hotspot moves from reaching the superclass, so its drawables get no
	 * hotspot updates from here.
	 */
	@Override
	public void drawableHotspotChanged(float x, float y) {

	}
}

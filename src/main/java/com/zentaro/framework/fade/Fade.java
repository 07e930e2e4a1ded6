package com.zentaro.framework.fade;

import com.zentaro.framework.fade.enums.FadeObjectSettingValues;

public class Fade {
	
	/**
	 * The defaults are the lowest accepted value of each range: time 0 of [0;15] and rate 1 of
	 * [1;15].
	 */
	private static int defaultTime = 0;
	private static int defaultRate = 1;

	private int time;
	private int rate;
	private FadeObjectSettingValues settingValues;
	
	/**
	 * Creates a new instance of the Fade-Object. The time receives the default value 0 and the rate the default value 1.<br>
	 * @param fadeSettingValues Specifies which values of this instance may be changed.
	 */
	public Fade (FadeObjectSettingValues fadeSettingValues) {
		// settingValues is fixed for the lifetime of the object. If it is null, both setters throw
		// NullPointerException when they switch on it.
		settingValues = fadeSettingValues;
		time = Fade.defaultTime;
		rate = Fade.defaultRate;
	}

	/**
	 * Returns the rate of the instance. The rate is only valid in the range [1;15].
	 * @return Valid rate
	 */
	public int GetFadeRate () {
		return rate;
	}
	
	/**
	 * Returns the time of the instance. The time is only valid in the range [0;15].
	 * @return Valid time
	 */
	public int GetFadeTime () {
		return time;
	}

	/**
	 * Sets the rate of the instance. The returnValue indicates, if the action was successful. This is only the case if the instance allows to change the rate and the rate is within the valid range.
	 * @param rate
	 * @return Whether the given rate was accepted as a valid entry.
	 */
	public boolean SetFadeRate (int rate) {
		boolean returnValue = false;
		switch (this.settingValues) {
		case BOTH:
		case RATE_ONLY:
			// Rate 0 is rejected although time 0 is accepted. A rejected value leaves the previous
			// rate unchanged.
			if (rate > 0 && rate <= 15) {
				this.rate = rate;
				returnValue = true;
			}
			break;
		default:
			break;
		
		}
		return returnValue;
	}
	
	/**
	 * Sets the time of the instance. The returnValue indicates, if the action was successful. This is only the case if the instance allows to change the time and the time is within the valid range.
	 * @param time
	 * @return Whether the given time was accepted as a valid entry.
	 */
	public boolean SetFadeTime (int time) {
		boolean returnValue = false;
		switch (this.settingValues) {
		case TIME_ONLY:
		case BOTH:
			// A rejected value, or a TIME_ONLY check failing because the mode is RATE_ONLY, keeps
			// the previous time.
			if (time >= 0 && time <= 15) {
				this.time = time;
				returnValue = true;
			}
			break;
		default:
			break;
		}
		return returnValue;
	}
	
}

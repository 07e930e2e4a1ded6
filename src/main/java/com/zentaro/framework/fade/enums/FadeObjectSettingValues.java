package com.zentaro.framework.fade.enums;

/** This enum specifies which values of a <code>Fade</code>-object may be set.
 */
public enum FadeObjectSettingValues {
	/**
	 * Fade.SetFadeRate accepts only RATE_ONLY and BOTH. Fade.SetFadeTime accepts only TIME_ONLY
	 * and BOTH.
	 */
	RATE_ONLY, TIME_ONLY, BOTH
}

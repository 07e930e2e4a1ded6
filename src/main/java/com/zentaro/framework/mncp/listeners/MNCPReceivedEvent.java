package com.zentaro.framework.mncp.listeners;

import com.zentaro.mncp.core.MNCPFrame;

/**
 * Wraps a received frame; the frame is stored as given, not copied.
 */
public class MNCPReceivedEvent {
	private MNCPFrame frame;

	public MNCPReceivedEvent(MNCPFrame frame) {
		this.frame = frame;
	}

	/**
	 * Returns the MNCP frame that was received
	 */
	public MNCPFrame GetResponseFrame() {
		return frame;
	}
}

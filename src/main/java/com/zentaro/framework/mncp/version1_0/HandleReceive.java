package com.zentaro.framework.mncp.version1_0;

import com.zentaro.framework.mncp.MNCPHandleReceive;
import com.zentaro.framework.mncp.MNCPItem;
import com.zentaro.framework.mncp.enums.DebugMessage;
import com.zentaro.framework.mncp.enums.DebugType;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.core.MNCPFrame;

/**
 * Version 1.0 receive handler; it accepts only ACK frames and hands them to the client-mode
 * handler.
 */
public class HandleReceive extends MNCPHandleReceive {
	private HandleClientMode client_mode;

	/**
	 * Create a new receive handler
	 * 
	 * @param mncp_item the MNCP item that receives the frames
	 */
	public HandleReceive(MNCPItem mncp_item) {
		super(mncp_item);

		client_mode = new HandleClientMode(mncp_item);
	}

	@Override
	public IOResponseCodes HandleFrame(MNCPFrame receive_frame) {
		IOResponseCodes response = null;

		// A frame without ACK terminates all pending commands with UNKNOWN_CONFIGURATION and
		// returns null.
		if (!receive_frame.GetMNCPHeader().GetACK()) {
			// Only acknowledgment frames are handled in client mode
			mncp_item.debugger.SendDebugMessages(DebugType.MNCP_BASE,
					DebugMessage.INCORRECT_MODE);

			mncp_item.TerminatePending(IOResponseCodes.UNKNOWN_CONFIGURATION);
		} else {
			// Receive the MNCP packet for further processing
			response = client_mode.HandleResponse(receive_frame);
		}

		return response;
	}
}

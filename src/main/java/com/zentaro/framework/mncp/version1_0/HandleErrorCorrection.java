package com.zentaro.framework.mncp.version1_0;

import com.zentaro.framework.mncp.CommandItem;
import com.zentaro.framework.mncp.MNCPItem;
import com.zentaro.framework.mncp.enums.DebugMessage;
import com.zentaro.framework.mncp.enums.DebugType;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.core.MNCPFrame;
import com.zentaro.mncp.core.enums.MNCPErrorValues;

import java.util.ArrayList;

/**
 * Turns the error codes in a reset frame's payload into corrective actions or a response code.
 */
public class HandleErrorCorrection {
	private final MNCPItem mncpItem;

	public HandleErrorCorrection(MNCPItem mncpItem) {
		this.mncpItem = mncpItem;
	}

	/*
	 * Handle an individual error code in a MNCP frame.
	 */
	private IOResponseCodes handleErrorCode(
			byte error_code,
			CommandItem command,
			MNCPFrame mncp_response_frame) {

		IOResponseCodes return_code = null;

		// Determine which error code this is
		MNCPErrorValues mncp_error_values = null;

		// Linear match on the code value; the first constant with an equal value wins.
		for (MNCPErrorValues check_value : MNCPErrorValues.values()) {
			if (error_code == check_value.GetValue()) {
				mncp_error_values = check_value;
				break;
			}
		}

		// Determine the procedure to correct the error or pass the error to the
		// return code
		if (mncp_error_values == null) {
			// Unhandled error type
			// Notify the MNCP system of an unknown system error

			mncpItem.TerminatePending(IOResponseCodes.UNKNOWN_ERROR);
		} else {
			// Look up the appropriate procedure to validate the error
			switch (mncp_error_values) {
			// The only code that produces a return value; the others act and return null.
			case INVALID_ADMINISTRATOR_PASSWORD:
				mncpItem.debugger.SendDebugMessages(
						DebugType.MNCP_CLIENT,
						DebugMessage.PASSWORD_INCORRECT);
				return_code = IOResponseCodes.PASSWORD_INCORRECT;
				break;
			case MAXIMUM_STREAMS_REACHED:
				mncpItem
						.debugger
						.SendDebugMessages(DebugType.MNCP_CLIENT,
								DebugMessage.MAXIMUM_STREAMS_REACHED);

				// Reset the stream
				mncpItem.MoveAwaitingToPendingStream(
						mncp_response_frame.GetMNCPHeader().GetSequenceNumber());
				break;
			case MAXIMUM_PENDING_FRAMES_REACHED:
				mncpItem.debugger.SendDebugMessages(DebugType.MNCP_CLIENT,
						DebugMessage.MAXIMUM_PENDING_FRAMES_REACHED);
				// Resend the frame later
				mncpItem.RetryCommand(command);
				break;
			default:
				// Unhandled error type
				// Notify the MNCP system of an unknown device error
				mncpItem.TerminatePending(IOResponseCodes.UNKNOWN_ERROR);
			}
		}

		return return_code;
	}

	/**
	 * Analyse and attempt to correct errors in the MNCP response frame.
	 */
	public IOResponseCodes CorrectErrors(
			CommandItem command,
			MNCPFrame frame) {
		// Every byte of the raw payload is one error code; an empty payload returns null.
		byte[] raw_payload = frame.MNCP_payload.GetRawPayload();

		// Process all the errors into a queue
		ArrayList<IOResponseCodes> errors = new ArrayList<IOResponseCodes>();

		// All codes are processed even after a failure, so an unknown code may terminate pending
		// commands while later codes still act.
		for (byte error_code : raw_payload) {
			IOResponseCodes code = handleErrorCode(
					error_code,
					command,
					frame);

			if (code != null) {
				errors.add(code);
			}
		}

		// The first error found will be returned, or null

		if (errors.size() > 0) {
			// Only the first non-null code is returned; the rest are reported on standard error
			// only.
			if (errors.size() > 1) {
				// Multiple errors detected, only the first one is returned
				System.err.println("Multiple non-critical errors detected.");
			}

			return errors.get(0);
		}

		return null;
	}
}

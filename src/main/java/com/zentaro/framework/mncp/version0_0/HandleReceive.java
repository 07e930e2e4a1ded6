package com.zentaro.framework.mncp.version0_0;

import com.zentaro.framework.mncp.MNCPHandleReceive;
import com.zentaro.framework.mncp.MNCPItem;
import com.zentaro.framework.mncp.enums.DebugMessage;
import com.zentaro.framework.mncp.enums.DebugType;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.core.MNCPFrame;

public class HandleReceive extends MNCPHandleReceive {
	@Override
	public IOResponseCodes HandleFrame(MNCPFrame receive_frame) {
		// The payload lists versions as major/minor byte pairs, e.g. {1,0, 1,2} offers 1.0 and
		// 1.2.
		byte[] raw_frame = receive_frame.GetMNCPPayload()
				.GeneratePayloadFrame();

		if ((raw_frame.length % 2) != 0) {
			// The version frame must consist of major/minor byte pairs.
			mncp_item
					.debugger
					.SendDebugMessages(DebugType.VERSION_PAYLOAD,
							DebugMessage.INVALID_FRAME);

			// Ignore the frame.
			return null;
		}

		// Extract only the supported specifications,
		// starting from the highest version possible.
		byte major = 0, minor = 0;

		// Keeps the highest supported pair: offered 1.0, 1.2 and 2.0, all supported, picks 2.0.
		for (int i = 0; i < raw_frame.length; i += 2) {
			// Check that the specification is supported
			boolean supported = false;
			// supported_versions is read in pairs too, and the scan stops at the first match. A
			// 0.0 pair never counts as supported.
			for (int j = 0; (j < receive_frame.supported_versions.length)
					&& !supported; j += 2) {
				supported = (raw_frame[i] == 0 && raw_frame[i + 1] == 0) ? false
						: raw_frame[i] == receive_frame.supported_versions[j]
								&& raw_frame[i + 1] == receive_frame.supported_versions[j + 1];
			}

			if (supported) {
				// Bytes compare signed, so a value above 127 is negative and never beats the
				// starting 0.
				if (raw_frame[i] > major) {
					major = raw_frame[i];
					minor = raw_frame[i + 1];
				} else if (raw_frame[i] == major && raw_frame[i + 1] > minor) {
					minor = raw_frame[i + 1];
				}
			}
		}

		// An empty frame also ends here, as 0.0.
		if (major == 0 && minor == 0) {
			// No possible version was found, update to
			// GATEWAY_NOT_SUPPORTED all existing commands.
			mncp_item.TerminateAll(IOResponseCodes.GATEWAY_NOT_SUPPORTED);
		} else {
			// A possible version was found.
			if (mncp_item.settings.GetMNCPMajorVersion() != major
					|| mncp_item.settings.GetMNCPMinorVersion() != minor) {
				// The revision has changed.
				// Update the internal revision variables to match.
				mncp_item.settings.SetMNCPVersion(major, minor);
				// Settings change first so the queue retry below runs after the version update.
				mncp_item.UpdateVersions();

				// Retry the awaiting message queue.
				mncp_item.RetryAwaitingQueue();
			}
		}

		// Always null, whether the frame was accepted or ignored.
		return null;
	}

	/**
	 * Create a new receive handler for Version 0.0
	 * 
	 * @param mncp_item the MNCP item that receives the frames
	 */
	public HandleReceive(MNCPItem mncp_item) {
		super(mncp_item);
	}
}

package com.zentaro.framework.mncp;

import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.TransportCallback;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.core.enums.MNCPOptionsFieldNumber;
import com.zentaro.mncp.core.enums.MNCPSTRValues;

/**
 * A callback that restarts a command as a normal (non-stream) command once
 * the preceding request has completed successfully.
 * 
 * Resetting a stream goes as follows: <br>
 * 1) Set: payload index is 0, remove the stream identifier, STR value normal,
 * restore the initial payload and the original callback
 * 
 */
public class StreamAwaitingRestart implements TransportCallback {
	// Stream settings
	private final TransportCallback callback;

	// The linked object on initial request
	private final CommandItem command;

	// Memory Pointer
	private final MNCPItem mncpItem;

	/**
	 * The callback the command holds at this point is the one restored on success, so this object
	 * must be built before it takes that callback's place.
	 */
	public StreamAwaitingRestart(CommandItem command, MNCPItem itemPointer) {
		this.command = command;
		// the original callback
		this.callback = command.callback;
		// The main interface. Resubscribe to the command
		this.mncpItem = itemPointer;
	}

	@Override
	public void MethodToCallback(IOResponse response,
			PayloadResponse payloadResponse) {
		// Failures go to the original callback unchanged, and the command is not restarted.
		if (response.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL
				.GetValue()) {
			// command was not successful
			this.callback.MethodToCallback(response, payloadResponse);
		} else {
			// If this command has executed, we can safely restart command
			command.start_from = 0;
			// Both start indexes return to 0 so the restarted command sends its payload from the
			// first byte.
			command.frame.start_index = 0; // also, reset MNCP start index

			// The sent count is cleared and the original callback restored before NextCommand, so
			// later responses reach that callback instead of restarting the command again.
			command.frame.payload_bytes_sent = 0; // Payload bytes can be cleared
													// here

			// Firstly, remove the Stream Identifier
			command.frame.GetMNCPOptions().RemoveOption(
					MNCPOptionsFieldNumber.STREAM_IDENTIFIER);

			// Then, reset the STR value to a normal type
			command.frame.GetMNCPHeader().SetSTR(MNCPSTRValues.NORMAL); // Put
																		// Stream
																		// Regulated
																		// off

			// Restore the initial payload
			command.frame.GetMNCPPayload().SetPayload(command.initial_payload);

			// Also, restore the original callback
			command.callback = this.callback;

			// Handle internally the next command
			mncpItem.NextCommand(command, true);
		}
	}
}

package com.zentaro.framework.mncp.version1_0;

import com.zentaro.framework.mncp.CommandItem;
import com.zentaro.framework.mncp.MNCPItem;
import com.zentaro.framework.mncp.StreamItem;
import com.zentaro.framework.mncp.enums.DebugMessage;
import com.zentaro.framework.mncp.enums.DebugType;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.core.MNCPFrame;
import com.zentaro.mncp.core.MNCPFrameHeader;
import com.zentaro.mncp.core.enums.MNCPOptionsFieldNumber;
import com.zentaro.mncp.core.enums.MNCPSTRValues;

/**
 * Client side of MNCP 1.0: matches responses to awaiting commands by sequence number and drives
 * streams by reusing the command's frame for the reply.
 */
public class HandleClientMode {
    private final MNCPItem mncpItem;
    private final HandleErrorCorrection errorCorrection;

    /**
     * Create a new receive handler
     *
     * @param mncp_item an MNCP item
     */
    public HandleClientMode(MNCPItem mncp_item) {
        this.mncpItem = mncp_item;
        this.errorCorrection = new HandleErrorCorrection(mncpItem);
    }

    /**
     * Returns a code only when a command finishes: success on STR 0 or a completed stop,
     * STREAM_ERROR on a stream error frame, or the error correction result after RST. Otherwise
     * null, after either sending the next frame or terminating pending commands.
     */
    public IOResponseCodes HandleResponse(final MNCPFrame mncp_frame) {
        final MNCPFrameHeader header = mncp_frame.GetMNCPHeader();
        IOResponseCodes response = null;
        final DebugType type = DebugType.MNCP_CLIENT;

        // Mode is checked before the sequence lookup, so a wrong-mode frame terminates pending
        // commands even if its sequence number is unknown.
        if (!mncpItem.HasSupportedMode("client")) {
            // "client" wasn't advertised in the supported mode
            mncpItem.debugger.SendDebugMessages(type, DebugMessage.INCORRECT_MODE);
            mncpItem.TerminatePending(IOResponseCodes.UNKNOWN_CONFIGURATION);
        } else {
            final CommandItem command = mncpItem.GetAwaitingCommand(header.GetSequenceNumber());

            // An unknown sequence number is only logged; nothing is terminated and null is
            // returned.
            if (command == null) {
                mncpItem.debugger.SendDebugMessages(type, DebugMessage.UNKNOWN_SEQUENCE_NUMBER);
            } else {
                // Only the major version must match the frame that was sent; a differing minor is
                // accepted.
                final boolean correctVersion = command.frame.GetMNCPHeader().GetMajorVersion() == mncp_frame.GetMNCPHeader().GetMajorVersion();

                if (!correctVersion) {
                    // Not the same major version, discard the frame
                    mncpItem.debugger.SendDebugMessages(type, DebugMessage.INCORRECT_MNCP_VERSION);
                    mncpItem.TerminatePending(IOResponseCodes.UNKNOWN_ERROR);
                } else if (header.GetRST()) {
                    // An error has occurred at the receiver.
                    mncpItem.debugger.SendDebugMessages(type, DebugMessage.RESET_RECEIVED);
                    // RST wins over STR: the stream bits of a reset frame are never examined.
                    response = errorCorrection.CorrectErrors(command, mncp_frame);
                } else {
                    // Handle the specification reserved bits.
                    byte[] stream_id;

                    switch (header.GetSTR()) {
                        case 0:
                            // No stream. Everything is fine.
                            response = IOResponseCodes.COMMAND_SUCCESSFUL;
                            break;
                        case 1:
                            // The server starts a stream; on the client side this is a read stream
                            mncpItem.debugger.SendDebugMessages(DebugType.MNCP_STREAM, DebugMessage.RECEIVED_START_STREAM);

                            // Only the first byte of the stream identifier option is used as the
                            // stream key.
                            stream_id = mncp_frame.GetMNCPOptions().GetOptionsFrame(MNCPOptionsFieldNumber.STREAM_IDENTIFIER);

                            if (isNullOrEmpty(stream_id)) {
                                // No stream identifier found!
                                mncpItem.TerminatePending(IOResponseCodes.STREAM_ERROR);
                            } else {
                                // A false result is told apart below by whether a stream with this
                                // id already exists.
                                if (mncpItem.CreateReadStream(command, stream_id[0])) {
                                    // Process the response payload
                                    final StreamItem stream = mncpItem.GetStream(stream_id[0]);

                                    if (stream == null || !stream.PrepareResult(mncp_frame.GetMNCPPayload().GeneratePayloadFrame())) {
                                        // Failed to prepare the initial payload or the response is null
                                        mncpItem.TerminatePending(IOResponseCodes.STREAM_ERROR);
                                    } else {
                                        // Create a MNCP frame to acknowledge the stream
                                        command.frame.GetMNCPPayload().SetPayload(new byte[0]);
                                        // Reply on the command's own frame, its payload now
                                        // emptied, asking for the next data under the same stream
                                        // id.
                                        command.frame.GetMNCPHeader().SetSTR(MNCPSTRValues.DATA_REQUEST);
                                        command.frame.GetMNCPOptions().SetOptions(MNCPOptionsFieldNumber.STREAM_IDENTIFIER, stream_id);
                                        mncpItem.NextCommand(command, true);
                                    }
                                } else if (mncpItem.GetStream(stream_id[0]) == null) {
                                    // The stream could not be created, abort it
                                    command.frame.GetMNCPHeader().SetSTR(MNCPSTRValues.ABORT);
                                    // No stream with this id exists, so the abort goes back
                                    // carrying that id.
                                    command.frame.GetMNCPOptions().SetOptions(MNCPOptionsFieldNumber.STREAM_IDENTIFIER, stream_id);
                                    mncpItem.NextCommand(command, true);
                                } else {
                                    // Stream conflict
                                    mncpItem.TerminatePending(IOResponseCodes.STREAM_ERROR);
                                }
                            }
                            break;
                        case 2:
                            // Stop the read stream on the client side
                            mncpItem.debugger.SendDebugMessages(DebugType.MNCP_STREAM, DebugMessage.RECEIVED_STOP_STREAM);

                            stream_id = mncp_frame.GetMNCPOptions().GetOptionsFrame(MNCPOptionsFieldNumber.STREAM_IDENTIFIER);

                            if (isNullOrEmpty(stream_id)) {
                                // No stream identifier found!
                                mncpItem.TerminatePending(IOResponseCodes.STREAM_ERROR);
                            } else {
                                // Process the response payload
                                final StreamItem stream = mncpItem.GetStream(stream_id[0]);

                                // Verify the stream is a read stream and process the packet
                                if (stream == null || !stream.read_stream || stream.PrepareResult(mncp_frame.GetMNCPPayload().GeneratePayloadFrame()) == false) {
                                    // Failed to prepare the final payload or the response is null or the response was incorrect
                                    mncpItem.TerminatePending(IOResponseCodes.STREAM_ERROR);
                                } else {
                                    // Everything is ready to go
                                    mncp_frame.GetMNCPPayload().SetPayload(stream.GetReadPayload());
                                    // The received frame now carries the whole read payload rather
                                    // than only this last chunk; then the stream is closed.
                                    mncpItem.CompleteStream(command, stream_id[0]);
                                    response = IOResponseCodes.COMMAND_SUCCESSFUL;
                                }
                            }
                            break;
                        case 3:
                            // Request for an upcoming payload
                            // As the client, this will continue to send packets
                            mncpItem.debugger.SendDebugMessages(DebugType.MNCP_STREAM, DebugMessage.RECEIVED_REQUEST_STREAM);

                            stream_id = mncp_frame.GetMNCPOptions().GetOptionsFrame(MNCPOptionsFieldNumber.STREAM_IDENTIFIER);

                            if (isNullOrEmpty(stream_id)) {
                                // No stream identifier found!
                                mncpItem.TerminatePending(IOResponseCodes.STREAM_ERROR);
                            } else {
                                // Load up the stream history
                                final StreamItem stream = mncpItem.GetStream(stream_id[0]);

                                // Request frames belong to write streams; a read stream here is
                                // treated as invalid.
                                if (stream == null || stream.read_stream) {
                                    // Invalid stream
                                    mncpItem.TerminatePending(IOResponseCodes.STREAM_ERROR);
                                } else {
                                    // Stream is OK to respond
                                    stream.write_stream_acknowledged = true;

                                    // True sends DATA_WAITING for more chunks; false means this is
                                    // the last chunk, so STOP is sent and the stream closed.
                                    boolean is_next_payload = stream.PrepareNextPayload();

                                    if (is_next_payload) {
                                        // More payloads available
                                        command.frame.GetMNCPHeader().SetSTR(MNCPSTRValues.DATA_WAITING);
                                    } else {
                                        // This is the last payload so close the stream
                                        command.frame.GetMNCPHeader().SetSTR(MNCPSTRValues.STOP);
                                        // The stream is completed before the final STOP frame is
                                        // sent below.
                                        mncpItem.CompleteStream(command, stream_id[0]);
                                    }

                                    // Set the remaining MNCP options
                                    command.frame.GetMNCPOptions().SetOptions(MNCPOptionsFieldNumber.STREAM_IDENTIFIER, stream_id);

                                    // Process the data
                                    mncpItem.NextCommand(command, true);
                                }
                            }
                            break;
                        case 4:
                            // Additional data is upcoming and is waiting
                            // As the client, this will be a read stream and is waiting on payloads
                            mncpItem.debugger.SendDebugMessages(DebugType.MNCP_STREAM, DebugMessage.RECEIVED_WAITING_STREAM);

                            stream_id = mncp_frame.GetMNCPOptions().GetOptionsFrame(MNCPOptionsFieldNumber.STREAM_IDENTIFIER);

                            if (isNullOrEmpty(stream_id)) {
                                // No stream identifier found!
                                mncpItem.TerminatePending(IOResponseCodes.STREAM_ERROR);
                            } else {
                                // Process the payload
                                final StreamItem stream = mncpItem.GetStream(stream_id[0]);

                                // Short-circuit order means PrepareResult only runs on an existing
                                // read stream, so a chunk is never fed to a write stream.
                                if (stream == null || !stream.read_stream || stream.PrepareResult(mncp_frame.GetMNCPPayload().GeneratePayloadFrame()) == false) {
                                    // Invalid stream or incorrect response given
                                    mncpItem.TerminatePending(IOResponseCodes.STREAM_ERROR);
                                } else {
                                    // Everything was OK, respond that we are ready for more packets
                                    command.frame.GetMNCPHeader().SetSTR(MNCPSTRValues.DATA_REQUEST);
                                    // Unlike the start-stream reply, the payload of the command's
                                    // frame is left as it is.
                                    command.frame.GetMNCPOptions().SetOptions(MNCPOptionsFieldNumber.STREAM_IDENTIFIER, stream_id);

                                    mncpItem.NextCommand(command, true);
                                }
                            }
                            break;
                        case 5:
                            // Stream needs to be aborted.
                            mncpItem.debugger.SendDebugMessages(DebugType.MNCP_STREAM, DebugMessage.RECEIVED_ABORT_STREAM);
                            // Abort needs no stream id; every pending command is terminated.
                            mncpItem.TerminatePending(IOResponseCodes.STREAM_ERROR);
                            break;
                        case 6:
                            // An error occurred
                            mncpItem.debugger.SendDebugMessages(DebugType.MNCP_STREAM, DebugMessage.RECEIVED_ERROR_STREAM);

                            stream_id = mncp_frame.GetMNCPOptions().GetOptionsFrame(MNCPOptionsFieldNumber.STREAM_IDENTIFIER);

                            if (isNullOrEmpty(stream_id)) {
                                // No stream identifier found!
                                mncpItem.TerminatePending(IOResponseCodes.STREAM_ERROR);
                            } else {
                                final StreamItem stream = mncpItem.GetStream(stream_id[0]);

                                // Verify the stream is a read stream
                                if (stream == null) {
                                    // Stream not found
                                    mncpItem.TerminatePending(IOResponseCodes.STREAM_ERROR);
                                } else if (!stream.read_stream) {
                                    // The stream type is incorrect (wrong stream was used)
                                    mncpItem.TerminatePending(IOResponseCodes.STREAM_ERROR);
                                } else {
                                    // An error occurred on the stream
                                    // Close the stream
                                    mncpItem.CompleteStream(command, stream_id[0]);
                                    // Unlike other stream failures, this closes the stream and
                                    // returns STREAM_ERROR instead of terminating pending
                                    // commands.
                                    response = IOResponseCodes.STREAM_ERROR;
                                }
                            }
                            break;
                        default:
                            // An invalid bit combination was received
                            mncpItem.TerminatePending(IOResponseCodes.UNKNOWN_CONFIGURATION);
                    }
                }
            }
        }

        return response;
    }


    /**
     * Determine if the byte array is null or empty
     *
     * @param bytes byte array to check
     * @return true if the array is null or is empty, false otherwise
     */
    private static boolean isNullOrEmpty(final byte[] bytes) {
        // True for null or a zero-length array, so index 0 exists whenever this returns false.
        return !(bytes != null && bytes.length > 0);

    }

}

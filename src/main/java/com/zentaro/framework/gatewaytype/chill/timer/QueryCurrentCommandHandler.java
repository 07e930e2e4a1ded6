/*
 * Decodes a timer payload reply into the DALI command the timer will send, for a
 * QueryCurrentCommand caller. It checks in turn the transport code, that the reply is a
 * TIMER_PAYLOAD, that the first timer status is IN_PROGRESS, and that the payload is RAW_DALI 1.0.
 * It then reads the extended command type and matches the command byte against the standard or
 * rotary group command tables. Each reply ends in exactly one callback call, with a result code
 * and a command set that is null unless a command matched.
 */
package com.zentaro.framework.gatewaytype.chill.timer;

import com.zentaro.framework.timer.interfaces.QueryCurrentCommandCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.sci.enums.DALICommands;
import com.zentaro.mncp.sci.enums.SCI3ExtendedCommandType;
import com.zentaro.mncp.sci.interfaces.DALICommandSet;
import com.zentaro.mncp.timer.TimerPayloadResponse;
import com.zentaro.mncp.timer.enums.Status;
import com.zentaro.mncp.timer.enums.TimerResponseCodes;

/**
 * Handler class for QueryCurrentCommand
 */
final class QueryCurrentCommandHandler implements TimerPayloadCallback
{
    /**
     * One handler can run once per replying item, so commandSet is reset on each reply and stays
     * null unless a known command is matched.
     */
    private IOResponse result;
    private DALICommandSet commandSet;
    private final QueryCurrentCommandCallback callback;

    @Override
    public final void MethodToCallback( final IOResponse response, final TimerPayloadResponse payloadResponse )
    {
        commandSet = null;
        // Order matters: payloadResponse is null on failed transport responses, so no later branch
        // may run before this one.
        if ( response.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue() )
            result = response;
        else if ( payloadResponse.GetResponseCode() != TimerResponseCodes.TIMER_PAYLOAD )
            result = new IOResponse( IOResponseCodes.UNKNOWN_ERROR );
        else if ( payloadResponse.GetTimerStatus()[ 0 ].status != Status.IN_PROGRESS )
            result = new IOResponse( IOResponseCodes.TIMER_REMOVED );
        else if ( !CreateTimerResponseHandler.isRawDaliPayload( payloadResponse ) )
            result = new IOResponse( IOResponseCodes.UNKNOWN_COMMAND );
        else {
            final byte[ ] dalicommand = payloadResponse.GetPayloadTask();
            final SCI3ExtendedCommandType extended_type = CreateTimerResponseHandler
                    .parseExtendedCommandType( dalicommand );
            // parseExtendedCommandType has already required 11 bytes, so the reads of bytes 3 and
            // 6 below are in range.
            if ( extended_type != null ) {
                switch ( extended_type ) {
                    case DALI_COMMAND:
                        // The command byte is masked to 0..255 before comparing with GetValue, so
                        // a byte of -1 is looked up as 255. The first Standard value with that
                        // number is taken.
                        int cmdvalue = dalicommand[ 3 ] & 0xFF;
                        DALICommands.Standard matched_standard = null;
                        final DALICommands.Standard[ ] standards = DALICommands.Standard.values();
                        for ( final DALICommands.Standard standard : standards ) {
                            if ( cmdvalue == standard.GetValue() ) {
                                matched_standard = standard;
                                break;
                            }
                        }
                        if ( matched_standard == null ) {
                            result = new IOResponse( IOResponseCodes.UNKNOWN_COMMAND );
                        } else {
                            result = new IOResponse();
                            commandSet = matched_standard;
                        }
                        break;

                    case EDALI:
                        cmdvalue = dalicommand[ 3 ] & 0xFF;
                        // EDALI commands must match both the command byte and the start byte of
                        // the same RotaryGroup entry. A matching command with a different byte 6
                        // is still UNKNOWN_COMMAND.
                        int startbyte = dalicommand[ 6 ] & 0xFF;
                        DALICommands.RotaryGroup matched_rotarygroup = null;
                        final DALICommands.RotaryGroup[ ] rotarygroups = DALICommands.RotaryGroup.values();
                        for ( final DALICommands.RotaryGroup rotarygroup : rotarygroups ) {
                            if ( cmdvalue == rotarygroup.GetValue() ) {
                                matched_rotarygroup = rotarygroup;
                                break;
                            }
                        }
                        if ( matched_rotarygroup == null )
                            result = new IOResponse( IOResponseCodes.UNKNOWN_COMMAND );
                        else if ( startbyte != matched_rotarygroup.GetStartByte() )
                            result = new IOResponse( IOResponseCodes.UNKNOWN_COMMAND );
                        else {
                            result = new IOResponse();
                            commandSet = matched_rotarygroup;
                        }
                        break;

                    // Any other extended type found by the parser is reported as UNKNOWN_COMMAND
                    // with no command set.
                    default:
                        result = new IOResponse( IOResponseCodes.UNKNOWN_COMMAND );
                        break;
                }
            } else {
                this.result = new IOResponse( IOResponseCodes.UNKNOWN_COMMAND );
            }
        }
        // result is assigned on every path above, so the callback always receives a code;
        // commandSet is non-null only after a successful match.
        callback.MethodToCallback( result, commandSet );
    }

    /**
     * Creates a new query handler
     */
    public QueryCurrentCommandHandler( final QueryCurrentCommandCallback callback )
    {
        this.callback = callback;
    }
}

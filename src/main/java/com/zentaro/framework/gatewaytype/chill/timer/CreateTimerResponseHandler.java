/*
 * Handles the reply to a timer ADD. On success it stores a new ChillBasicTimerItem under the ID
 * the gateway assigned and gives it to the caller; otherwise it maps the failure to an IOResponse
 * and passes a null item. It also holds two static helpers that the query handlers use: one checks
 * that a stored payload is RAW_DALI 1.0, the other finds its extended command type.
 */
package com.zentaro.framework.gatewaytype.chill.timer;

import com.zentaro.framework.timer.BasicTimerItem;
import com.zentaro.framework.timer.interfaces.CreateTimerCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.Transport;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.devicediscovery.enums.PayloadType;
import com.zentaro.mncp.sci.enums.SCI3ExtendedCommandType;
import com.zentaro.mncp.sci.enums.SCIModes;
import com.zentaro.mncp.timer.TimerPayloadResponse;
import com.zentaro.mncp.timer.enums.TimerResponseCodes;

import java.util.HashMap;

/**
 * Handler class for Timer creation
 */
class CreateTimerResponseHandler implements TimerPayloadCallback
{
    private final Transport transport;
    private final HashMap<Integer, BasicTimerItem> timerItems;
    private final CreateTimerCallback callback;

    public CreateTimerResponseHandler( final Transport transport,
                                       final HashMap<Integer, BasicTimerItem> timerItems,
                                       final CreateTimerCallback callback )
    {
        this.transport = transport;
        this.timerItems = timerItems;
        this.callback = callback;
    }

    @Override
    public final void MethodToCallback( IOResponse response, TimerPayloadResponse payloadResponse )
    {
        // Failures are checked in this order: a transport error is forwarded as is, a full timer
        // table becomes MAXIMUM_SUPPORTED_TIMERS, and any other non-SUCCESS code becomes
        // UNKNOWN_ERROR.
        if ( response.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue() )
            callback.MethodToCallback( response, null );
        else if ( payloadResponse.GetResponseCode() == TimerResponseCodes.NO_AVAILABLE_TIMER_IDS )
            callback.MethodToCallback( new IOResponse( IOResponseCodes.MAXIMUM_SUPPORTED_TIMERS ), null );
        else if ( payloadResponse.GetResponseCode() != TimerResponseCodes.SUCCESS )
            callback.MethodToCallback( new IOResponse( IOResponseCodes.UNKNOWN_ERROR ), null );
        else {
            final int timer_id = payloadResponse.GetTimerID();

            // put replaces any item already stored under this ID. The new item gets the same map,
            // so its cancel can remove it.
            this.timerItems.put( timer_id, new ChillBasicTimerItem( this.transport, timer_id, this.timerItems ) );
            callback.MethodToCallback( response, this.timerItems.get( timer_id ) );
        }
    }

    /** Method to check if the payload is a RAW_DALI payload version 1.0 */
    public static boolean isRawDaliPayload ( final TimerPayloadResponse payloadResponse )
    {
        // The expected type is masked with 0xFF, so the comparison uses the unsigned value of the
        // byte: a byte of -2 compares as 254.
        return ( payloadResponse.GetResponseCode() == TimerResponseCodes.TIMER_PAYLOAD
                && payloadResponse.GetPayloadType() == ( PayloadType.RAW_DALI.value & 0xFF )
                && payloadResponse.GetPayloadVersionMajor() == 1 && payloadResponse.GetPayloadVersionMinor() == 0 );
    }

    /** Method to return a valid extended command type or null */
    public static SCI3ExtendedCommandType parseExtendedCommandType ( final byte[ ] dalicommand )
    {
        SCI3ExtendedCommandType extended_type = null;
        // Returns null unless the payload is exactly 11 bytes and starts with the extended-mode
        // value. Byte 1 is then matched against each SCI3ExtendedCommandType value; the first
        // match wins, and the result is null again when none matches. The array must not be null,
        // since its length is read first.
        if ( ( dalicommand.length == 11 ) && ( dalicommand[ 0 ] == SCIModes.EXTENDED_MODE.GetValue() ) ) {
            final SCI3ExtendedCommandType[ ] etypes = SCI3ExtendedCommandType.values();
            for ( final SCI3ExtendedCommandType et : etypes ) {
                if ( et.GetValue() == dalicommand[ 1 ] ) {
                    extended_type = et;
                    break;
                }
            }
        }
        return extended_type;
    }
}

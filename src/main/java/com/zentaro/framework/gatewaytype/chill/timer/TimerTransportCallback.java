/*
 * Adapts a raw transport reply into a parsed TimerPayloadResponse for a timer handler. It checks,
 * in order, the transport code, that the reply carries the basic timer payload type, and that the
 * data parses.
 */
package com.zentaro.framework.gatewaytype.chill.timer;

import com.zentaro.framework.mncp.PayloadResponse;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.TransportCallback;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.timer.TimerPayloadResponse;

/**
 * Transport callback class to convert the response obtained into an
 * TimerPayloadResponse object that can produce the required response.
 */
final class TimerTransportCallback implements TransportCallback
{
    private final TimerPayloadCallback callback;

    public TimerTransportCallback( final TimerPayloadCallback callback )
    {
        this.callback = callback;
    }

    @Override
    public final void MethodToCallback( IOResponse response, PayloadResponse payloadResponse )
    {
        // Every failure path passes a null payload with an error code, which is why the handlers
        // check the response code before reading the payload.
        if ( response.response_code != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue() )
            callback.MethodToCallback( response, null );
        else {
            if ( payloadResponse.payload_type.GetPayloadType() != TimerCommandSender.basicTimerPayloadType )
                callback.MethodToCallback( new IOResponse( IOResponseCodes.UNKNOWN_COMMAND ), null );
            else {
                final TimerPayloadResponse timer_response = new TimerPayloadResponse();
                // If SetResponsePayload returns false, the parsed object is dropped and
                // FAILED_TO_PARSE_RESULT is sent instead.
                if ( !timer_response.SetResponsePayload( payloadResponse.data ) )
                    callback.MethodToCallback( new IOResponse( IOResponseCodes.FAILED_TO_PARSE_RESULT ), null );
                else
                    callback.MethodToCallback( new IOResponse(), timer_response );
            }
        }
    }
}

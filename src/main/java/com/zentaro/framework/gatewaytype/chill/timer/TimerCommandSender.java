package com.zentaro.framework.gatewaytype.chill.timer;

import com.zentaro.framework.mncp.MNCPItem;
import com.zentaro.framework.transport.Transport;
import com.zentaro.mncp.devicediscovery.DeviceDiscoveryPayloadSpecifier;
import com.zentaro.mncp.devicediscovery.enums.PayloadType;
import com.zentaro.mncp.timer.TimerPayloadCommand;

/**
 * Sends commands from the Timer class and notifies the responses to the callers
 */
final class TimerCommandSender
{
    /**
     * This type byte tags every outgoing timer command, and TimerTransportCallback checks it on
     * every response.
     */
    protected static final byte basicTimerPayloadType = PayloadType.BASIC_TIMER.value;

    /**
     * Sends a Timer command to every MNCP item and describe to the callback the result
     * @param transport The transport object to be used
     * @param command The payload command to send
     * @param callback The callback to be used on delivery of the response from the
     *                 end point
     * @return Result of the API call
     */
    public static boolean sendCommand( final Transport transport, final TimerPayloadCommand command,
                                       final TimerPayloadCallback callback )
    {
        boolean result = true;
        // Sends to every MNCP item, each with its own TimerTransportCallback around the same
        // handler, so the handler can run once per replying item. With no items nothing is sent
        // and true is returned.
        for ( final MNCPItem item : transport.MNCP().MNCP_items.values() ) {
            result &= item.Send( command.GeneratePayload(), new TimerTransportCallback( callback ),
                    new DeviceDiscoveryPayloadSpecifier( basicTimerPayloadType,
                            (byte) 1, (byte) 0 ), false );
        }

        return result;
    }
}

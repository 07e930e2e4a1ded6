/*
 * Rebuilds the shared timer map from a status-query reply. After the transport and TIMER_STATUS
 * checks, it empties the map and adds a new ChillBasicTimerItem for each status entry marked
 * IN_USE, keyed by its array position.
 */
package com.zentaro.framework.gatewaytype.chill.timer;

import com.zentaro.framework.timer.BasicTimerItem;
import com.zentaro.framework.timer.interfaces.BasicTimerCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.Transport;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.timer.TimerPayloadResponse;
import com.zentaro.mncp.timer.TimerStatus;
import com.zentaro.mncp.timer.enums.InUse;
import com.zentaro.mncp.timer.enums.TimerResponseCodes;

import java.util.HashMap;

/**
 * Handler class for Timer status query
 */
final class TimerStatusQueryHandler implements TimerPayloadCallback
{
    private final HashMap<Integer, BasicTimerItem> timerItems;
    private final Transport transport;
    private final BasicTimerCallback callback;

    /**
     * Creates a new timer status query handler
     *
     * @param timerItems HashMap containing the list of BasicTimerItems that should
     *                   be updated.
     */
    public TimerStatusQueryHandler( final HashMap<Integer, BasicTimerItem> timerItems,
                                    final Transport transport, final BasicTimerCallback callback )
    {
        this.timerItems = timerItems;
        this.transport = transport;
        this.callback = callback;
    }

    @Override
    public final void MethodToCallback( final IOResponse response, final TimerPayloadResponse payloadResponse )
    {
        if ( response.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue() )
            callback.MethodToCallback( response );
        else if ( payloadResponse.GetResponseCode() != TimerResponseCodes.TIMER_STATUS )
            callback.MethodToCallback( new IOResponse( IOResponseCodes.UNKNOWN_ERROR ) );
        else {
            // The map is cleared before refilling, so timers missing from this reply disappear and
            // earlier item objects are replaced. TimerCommandSender sends to each MNCP item, so
            // each successful reply clears the map again and the last one processed decides its
            // contents.
            timerItems.clear();
            final TimerStatus[ ] timerStatuses = payloadResponse.GetTimerStatus();
            for ( int index = 0; index < timerStatuses.length; index++ ) {
                // The array index serves as the timer ID: with entries 0 and 2 in use and entry 1
                // free, the map holds items 0 and 2.
                if ( timerStatuses[ index ].in_use == InUse.IN_USE )
                    timerItems.put( index, new ChillBasicTimerItem( transport, index, timerItems ) );
            }

            callback.MethodToCallback( new IOResponse() );
        }
    }
}

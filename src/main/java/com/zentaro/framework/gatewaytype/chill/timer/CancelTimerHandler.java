/*
 * Finishes a timer cancel by reading the gateway's reply. A transport failure is passed on
 * unchanged. Otherwise the timer reply code decides whether the entry for timerId is dropped from
 * the shared map and which IOResponse the caller receives.
 */
package com.zentaro.framework.gatewaytype.chill.timer;

import com.zentaro.framework.timer.BasicTimerItem;
import com.zentaro.framework.timer.interfaces.BasicTimerItemCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.timer.TimerPayloadResponse;
import com.zentaro.mncp.timer.enums.TimerResponseCodes;

import java.util.HashMap;

/**
 * Handler class for Timer cancellation
 */
public class CancelTimerHandler implements TimerPayloadCallback
{
    /**
     * Same map object that ChillBasicTimer and each ChillBasicTimerItem hold, so a removal here is
     * seen by ByID.
     */
    private final HashMap<Integer, BasicTimerItem> timerItems;
    private final int timerId;
    private final BasicTimerItemCallback callback;

    /**
     * Creates a new timer cancellation handler
     *
     * @param timerItems HashMap containing the list of BasicTimerItems that should
     *                   be updated.
     */
    public CancelTimerHandler( final HashMap<Integer, BasicTimerItem> timerItems,
                               final int timerId, final BasicTimerItemCallback callback )
    {
        this.timerItems = timerItems;
        this.timerId = timerId;
        this.callback = callback;
    }

    @Override
    public void MethodToCallback( IOResponse response, TimerPayloadResponse payloadResponse )
    {
        // payloadResponse is read only after this check, because TimerTransportCallback passes
        // null with every failed response; the map is left untouched on this path. Replies from
        // several MNCP items can each reach this method, and HashMap.remove of an already removed
        // id does nothing.
        if ( response.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue() )
            callback.MethodToCallback( response );
        else {
            // A successful cancel or TIMER_NOT_RUNNING removes the local entry. TIMER_NOT_RUNNING is
            // reported as TIMER_REMOVED.
            if ( payloadResponse.GetResponseCode() == TimerResponseCodes.SUCCESS ) {
                timerItems.remove( timerId );
                callback.MethodToCallback( new IOResponse() );
            } else if ( payloadResponse.GetResponseCode() == TimerResponseCodes.TIMER_NOT_RUNNING ) {
                timerItems.remove( timerId );
                callback.MethodToCallback( new IOResponse( IOResponseCodes.TIMER_REMOVED ) );
            } else
                callback.MethodToCallback( new IOResponse( IOResponseCodes.UNKNOWN_ERROR ) );
        }
    }
}

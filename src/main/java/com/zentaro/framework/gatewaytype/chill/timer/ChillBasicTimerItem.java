/*
 * Represents one timer on the gateway by its ID. Each operation becomes a TimerPayloadCommand for
 * that ID, sent through TimerCommandSender with a handler that decodes the reply. The three
 * queries send the same QUERY_TIMER_PAYLOAD command and differ only in the handler, so one kind of
 * reply can be read as the full timer, as its DALI command or as its target.
 */
package com.zentaro.framework.gatewaytype.chill.timer;

import com.zentaro.framework.timer.BasicTimerItem;
import com.zentaro.framework.timer.interfaces.BasicTimerItemCallback;
import com.zentaro.framework.timer.interfaces.QueryBasicTimerCallback;
import com.zentaro.framework.timer.interfaces.QueryCurrentCommandCallback;
import com.zentaro.framework.timer.interfaces.QueryCurrentTargetCallback;
import com.zentaro.framework.transport.Transport;
import com.zentaro.mncp.timer.TimerPayloadCommand;
import com.zentaro.mncp.timer.enums.Operation;

import java.util.HashMap;

/**
 * @brief Class representing a timer object on a Chill device.
 */
public class ChillBasicTimerItem extends BasicTimerItem
{
    /**
     * Shared map owned by ChillBasicTimer and passed in by the handler that created this item. The
     * item never reads it; it only hands it on to CancelTimerHandler.
     */
    protected final HashMap<Integer, BasicTimerItem> basic_timer_items;

    /**
     * Creates a new timer object on a Chill device
     *
     * @param transport The transport object to be used for communication
     * @param id The ID of the timer
     */
    public ChillBasicTimerItem( final Transport transport, final int id,
                                final HashMap<Integer, BasicTimerItem> basic_timers )
    {
        super( transport );

        // timer_id is the inherited field every command here is built from. It holds either the
        // gateway-assigned ID or, after a status query, the index in the status list.
        timer_id = id;
        basic_timer_items = basic_timers;
    }

    @Override
    public boolean CancelTimer( final BasicTimerItemCallback callback )
    {
        // On SUCCESS or TIMER_NOT_RUNNING, CancelTimerHandler removes this item from basic_timer_items.
        TimerPayloadCommand command = new TimerPayloadCommand( Operation.CANCEL_DELETE, timer_id );
        return TimerCommandSender.sendCommand( transport, command,
                new CancelTimerHandler( basic_timer_items, timer_id, callback ) );
    }

    @Override
    public boolean QueryCurrentCommand( QueryCurrentCommandCallback callback )
    {
        TimerPayloadCommand command = new TimerPayloadCommand( Operation.QUERY_TIMER_PAYLOAD, timer_id );
        return TimerCommandSender.sendCommand( transport, command,
                new QueryCurrentCommandHandler( callback ) );
    }

    @Override
    public boolean QueryCurrentTarget( QueryCurrentTargetCallback callback )
    {
        TimerPayloadCommand command = new TimerPayloadCommand( Operation.QUERY_TIMER_PAYLOAD, timer_id );
        return TimerCommandSender.sendCommand( transport, command,
                new QueryCurrentTargetHandler( callback ) );
    }

    @Override
    public boolean QueryTimer( QueryBasicTimerCallback callback )
    {
        TimerPayloadCommand command = new TimerPayloadCommand( Operation.QUERY_TIMER_PAYLOAD, timer_id );
        return TimerCommandSender.sendCommand( transport, command,
                new QueryTimerResponseHandler( timer_id, callback ) );
    }
}

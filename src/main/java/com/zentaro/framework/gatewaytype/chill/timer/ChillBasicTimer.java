/*
 * Turns requests to run a DALI command after a timeout into timer ADD commands and sends them
 * through TimerCommandSender to each MNCP item of the transport. Each create method wraps a
 * DALIPayloadCommand inside a RAW_DALI version 1.0 timer payload; the command is addressed by
 * short, group or rotary-group address and tagged with the target's line as its channel. Replies
 * arrive later at the handlers, which fill or clear the inherited basic_timer_items map that ByID
 * reads. RemoveTimer delegates to the item's own cancel and adapts the callback type.
 */
package com.zentaro.framework.gatewaytype.chill.timer;

import com.zentaro.framework.device.DeviceItem;
import com.zentaro.framework.gatewaytype.chill.scene.ChillSceneItem;
import com.zentaro.framework.group.GroupItem;
import com.zentaro.framework.rotarygroup.RotaryGroupItem;
import com.zentaro.framework.scene.SceneItem;
import com.zentaro.framework.timer.BasicTimer;
import com.zentaro.framework.timer.BasicTimerItem;
import com.zentaro.framework.timer.interfaces.BasicTimerCallback;
import com.zentaro.framework.timer.interfaces.BasicTimerItemCallback;
import com.zentaro.framework.timer.interfaces.CreateTimerCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.Transport;
import com.zentaro.mncp.sci.DALIPayloadCommand;
import com.zentaro.mncp.sci.DALITarget;
import com.zentaro.mncp.sci.enums.DALIAddressValues;
import com.zentaro.mncp.sci.interfaces.DALICommandSet;
import com.zentaro.mncp.timer.TimerPayload;
import com.zentaro.mncp.timer.TimerPayloadCommand;
import com.zentaro.mncp.timer.enums.Operation;
import com.zentaro.mncp.timer.enums.PayloadType;
import com.zentaro.mncp.timer.exceptions.PayloadVersion;

/**
 * @brief BasicTimer implementation for Chill device
 */
public class ChillBasicTimer extends BasicTimer
{
    /**
     * Create a new Basic Timer
     *
     * @param transport The transport object to be used for communication
     */
    public ChillBasicTimer( final Transport transport )
    {
        super( transport );

        // The timer payload is registered with the MNCP layer under the same type byte that
        // TimerCommandSender sends and TimerTransportCallback checks, before any command goes out.
        this.transport.MNCP().RegisterPayload( TimerCommandSender.basicTimerPayloadType, new TimerPayload() );
    }

    @Override
    public BasicTimerItem ByID( final int identification )
    {
        // Returns null for an ID not in the map, such as one removed by CancelTimerHandler.
        return basic_timer_items.get( identification );
    }

    @Override
    public boolean CreateTimerForDevice( final DeviceItem device, final DALICommandSet command, final int timeout,
                                         final CreateTimerCallback callback )
    {
        // A null device or command returns false before anything is sent, so the callback is never
        // called for it.
        if ( !( ( device != null ) && ( command != null ) ) )
            return false;

        // Device ID and line ID are cast to byte, which keeps the low 8 bits: 300 becomes 44.
        final DALIPayloadCommand dali_command = new DALIPayloadCommand( command,
                new DALITarget( DALIAddressValues.SHORT, (byte) device.GetID() ) );
        dali_command.SetChannel( (byte) device.GetLineID() );
        final TimerPayloadCommand timer_command = new TimerPayloadCommand( Operation.ADD, PayloadType.RAW_DALI,
                new PayloadVersion( 1, 0 ), dali_command.GeneratePayload(), 255, timeout );

        // true means every MNCP item accepted the send, not that a timer exists; the new item
        // reaches the callback later through CreateTimerResponseHandler. With no MNCP items the
        // result is true and the callback is never called.
        return TimerCommandSender.sendCommand( transport, timer_command,
                new CreateTimerResponseHandler( transport, basic_timer_items, callback ) );
    }

    @Override
    public boolean CreateTimerForGroup( final GroupItem group, final DALICommandSet command, final int timeout,
                                        final CreateTimerCallback callback )
    {
        if ( !( ( group != null ) && ( command != null ) ) )
            return false;

        // Same as the device case, except that the group ID is used with a group address.
        final DALIPayloadCommand dali_command = new DALIPayloadCommand( command,
                new DALITarget( DALIAddressValues.GROUP, (byte) group.GetID() ) );
        dali_command.SetChannel( (byte) group.GetLineID() );
        final TimerPayloadCommand timer_command = new TimerPayloadCommand( Operation.ADD, PayloadType.RAW_DALI,
                new PayloadVersion( 1, 0 ), dali_command.GeneratePayload(), 255, timeout );

        return TimerCommandSender.sendCommand( transport, timer_command,
                new CreateTimerResponseHandler( transport, basic_timer_items, callback ) );
    }

    @Override
    public boolean CreateTimerForRotaryGroup( final RotaryGroupItem group, final DALICommandSet command,
                                              final int timeout, final CreateTimerCallback callback )
    {
        if ( !( ( group != null ) && ( command != null ) ) )
            return false;

        // Same again, with the rotary group ID and a rotary-group address.
        final DALIPayloadCommand dali_command = new DALIPayloadCommand( command,
                new DALITarget( DALIAddressValues.ROTARY_GROUP, (byte) group.GetID() ) );
        dali_command.SetChannel( (byte) group.GetLineID() );
        final TimerPayloadCommand timer_command = new TimerPayloadCommand( Operation.ADD, PayloadType.RAW_DALI,
                new PayloadVersion( 1, 0 ), dali_command.GeneratePayload(), 255, timeout );

        return TimerCommandSender.sendCommand( transport, timer_command,
                new CreateTimerResponseHandler( transport, basic_timer_items, callback ) );
    }

    @Override
    public boolean CreateTimerForScene( final SceneItem scene, final int timeout, final CreateTimerCallback callback )
    {
        if ( scene == null )
            return false;

        // The scene becomes the command that ChillSceneItem.GetSceneCommand picks for its ID, sent
        // to the scene's target group address, so the timer stores a group command rather than a
        // scene reference.
        final DALIPayloadCommand dali_command = new DALIPayloadCommand(
                ChillSceneItem.GetSceneCommand( scene.GetID() ),
                new DALITarget( DALIAddressValues.GROUP, (byte) scene.GetTargetGroupID() ) );
        dali_command.SetChannel( (byte) scene.GetLineID() );
        final TimerPayloadCommand timer_command = new TimerPayloadCommand( Operation.ADD, PayloadType.RAW_DALI,
                new PayloadVersion( 1, 0 ), dali_command.GeneratePayload(), 255, timeout );

        return TimerCommandSender.sendCommand( transport, timer_command,
                new CreateTimerResponseHandler( transport, basic_timer_items, callback ) );
    }

    @Override
    public boolean QueryAllTimers( final BasicTimerCallback callback )
    {
        // The reply carries a status list, and TimerStatusQueryHandler rebuilds basic_timer_items
        // from it.
        final TimerPayloadCommand status_query = new TimerPayloadCommand( Operation.QUERY_TIMER_STATUS, 255 );

        return TimerCommandSender.sendCommand( transport, status_query,
                new TimerStatusQueryHandler( basic_timer_items, transport, callback ) );
    }

    @Override
    public boolean RemoveTimer( final BasicTimerItem timer_item, final BasicTimerCallback callback )
    {
        // A null item returns false and the callback is not called. Otherwise the result and the
        // later response come from the item's CancelTimer. The anonymous adapter only forwards the
        // IOResponse, because BasicTimerItemCallback and BasicTimerCallback are separate
        // interfaces.
        return ( timer_item == null ) ? false :
                timer_item.CancelTimer( new BasicTimerItemCallback() {
                    @Override
                    public final void MethodToCallback( IOResponse response )
                    {
                        callback.MethodToCallback( response );
                    }
                } );
    }
}

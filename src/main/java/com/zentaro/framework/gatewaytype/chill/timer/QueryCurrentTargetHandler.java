/*
 * Decodes a timer payload reply into what the stored DALI command is aimed at, as a target type
 * code and an index, for a QueryCurrentTarget caller. It applies the same reply, status and
 * RAW_DALI 1.0 checks as the command query, then reads address byte 2 and command byte 3 of the
 * extended payload. Plain DALI commands give type 3 for a scene, 2 for a group and 0 for a device.
 * EDALI commands with address bit 7 set give type 1.
 */
package com.zentaro.framework.gatewaytype.chill.timer;

import com.zentaro.framework.gatewaytype.chill.scene.ChillSceneItem;
import com.zentaro.framework.timer.interfaces.QueryCurrentTargetCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.sci.enums.DALICommands;
import com.zentaro.mncp.sci.enums.SCI3ExtendedCommandType;
import com.zentaro.mncp.timer.TimerPayloadResponse;
import com.zentaro.mncp.timer.enums.Status;
import com.zentaro.mncp.timer.enums.TimerResponseCodes;

/**
 * Handler class for QueryCurrentTarget
 */
final class QueryCurrentTargetHandler implements TimerPayloadCallback
{
    private IOResponse result;
    /**
     * -1 in both fields means no target. Both are reset before every reply is decoded, so a failed
     * reply never reports the target of an earlier one.
     */
    private int targetType = -1;
    private int targetIndex = -1;
    private final QueryCurrentTargetCallback callback;

    @Override
    public final void MethodToCallback( final IOResponse response, final TimerPayloadResponse payloadResponse )
    {
        targetType = -1;
        targetIndex = -1;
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
            SCI3ExtendedCommandType extended_type = CreateTimerResponseHandler
                    .parseExtendedCommandType( dalicommand );
            if ( extended_type == null )
                this.result = new IOResponse( IOResponseCodes.UNKNOWN_COMMAND );
            else {
                int command, shortaddress, deviceid;
                switch ( extended_type ) {
                    case DALI_COMMAND:
                        shortaddress = dalicommand[ 2 ] & 0xFF;
                        command = dalicommand[ 3 ] & 0xFF;
                        // The scene test comes before the address tests, so a GO_TO_SCENE command
                        // reports type 3 with the scene number as index and its address byte is
                        // ignored. For example, GO_TO_SCENE_0 plus 4 gives index 4.
                        if ( ( command >= DALICommands.Standard.GO_TO_SCENE_0.value )
                                && ( command <= DALICommands.Standard.GO_TO_SCENE_15.value ) ) {
                            // Trying to identify a scene type of command
                            final int sceneID = command - DALICommands.Standard.GO_TO_SCENE_0.value;
                            if ( ChillSceneItem.GetSceneCommand( sceneID ) == null )
                                result = new IOResponse( IOResponseCodes.UNKNOWN_COMMAND );
                            else {
                                targetIndex = sceneID;
                                targetType = 3;
                                result = new IOResponse();
                            }
                        } else if ( ( shortaddress & 0x80 ) > 0 ) {
                            // Trying to identify a Group type of command
                            deviceid = ( shortaddress >> 1 ) & 0x3F;
                            // The index is bits 1 to 6 of the address. 0x85 (133) shifts to 66 and
                            // masks to 2, giving group 2. 0xA1 (161) gives 16 and is rejected, so
                            // groups run from 0 to 15.
                            if ( deviceid >= 16 ) {
                                result = new IOResponse( IOResponseCodes.UNKNOWN_COMMAND );
                            } else {
                                targetIndex = deviceid;
                                targetType = 2;
                                result = new IOResponse();
                            }
                        } else {
                            // Trying to identify a Device type of command
                            deviceid = ( shortaddress >> 1 ) & 0x3F;
                            // With bit 7 clear the same shift and mask apply: 0x0A (10) gives
                            // device 5.
                            if ( deviceid >= 64 ) {
                                result = new IOResponse( IOResponseCodes.UNKNOWN_COMMAND );
                            } else {
                                targetIndex = deviceid;
                                targetType = 0;
                                result = new IOResponse();
                            }
                        }
                        break;

                    case EDALI:
                        shortaddress = dalicommand[ 2 ] & 0xFF;
                        // EDALI accepts only addresses with bit 7 set and an index below 32. 0xC1
                        // (193) gives 96 & 0x3F = 32 and is rejected; 0x81 (129) gives 0, with
                        // type 1.
                        if ( ( shortaddress & 0x80 ) > 0 ) {
                            deviceid = ( shortaddress >> 1 ) & 0x3F;
                            if ( deviceid >= 32 ) {
                                result = new IOResponse( IOResponseCodes.UNKNOWN_COMMAND );
                            } else {
                                targetIndex = deviceid;
                                targetType = 1;
                                result = new IOResponse();
                            }
                        } else {
                            result = new IOResponse( IOResponseCodes.UNKNOWN_COMMAND );
                        }
                        break;

                    // Other extended types are UNKNOWN_COMMAND, with target -1, -1.
                    default:
                        result = new IOResponse( IOResponseCodes.UNKNOWN_COMMAND );
                        break;
                }
            }
        }
        // Each reply yields one callback with the result and both target fields, which remain -1
        // on every failure path.
        callback.MethodToCallback( result, targetType, targetIndex );
    }

    /**
     * Creates a new query handler
     */
    public QueryCurrentTargetHandler( final QueryCurrentTargetCallback callback )
    {
        this.callback = callback;
    }
}

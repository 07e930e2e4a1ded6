/*
 * Timer task that, each time it runs, broadcasts a CONTROL_FUNCTIONS poll for the current command
 * to every MNCP item and routes the replies to the given callback.
 */
package com.zentaro.framework.kernel;

import com.zentaro.framework.mncp.MNCPItemCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.Transport;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.control.ControlPayloadCommand;
import com.zentaro.mncp.control.enums.CommandType;
import com.zentaro.mncp.control.enums.OperationType;
import com.zentaro.mncp.devicediscovery.DeviceDiscoveryPayloadSpecifier;
import com.zentaro.mncp.devicediscovery.enums.PayloadType;

import java.util.TimerTask;

final class PollTask extends TimerTask
{
    private MNCPItemCallback callback;
    private Transport transport;

    @Override
    public final void run()
    {
        final ControlPayloadCommand payload = new ControlPayloadCommand(OperationType.POLL, CommandType.CURRENT_COMMAND);
        final MNCPItemCallback my_callback = this.callback;

        final byte[] module_payload = payload.GeneratePayload();
        final DeviceDiscoveryPayloadSpecifier my_specifier = new DeviceDiscoveryPayloadSpecifier(PayloadType.CONTROL_FUNCTIONS,(byte)1,(byte)0);

        boolean successfully_sent = CommandBroadcaster.send(module_payload, my_callback, my_specifier, this.transport);

        // If any node's send fails, the callback also gets UNKNOWN_ERROR with a null payload,
        // possibly alongside replies from nodes that did send. RestartPoller treats any
        // non-success code as a retry and never reads that payload.
        if (!successfully_sent)
        {
            this.callback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR), null);

        }
    }

    /**
     * Holds state only; nothing is sent until the timer runs the task.
     */
    PollTask(MNCPItemCallback callback, Transport transport)
    {
        this.callback = callback;
        this.transport = transport;
    }
}

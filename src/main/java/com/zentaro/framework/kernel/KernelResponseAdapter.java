/*
 * Turns a raw MNCP reply into a kernel result. It parses the reply data as a KernelPayloadServer,
 * rewrites the IOResponse code from the kernel's own response code, and hands both to the
 * KernelCallback.
 */
package com.zentaro.framework.kernel;

import com.zentaro.framework.kernel.interfaces.KernelCallback;
import com.zentaro.framework.mncp.MNCPItemCallback;
import com.zentaro.framework.mncp.PayloadResponse;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.kernel.KernelPayloadServer;

final class KernelResponseAdapter implements MNCPItemCallback
{
    private KernelCallback callback;

    public KernelResponseAdapter(final KernelCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public final void MethodToCallback(IOResponse response, PayloadResponse payload_response)
    {
        // Parsed before the transport code is checked, so the callback receives a
        // KernelPayloadServer even for failed sends.
        final KernelPayloadServer payload_server = new KernelPayloadServer(payload_response.data);

        // Check to see if the Kernel was successful
        if (response.response_code == IOResponseCodes.COMMAND_SUCCESSFUL.GetValue())
        {
            // Does this packet parse correctly?
            if (payload_server.ValidPacket())
            {
                // Reached only on transport success; other transport codes pass through untouched.
                // For example, INCORRECT_PASSWORD becomes PASSWORD_INCORRECT, and any kernel code
                // not listed becomes UNKNOWN_ERROR.
                switch (payload_server.GetResponseCode())
                {
                    case UNRECOGNIZED_COMMAND:
                        response.SetResponseCode(IOResponseCodes.UNKNOWN_COMMAND);
                        break;

                    case INVALID_PASSWORD_LENGTH:
                    case INCORRECT_PASSWORD:
                        response.SetResponseCode(IOResponseCodes.PASSWORD_INCORRECT);
                        break;

                    case SUCCESS:
                    case FLASH_SUCCESS:
                        response.SetResponseCode(IOResponseCodes.COMMAND_SUCCESSFUL);
                        break;

                    default:
                        response.SetResponseCode(IOResponseCodes.UNKNOWN_ERROR);
                        break;
                }
            }
            else
            {
                // A reply that does not parse overrides the transport's success.
                response.SetResponseCode(IOResponseCodes.FAILED_TO_PARSE_RESULT);
            }
        }

        // Runs for every reply, even when the packet was invalid.
        callback.MethodToCallback(response, payload_server);
    }
}

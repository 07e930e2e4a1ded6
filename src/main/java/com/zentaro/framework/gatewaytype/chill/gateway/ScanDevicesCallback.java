/*
 * Drives a device scan once the line reports whether new devices are present. The caller's
 * callback is told the raw reply first. With a new device, it requests addressing and passes
 * itself to CommandStartedHandler, so ScanPollCallback can call refreshFromLine when addressing
 * completes. Without one, it goes straight to refresh from line. Any failure sets the shared
 * progress to ERROR.
 */
package com.zentaro.framework.gatewaytype.chill.gateway;

import com.zentaro.framework.gateway.Gateway;
import com.zentaro.framework.gateway.PollResponse;
import com.zentaro.framework.gateway.enums.PollResponseCodes;
import com.zentaro.framework.gateway.interfaces.GatewayCallback;
import com.zentaro.framework.line.LineItem;
import com.zentaro.framework.line.interfaces.CheckForNewDevicesCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

final class ScanDevicesCallback implements CheckForNewDevicesCallback {

    private PollResponse response;
    private GatewayCallback gatewayCallback;
    private LineItem line;
    private Gateway gateway;

    public ScanDevicesCallback(PollResponse response,
                               GatewayCallback callback,
                               LineItem line,
                               Gateway gateway)
    {
        this.response = response;
        gatewayCallback = callback;
        this.line = line;
        this.gateway = gateway;
        // A total of 160 splits progress into 0 to 32 for addressing and 32 to 160 for the
        // refresh, matching the scales used in ScanPollCallback and RefreshPollCallback.
        response.SetResponseCode(PollResponseCodes.SCANNING);
        response.SetTotal(160);
    }

    @Override
    public final void MethodToCallback(IOResponse ioResponse,
                                       boolean has_new_device)
    {
        gatewayCallback.MethodToCallback(ioResponse);

        if (ioResponse.GetResponseCode() == IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {
            if (has_new_device) {
                if (!line.AddressNew(new CommandStartedHandler(line, response, this))) {
                    response.SetResponseCode(PollResponseCodes.ERROR);
                }
            }
            else {
                refreshFromLine();
            }
        }
        else {
            response.SetResponseCode(PollResponseCodes.ERROR);
        }
    }

    public final void refreshFromLine()
    {
        // False means the refresh could not be started, so no RefreshStartCallback will report and
        // ERROR is set here instead.
        if (!gateway.RefreshFromLine(new RefreshStartCallback(gateway, response))) {
        response.SetResponseCode(PollResponseCodes.ERROR);
    }
    }
}

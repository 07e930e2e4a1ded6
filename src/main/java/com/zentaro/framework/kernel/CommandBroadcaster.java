/*
 * Sends one payload to every MNCP item registered on the transport and reports whether all of the
 * sends succeeded.
 */
package com.zentaro.framework.kernel;

import com.zentaro.framework.mncp.MNCPItem;
import com.zentaro.framework.mncp.MNCPItemCallback;
import com.zentaro.framework.transport.Transport;
import com.zentaro.mncp.devicediscovery.DeviceDiscoveryPayloadSpecifier;

final class CommandBroadcaster
{
    public static boolean send(final byte[] payload_data, final MNCPItemCallback callback, final DeviceDiscoveryPayloadSpecifier specifier, final Transport transport)
    {
        boolean successfully_sent = true;

        for (final MNCPItem node : transport.MNCP().MNCP_items.values())
        {
            // The non-short-circuit & keeps sending to the remaining nodes after a failure; with
            // no nodes the result stays true.
            successfully_sent = node.Send(payload_data, callback, specifier, true) & successfully_sent;
        }

        return successfully_sent;
    }
}

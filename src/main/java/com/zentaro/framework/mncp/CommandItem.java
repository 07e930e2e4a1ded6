/*
 * Holds one MNCP frame together with what is needed to send it and to answer for it: the transport
 * callback, the payload specifier, a retransmit timer and a retry counter. The raw payload is
 * captured when the item is built.
 */
package com.zentaro.framework.mncp;

import com.zentaro.framework.transport.TransportCallback;
import com.zentaro.mncp.core.MNCPFrame;
import com.zentaro.mncp.devicediscovery.DeviceDiscoveryPayloadSpecifier;

import edu.umd.cs.findbugs.annotations.SuppressWarnings;

public class CommandItem
{
    public MNCPFrame frame;
	@SuppressWarnings(value = "URF_UNREAD_PUBLIC_OR_PROTECTED_FIELD", justification = "The value is public and may be called from outside this class")
	public int maximum_frame_size = 0;
	@SuppressWarnings(value = "URF_UNREAD_PUBLIC_OR_PROTECTED_FIELD", justification = "The value is public and may be called from outside this class")
	public int start_from = 0;
    /**
     * Private, and changed only through IncrementRetry.
     */
    private int retry_count = 0;
    public byte initial_payload[] = null;
    public TransportCallback callback = null;
    public DeviceDiscoveryPayloadSpecifier payload_type;
    public RetransmitTask timer;
    /**
     * Set from the constructor's response argument, which shows whether a reply is awaited for
     * this frame.
     */
    public boolean response_expected = false;
    public CommandItem(MNCPFrame f, TransportCallback cb, DeviceDiscoveryPayloadSpecifier type_payload, boolean response)
    {
        frame = f;
        callback = cb;
        response_expected = response;
        payload_type = type_payload;
        // Reads the frame's payload at construction, so the frame must not be null. A null frame
        // here throws NullPointerException.
        initial_payload = frame.GetMNCPPayload().GetRawPayload();
    }
    public int IncrementRetry()
    {
        // Pre-increment, so the first call returns 1, the second returns 2, and so on.
        return (++retry_count);
    }
}

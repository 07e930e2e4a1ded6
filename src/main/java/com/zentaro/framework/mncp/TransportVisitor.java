/*
 * Holds a copied raw frame and sends it through every item of the transport passed to Visit,
 * either each MNCPItem as a RAW_DALI payload or each RS232Item directly; clone keeps later changes
 * to the caller's array out of the stored frame.
 */
package com.zentaro.framework.mncp;

import com.zentaro.framework.rs232.RS232;
import com.zentaro.framework.rs232.RS232Item;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.TransportCallback;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.devicediscovery.DeviceDiscoveryPayloadSpecifier;
import com.zentaro.mncp.devicediscovery.enums.PayloadType;

public class TransportVisitor {
	private byte[] frame;
	
	public TransportVisitor(byte[] frame) {
		this.frame = new byte[5];
		this.frame = frame.clone();
	}
	
	public void SetFrame(byte[] frame) {
		this.frame = frame.clone();
	}
	
	public void Visit(MNCP mncp, TransportCallback callback) {
		boolean ret = true;
		
		// ret is combined with &=, so any failed Send yields one UNKNOWN_ERROR callback after all
		// items have been tried.
		for (MNCPItem item : mncp.MNCP_items.values()) {
			ret &= item.Send(frame, callback, new DeviceDiscoveryPayloadSpecifier(PayloadType.RAW_DALI, (byte) 1, (byte) 0), false);
		}

		if (!ret)
			callback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR), null);
	}
	
	public void Visit(RS232 rs, TransportCallback callback) {
		for (RS232Item item : rs.rs232_items.values()) {
			item.Send(frame, callback);
		}
	}
}

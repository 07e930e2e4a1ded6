/*
 * Runs a device-discovery exchange over one MNCPItem, registering the DEVICE_DISCOVERY payload
 * handler at construction. BasicDiscovery queries the maximum frame size first and its callback
 * chains to the device-information query; MinimalDiscovery starts at the device-information query.
 * Each response path either sends the next query or shuts the item down and reports once to the
 * stored BasicDiscoveryCallback. The callback field and the result set are shared by all runs, so
 * starting a new discovery replaces the callback of one still running.
 */
package com.zentaro.framework.mncp.discovery;

import com.zentaro.framework.mncp.MNCPItem;
import com.zentaro.framework.mncp.PayloadResponse;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.TransportCallback;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.devicediscovery.DeviceDiscoveryPayload;
import com.zentaro.mncp.devicediscovery.DeviceDiscoveryPayloadCommand;
import com.zentaro.mncp.devicediscovery.DeviceDiscoveryPayloadResponse;
import com.zentaro.mncp.devicediscovery.DeviceDiscoveryPayloadSpecifier;
import com.zentaro.mncp.devicediscovery.enums.CommandNumber;
import com.zentaro.mncp.devicediscovery.enums.PayloadType;

public class DiscoverServer {
	private final MNCPItem item;
	private BasicDiscoveryCallback callback;
	private final BasicDiscoveryResultSet results;
	
	public DiscoverServer(MNCPItem item) {
		this.item = item;
		this.results = new BasicDiscoveryResultSet();
		
		item.AddSupportedPayload(PayloadType.DEVICE_DISCOVERY.value, new DeviceDiscoveryPayload());
	}
	
	/**
	 * 
	 * @param command
	 * @param callback
	 */
	private boolean sendCommand(CommandNumber command, TransportCallback callback) {
		// Wraps the command number in a DEVICE_DISCOVERY payload and returns what item.Send
		// reports; callers treat false as failure.
		DeviceDiscoveryPayloadSpecifier specifier = new DeviceDiscoveryPayloadSpecifier(PayloadType.DEVICE_DISCOVERY, (byte)1, (byte)0);
		DeviceDiscoveryPayloadCommand max_frame_size = new DeviceDiscoveryPayloadCommand(command);
		return item.Send(max_frame_size.GeneratePayload(), callback, specifier, false);
	}

	/**
	 * First step of BasicDiscovery; its reply must carry QUERY_MAX_FRAME_SIZE before the
	 * device-information query is sent.
	 */
	final class MaxFrameSizeCallback implements TransportCallback {
		private DiscoverServer server = DiscoverServer.this;

		@Override
		public final void MethodToCallback(IOResponse cmd_result, PayloadResponse response) {
			DeviceDiscoveryPayloadResponse payload_response = new DeviceDiscoveryPayloadResponse(response.data);
			
			// A failed status is passed on to the caller unchanged, while malformed or incomplete
			// replies are reported as UNKNOWN_ERROR.
			if (cmd_result.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {
				server.item.Shutdown();
				server.callback.MethodToCallback(cmd_result, null);
			} else {
				if (payload_response.IsValid()) {
					if (payload_response.GetData().containsKey(CommandNumber.QUERY_MAX_FRAME_SIZE)) {
						server.results.frame_size = (byte[]) payload_response.GetData().get(CommandNumber.QUERY_MAX_FRAME_SIZE);
						// The chained query gets its own DeviceInfoCallback; if it cannot be sent,
						// discovery ends here with UNKNOWN_ERROR.
						if (!server.sendCommand(CommandNumber.QUERY_DEVICE_INFORMATION, new DeviceInfoCallback())) {
							server.item.Shutdown();
							server.callback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR), null);
						}
					} else {
						server.item.Shutdown();
						server.callback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR), null);
					}
				} else {
					server.item.Shutdown();
					server.callback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR), null);
				}
			}
		}
	}
	
	/**
	 * Last step of both discovery kinds; the reply must hold the article number, firmware version
	 * and serial number together, or nothing is stored.
	 */
	final class DeviceInfoCallback implements TransportCallback {
		private DiscoverServer server = DiscoverServer.this;

		@Override
		public final void MethodToCallback(IOResponse cmd_result, PayloadResponse response) {
			DeviceDiscoveryPayloadResponse payload_response = new DeviceDiscoveryPayloadResponse(response.data);
			
			if (cmd_result.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue()) {
				server.item.Shutdown();
				server.callback.MethodToCallback(cmd_result, null);
			} else {
				if (payload_response.IsValid()) {
					if (payload_response.GetData().containsKey(CommandNumber.QUERY_ARTICLE_NUMBER) &&
						 payload_response.GetData().containsKey(CommandNumber.QUERY_FIRMWARE_VERSION) &&
						 payload_response.GetData().containsKey(CommandNumber.QUERY_SERIAL_NUMBER)) {
						server.results.article_number = (byte[]) payload_response.GetData().get(CommandNumber.QUERY_ARTICLE_NUMBER);
						server.results.firmware_version = (byte[]) payload_response.GetData().get(CommandNumber.QUERY_FIRMWARE_VERSION);
						server.results.serial_number = (byte[]) payload_response.GetData().get(CommandNumber.QUERY_SERIAL_NUMBER);
						
						// The item is shut down before the caller sees the results, so the caller
						// cannot send further requests through it.
						server.item.Shutdown();
						
						server.callback.MethodToCallback(cmd_result, server.results);
					} else {
						server.item.Shutdown();
						server.callback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR), null);
					}
				} else {
					server.item.Shutdown();
					server.callback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR), null);
				}
			}
		}
	}
	
	/**
	 * Returns false if the first query cannot be sent, and in that case the callback is never
	 * called.
	 */
	public boolean BasicDiscovery(BasicDiscoveryCallback event_handler) {
		callback = event_handler;
		return sendCommand(CommandNumber.QUERY_MAX_FRAME_SIZE, new MaxFrameSizeCallback());
	}
	
	/**
	 * 
	 * @param event_handler
	 * @return
	 */
	public boolean MinimalDiscovery(BasicDiscoveryCallback event_handler) {
		// Skips the frame-size query, so frame_size keeps whatever an earlier run stored, or null.
		callback = event_handler;
		return sendCommand(CommandNumber.QUERY_DEVICE_INFORMATION, new DeviceInfoCallback());
	}
}

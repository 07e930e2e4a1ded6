/*
 * Drives a WiFi firmware update in three asynchronous stages: the image is served from a local
 * file server, the kernel is switched into WiFi bootload mode, then the firmware version is
 * queried through FirmwareVersionCallback. startWifiDownload must be called first.
 * WifiDownloadHandler runs on its own thread and reports back through WifiCallback, and the kernel
 * stage is sent with a KernelBootloadCallback that is given this object. Every stage shares one
 * Timer and one deadline fixed at construction. Each failure path cancels the Timer before
 * reporting false to the UpdateFirmwareCallback.
 */
package com.zentaro.framework.gatewaytype.chill.information;

import com.zentaro.framework.chillgatewayinfo.interfaces.UpdateFirmwareCallback;
import com.zentaro.framework.core.FirmwareItem;
import com.zentaro.framework.gateway.Gateway;
import com.zentaro.framework.gatewaytype.chill.ackmewifi.WifiDownloadHandler;
import com.zentaro.framework.gatewaytype.chill.ackmewifi.interfaces.WifiDownloadCallback;
import com.zentaro.framework.gatewaytype.chill.core.ChillFirmwareItem;
import com.zentaro.framework.gatewaytype.chill.fileserver.FileServer;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.kernel.KernelPayloadClient;
import com.zentaro.mncp.kernel.enums.BootloaderModes;

import java.util.Date;
import java.util.Timer;

final class WifiFirmwareUpdater implements WifiDownloadCallback, TimeoutResponseHandler
{
	private final FirmwareItem firmwareItem;
	private final Date timeoutDate;
	private final String serverAddress;
	private final Gateway gateway;
	private final UpdateFirmwareCallback callback;
	private FileServer server;
	/**
	 * The same Timer is handed to KernelBootloadCallback and FirmwareVersionCallback, so
	 * cancelling it here also discards any task those stages have scheduled on it.
	 */
	private final Timer timer = new Timer();

	public WifiFirmwareUpdater(final FirmwareItem firmwareItem, final long timeoutInSeconds, final String serverAddress, final Gateway gateway, final UpdateFirmwareCallback updateCallback)
	{
		this.firmwareItem = firmwareItem;

		timeoutDate = new Date();
		// The deadline is construction time plus timeoutInSeconds, multiplied in long arithmetic,
		// so 60 seconds adds 60000 ms with no int overflow.
		timeoutDate.setTime(timeoutDate.getTime() + (1000 * timeoutInSeconds));

		this.serverAddress = serverAddress;
		this.gateway = gateway;

		callback = updateCallback;
	}

	public final boolean startWifiDownload()
	{
		if (!(firmwareItem instanceof ChillFirmwareItem))
		{
			timer.cancel();
			return false;
		}

		// The server is built on the first call only and is reused if startWifiDownload is called
		// again.
		if (server == null)
		{
			server = new FileServer(serverAddress, "chill_fw.bin", ((ChillFirmwareItem)firmwareItem).GetResource());
		}

		// A server still running from an earlier call makes this call fail rather than start a
		// second download.
		if (server.isAlive())
		{
			timer.cancel();
			return false;
		}

		if (!server.StartServer())
		{
			timer.cancel();
			return false;
		}

		new Thread(new WifiDownloadHandler(gateway.WiFi(), "chill_fw.bin", server, this)).start();

		return true;
	}

	@Override
	public final void WifiCallback(final IOResponse response)
	{
		// The server is stopped before the result is checked, so it shuts down on both success and
		// failure.
		server.StopServer();

		if (response.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue())
		{
			timer.cancel();
			callback.MethodToCallback(response, false);
			return;
		}

		if (HasTimedOut())
		{
			timer.cancel();
			callback.MethodToCallback(new IOResponse(IOResponseCodes.COMMAND_TIMEOUT), false);
			return;
		}

		final KernelPayloadClient payload = new KernelPayloadClient();

		// Both building the payload and sending it must succeed; on success nothing is reported
		// here, and the outcome arrives later through the KernelBootloadCallback.
		if (!payload.EnterBootloadMode(BootloaderModes.WIFI) || !gateway.Kernel().KernelCommand(payload, new KernelBootloadCallback(timer, gateway.Kernel(), this)))
		{
			timer.cancel();
			callback.MethodToCallback(new IOResponse(IOResponseCodes.UNKNOWN_ERROR), false);
			return;
		}
	}

	@Override
	public final boolean HasTimedOut()
	{
		// The check is strict, so a call at exactly the deadline still counts as in time.
		return timeoutDate.before(new Date());
	}

	@Override
	public final void handleResponse(final IOResponse response)
	{
		if (response.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue())
		{
			timer.cancel();
			callback.MethodToCallback(response, false);
			return;
		}

		if (HasTimedOut())
		{
			timer.cancel();
			callback.MethodToCallback(new IOResponse(IOResponseCodes.COMMAND_TIMEOUT), false);
			return;
		}

		// The version query receives the original callback, so it reports the final result itself.
		final FirmwareVersionCallback stageNextCallback = new FirmwareVersionCallback(firmwareItem, timer, gateway.Information().ChillGateway(), this, callback);

		stageNextCallback.startQuery();
	}
}

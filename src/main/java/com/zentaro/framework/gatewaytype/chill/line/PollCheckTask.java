/*
 * Timer task that sends one more check-for-new-devices poll for its owning poller.
 */
package com.zentaro.framework.gatewaytype.chill.line;

import java.util.TimerTask;

final class PollCheckTask extends TimerTask
{
	private CheckForNewDevicesPoller owner;

	public PollCheckTask(final CheckForNewDevicesPoller owner)
	{
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		owner.pollNewDevices();
	}
}

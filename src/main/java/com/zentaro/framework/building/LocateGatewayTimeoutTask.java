/*
 * Timer task that, when it fires, calls Shutdown(true) on the LocateGateway it was built with.
 */
package com.zentaro.framework.building;

import java.util.TimerTask;

final class LocateGatewayTimeoutTask extends TimerTask
{
	private LocateGateway locateGateway;
	
	public LocateGatewayTimeoutTask(LocateGateway _locateGateway)
	{
		this.locateGateway = _locateGateway;
	}
	
	@Override
	public final void run()
	{
		locateGateway.Shutdown(true);
	}
}

/*
 * Both firmware methods return false at once, without using the item or timeout and without
 * calling the callback they are given.
 */
package com.zentaro.framework.chillgatewayinfo;

import com.zentaro.framework.chillgatewayinfo.interfaces.QueryFirmwareCallback;
import com.zentaro.framework.chillgatewayinfo.interfaces.UpdateFirmwareCallback;
import com.zentaro.framework.core.FirmwareItem;

public class ChillGatewayInfo
{
	public boolean QueryFirmware(QueryFirmwareCallback callback)
	{
		return false;
	}
	
	public boolean UpdateFirmware(FirmwareItem item, int timeout_msec, UpdateFirmwareCallback callback)
	{
		return false;
	}
}

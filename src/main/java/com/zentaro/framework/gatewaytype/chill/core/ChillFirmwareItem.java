/*
 * Immutable firmware description holding a base EAN, a version, the list of EANs it applies to, a
 * firmware type and a resource string. The arrays are cloned both in the constructor and in the
 * getters, so changing an array passed in or handed out never alters the stored item.
 */
package com.zentaro.framework.gatewaytype.chill.core;

import com.zentaro.framework.core.FirmwareItem;

public class ChillFirmwareItem extends FirmwareItem
{
	private final long    baseEAN;
	private final int[]   version;
	private final long[]  eanList;
	private final int     firmwareType;
	private final String  resource;

	public ChillFirmwareItem(final long baseEAN,
	                         final int[] version,
	                         final long[] eanList,
	                         final int firmwareType,
	                         final String resource)
	{
		this.baseEAN = baseEAN;
		// Cloning here throws NullPointerException if version or eanList is null, so both arrays
		// are required.
		this.version = version.clone();
		this.eanList = eanList.clone();
		this.firmwareType = firmwareType;
		this.resource = resource;
	}

	public long GetBaseEAN()               { return baseEAN;  }
	@Override public long[] GetEAN()       { return eanList.clone(); }
	@Override public int GetFirmwareType() { return firmwareType; }
	public String GetResource()            { return resource; }
	@Override public int[] GetVersion()    { return version.clone(); }
}

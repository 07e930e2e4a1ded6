/*
 * Single-method interface that accepts a RefreshFromLineCallback, which receives an IOResponse.
 */
package com.zentaro.framework.gatewaytype.chill.control.interfaces;

public interface RefreshLine
{
	public void QuerySettingschange(RefreshFromLineCallback callback);
}

/*
 * Receives the response of a group creation along with the resulting group item.
 */
package com.zentaro.framework.group.interfaces;

import com.zentaro.framework.group.GroupItem;
import com.zentaro.framework.transport.IOResponse;

public interface CreateGroupCallback
{
	public void MethodToCallback(IOResponse response, GroupItem group);
}

/*
 * Represents one timer through its ID and the transport passed in at construction. GetID returns
 * the stored ID, which nothing here assigns, so it stays 0 unless a subclass sets it. Cancel and
 * the three query methods each return false without calling their callbacks.
 */
package com.zentaro.framework.timer;

import com.zentaro.framework.timer.interfaces.BasicTimerItemCallback;
import com.zentaro.framework.timer.interfaces.QueryBasicTimerCallback;
import com.zentaro.framework.timer.interfaces.QueryCurrentCommandCallback;
import com.zentaro.framework.timer.interfaces.QueryCurrentTargetCallback;
import com.zentaro.framework.transport.Transport;

public class BasicTimerItem
{
	protected int timer_id;
	/**
	 * Final, so the transport cannot be swapped after construction.
	 */
	protected final Transport transport;

	public BasicTimerItem(Transport transport)
	{
		this.transport = transport;
	}

	public boolean CancelTimer(BasicTimerItemCallback callback)
	{
		return false;
	}

	public int GetID()
	{
		return timer_id;
	}

	public boolean QueryCurrentCommand(QueryCurrentCommandCallback callback)
	{

		return false;
	}

	public boolean QueryCurrentTarget(QueryCurrentTargetCallback callback)
	{

		return false;
	}

	public boolean QueryTimer(QueryBasicTimerCallback callback)
	{

		return false;
	}

}

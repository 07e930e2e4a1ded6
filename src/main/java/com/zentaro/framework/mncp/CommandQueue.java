/*
 * List of pending CommandItem objects, bounded by command_limit, which defaults to 50. The add
 * method refuses to grow the list past the limit and returns false instead of throwing. The
 * accessors and add share this object's lock.
 */
package com.zentaro.framework.mncp;

import java.util.ArrayList;

public class CommandQueue extends ArrayList<CommandItem>
{
    private static final long serialVersionUID = -1493896306891611033L;
	private int command_limit = 50;
    public CommandQueue()
    {
        super();
    }
    public synchronized int GetCommandLimit()
    {
        return command_limit;
    }
    public synchronized boolean IsFull()
    {
        boolean result = false;
        if (super.size() >= command_limit)
        {
            result = true;
        }
        return result;
    }
    /**
     * Lowering the limit below the current size removes no items. IsFull then reports true until
     * enough items leave the list.
     */
    public synchronized boolean SetCommandLimit(int limit)
    {
        boolean result = false;
        // Zero is accepted and makes add reject every item. A negative limit returns false and
        // leaves the old value in place.
        if (limit>=0)
        {
            command_limit = limit;
            result = true;
        }
        return result;
    }
    @Override
    public synchronized boolean add(CommandItem c)
    {
        boolean result = false;
        // For example, with the default limit of 50 and 50 items queued, add returns false and the
        // item is dropped by this call.
        if (super.size()<command_limit)
        {
            super.add(c);
            result = true;
        }
        return result;
    }
}

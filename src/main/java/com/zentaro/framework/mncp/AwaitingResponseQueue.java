/*
 * Map from a Character sequence value to the CommandItem sent with it, with a cap of command_limit
 * entries. InsertQueue enforces the cap and IsFull reports it. Both hold this object's lock, so a
 * check and an insert from different threads do not interleave.
 */
package com.zentaro.framework.mncp;

import java.util.HashMap;

public class AwaitingResponseQueue extends HashMap<Character, CommandItem>
{
    private static final long serialVersionUID = 6185691812689812717L;
    /**
     * Defaults to 2, so at most two commands wait at once when they are inserted through
     * InsertQueue.
     */
    protected int command_limit = 2;
    public AwaitingResponseQueue()
    {
        super();
    }
    public synchronized boolean InsertQueue(Character sequence_value, CommandItem command)
    {
        boolean result = false;
        // Refuses the insert when the map is at the limit, even when the key is already present.
        // For example, with 2 entries, inserting under an existing key returns false and replaces
        // nothing.
        if (super.size()<command_limit)
        {
            super.put(sequence_value, command);
            result = true;
        }

        return result;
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
}

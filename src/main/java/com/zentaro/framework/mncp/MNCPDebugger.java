/*
 * Sends debug events to registered listeners, each kept under an int id that is handed back at
 * registration for later lookup or removal. Events carry a type and a message, and can also carry
 * a copy of up to limit bytes taken from an IoBuffer. The buffer's position is restored
 * afterwards, so the codec can still read or write the same bytes.
 */
package com.zentaro.framework.mncp;

import com.zentaro.framework.mncp.enums.DebugMessage;
import com.zentaro.framework.mncp.enums.DebugType;
import com.zentaro.framework.mncp.listeners.DebugEvent;
import com.zentaro.framework.mncp.listeners.DebugListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.mina.core.buffer.IoBuffer;

public class MNCPDebugger
{
	public static final boolean DEBUG_BUILD = true;

	private HashMap<Integer, DebugListener> listeners = new HashMap<Integer, DebugListener>();
	private AtomicInteger next_listener_id = new AtomicInteger(0);

	/**
	 * The map is copied under the lock and the listeners are called outside it. A listener can
	 * therefore add or remove listeners while it is being called.
	 */
	private void notifyListeners(DebugEvent event)
	{
		Map<Integer, DebugListener> snapshot;
		synchronized (this)
		{
			snapshot = new HashMap<Integer, DebugListener>(listeners);
		}
		for (Map.Entry<Integer, DebugListener> listener : snapshot.entrySet())
		{
			listener.getValue().DebugMessage(event);
		}
	}

	public synchronized int AddDebugListener(DebugListener listener)
	{
		// Ids start at 0, rise by one on each registration and are never reused.
		int id = next_listener_id.getAndIncrement();
		listeners.put(id, listener);
		return id;
	}

	public synchronized DebugListener GetDebugListener(int id)
	{
		return listeners.get(id);
	}

	public synchronized DebugListener RemoveDebugListener(int id)
	{
		return listeners.remove(id);
	}

	public void SendDebugMessages(DebugType type, DebugMessage msg)
	{

		DebugEvent event = new DebugEvent(type, msg);

		notifyListeners(event);

	}

	public void SendDebugMessages(DebugType type, DebugMessage msg, IoBuffer bb)
	{
		// Dumps everything remaining. An empty buffer gives a limit of 0, which the next overload
		// rejects whenever any listener is registered.
		int limit = bb.remaining();
		SendDebugMessages(type, msg, bb, limit);
	}

	public void SendDebugMessages(DebugType type, DebugMessage msg, IoBuffer bb, int limit)
	{
		byte[] debug_dump;

		if (listeners.size() == 0)
		{
			// We have no listeners, ensure we try to save resources for this.
			return;
		}
		if (limit == 0)
		{
			// A zero length limit is not accepted.
			throw new IllegalArgumentException("lengthLimit: " + limit
					+ " (expected: 1+)");
		}

		// Caps the dump at what is left in the buffer. For example, a limit of 20 with 8 bytes
		// remaining copies 8 bytes.
		if (bb.remaining() <= limit)
		{
			limit = bb.remaining();
		}
		// Reached only when a positive limit meets an empty buffer, for example a limit of 16 with
		// 0 bytes remaining. An empty dump is sent in that case.
		if (limit == 0)
		{
			debug_dump = new byte[0];
		}
		else
		{
			debug_dump = new byte[limit];
			// Relative gets move the position forward, so it is saved here and restored
			// afterwards. This lets MNCPDecoder read the same payload bytes right after the dump.
			int bb_old_position = bb.position();
			debug_dump[0] = bb.get();

			int i = 1;
			while (i < limit)
			{
				debug_dump[i] = bb.get();
				i++;
			}

			bb.position(bb_old_position);

		}
		byte[] clone = (byte[]) debug_dump.clone();
		DebugEvent event = new DebugEvent(type, msg, clone);

		notifyListeners(event);

		bb.markValue();

	}
}

/*
 * Keeps one Apache MINA TCP session to the host and port given by MNCPSettings, with an MNCP codec
 * filter on the connector and received frames handed to listeners keyed by a two-byte message
 * type. One read-write lock guards the connector, the session, the shutdown flag and the
 * idle-close arming; IsConnected takes the read lock and the other guarded paths take the write
 * lock. SetMNCPItem must come before Connect, which throws without it, and most paths report
 * through that item's debugger. AddTimerTaskSessionReuse arms an idle close, and Shutdown closes
 * the session and disposes the connector and timer.
 */
package com.zentaro.framework.mncp;

import com.zentaro.framework.mncp.enums.DebugMessage;
import com.zentaro.framework.mncp.enums.DebugType;
import com.zentaro.framework.mncp.listeners.MNCPReceivedEvent;
import com.zentaro.framework.mncp.listeners.MNCPReceivedListener;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.mncp.core.MNCPFrame;

import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.mina.core.RuntimeIoException;
import org.apache.mina.core.future.CloseFuture;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class TCPClient extends IoHandlerAdapter {
	private IoConnector connector;
	private IoSession session;
	private MNCPItem mncpItem;
	private boolean shutdown = false;
	/**
	 * True while a scheduled idle-close may still close the session; Connect and WriteCommand
	 * clear it, so activity after scheduling makes the pending task do nothing.
	 */
	private boolean timeoutArmed = true;
	/**
	 * ReentrantReadWriteLock is reentrant, which lets Connect call CancelSessionReuseTimer and
	 * disposeConnector while it already holds the write lock.
	 */
	private final ReadWriteLock lock = new ReentrantReadWriteLock();
	private MNCPSettings settings;
	private Timer reuseTimer;
	/**
	 * Keyed by the message type read from the first two bytes of a frame; a later put for the same
	 * key replaces the earlier listener.
	 */
	private HashMap<Character, MNCPReceivedListener> listeners;
	/**
	 * A TimerTask cannot be scheduled again once scheduled or cancelled, so
	 * AddTimerTaskSessionReuse creates a fresh one each time.
	 */
	private ConnectionTimeoutTask reuseTask;

	/**
	 * Connect to the DALI server
	 *
	 * @return the outcome of the connection
	 */
	public ConnectionResult Connect()
	{
		// Checked before the try block, so this exception reaches the caller instead of becoming
		// FAILED_TO_CONNECT.
		if (mncpItem == null)
			throw new RuntimeIoException();
		
		lock.writeLock().lock();
		try {
			CancelSessionReuseTimer();
			
			// check if an existing connection exists that we don't need to redo
			if (session != null && session.isConnected()) {
				// Only the host string is compared, not the port; a live session to another host
				// is closed and a new connection is made.
				if (((InetSocketAddress) session.getRemoteAddress()).getHostString().equals(settings.GetHost())) {
					timeoutArmed = false;
					return ConnectionResult.EXISTING_CONNECTION;
				} else 
					closeSession();}

			/*
			 * Create the connector if there is none yet.
			 */
			if (connector == null) {
				// Built once and reused by later calls; the failure path disposes it so the next
				// call builds a new one.
				connector = new NioSocketConnector();
				connector.setHandler(this);
				MNCPCodecFactory factory = new MNCPCodecFactory(mncpItem.debugger);
				connector.getFilterChain().clear();
				connector.getFilterChain().addLast("mncp",
						new ProtocolCodecFilter(factory));
			}

			String host = settings.GetHost();
			int port = settings.GetPortNumber();
			
			connector.setConnectTimeoutMillis(settings.GetConnectionTimeout());
			
			// Blocks the calling thread until the connect succeeds, fails or hits the timeout set
			// just above.
			ConnectFuture future = connector.connect(new InetSocketAddress(host, port)).awaitUninterruptibly();
			if (future.isConnected()) {
				session = future.getSession();
				mncpItem.debugger.SendDebugMessages(DebugType.MNCP_BASE, DebugMessage.CONNECTION_ESTABLISHED);
				timeoutArmed = false;
				return ConnectionResult.NEW_CONNECTION;
			} else 
				throw new ConnectException("TCPClient: Failed to connect.");
		} catch (Exception e) {
			// Any exception, including the ConnectException thrown above, drops the session and
			// connector and is reported as a result value, not rethrown.
			closeSession();
			disposeConnector();
			mncpItem.debugger.SendDebugMessages(DebugType.MNCP_BASE, DebugMessage.CONNECTION_FAILED);
			return ConnectionResult.FAILED_TO_CONNECT;
		} finally {
			lock.writeLock().unlock();
		}
	}

	/**
	 * Send a command over the connection
	 *
	 * @param command
	 */
	public void WriteCommand(MNCPFrame command)
	{
		lock.writeLock().lock();
		try {
			// With no usable session the frame is dropped and only a debug message records it; the
			// caller gets no error.
			if (session == null || !session.isConnected() || session.isClosing()) {
				mncpItem.debugger.SendDebugMessages(DebugType.TCP_CONNECTION, DebugMessage.FAILED_TO_WRITE);
				return;
			}
			session.write(command);
			timeoutArmed = false;
		} finally {
			lock.writeLock().unlock();
		}
	}
	
	/**
	 * After reuseTimer.cancel() the timer accepts no new tasks.
	 */
	private void disposeAll() {
		disposeConnector();
		resetReuseTimer();
		reuseTimer.cancel();
	}
	
	/**
	 * The MNCPItem is not set here; SetMNCPItem must be called before Connect.
	 */
	public TCPClient(MNCPSettings settings) {
		this.settings = settings;
		this.reuseTimer = new Timer();
		this.listeners = new HashMap<Character, MNCPReceivedListener>();
		this.reuseTask = new ConnectionTimeoutTask();
	}

	private void resetReuseTimer() {
		reuseTask.cancel();
		// purge removes the cancelled task from the timer's queue.
		reuseTimer.purge();
	}

	private void disposeConnector() {
		lock.writeLock().lock();
		try {
			if (connector != null) {
				// dispose(false) does not wait for the connector's threads to finish.
				connector.dispose(false); 
				connector = null;
			}
		} finally {
			lock.writeLock().unlock();
		}
	}
	
	/**
	 * Callers hold the write lock; session is nulled and a closed message is logged even when
	 * there was no live session.
	 */
	private void closeSession() {
		if (session != null && session.isConnected()) {
			CloseFuture future = session.close(true);
			assert(future.isClosed() || session.isClosing());
			assert(future.isDone() || session.isClosing());
			assert(session.isClosing());
			assert(!session.isConnected() || session.isClosing());
		}
		session = null;
		mncpItem.debugger.SendDebugMessages(DebugType.TCP_CONNECTION, DebugMessage.CONNECTION_CLOSED);
	}
	
	public void AddMNCPListener(Character character, MNCPReceivedListener listener) {
		listeners.put(character, listener);
	}
	
	/**
	 * Returns false once Shutdown has run; otherwise replaces any pending idle-close with one
	 * firing after idleTimeInMs.
	 */
	public boolean AddTimerTaskSessionReuse(long idleTimeInMs) {
		lock.writeLock().lock();
		try {
			if (!shutdown) {
				resetReuseTimer();
				reuseTask = new ConnectionTimeoutTask();
				reuseTimer.schedule(reuseTask, idleTimeInMs);
				timeoutArmed = true;
				return true;
			}
		} finally {
			lock.writeLock().unlock();
		}
		
		return false;
	}
	
	public boolean CancelSessionReuseTimer() {
		lock.writeLock().lock();
		try {
			if (!shutdown) {
				resetReuseTimer();
				return true;
			}
		} finally {
			lock.writeLock().unlock();
		}
		
		return false;
	}
	
	public boolean IsConnected() {
		lock.readLock().lock();
		try {
			// After Shutdown this reports false even if the session object still says it is
			// connected.
			if (session == null || shutdown)
				return false;
		
			return session.isConnected();
		} finally {
			lock.readLock().unlock();
		}
	}
	
	/**
	 * Set the message exchange item.
	 *
	 * @param item the message exchange item to use
	 */
	public void SetMNCPItem(MNCPItem item)
	{
		mncpItem = item;
	}
	
	public boolean Shutdown() {
		lock.writeLock().lock();
		try {
			// Set under the lock first so the timer methods refuse to schedule while the session
			// and connector are torn down.
			shutdown  = true;
			resetReuseTimer();
		} finally {
			lock.writeLock().unlock();
		}
		TerminateConnection();
		disposeAll();
		return true;
	}
	
	public void TerminateConnection() {
		lock.writeLock().lock();
		try {
			closeSession();
		} finally {
			lock.writeLock().unlock();
		}
	}
	
	@Override
	public void exceptionCaught(IoSession session, Throwable cause) {
		mncpItem.debugger.SendDebugMessages(DebugType.TCP_CONNECTION, DebugMessage.EXCEPTION_CAUGHT);
		
		// A socket error keeps the session and asks the item to resend its queued requests; any
		// other error closes the session and fails all requests with SOFTWARE_CRASHED.
		if (cause instanceof SocketException) {
			mncpItem.RetryAwaitingQueue();
		} else {
			cause.printStackTrace();
			
			lock.writeLock().lock();
			try {
				closeSession();
			} finally {
				lock.writeLock().unlock();
			}

			mncpItem.TerminateAll(IOResponseCodes.SOFTWARE_CRASHED);
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();

		// Runs when the object is collected without Shutdown having been called.
		if (!shutdown) {
			System.err.println("Shutdown must be called before destroying TCPClient.");
			disposeAll();
		}
	}

	@Override
	public void messageReceived(IoSession session, Object message) throws Exception
	{
		if (message instanceof byte[]) {
			/* Get the data */
			byte[] data = (byte[]) message;
			
			Iterator<Map.Entry<Character, MNCPReceivedListener>> iterator = listeners.entrySet().iterator();
	        while (iterator.hasNext()) {
	            Map.Entry<Character, MNCPReceivedListener> listener = iterator.next();
	            
	            // Builds the key with byte 0 high and byte 1 low; bytes 0x01 and 0x02 give 0x0102,
	            // and the mask keeps sign bits of byte 0 out of the low half.
	            char MT_element = (char) data[0];
	            MT_element <<= 8;
	            MT_element &= 0xff00;
	            MT_element |= data[1] & 0xFF;
	            
	            // The first matching listener handles the frame; a bad frame or checksum fails
	            // pending requests with CHECKSUM_ERROR, and either way the method returns.
	            if (listener.getKey().charValue() == MT_element) {
	            	/*
	    			 * Cast it to something useful - use it for
	    			 * the right places
	    			 */
	    			MNCPFrame data_mncp = new MNCPFrame(data[0], data[1]);
	    			
	    			/* Valid message received ? */
	    			if (data_mncp.SetMNCPFrame(data) && data_mncp.ValidateChecksum()) {
	    				/* Fire an event */
	    				listener.getValue().ResponseReceived(new MNCPReceivedEvent(data_mncp));
	    			} else {
	    				mncpItem.debugger.SendDebugMessages(DebugType.MNCP_BASE, DebugMessage.INVALID_MNCP_CHECKSUM);
	    				mncpItem.TerminatePending(IOResponseCodes.CHECKSUM_ERROR);
	    			}
	    			
	    			return;
	            }
	        }
	        
	        // Reached when no listener's key matches, and the message type is treated as an
	        // unsupported version.
	        mncpItem.debugger.SendDebugMessages(DebugType.MNCP_BASE, DebugMessage.INVALID_MNCP_VERSION);
	        /*
			 * The version isn't supported, just let the other party know
			 * which version this device speaks.
			 */
	        mncpItem.SendVersionPayload();
		} else {
			mncpItem.debugger.SendDebugMessages(DebugType.MNCP_BASE, DebugMessage.INVALID_MESSAGE);
		}				
	}
	
	/**
	 * Runs on the Timer thread and takes the same write lock, so it cannot interleave with Connect
	 * or WriteCommand.
	 */
	final class ConnectionTimeoutTask extends TimerTask {
		private TCPClient client = TCPClient.this;
		
		@Override
		public final void run() {
			client.lock.writeLock().lock();
			try {
				if (client.timeoutArmed) {
					client.mncpItem.debugger.SendDebugMessages(DebugType.TCP_CONNECTION, DebugMessage.CONNECTION_TIMEOUT);
					client.closeSession();
				}
			} finally {
				client.lock.writeLock().unlock();
			}
		}
	}

	public enum ConnectionResult {
		NEW_CONNECTION, EXISTING_CONNECTION, FAILED_TO_CONNECT
	}

}

package com.zentaro.framework.gateway;

import com.zentaro.framework.gateway.enums.PollResponseCodes;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Progress of a poll, shared between the thread that updates it and threads that read it. Each
 * getter and setter locks separately, so reading currentIndex and total in two calls is not
 * atomic. A reader can see index 5 together with a total from before the latest SetTotal.
 */
public class PollResponse {

	private ReentrantReadWriteLock lock;
	private PollResponseCodes responseCode;
	private int currentIndex;
	private int total;
	
	public PollResponse () {
		lock = new ReentrantReadWriteLock();
		// ERROR counts as finished, so a freshly created object can be renewed at once.
		responseCode = PollResponseCodes.ERROR;
		currentIndex = 0;
		total = 0;
	}
	
	public PollResponse (PollResponseCodes responseCode, int currentIndex, int total) {
		lock = new ReentrantReadWriteLock();
		this.responseCode = responseCode;
		this.currentIndex = currentIndex;
		this.total = total;
	
	}
	
	/**
	 * The caller must already hold the read or the write lock. Otherwise responseCode can change
	 * between the three comparisons.
	 */
	private boolean isFinished () {
		// Returns the state of the Object, but doesn't lock it.
		return (this.responseCode == PollResponseCodes.COMPLETED) || (this.responseCode == PollResponseCodes.ERROR) || (this.responseCode == PollResponseCodes.STOPPED);
	}
	
	/** Gets the current progress, read from readlock.
	 * @return (locking) The current index of the PollResponse
	 */
	public int GetCurrentIndex () {
		PollResponse.this.lock.readLock().lock();
		try {
			return this.currentIndex;
		} finally {
			PollResponse.this.lock.readLock().unlock();
		}
	}

	/** Gets the current status, read from readlock.
	 * @return (locking) The responsecode of the PollResponse
	 */
	public PollResponseCodes GetResponseCode () {
		PollResponse.this.lock.readLock().lock();
		try {
			return this.responseCode;
		} finally {
			PollResponse.this.lock.readLock().unlock();
		}
	}

	/** Gets the current number of steps to be processed, read from readlock.
	 * @return (locking) The total of the PollResponse
	 */
	public int GetTotal () {
		PollResponse.this.lock.readLock().lock();
		try {
			return this.total;
		} finally {
			PollResponse.this.lock.readLock().unlock();
		}
	}
	
	/**
	 * @return Whether this PollResponse can be renewed.
	 */
	public boolean IsNotInUse () {
		// True exactly in the states where Renew succeeds. Checking this and then calling Renew is
		// not atomic, so rely on Renew's return value instead.
		PollResponse.this.lock.readLock().lock();
		try {
			return this.isFinished();
		} finally {
			PollResponse.this.lock.readLock().unlock();
		}
	}
	
	/**
	 * Renews this object, i.e. the responseCode is set to the given parameter if and only if this responsecode is in a finished state.
	 * @param newCode (locking) The given code will be set if the current one is <code>COMPLETED</code>, <code>ERROR</code> or <code>STOPPED</code>.
	 * @return Whether the PollResponse was renewed.
	 */
	public boolean Renew (PollResponseCodes newCode) {
		boolean returnValue = false;
		// Check and set happen under one write lock, so of two concurrent Renew calls only one can
		// succeed until the code returns to a finished state. currentIndex and total are not reset
		// here.
		PollResponse.this.lock.writeLock().lock();
		try {
			if (this.isFinished()) {
				this.responseCode = newCode;
				returnValue = true;
			}
		} finally {
			PollResponse.this.lock.writeLock().unlock();
		}
		return returnValue;
	}
	
	/** Sets the current progress under the writelock.
	 * @param newValue (locking) The new current index of the PollResponse
	 */
	public void SetCurrentIndex (int newValue) {
		PollResponse.this.lock.writeLock().lock();
		try {
			this.currentIndex = newValue;
		} finally {
			PollResponse.this.lock.writeLock().unlock();
		}
	}

	/** Sets the current status under the writelock.
	 * @param newValue (locking) The new responsecode of the PollResponse
	 */
	public void SetResponseCode (PollResponseCodes newValue) {
		// No state check here, unlike Renew. This can move a running poll to any code, including a
		// non-finished one.
		PollResponse.this.lock.writeLock().lock();
		try {
			this.responseCode = newValue;
		} finally {
			PollResponse.this.lock.writeLock().unlock();
		}
	}

	/** Sets the steps to be processed under the writelock.
	 * @param newValue (locking) The new total of the PollResponse
	 */
	public void SetTotal (int newValue) {
		PollResponse.this.lock.writeLock().lock();
		try {
			this.total = newValue;
		} finally {
			PollResponse.this.lock.writeLock().unlock();
		}
	}
	
}

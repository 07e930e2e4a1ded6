package com.zentaro.framework.mncp;

import com.zentaro.framework.building.GatewayInformation;
import com.zentaro.framework.database.interfaces.EmbeddedDatabase;
import com.zentaro.framework.helper.MacoStringHandler;
import com.zentaro.mncp.devicediscovery.enums.SupportedMode;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 *
 * The main system settings.
 *
 */
public class MNCPSettings {
	/* Variables */
	private String host = ""; // No host
	private int port = 5110; // 5110 default port

	/**
	 * Four bytes. SetIPAddress accepts only arrays of exactly this length.
	 */
	private byte[] address = new byte[4];
	/**
	 * Six bytes. SetMacAddress rejects any other length.
	 */
	private byte[] macAddress = new byte[6];
	/**
	 * A setting of 0 or 1 selects one mode and 2 accepts both, as checked in ModeSupported. The
	 * default of 0 accepts only mode value 0.
	 */
	private byte supportedMode;
	/**
	 * 8 bytes give 64 option bits, which is why OptionSupported only looks up options below 64.
	 */
	private byte[] supportedOptions = new byte[8];
	private short maxFrameSize = 64; // default size
	private int streamTimeout = 30000; // default timeout of 30 seconds
	private byte maxStreamLimit = 1; // By default, only one stream
	private byte maxPendingLimit = 2; // By default, only two pending commands
	/**
	 * 10 bytes give 80 type bits, matching the index < 80 check in SupportedPayloadType.
	 */
	private byte[] supportedPayloadTypes = new byte[10];
	/**
	 * Maps a payload type to the versions accepted for it. It is only read or changed while the
	 * lock is held.
	 */
	private final HashMap<Byte, Short[]> payloadVersions = new HashMap<Byte, Short[]>();
	private byte[] serverPassword = new byte[0];
	private byte[] administratorPassword = new byte[0];

	// internal settings
	private final ReadWriteLock lock = new ReentrantReadWriteLock();
	private int retryCount = 3;
	private int retransmitTimeout = 1000 * 10; // 10 seconds default
	private int reuseTimeout = 1000 * 5; // 5 seconds
	private int connectionTimeout = 20000; // 20 seconds by default
	private byte majorVersion = 1; // 1.0 Standard MNCP version
	private byte minorVersion = 0;
	private long serialNumber, articleNumber;

	/**
	 * Takes serial and article number, frame size, port, host and server password from the gateway
	 * information. Every other field keeps its default until a setter changes it.
	 */
	public MNCPSettings(GatewayInformation settings, EmbeddedDatabase database) {
		// load serial and article number

		this.serialNumber = settings.serial_number;
		this.articleNumber = settings.article_number;
		this.maxFrameSize = settings.maximum_frame_size;
		this.port = settings.port_number;
		this.host = settings.host;

		this.serverPassword = MacoStringHandler.ToByteArray(settings
				.GetServerPassword());
	}

	/**
	 * Acquire the read lock (0) or the write lock (any other value)
	 */
	private void lock2(int i) {
		// Every lock2 call must be paired with unlock2 or unlockAndReturn using the same value.
		// Releasing a lock the thread does not hold throws IllegalMonitorStateException.
		switch (i) {
		case 0:
			this.lock.readLock().lock();
			break;
		default:
			this.lock.writeLock().lock();
			break;
		}
	}

	/**
	 * unlock the lockdown
	 */
	private void unlock2(int i) {
		switch (i) {
		case 0:
			this.lock.readLock().unlock();
			break;
		default:
			this.lock.writeLock().unlock();
			break;
		}
	}

	/**
	 * Unlock and return a result inline
	 */
	private boolean unlockAndReturn(int i, boolean result) {
		// Releases the lock in the same statement that returns the result, so every return path
		// unlocks.
		switch (i) {
		case 0:
			this.lock.readLock().unlock();
			break;
		default:
			this.lock.writeLock().unlock();
			break;
		}
		return result;
	}

	public byte[] GetAddress() {
		this.lock2(0);
		// Returns a copy, so callers cannot change the stored bytes without going through a setter
		// and the write lock.
		byte[] output = this.address.clone();
		this.unlock2(0);
		return output;
	}

	public byte[] GetAdministratorPassword() {
		this.lock2(0);
		byte[] output = this.administratorPassword.clone();
		this.unlock2(0);
		return output;
	}

	public long GetArticleNumber() {
		this.lock2(0);
		Long output = this.articleNumber;
		this.unlock2(0);
		return output;
	}

	public int GetConnectionTimeout() {
		this.lock2(0);
		int output = this.connectionTimeout;
		this.unlock2(0);
		return output;
	}

	public String GetHost() {
		this.lock2(0);
		String output = this.host;
		this.unlock2(0);
		return output;
	}

	public byte[] GetMACAddress() {
		this.lock2(0);
		byte[] output = this.macAddress.clone();
		this.unlock2(0);
		return output;
	}

	public byte GetMNCPMajorVersion() {
		this.lock2(0);
		byte output = this.majorVersion;
		this.unlock2(0);
		return output;
	}

	public byte GetMNCPMinorVersion() {
		this.lock2(0);
		byte output = this.minorVersion;
		this.unlock2(0);
		return output;
	}

	public int GetMNCPRetryCount() {
		this.lock2(0);
		int output = this.retryCount;
		this.unlock2(0);
		return output;
	}

	public Short GetMaxFrameSize() {
		this.lock2(0);
		Short output = this.maxFrameSize;
		this.unlock2(0);
		return output;
	}

	public byte GetMaxPendingLimit() {
		this.lock2(0);
		byte output = this.maxPendingLimit;
		this.unlock2(0);
		return output;
	}

	public byte GetMaxStreamLimit() {
		this.lock2(0);
		byte output = this.maxStreamLimit;
		this.unlock2(0);
		return output;
	}

	public int GetPortNumber() {
		this.lock2(0);
		int output = this.port;
		this.unlock2(0);
		return output;
	}

	public int GetRetransmitTimeout() {
		this.lock2(0);
		int output = this.retransmitTimeout;
		this.unlock2(0);
		return output;
	}

	public long GetReuseTimeout() {
		this.lock2(0);
		long output = this.reuseTimeout;
		this.unlock2(0);
		return output;
	}

	public long GetSerialNumber() {
		this.lock2(0);
		long output = this.serialNumber;
		this.unlock2(0);
		return output;
	}

	public byte[] GetServerPassword() {
		this.lock2(0);
		byte[] output = this.serverPassword.clone();
		this.unlock2(0);
		return output;
	}

	public int GetStreamTimeout() {
		this.lock2(0);
		int output = this.streamTimeout;
		this.unlock2(0);
		return output;
	}

	public boolean ModeSupported(SupportedMode mode) {
		this.lock2(0);
		// Mode value 0 is accepted when the setting is 0 or 2, and value 1 when it is 1 or 2. Any
		// other setting accepts nothing.
		if (this.supportedMode == 0 || this.supportedMode == 2) { // value 2 supports both modes
			if (mode.value == 0) { // Client supported value is supported by
									// server ( true )
				return this.unlockAndReturn(0, true);
			}
		}
		if (this.supportedMode == 1 || this.supportedMode == 2) {
			if (mode.value == 1) { // Client supported value is supported by
									// server ( true )
				return this.unlockAndReturn(0, true);
			}
		}

		return this.unlockAndReturn(0, false); // mode is not compliant

	}

	/**
	 * Check whether the bit at the given index is set in the byte array
	 * (least significant bit of each byte first)
	 */
	private static boolean isBitSet(int index, byte bytes[]) {
		// Bit 0 of each byte is the least significant. For index 10, bytes[1] is read, value
		// becomes 2, bit = 16 - 10 = 6, and testBit(8 - 6) tests bit 2.
		double value_1 = index / 8.0;

		int value = (int) Math.floor(value_1);
		byte value2 = bytes[value];

		value += 1;

		int bit = (value * 8) - index;
		// BigInteger.valueOf sign-extends the byte, so testBit still reports bit 7 correctly for
		// negative bytes.
		BigInteger bit_set = BigInteger.valueOf((long) value2); // parse to
																// BigInt (Java
																// Number type)

		boolean output = bit_set.testBit(8 - bit); // check if bit is set

		return output; // Return result
	}

	public boolean OptionSupported(int option) {
		this.lock2(0);
		// Only 64 option bits exist, so larger numbers report unsupported without reading the
		// array.
		if (option < 64) {
			boolean output = MNCPSettings.isBitSet(option,
					this.supportedOptions);
			return this.unlockAndReturn(0, output);
		}

		// not supported ( out of byte range )
		return this.unlockAndReturn(0, false);
	}

	public boolean SetAdministratorPassword(byte[] bytes) {
		this.lock2(1);
		// Null and arrays over 16 bytes are rejected. An empty array is stored as an empty
		// password.
		if ((bytes == null) || (bytes.length > 16))
			return this.unlockAndReturn(1, false);

		this.administratorPassword = bytes.clone();
		return this.unlockAndReturn(1, true);
	}

	public boolean SetArticleNumber(long i) {
		this.lock2(1);
		this.articleNumber = i;
		return this.unlockAndReturn(1, true);
	}

	public boolean SetConnectionTimeout(int timeout) {
		this.lock2(1);
		this.connectionTimeout = timeout;
		return this.unlockAndReturn(1, true);
	}

	public boolean SetHost(String s) {
		// A host longer than 255 characters is rejected before any lock is taken.
		if ((0 > s.length()) || (s.length() > 255))
			return false;

		this.lock2(1);
		this.host = s;

		return this.unlockAndReturn(1, true);
	}

	public boolean SetIPAddress(byte[] bytes) {
		if (bytes.length != 4)
			return false;

		this.lock2(1);
		this.address = bytes.clone();
		return this.unlockAndReturn(1, true);
	}

	public boolean SetMNCPRetryCount(int retry) {
		this.lock2(1);
		this.retryCount = retry;
		return this.unlockAndReturn(1, true);
	}

	public boolean SetMNCPVersion(byte major, byte minor) {
		this.lock2(1);
		this.majorVersion = major;
		this.minorVersion = minor;
		return this.unlockAndReturn(1, true);
	}

	public boolean SetMacAddress(byte[] bytes) {
		if (bytes.length != 6)
			return false;

		this.lock2(1);
		this.macAddress = bytes.clone();
		return this.unlockAndReturn(1, true);
	}

	public boolean SetMaxFrameSize(byte[] bytes) {
		if (bytes.length != 2)
			return false;

		this.lock2(1);

		// The two bytes are read most significant first: {0x01, 0x00} gives 256, and a first byte
		// of 0x80 or more gives a negative short.
		ByteBuffer buffer = java.nio.ByteBuffer.wrap(bytes); // big-endian by
																// default
		buffer.order(ByteOrder.BIG_ENDIAN);
		short shortVal = buffer.getShort();
		this.maxFrameSize = shortVal;
		this.unlock2(1);
		return true;
	}

	public boolean SetMaxPendingLimit(byte limit) {
		this.lock2(1);
		this.maxPendingLimit = limit;
		return this.unlockAndReturn(1, true);
	}

	public boolean SetMaxStreamLimit(byte limit) {
		this.lock2(1);
		this.maxStreamLimit = limit;
		return this.unlockAndReturn(1, true);
	}

	public boolean SetPayloadVersion(Byte type, byte[] version) {
		// Versions come in 2-byte pairs, so an odd length is rejected before locking.
		if (version.length % 2 == 1)
			return false; // not possible / payload version is incorrect

		this.lock2(1);

		// Parse byte number to short ( MNCP payload version )
		Short[] output = new Short[version.length / 2];
		// Each pair is read big-endian: {0x00, 0x01, 0x01, 0x00} becomes [1, 256].
		for (int i = 0; i < (version.length); i += 2) {
			byte[] bytes = new byte[] { version[i], version[i + 1] };
			ByteBuffer buffer = java.nio.ByteBuffer.wrap(bytes); // big-endian
																	// by
																	// default
			buffer.order(ByteOrder.BIG_ENDIAN);
			short shortVal = buffer.getShort();
			output[i / 2] = shortVal;
		}

		// Replaces any list stored earlier for this type. An empty array stores an empty list,
		// which matches no version.
		this.payloadVersions.put(type, output);
		return this.unlockAndReturn(1, true);
	}

	public boolean SetPort(int i) {
		// Ports outside 0 to 65535 are rejected.
		if (i < 0 || i > 65535)
			return false;

		this.lock2(1);
		this.port = i;

		return this.unlockAndReturn(1, true);
	}

	public boolean SetRetransmitTimeout(int timeout) {
		this.lock2(1);
		this.retransmitTimeout = timeout;
		return this.unlockAndReturn(1, true);
	}

	public boolean SetReuseTimeout(int timeout) {
		this.lock2(1);
		this.reuseTimeout = timeout;
		return this.unlockAndReturn(1, true);
	}

	public boolean SetSerialNumber(int i) {
		this.lock2(1);
		this.serialNumber = i;
		return this.unlockAndReturn(1, true);
	}

	public boolean SetServerPassword(byte[] bytes) {
		this.lock2(1);
		if ((bytes == null) || (bytes.length > 16))
			return this.unlockAndReturn(1, false);

		this.serverPassword = bytes.clone();
		return this.unlockAndReturn(1, true);
	}

	public boolean SetStreamTimeout(int timeout) {
		this.lock2(1);
		this.streamTimeout = timeout;
		return this.unlockAndReturn(1, true);
	}

	public boolean SetSupportedMode(byte mode) {
		this.lock2(1); // Write lock
		this.supportedMode = (byte) mode; // put the byte
		return this.unlockAndReturn(1, true); // unlock and return
	}

	public boolean SetSupportedOptions(byte[] bytes) {
		if (bytes.length != 8)
			return false;

		this.lock2(1);
		this.supportedOptions = bytes.clone();
		return this.unlockAndReturn(1, true);
	}

	/**
	 * Configure supported payload types. Each bit of the byte array represents
	 * one payload type; only the first 80 bits (10 bytes) are checked by
	 * SupportedPayloadType.
	 */
	public boolean SetSupportedPayloadTypes(byte[] bytes) {
		this.lock2(1);
		// The length is not checked here. SupportedPayloadType reports bits past the array as unsupported.
		this.supportedPayloadTypes = bytes.clone();
		return this.unlockAndReturn(1, true);
	}

	public boolean SupportedPayloadType(int index) {
		this.lock2(0);
		// 80 bits cover the 10-byte type array, so higher indices report unsupported.
		if (index < 80 && index / 8 < this.supportedPayloadTypes.length) {
			boolean output = MNCPSettings.isBitSet(index,
					this.supportedPayloadTypes);
			return this.unlockAndReturn(0, output);
		}

		// not supported ( out of byte range )
		return this.unlockAndReturn(0, false);
	}

	/**
	 * Check if a specified MNCP payload version is supported for the payload type. Returns false if no versions have been set for the payload type.
	 */
	public boolean SupportedPayloadVersion(Byte payload_type, Short version) {
		this.lock2(0);
		// HashMap allows a null key, so a null payload_type finds whatever was stored under null.
		Short[] versions = this.payloadVersions.get(payload_type);

		if (versions != null) {
			for (Short value : versions) {
				// loop through
				if (value.equals(version)) {
					return this.unlockAndReturn(0, true);
				}
			}

			return this.unlockAndReturn(0, false);
		}
		return this.unlockAndReturn(0, false);
	}
}

package com.zentaro.mncp.bootloader;

import com.zentaro.mncp.bootloader.enums.BootloaderExtendedRange;
import com.zentaro.mncp.bootloader.enums.BootloaderOperation;
import com.zentaro.mncp.bootloader.exceptions.BootloaderAddressInvalid;
import com.zentaro.mncp.bootloader.exceptions.BootloaderEANInvalid;
import com.zentaro.mncp.bootloader.exceptions.BootloaderExtendedRangeInvalid;
import com.zentaro.mncp.bootloader.exceptions.BootloaderFilenameInvalid;
import com.zentaro.mncp.bootloader.exceptions.BootloaderFirmwareVersionInvalid;
import com.zentaro.mncp.bootloader.exceptions.BootloaderOperationInvalid;
import com.zentaro.mncp.bootloader.exceptions.BootloaderPollPayloadInvalid;

import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * An aid to generate bootloader requests.
 * 
 */
public class BootloaderRequest {
	/**
	 * The all addresses broadcast address.
	 */
	public static final int ALL_ADDRESSES = 255;

	/**
	 * Fields are only checked in GeneratePayload, so construction never throws and bad values
	 * surface when the payload is built.
	 */
	private final BootloaderOperation operation;
	private final int address;
	private final String filename;
	private final BootloaderExtendedRange extendedRange;
	private final int[] daliAddresses;
	private final long ean;
	private final int[] firmwareVersion;
	private final boolean standardRange;
	private final boolean broadcast;

	/**
	 * Generates the payload of this request.
	 * 
	 * @return The bytes of the payload.
	 */
	public byte[] GeneratePayload() {
		final byte[] payload;

		if (this.operation == null) {
			throw new BootloaderOperationInvalid("Operation nullpointer exception.");
		}

		// A START payload is laid out in fixed order: opcode 1 byte, range 1, address bitmap 16,
		// EAN 6, firmware version 2, filename 16, for 42 bytes in total. Reordering these steps
		// shifts every later field.
		switch (this.operation) {
		case START:
			final ArrayList<Byte> bytes = new ArrayList<Byte>();

			// Operation code.
			bytes.add(this.operation.GetValue());

			// Extended addressing range.
			if (this.extendedRange == null) {
				throw new BootloaderExtendedRangeInvalid();
			}

			bytes.add(this.extendedRange.GetValue());

			// DALI addresses.
			this.appendAddresses(bytes);

			// EAN.
			this.appendEan(bytes);

			// Firmware version.
			this.appendFirmwareVersion(bytes);

			// The filename.
			this.appendFilename(bytes);

			payload = toByteArray(bytes);

			break;

		// POLL must come from the poll constructors, which leave filename, range, addresses and
		// version null. The payload is the opcode followed by the address, which must be 0 to 127
		// or 255. The EAN is not checked here.
		case POLL:
			if (this.filename != null || this.extendedRange != null || this.daliAddresses != null
					|| this.firmwareVersion != null) {
				throw new BootloaderPollPayloadInvalid("Incorrect constructor.");
			}

			if (this.address == ALL_ADDRESSES || (this.address >= 0 && this.address <= 127)) {
				payload = new byte[] { this.operation.GetValue(), (byte) this.address };

				return payload;
			}

			throw new BootloaderPollPayloadInvalid("Device address invalid.");
		default:
			throw new BootloaderOperationInvalid("Unsupported operation.");
		}

		return payload;
	}

	/**
	 * This writes a 16-byte bitmap with one bit per address 0 to 127, least significant bit first
	 * within each byte. For example, address 10 sets bit 2 of byte 1. Broadcast sets every byte to
	 * 0xFF and ignores daliAddresses.
	 */
	private void appendAddresses(final ArrayList<Byte> bytes) {
		final byte[] addresses = new byte[16];

		if (this.broadcast) {
			for (int i = 0; i < addresses.length; ++i) {
				addresses[i] = (byte) 0xFF;
			}
		}
		else {
			if (this.daliAddresses == null || this.daliAddresses.length <= 0) {
				throw new BootloaderAddressInvalid("No DALI addresses specified.");
			}

			// Every address is range-checked before any bit is set, which keeps index between 0
			// and 15. A negative address would otherwise index out of bounds.
			for (final int address : this.daliAddresses) {
				// The standard-range constructor allows only 0 to 63. The others allow 0 to 127.
				if (this.standardRange && (address < 0 || address > 63)) {
					throw new BootloaderAddressInvalid("Outside of standard range.");
				}

				if (!this.standardRange && (address < 0 || address > 127)) {
					throw new BootloaderAddressInvalid("Outside of extended range.");
				}
			}

			// Duplicate addresses are harmless because they OR the same bit twice.
			for (final int address : this.daliAddresses) {
				final int index = address / 8;
				final int offset = address % 8;

				addresses[index] |= (byte) (1 << offset);
			}
		}

		for (int i = 0; i < addresses.length; ++i) {
			bytes.add(addresses[i]);
		}
	}

	/**
	 * Generates a poll request for all addresses.
	 * 
	 * @param operation
	 *        The operation type.
	 */
	public BootloaderRequest(final BootloaderOperation operation) {
		this(operation, ALL_ADDRESSES);
	}

	/**
	 * Generates a poll request for a specific address.
	 * 
	 * @param deviceAddress
	 *        The address to poll (0-127 or 255).
	 */
	public BootloaderRequest(final BootloaderOperation operation, final int deviceAddress) {
		// A poll leaves the EAN at 0 and both flags false, so the POLL branch ignores them.
		this(operation, deviceAddress, null, null, null, 0, null, false, false);
	}

	private BootloaderRequest(final BootloaderOperation operation, final int deviceAddress, final String filename,
			final BootloaderExtendedRange extendedRange, final int[] daliAddresses, final long ean,
			final int[] firmwareVersion, final boolean standardRange, final boolean broadcast) {
		this.operation = operation;
		this.address = deviceAddress;
		this.filename = filename;
		this.extendedRange = extendedRange;

		// The arrays are copied so that later changes by the caller cannot alter the payload.
		if (daliAddresses == null) {
			this.daliAddresses = null;
		}
		else {
			this.daliAddresses = daliAddresses.clone();
		}

		this.ean = ean;
		this.firmwareVersion = firmwareVersion != null ? firmwareVersion.clone() : null;
		this.standardRange = standardRange;
		this.broadcast = broadcast;
	}

	/**
	 * Generates a start request broadcast to all devices.
	 * 
	 * @param operation
	 *        The operation type to start (see bootloader enumerations).
	 * @param filename
	 *        The filename to attempt to send.
	 * @param ean
	 *        The device target EAN (48-bit unsigned).
	 * @param firmwareVersion
	 *        The device target firmware version (maximum of 255.255).
	 */
	public BootloaderRequest(final BootloaderOperation operation, final String filename, final long ean,
			final int[] firmwareVersion) {
		// A broadcast START names no addresses. The bitmap becomes all 0xFF, and the range is
		// fixed to ENHANCED.
		this(operation, filename, BootloaderExtendedRange.ENHANCED, null, ean, firmwareVersion, false, true);
	}

	/**
	 * Generates a start request for one or more select DALI addresses.
	 * 
	 * @param operation
	 *        The operation type to start (see bootloader enumerations).
	 * @param filename
	 *        The filename to attempt to send.
	 * @param extendedRange
	 *        The extended addressing range.
	 * @param daliAddresses
	 *        The DALI address(es) of the target device(s) (0-127).
	 * @param ean
	 *        The device target EAN (48-bit unsigned).
	 * @param firmwareVersion
	 *        The device target firmware version (maximum of 255.255).
	 */
	public BootloaderRequest(final BootloaderOperation operation, final String filename,
			final BootloaderExtendedRange extendedRange, final int[] daliAddresses, final long ean,
			final int[] firmwareVersion) {
		this(operation, filename, extendedRange, daliAddresses, ean, firmwareVersion, false, false);
	}

	private BootloaderRequest(final BootloaderOperation operation, final String filename,
			final BootloaderExtendedRange extendedRange, final int[] daliAddresses, final long ean,
			final int[] firmwareVersion, final boolean standardRange, final boolean broadcast) {
		// START requests carry 255 as the device address, which the START encoding never reads.
		this(operation, 255, filename, extendedRange, daliAddresses, ean, firmwareVersion, standardRange, broadcast);
	}

	/**
	 * Generates a start request for one or more standard range DALI addresses.
	 * 
	 * @param operation
	 *        The operation type to start (see bootloader enumerations).
	 * @param filename
	 *        The filename to attempt to send.
	 * @param daliAddresses
	 *        The DALI address(es) of the target device(s) (0-63).
	 * @param ean
	 *        The device target EAN (48-bit unsigned).
	 * @param firmwareVersion
	 *        The device target firmware version (maximum of 255.255).
	 */
	public BootloaderRequest(final BootloaderOperation operation, final String filename,
			final int[] daliAddresses, final long ean, final int[] firmwareVersion) {
		// The range byte is still ENHANCED, but addresses are limited to 0 to 63.
		this(operation, filename, BootloaderExtendedRange.ENHANCED, daliAddresses, ean, firmwareVersion,
				true, false);
	}

	private void appendFilename(final ArrayList<Byte> bytes) {
		if (this.filename == null) {
			throw new BootloaderFilenameInvalid("Filename nullpointer exception.");
		}

		// The 16-byte limit counts encoded bytes, not characters, so multi-byte characters use
		// more of it. Shorter names are zero-padded to exactly 16 bytes. A name of exactly 16
		// bytes gets no terminating zero.
		final String encoding = "UTF-8";

		if (!Charset.isSupported(encoding)) {
			throw new BootloaderFilenameInvalid(encoding + " not supported.");
		}

		final byte[] name = this.filename.getBytes(Charset.forName(encoding));

		if (name.length > 16) {
			throw new BootloaderFilenameInvalid("Filename exceeds maximum size.");
		}

		for (final byte element : name) {
			bytes.add(element);
		}

		final int remaining_size = 16 - name.length;

		for (int i = 0; i < remaining_size; ++i) {
			bytes.add((byte) 0);
		}
	}

	private void appendEan(final ArrayList<Byte> bytes) {
		// The EAN must fit in 48 unsigned bits, so the maximum is 2^48 - 1. It is written least
		// significant byte first, so 0x010203040506 becomes 06 05 04 03 02 01.
		if (this.ean < 0 || this.ean > 281474976710655L) {
			throw new BootloaderEANInvalid();
		}

		for (int i = 0; i < 6; ++i) {
			final int shift = i * 8;
			final long mask = 0xFF;

			bytes.add((byte) ((this.ean >> shift) & mask));
		}
	}

	private void appendFirmwareVersion(final ArrayList<Byte> bytes) {
		// The version must have exactly two entries, each 0 to 255, and they are sent in array
		// order.
		if (this.firmwareVersion == null || this.firmwareVersion.length != 2) {
			throw new BootloaderFirmwareVersionInvalid("Invalid firmware version length.");
		}

		for (final int element : this.firmwareVersion) {
			if (element < 0 || element > 255) {
				throw new BootloaderFirmwareVersionInvalid("Version value invalid.");
			}

			bytes.add((byte) element);
		}
	}

	private static byte[] toByteArray(final ArrayList<Byte> bytes) {
		final byte[] result = new byte[bytes.size()];

		for (int i = 0; i < bytes.size(); ++i) {
			result[i] = bytes.get(i);
		}

		return result;
	}
}

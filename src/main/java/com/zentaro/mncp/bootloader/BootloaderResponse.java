/*
 * Parses a bootloader reply whose first byte is a response code into typed fields. Progress codes
 * need exactly 18 bytes, read as a sequence byte followed by big-endian 16-bit counters.
 * COMPLETED_WITH_ERRORS and ERROR need exactly 3 bytes and decode only the second byte, as a bit
 * mask or as an error code. Any other known code is accepted with any length. IsValid reports the
 * outcome, and fields that were not parsed stay zero or null.
 */
package com.zentaro.mncp.bootloader;

import com.zentaro.mncp.bootloader.enums.BootloaderErrorCodes;
import com.zentaro.mncp.bootloader.enums.BootloaderResponseCodes;
import com.zentaro.mncp.bootloader.enums.CompletedWithErrorCodes;

import java.util.ArrayList;
import java.util.EnumSet;

/**
 * The deserialized response from a bootloader mode.
 * 
 */
public class BootloaderResponse {
	private BootloaderErrorCodes errorCode;
	private EnumSet<CompletedWithErrorCodes> completedWithErrorCodes;
	/**
	 * Set once at the end of the constructor; when false, the getters may return zero or null
	 * because parsing stopped early.
	 */
	private final boolean valid;

	private BootloaderResponseCodes responseCode;
	private int sequenceNumber;
	private int blockIndex;
	private int totalBlocks;
	private int elapsedTime;
	private int checksumErrors;
	private int writeBlockFails;
	private int writeBlockVerifyFails;
	private int consecutiveSuccessfulBlocks;
	private int consecutiveBlockFails;

	/**
	 * The index of the current block.
	 */
	public int GetBlockIndex() {
		return this.blockIndex;
	}

	/**
	 * The total checksum errors encountered.
	 */
	public int GetChecksumErrors() {
		return this.checksumErrors;
	}

	/**
	 * A multiple choice completion result.
	 * 
	 * @return EnumSet<CompletedWithErrorCodes>
	 */
	public EnumSet<CompletedWithErrorCodes> GetCompletedWithErrorCodes() {
		// Null unless a COMPLETED_WITH_ERRORS reply set at least one known bit. The stored set
		// itself is returned, so changes made by the caller show in later calls.
		return this.completedWithErrorCodes;
	}

	/**
	 * Consecutive failed block attempts.
	 */
	public int GetConsecutiveBlockFails() {
		return this.consecutiveBlockFails;
	}

	/**
	 * Consecutive successfully written blocks.
	 */
	public int GetConsecutiveSuccessfulBlocks() {
		return this.consecutiveSuccessfulBlocks;
	}

	/**
	 * The elapsed time of the current transfer.
	 */
	public int GetElapsedTime() {
		return this.elapsedTime;
	}

	/**
	 * The one of the BootloaderErrorCodes enumeration error codes.
	 */
	public BootloaderErrorCodes GetErrorCode() {
		// Null unless an ERROR reply carried a code that matches an enum value.
		return this.errorCode;
	}

	/**
	 * The one of the BootloaderResponseCodes values.
	 */
	public BootloaderResponseCodes GetResponseCode() {
		return this.responseCode;
	}

	/**
	 * The sequence number of the last request processed.
	 */
	public int GetSequenceNumber() {
		return this.sequenceNumber;
	}

	/**
	 * Gets the total number of blocks required for this upgrade.
	 */
	public int GetTotalBlocks() {
		return this.totalBlocks;
	}

	public int GetWriteBlockFails() {
		return this.writeBlockFails;
	}

	public int GetWriteBlockVerifyFails() {
		return this.writeBlockVerifyFails;
	}

	/**
	 * Returns true if the contents of the response were parsed successfully and
	 * are accessible via the class's accessor interfaces.
	 */
	public boolean IsValid() {
		return this.valid;
	}

	public BootloaderResponse(final byte[] data) {
		boolean success = false;

		// Null or empty input leaves valid false and every field at its default.
		if (data != null && data.length > 0) {
			this.responseCode = BootloaderResponse.toResponseCode(data[0]);

			// A first byte that matches no response code gives null, and the response stays
			// invalid.
			if (this.responseCode != null) {
				if (this.responseCode.IsProgress()) {
					// Byte 0 is the code and byte 1 the sequence number, then eight 2-byte
					// counters at offsets 2 to 16, ending at byte 17; any other length is
					// rejected.
					if (data.length == 18) {
						this.sequenceNumber = BootloaderResponse.readUnsigned(data, 1, 1);
						this.blockIndex = BootloaderResponse.readUnsigned(data, 2, 2);
						this.totalBlocks = BootloaderResponse.readUnsigned(data, 4, 2);
						this.elapsedTime = BootloaderResponse.readUnsigned(data, 6, 2);
						this.checksumErrors = BootloaderResponse.readUnsigned(data, 8, 2);
						this.writeBlockFails = BootloaderResponse.readUnsigned(data, 10, 2);
						this.writeBlockVerifyFails = BootloaderResponse.readUnsigned(data, 12, 2);
						this.consecutiveSuccessfulBlocks = BootloaderResponse.readUnsigned(data, 14, 2);
						this.consecutiveBlockFails = BootloaderResponse.readUnsigned(data, 16, 2);

						success = true;
					}
				}
				else if (this.responseCode.IsError()) {
					// Error codes other than these two stay invalid even at length 3, and the
					// third byte is not read.
					if (data.length == 3) {
						if (this.responseCode == BootloaderResponseCodes.COMPLETED_WITH_ERRORS) {
							success = this.parseCompletedWithErrors(data);
						}
						else if (this.responseCode == BootloaderResponseCodes.ERROR) {
							success = this.parseErrorCode(data);
						}
					}
				}
				else {
					// Codes that are neither progress nor error carry no payload, so the length is
					// not checked.
					success = true;
				}
			}
		}

		this.valid = success;
	}

	private static int readUnsigned(final byte[] data, final int offset, final int length) {
		int value = 0;

		for (int i = 0; i < length; ++i) {
			// Big-endian: byte i is shifted by (length - i - 1) * 8. For bytes 0x01 0x2C, 0x01
			// shifts by 8 to give 256, plus 44, for 300. Masking with 0xFF keeps bytes above 0x7F
			// from sign-extending to negative values.
			value += ((int) data[offset + i] & 0xFF) << (((length - i) - 1) << 3);
		}

		return value;
	}

	private static BootloaderResponseCodes toResponseCode(final byte data) {
		BootloaderResponseCodes response_code = null;

		// The first enum constant whose value equals the byte is returned, or null if none
		// matches.
		for (final BootloaderResponseCodes element : BootloaderResponseCodes.values()) {
			if (data == element.GetValue()) {
				response_code = element;

				break;
			}
		}

		return response_code;
	}

	private boolean parseCompletedWithErrors(final byte[] data) {
		boolean success = false;

		final int errors = data[1] & 0xFF;
		final ArrayList<CompletedWithErrorCodes> codes = new ArrayList<CompletedWithErrorCodes>();

		for (final CompletedWithErrorCodes element : CompletedWithErrorCodes.values()) {
			// Each code owns the one bit given by its offset; an offset of 2, for example, tests
			// mask 0x04. Set bits with no matching code are ignored.
			final int bit_mask = 0x1 << element.GetOffset();

			if ((errors & bit_mask) == bit_mask) {
				codes.add(element);
			}
		}

		// EnumSet.copyOf rejects an empty list, so when no known bit is set the field stays null
		// and the parse fails.
		if (!codes.isEmpty()) {
			this.completedWithErrorCodes = EnumSet.copyOf(codes);
			success = true;
		}

		return success;
	}

	private boolean parseErrorCode(final byte[] data) {
		boolean success = true;

		// Read unsigned, so a byte 0xFF compares as 255, not -1.
		final int code = data[1] & 0xFF;

		for (final BootloaderErrorCodes element : BootloaderErrorCodes.values()) {
			if (code == element.GetValue()) {
				this.errorCode = element;

				return success;
			}
		}

		// Reached only when no error code matches the byte.
		success = false;

		return success;
	}
}

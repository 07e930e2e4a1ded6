/*
 * Parses and range-checks a two-byte target segment made of a target type code followed by an
 * address. The byte-array constructor decodes and validates at once. The other two constructors
 * only store values, so their validity is settled when GetProccessedTarget re-runs the check. That
 * method then encodes the pair back into two bytes, or throws if the check fails.
 */
package com.zentaro.mncp.control;

import com.zentaro.mncp.control.enums.TargetType;
import com.zentaro.mncp.control.exceptions.TargetAddressNotSupported;

public final class ControlPayloadValidateTarget {
	public int target_address = 255;
	public boolean valid_packet;
	public TargetType target_type = TargetType.NO_TARGET;

	/**
	 * Allowed addresses per type: a single address takes 0..127, a single group 0..15 and a single
	 * rotary group 0..31. All addresses, tracked addresses and broadcast take 0..2. Both all-group
	 * types and NO_TARGET require 255.
	 */
	private void validateTarget(TargetType targetType, int targetAddress) {
		valid_packet = true;
		switch (targetType) {
			case SINGLE_DALI_ADDRESS:
				if (targetAddress < 0 || targetAddress > 127)
					valid_packet = false;
				break;
			case SINGLE_DALI_GROUP:
				if (targetAddress < 0 || targetAddress > 15)
					valid_packet = false;
				break;
			case ALL_DALI_ADDRESS:
				if (targetAddress < 0 || targetAddress > 2)
					valid_packet = false;
				break;
			case SINGLE_ROTARY_GROUP:
				if (targetAddress < 0 || targetAddress > 31)
					valid_packet = false;
				break;
			case ALL_DALI_GROUP:
			case ALL_ROTARY_GROUP:
				if (targetAddress != 255)
					valid_packet = false;
				break;
			case ALL_TRACKED_ADDRESS:
			case BROADCAST:
				if (targetAddress < 0 || targetAddress > 2)
					valid_packet = false;
				break;
			default:
			case NO_TARGET:
				if (targetAddress != 255)
					valid_packet = false;				
				break;
		}
	}

	public ControlPayloadValidateTarget(TargetType target) {
		this.target_type = target;
	}

	public ControlPayloadValidateTarget(TargetType target, int target_addr) {
		this.target_type = target;
		this.target_address = target_addr;
	}

	public ControlPayloadValidateTarget(byte[] payloadSegment) {
		valid_packet = false;	// default value
		target_type = TargetType.NO_TARGET;
		target_address = 255;

		// Any other length keeps NO_TARGET, address 255 and valid_packet false.
		if (payloadSegment.length == 2) {
			byte targetNumByte = (byte) 0xFF;
			if (payloadSegment[0] != (byte)0xFF) {
				targetNumByte = (byte) payloadSegment[0];
			}
			// The mask makes the byte read as unsigned, so 0x80 gives 128 rather than -128.
			target_address = 0x0FF & payloadSegment[1];

			// A type code that matches no constant leaves NO_TARGET and valid_packet false. A 0xFF
			// code matches NO_TARGET because 255 casts to byte -1.
			for (TargetType type : TargetType.values()) {
				if (targetNumByte == type.GetValue()) {
					target_type = type;

					validateTarget(target_type, target_address);
					break;
				}
			}
		}
	}

	public final byte[] GetProccessedTarget() {
		// The check runs again here because the fields are public and two constructors skip
		// validation. Example: SINGLE_DALI_GROUP with address 5 returns {0x01, 0x05}.
		validateTarget(target_type, target_address);
		if (!valid_packet)
			throw new TargetAddressNotSupported();
		return new byte[] { (byte) target_type.GetValue(), (byte) target_address };
	}
}

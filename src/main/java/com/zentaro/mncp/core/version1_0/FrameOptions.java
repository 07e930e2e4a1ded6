package com.zentaro.mncp.core.version1_0;

import com.zentaro.mncp.core.MNCPFrameOptions;
import com.zentaro.mncp.core.enums.MNCPOptionsFieldNumber;

import java.util.Map;

/**
 * This class handles the creation, interpretation and manipulation of MNCP
 * Version 1.0 Frame Options. An Options Frame compromises has variable length
 * containing the data given in Option Fields which are necessary for the
 * communication between client and sever. The Options Frame depends on the
 * Options Fields you put in your MNCPFrameHeader. For the creation of the
 * Options Frame a list of the Options Field keys is given. It also contains any
 * data you put in your MNCPFrameHeader's options.
 */
public class FrameOptions extends MNCPFrameOptions {

	/**
	 * Unpadded byte count of all stored options: two bytes for key and length per entry plus the
	 * value. SetOptions and RemoveOption keep it in step with the map.
	 */
	private int optionsLength = 0;

	/**
	 * Sets the Options you give with the <code>optionsRaw</code> byte array
	 * into this object. The byte array must have the following structure:
	 * <code>
	 * +----------+--------+-------+----------+---
	 * | fieldNum | length | value | fieldNum | ...
	 * +----------+--------+-------+----------+---
	 * </code>
	 * Returns <code>false</code> as soon as a field cannot be processed.
	 */
	@Override
	public boolean SetOptions(byte[] optionRaw) {
		boolean isComplete = true;
		int i = 0;

		// Only input of 3 to 59 bytes is parsed; anything else returns false.
		if (optionRaw.length > 2 && optionRaw.length < 60) {
			while (i < optionRaw.length) {
				if (optionRaw[i] == MNCPOptionsFieldNumber.OPTIONS_PADDING.value) {
					// is padding -> skip padding
					i++;

				} else {
					// not padding -> process...
					int oldIndex = i; // save old index
					if (i + 1 >= optionRaw.length) {
						return false;
					}
					byte keyLength = optionRaw[i + 1];
					// A negative length byte (above 127) or a value running past the array end
					// rejects the input; fields parsed before the failure stay stored.
					if (keyLength < 0 || i + 2 + keyLength > optionRaw.length) {
						return false;
					}
					for (MNCPOptionsFieldNumber option : MNCPOptionsFieldNumber.values()) {
						// is option required?
						if (option.value == optionRaw[i] && (optionsLength + keyLength) <= 60) {
							byte valueRaw[] = new byte[keyLength];
							System.arraycopy(optionRaw, i + 2, valueRaw, 0, valueRaw.length);
							SetOptions(option, valueRaw);
							i = i + 2 + keyLength;
							break;
						}
					}
					if (oldIndex == i) { // option not found
						return false;
					}
				}
			}
		} else {
			isComplete = false;
		}
		return isComplete;
	}

	/**
	 * This method creates a byte array based on the information stored in the
	 * different variables and methods of this object. It creates the Options
	 * part of a MNCP Version 1.0 Frame.
	 */
	@Override
	public byte[] GenerateOptionsFrame() {
		int rest = optionsLength % 4;
		// Rounded up to a multiple of 4, e.g. 7 bytes of options give an 8-byte array.
		byte[] ret = new byte[(optionsLength + (rest == 0 ? 0 : 4 - rest))];
		int pointerToRet = 0;
		for (Map.Entry<MNCPOptionsFieldNumber, byte[]> entry : super.options.entrySet()) {
			// A null value is written as a zero-length field, matching the 2 bytes counted for it.
			byte[] a = entry.getValue() == null ? new byte[0] : entry.getValue();
			ret[pointerToRet] = entry.getKey().value;
			ret[pointerToRet + 1] = (byte) a.length;
			System.arraycopy(a, 0, ret, pointerToRet + 2, a.length);
			pointerToRet = pointerToRet + 2 + a.length;
		}
		// now do the padding
		while (pointerToRet % 4 != 0) {
			ret[pointerToRet] = MNCPOptionsFieldNumber.OPTIONS_PADDING.value;
			pointerToRet++;
		}
		return ret;
	}

	@Override
	public int GetLength() {
		return optionsLength;
	}

	@Override
	public boolean MergeOptions(MNCPFrameOptions newOptions) {
		boolean isMerged = true;
		// merge all options of input into output
		for (Map.Entry<MNCPOptionsFieldNumber, byte[]> entry : newOptions.GetEntrySet()) {
			// Merging continues after a refused key and the result turns false; value arrays are
			// stored as given, not copied.
			isMerged = SetOptions(entry.getKey(), entry.getValue()) & isMerged;
		}
		return isMerged;
	}

	/**
	 * This method can remove an Option sething with it's whole value from the
	 * Options of this MNCPFrameOptions object.
	 * 
	 * @param fieldNumber
	 *            This is the Option Field's number that you want to remove from
	 *            the Options. Take a look into the MNCPOptionsFieldNumber enum
	 *            for further details.
	 * @return <code>true</code> if the option was found and successfully
	 *         removed
	 */
	@Override
	public boolean RemoveOption(MNCPOptionsFieldNumber fieldNumber) {
		if (super.options.containsKey(fieldNumber)) {
			byte[] remove = super.options.remove(fieldNumber);
			optionsLength -= (remove == null ? 0 : remove.length) + 2;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * This method sets an option into this MNCPFrameOptions object. If you set
	 * the <code>fieldValue</code> into the Options the corresponding
	 * <code>fieldNumber</code> will be overwriten if found.
	 * 
	 * @param fieldNumber
	 *            This is the Option Field's number that will be set. Take a
	 *            look into the MNCPOptionsFieldNumber enum for further details.
	 * @param fieldValue
	 *            If the Option Field requires some data you give the data field
	 *            as a byte array. If you don't need values give the new byte[0]
	 *            as <code>value</code>
	 * @return <code>true</code> if the field was successfully set
	 */
	@Override
	public boolean SetOptions(MNCPOptionsFieldNumber fieldNumber, byte[] fieldValue) {
		boolean isSuccess;
		// Padding is a fill byte, not an option, so it cannot be stored.
		if (fieldNumber == MNCPOptionsFieldNumber.OPTIONS_PADDING) {
			isSuccess = false;
		} else {
			// The replaced entry is subtracted first so overwriting a key is not counted twice.
			if (super.options.containsKey(fieldNumber)) {
				byte[] oldValue = super.options.get(fieldNumber);
				optionsLength -= (oldValue == null ? 0 : oldValue.length) + 2;
			}
			if (fieldValue == null) {
				optionsLength += 2;
			} else {
				optionsLength += fieldValue.length + 2;
			}

			super.options.put(fieldNumber, fieldValue);
			isSuccess = true;
		}
		return isSuccess;
	}

}

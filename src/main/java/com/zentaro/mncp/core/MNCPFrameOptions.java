package com.zentaro.mncp.core;

import com.zentaro.mncp.core.enums.MNCPOptionsFieldNumber;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Options are kept in a map keyed by field number, so each field appears at most once and setting
 * it again replaces the earlier value.
 */
public abstract class MNCPFrameOptions {

	// Protected Instance Members
	protected HashMap<MNCPOptionsFieldNumber, byte[]> options;
	
	public MNCPFrameOptions()
	{
		// A HashMap does not keep insertion or field-number order. Anything that must emit options
		// in a fixed order has to sort them itself.
		options = new HashMap<MNCPOptionsFieldNumber, byte[]>();
	}

	@SuppressWarnings("unused")
	public abstract byte[] GenerateOptionsFrame();
	
	/*****************************************************************************
	 * GetEntrySet()
	 * 
	 * @returns - Set of type HashMap<MNCPOptionsFieldNumber, byte[]> that contains
	 *            all of the available options. 
	 *
	 *****************************************************************************/
	
	public Set<Map.Entry<MNCPOptionsFieldNumber, byte[]>> GetEntrySet() {
		// Returns the live view of the map, so removing an entry through it removes the option.
		return options.entrySet();
	}
	
	/*****************************************************************************
	 * GetLength()
	 * 
	 * - Size in bytes of the generated options.
	 *
	 * @returns - Integer value containing the number of bytes associated with the
	 *            MNCP frame options.
	 *
	 *****************************************************************************/

	public abstract int GetLength();
	
	/*****************************************************************************
	 * GetOptionsFrame()
	 * 
	 * - Byte buffer parsable for option field values.
	 *
	 * @returns - Byte buffer containing the value of the requested option field.
	 *
	 *****************************************************************************/
	
	public byte[] GetOptionsFrame(MNCPOptionsFieldNumber optionId) {
		// Returns null for an absent field. Otherwise it returns the stored array itself, so
		// changing its bytes changes the option.
		return options.get(optionId);
	}

	public abstract boolean MergeOptions(MNCPFrameOptions opt);
	
	public abstract boolean RemoveOption (MNCPOptionsFieldNumber optionId);
    
   	/*****************************************************************************
	 * SetOptions(MNCPOptionsFieldNumber, byte[])
	 * 
	 * - Set an option value in the current options frame.
	 *
	 * @param field_number - Field number to assign to this option field.
	 * 
	 * @param value - Value to assign to this option field.
	 *
	 * @returns - True on success, otherwise false.
	 *
	 *****************************************************************************/
	
	public abstract boolean SetOptions(MNCPOptionsFieldNumber field_number, byte[] value);
			
    /*****************************************************************************
     * SetOptions(byte[])
     * 
     *   This method is a fail-fast operation and will not set any of the internal 
     *   members unless all the values pass internal verification.
     *
     * @param raw_data - Byte buffer that contains raw options from an inbound frame.
     *
     * @returns - True on success, otherwise false.
     *
     *****************************************************************************/
 
	public abstract boolean SetOptions(byte[] raw_data);

 }

package com.zentaro.framework.ean;

import com.zentaro.framework.database.Database;
import com.zentaro.framework.helper.MacoStringHandler;
import com.zentaro.mncp.database.enums.schema.Local.LocalSchema;
import com.zentaro.mncp.database.interfaces.TableColumnsEnum;

import java.util.Map;

/**
 * An EAN represents a device type. A device is an instance of this type within a network.
 * Different devices of the same type can be in different networks.
 */
public class EAN {

	/**
	 * Indices into the powerValues array of SetPowerAndName, which must have exactly valueCount
	 * (3) entries in the order minimum, maximum, standby.
	 */
	private static int minIndex = 0;
	private static int maxIndex = 1;
	private static int standbyIndex = 2;
	private static int valueCount = 3;

	private long ean;
	private Database database;

	/**
	 * Returns an EAN object with the given eanNumber and the given database. The EAN object is a representation of the EAN entry in the database schema <code>LocalSchema</code>.
	 * @param eanNumber
	 * @param db
	 */
	public EAN (long eanNumber, Database db) {
		ean = eanNumber;
		database = db;
	}

	/**
	 * @param columnEAN
	 * @param value
	 * @return Number of updated rows
	 */
	private <C extends Enum<C> & TableColumnsEnum> int setLocalValue (C columnEAN, String value) {
		// Returns the number of updated rows; every setter treats zero as failure.
		return database.SetLocal(LocalSchema.EAN, columnEAN, ean, value);
	}

	/**
	 * @param columnEAN
	 * @return Cell value or <code>null</code> if the EAN or the value is not stored
	 */
	private <C extends Enum<C> & TableColumnsEnum> String getLocalValue (C columnEAN) {
		// The result is keyed by EAN number and then by column name. Both levels are checked
		// below, so a missing row or a missing column both give null.
		Map<Long, Map<String, String>> queryData = database.GetLocalLongIndex(LocalSchema.EAN, columnEAN, ean);
		if (!queryData.containsKey(ean)) {
			return null;
		}
		// The inner map is keyed by the enum constant's name(), so that name has to match the
		// column key the database returns.
		if (!queryData.get(ean).containsKey(columnEAN.name())) {
			return null;
		}
		return queryData.get(ean).get(columnEAN.name());
	}

	/**
	 * Returns the EAN number of this object.
	 * @return long
	 */
	public long GetEANValue() {
		return this.ean;
	}

	/**
	 * @return Stored value or -1 if it is missing or cannot be parsed
	 */
	public long GetLineCurrent() {
		// -1 stands for both "not stored" and "not parsable", so a stored value of -1 reads the
		// same as a missing one.
		long returnValue = -1;
		String tempReturn = this.getLocalValue(com.zentaro.mncp.database.enums.schema.Local.tables.EAN.LineCurrent);
		if (tempReturn != null) {
			Long tempValue = MacoStringHandler.StringToLong(tempReturn);
			if (tempValue != null) {
				returnValue = tempValue;
			}
		}
		return returnValue;
	}

	/**
	 * @return Stored value or -1 if it is missing or cannot be parsed
	 */
	public float GetMaximumPower () {
		// -1 stands for both "not stored" and "not parsable", so a stored -1.0 cannot be told
		// apart from a missing value.
		float returnValue = -1;
		String tempReturn = this.getLocalValue(com.zentaro.mncp.database.enums.schema.Local.tables.EAN.PowerMaximum);
		if (tempReturn != null) {
			Float tempValue = MacoStringHandler.StringToFloat(tempReturn);
			if (tempValue != null) {
				returnValue = tempValue;
			}
		}
		return returnValue;
	}

	/**
	 * @return Stored value or -1 if it is missing or cannot be parsed
	 */
	public float GetMinimumPower () {
		float returnValue = -1;
		String tempReturn = this.getLocalValue(com.zentaro.mncp.database.enums.schema.Local.tables.EAN.PowerMinimum);
		if (tempReturn != null) {
			Float tempValue = MacoStringHandler.StringToFloat(tempReturn);
			if (tempValue != null) {
				returnValue = tempValue;
			}
		}
		return returnValue;
	}

	/**
	 * @return The value or <code>null</code> if it is not stored
	 */
	public String GetProductName () {
		return this.getLocalValue(com.zentaro.mncp.database.enums.schema.Local.tables.EAN.ProductName);
	}

	/**
	 * @return Stored value or -1 if it is missing or cannot be parsed
	 */
	public float GetStandbyPower () {
		float returnValue = -1;
		String tempReturn = this.getLocalValue(com.zentaro.mncp.database.enums.schema.Local.tables.EAN.PowerStandby);
		if (tempReturn != null) {
			Float tempValue = MacoStringHandler.StringToFloat(tempReturn);
			if (tempValue != null) {
				returnValue = tempValue;
			}
		}
		return returnValue;
	}

	/**
	 * Sets the LineCurrent of a Local-EAN.
	 * @param LineCurrent
	 * @return Whether the action was successful, i.e. whether the local database could be updated.
	 */
	public boolean SetLineCurrent (long LineCurrent) {
		// Stored as decimal text, e.g. 350 becomes "350". GetLineCurrent parses it back with
		// StringToLong.
		String LineCurrentString = Long.toString(LineCurrent);
		int numberOfAffectedlocalEANs = this.setLocalValue(com.zentaro.mncp.database.enums.schema.Local.tables.EAN.LineCurrent, LineCurrentString);
		return numberOfAffectedlocalEANs > 0;
	}

	/**
	 * Sets the Maximum Power of a Local-EAN.
	 * @param MaximumPower
	 * @return Whether the action was successful, i.e. whether the local database could be updated.
	 */
	public boolean SetMaximumPower (float MaximumPower) {
		// Float.toString gives text such as "12.5" for 12.5f. GetMaximumPower parses it back with
		// StringToFloat.
		String MaximumPowerString = Float.toString(MaximumPower);
		int numberOfAffectedlocalEANs = this.setLocalValue(com.zentaro.mncp.database.enums.schema.Local.tables.EAN.PowerMaximum, MaximumPowerString);
		return numberOfAffectedlocalEANs > 0;
	}

	/**
	 * Sets the Minimum Power of a Local-EAN.
	 * @param MinimumPower
	 * @return Whether the action was successful, i.e. whether the local database could be updated.
	 */
	public boolean SetMinimumPower (float MinimumPower) {
		String MinimumPowerString = Float.toString(MinimumPower);
		int numberOfAffectedlocalEANs = this.setLocalValue(com.zentaro.mncp.database.enums.schema.Local.tables.EAN.PowerMinimum, MinimumPowerString);
		return numberOfAffectedlocalEANs > 0;
	}

	/**
	 * Sets the name, all power values of the given float-Array and the line current. If any update to the db fails, the functions returns false. It is not specified which values were updated.<br>
	 * The given values must be in the form <code>float[] {minimum, maximum, standby}</code>, otherwise nothing is set. The minimum-Value must not be greater than the maximum-Value.
	 * @param name
	 * @param powerValues
	 * @param lineCurrent
	 * @return Whether all values could be set properly.
	 */
	public boolean SetPowerAndName (String name, float[] powerValues, long lineCurrent) {
		boolean returnValue = false;
		// The array must have length 3, and min > max rejects the call before anything is written.
		// {10, 10, 0.5} passes and {20, 10, 0.5} writes nothing. A NaN in either position makes
		// the comparison false, so it passes. A null array throws NullPointerException.
		if ((powerValues.length == EAN.valueCount) && (!(powerValues[minIndex] > powerValues[maxIndex]))) {
			// All five setters always run, even after an earlier one fails, so a false result can
			// leave some columns updated and others not.
			boolean possibleSuccessName = this.SetProductName(name);
			boolean possibleSuccessMin = this.SetMinimumPower(powerValues[minIndex]);
			boolean possibleSuccessMax = this.SetMaximumPower(powerValues[maxIndex]);
			boolean possibleSuccessStandby = this.SetStandbyPower(powerValues[standbyIndex]);
			boolean possibleSuccessCurrent = this.SetLineCurrent(lineCurrent);
			if (possibleSuccessMin && possibleSuccessMax && possibleSuccessStandby && possibleSuccessCurrent && possibleSuccessName) {
				returnValue = true;
			}
		}
		return returnValue;
	}

	/**
	 * Sets the product name of a Local-EAN.
	 * @param ProductName
	 * @return Whether the action was successful, i.e. whether the local database could be updated.
	 */
	public boolean SetProductName (String ProductName) {
		// The name goes to the database unchanged, including null.
		int numberOfAffectedlocalEANs = this.setLocalValue(com.zentaro.mncp.database.enums.schema.Local.tables.EAN.ProductName, ProductName);
		return numberOfAffectedlocalEANs > 0;
	}

	/**
	 * Sets the Standby Power of a Local-EAN.
	 * @param StandbyPower
	 * @return Whether the action was successful, i.e. whether the local database could be updated.
	 */
	public boolean SetStandbyPower (float StandbyPower) {
		String StandbyPowerString = Float.toString(StandbyPower);
		int numberOfAffectedlocalEANs = this.setLocalValue(com.zentaro.mncp.database.enums.schema.Local.tables.EAN.PowerStandby, StandbyPowerString);
		return numberOfAffectedlocalEANs > 0;
	}
	
}

package com.zentaro.framework.level;

import com.zentaro.framework.level.enums.LevelStatusValues;

/**
 * Immutable snapshot of a level reading; every field is fixed at construction.
 */
public class Level {

	/**
	 * The level cannot be read or is invalid.
	 */

	public static final int INVALID_LEVEL = 255;

	/**
	 * Current level value.
	 */

	private final int level;

	/**
	 * Whether the device is still in startup.
	 */

	private final boolean inStartup;

	/**
	 * The level has potential issues to be aware of.
	 */

	private final boolean hasPotentialIssues;

	/**
	 * Current status.
	 */

	private final LevelStatusValues status;

	/**
	 * Constructs a new {@code Level} with the values specified.
	 */

	public Level(int level, boolean inStartup, boolean hasPotentialIssues, LevelStatusValues status) {
		
		// No range check is made, so callers must pass INVALID_LEVEL (255) themselves when the
		// level is unreadable.
		this.level = level;
		this.inStartup = inStartup;
		this.hasPotentialIssues = hasPotentialIssues;
		// status must be non-null for GetStatus to work; GetStatusEnum just hands back whatever
		// was given.
		this.status = status;
		
	}

	/**
	 * Returns the level value. The level cannot be read or is unknown/invalid if <b>{@link Level#INVALID_LEVEL}</b>
	 * is returned.
	 *
	 * @return the level value.
	 */

	public int GetLevel() {
		return level;
	}

	/**
	 * Returns the status (as an integer) of the level. For example:
	 *
	 * <p>
	 * <ul>
	 *     <li>{@code OFF}</li>
	 *     <li>{@code MIN_LEVEL}</li>
	 *     <li>{@code ARC_LEVEL}</li>
	 *     <li>{@code MAX_LEVEL}</li>
	 *     <li>{@code MIXED}</li>
	 *     <li>{@code DIMMING}</li>
	 *     <li>{@code UNKNOWN}</li>
	 * </ul>
	 * </p>
	 *
	 * @return the status of the level.
	 */

	public int GetStatus() {

		// Gives the constant's explicit number, e.g. DIMMING yields 5 and UNKNOWN yields 6.
		return status.GetStatusValue();
		
	}

	/**
	 * Returns the status (as an {@code enum}) of the level. For example:
	 *
	 * <p>
	 * <ul>
	 *     <li>{@code OFF}</li>
	 *     <li>{@code MIN_LEVEL}</li>
	 *     <li>{@code ARC_LEVEL}</li>
	 *     <li>{@code MAX_LEVEL}</li>
	 *     <li>{@code MIXED}</li>
	 *     <li>{@code DIMMING}</li>
	 *     <li>{@code UNKNOWN}</li>
	 * </ul>
	 * </p>
	 *
	 * @return the status of the level.
	 */

	public LevelStatusValues GetStatusEnum() {

		return status;
		
	}

	/**
	 * Returns whether there are any potential issues for the level.
	 *
	 * @return whether there are any potential issues for the level.
	 */

	public boolean HasPotentialIssues() {
		return hasPotentialIssues;
	}

	/**
	 * Returns whether any device is still in startup.
	 *
	 * @return whether any device is still in startup.
	 */

	public boolean IsInStartup() {

		return inStartup;
		
	}

}

package com.zentaro.framework.level.enums;

/**
 * Enum wrapper for current status.
 */

public enum LevelStatusValues {

    /**
     * Line is {@code OFF}.
     */

    OFF (0),

    /**
     * Line is at {@code MIN_LEVEL}.
     */

    MIN_LEVEL (1),

    /**
     * Line is at {@code ARC_LEVEL}.
     */

    ARC_LEVEL (2),

    /**
     * Line is at {@code MAX_LEVEL}.
     */

    MAX_LEVEL (3),

    /**
     * Line is at {@code MIXED} level.
     */

    MIXED (4),

    /**
     * Line is {@code DIMMING}.
     */

    DIMMING (5),

    /**
     * Line status is {@code UNKNOWN}.
     */

    UNKNOWN (6);

    /**
     * The status value.
     */

    private int statusValue;

    /**
     * Constructs a {@code LevelStatusValues}
     */

    LevelStatusValues (int statusValue) {

        // Numbers are set explicitly, so reordering the constants leaves GetStatusValue unchanged;
        // OFF stays 0 and UNKNOWN stays 6.
        this.statusValue = statusValue;

    }

    /**
     * Returns the status value.
     *
     * @return the status value.
     */

    public final int GetStatusValue () {

        return statusValue;

    }

}

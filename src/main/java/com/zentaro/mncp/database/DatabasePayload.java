package com.zentaro.mncp.database;

import com.zentaro.mncp.version.PayloadFactory;

import java.util.Arrays;

public class DatabasePayload implements PayloadFactory {

    public final static byte DEFAULT_MAJOR = 0x01;
    public final static byte DEFAULT_MINOR = 0x00;

    /**
     * Returns whether the payload conforms to the provided version
     *
     * @param versionReported the version that is reported
     * @return True if the version is right
     */
    @Override
    public boolean HasVersion(char versionReported) {
        // The high byte of the char is the major version and the low byte the minor. Both must
        // match, so only 0x0100 is accepted.
        byte reportedMajor = (byte)((versionReported >> 8) & 0xFF);
        byte reportedMinor = (byte)versionReported;
        byte[] reported = {reportedMajor, reportedMinor};
        byte[] expected = {DEFAULT_MAJOR, DEFAULT_MINOR};

        boolean majorMatch = Arrays.equals(reported, expected);

        return majorMatch;
    }
}

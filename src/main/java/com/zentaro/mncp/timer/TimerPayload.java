/*
 * Accepts only the packed version 1.0, comparing the high byte of the char to the major number and
 * the low byte to the minor number.
 */
package com.zentaro.mncp.timer;

import com.zentaro.mncp.version.PayloadFactory;

import java.util.Arrays;

public class TimerPayload implements PayloadFactory {
    public final static byte DEFAULT_MAJOR = 1;
    public final static byte DEFAULT_MINOR = 0;

    @Override
    public boolean HasVersion(char version) {

        // Splits the 16-bit char into major and minor bytes, so 0x0100 yields {1, 0} and returns
        // true, while 0x0101 returns false.
        byte [] vals = {
                (byte)(0xff & version >> 8),
                (byte)(0xff & version)
        };

        if (Arrays.equals(vals, new byte[]{DEFAULT_MAJOR, DEFAULT_MINOR}))
        {
            return true;
        }
        return false;
    }

}

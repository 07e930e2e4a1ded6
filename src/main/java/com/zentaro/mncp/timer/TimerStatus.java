/*
 * Immutable pair of a timer's in-use marker and its Status, built by the response parser from one
 * status byte.
 */
package com.zentaro.mncp.timer;

import com.zentaro.mncp.timer.enums.InUse;
import com.zentaro.mncp.timer.enums.Status;

public class TimerStatus {
    public final InUse in_use;
    public final Status status;

    public TimerStatus(InUse inUse, Status stat){
        in_use = inUse;
        status = stat;
    }
}

/*
 * Lists response codes 0-11, and the response parser compares a reply's first byte against each
 * value. Codes 7 and 8 carry status or payload data; every other code must arrive as a two-byte
 * reply.
 */
package com.zentaro.mncp.timer.enums;

public enum TimerResponseCodes {

    SUCCESS(0),
    UNRECOGNISED_OPERATION(1),
    INVALID_TIMER_ID(2),
    NO_AVAILABLE_TIMER_IDS(3),
    TIMER_NOT_RUNNING(4),
    OPTIONS_NOT_SUPPORTED(5),
    UNSUPPORTED_PAYLOAD_TYPE(6),
    TIMER_STATUS(7),
    TIMER_PAYLOAD(8),
    PALOAD_TASK_INVALID(9),
    PAYLOAD_VERSION_INVALID(10),
    INVALID_DELAY(11);

    private int value;

    TimerResponseCodes(int val) {
        value = val;
    }

    public final int GetValue() {
        return value;
    }
}

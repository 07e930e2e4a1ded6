/*
 * Lists timer states by codes 0-6. The response parser matches a status byte's low seven bits
 * against these codes, and no match marks the byte as invalid.
 */
package com.zentaro.mncp.timer.enums;

public enum Status {

    COMPLETED(0),
    COMPLETED_WITH_ERRORS(1),
    FAILED_TO_START(2),
    PAUSED(3),
    STOPPED_WAITING(4),
    CANCELLED(5),
    IN_PROGRESS(6);

    private int value;

    Status(int value) {
        this.value = value;
    }

    public final int GetValue() {
        return value;
    }

}

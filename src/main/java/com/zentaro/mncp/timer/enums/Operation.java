package com.zentaro.mncp.timer.enums;

/**
 * The value is the opcode written to byte 0 of every command payload.
 */
public enum Operation {

    /**
     * Insert a timer into the timer fifo.
     * This fifo can hold a maximum of 16 timers.
     * The User Payload will be run when this is inserted into the board
     * timer scheduler.
     */
    ADD(0),
    /**
     * Start A timer.
     * Applies to the specified timer ID.
     * If the ID is not specified (255) then all the paused timers are set to
     * running.
     */
    START(1),
    /**
     * Stop/pause a timer.
     * Applies to the specified timer ID. If it is 255, then all active timers
     * are paused.
     * Once a timer is paused, it is moved to top priority in the board timer
     * scheduler.
     */
    PAUSE(2),

    /**
     * This restarts the timer, applies to the timer ID specified.
     * It sets the
     * delay to the specified time and starts the count down. If a timer is not
     * currently running, it is pushed to the board timer scheduler and started.
     */
    RESTART(3),
    /**
     * Stops the a timer and sets the status to Stopped Waiting.
     * Applies to the the specified timerID. If none is specified, then all
     * timers
     * are stopped.
     */
    STOP(4),
    /**
     * Sets a timers delete on completion flag to false.
     * The timer can then be successfully restarted after it completes over
     * MNCP.
     * Note: The timer has to be a delete on completion timer, otherwise the
     * response
     * even is an err.
     */
    CANCEL_DELETE(5),
    /**
     * Like every operation except ADD, these are sent as just the opcode and the timer ID.
     */
    QUERY_TIMER_STATUS(6),
    QUERY_TIMER_PAYLOAD(7),
    RUN(8);

    private int value;

    Operation(int value) {
        this.value = value;
    }

    /**
     * The cast truncates; every value here, 0 to 8, fits in one byte.
     */
    public final byte GetByteValue () { return (byte)value; }
    public final int GetValue() {
        return value;
    }
}

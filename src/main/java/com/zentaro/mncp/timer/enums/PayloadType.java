/*
 * Lists task payload kinds. The constructor drops its first argument and keeps only the second as
 * the wire value.
 */
package com.zentaro.mncp.timer.enums;

public enum PayloadType {

    RAW_DALI(0x00,7);

    private final int value;

    PayloadType(int count, int value) {
        this.value = value;
    }

    /**
     * Returns the value narrowed to one byte, which is 7 for RAW_DALI.
     */
    public final byte GetByteValue()
    {
        byte [] payloadValue = {0, 0, 0};
        payloadValue[2] |= (byte) value;
        return payloadValue[2];
    }

    public final int GetValue() {
        return value;
    }
}

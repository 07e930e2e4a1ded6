/*
 * Maps each DALI addressing kind to a fixed integer code, numbered 0 to 6 in declaration order and
 * read through GetValue.
 */
package com.zentaro.mncp.sci.enums;

public enum DALIAddressValues {
    SHORT(0x00),
    GROUP(0x01),
    BROADCAST(0x02),
    ENHANCED(0x03),
    ENHANCED_BROADCAST(0x04),
    ROTARY_GROUP(0x05),
    ROTARY_GROUP_BROADCAST(0x06);

    private final int value;

    DALIAddressValues(final int value){
        this.value = value;
    }

    public final int GetValue(){
        return value;
    }
}

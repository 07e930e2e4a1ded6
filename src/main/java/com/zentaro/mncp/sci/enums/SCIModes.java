/*
 * Assigns each SCI mode a byte code from 0x00 to 0x07, covering all eight three-bit values,
 * reserved slots included.
 */
package com.zentaro.mncp.sci.enums;

public enum SCIModes {

    EXTENDED_MODE((byte) 0x00),
    RESERVED00((byte) 0x01),
    DALI_ANSWER((byte) 0x02),
    DALI_COMMAND((byte) 0x03),
    EDALI_COMMAND((byte) 0x04),
    RESERVED01((byte) 0x05),
    SCI3_CONFIGURATION((byte) 0x06),
    RESERVED02((byte) 0x07);

    private byte value;

    SCIModes(byte value){
        this.value = value;
    }

    public final byte GetValue(){
        return value;
    }
}

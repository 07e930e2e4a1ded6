/*
 * Assigns SCI3 extended command kinds the codes 0 to 6, grouped by DALI, device family and EDALI.
 */
package com.zentaro.mncp.sci.enums;

public enum SCI3ExtendedCommandType {

    //DALI
    DALI_COMMAND(0),
    DALI_STORE(1),

    //DEVICE_FAMILY_COMMAND
    DEVICE_FAMILY_COMMAND(2),
    DEVICE_FAMILY_QUERY(3),
    DEVICE_FAMILY_STORE(4),

    //EDALI
    EDALI(5),
    EDALI_STORE(6);

    private int value;

    SCI3ExtendedCommandType(int value) {
        this.value = value;
    }

    /**
     * Casting to byte leaves codes 0 to 6 unchanged.
     */
    public final byte GetValue(){
        return (byte) value;
    }

}

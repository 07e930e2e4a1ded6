/*
 * Names the two in-use states decoded from a status byte's top bit, each carrying a boolean.
 */
package com.zentaro.mncp.timer.enums;

public enum InUse {
    DELETED(false),
    IN_USE(true);

    private boolean value;

    InUse(boolean value){
        this.value = value;
    }

    public final boolean GetValue(){
        return value;
    }
}

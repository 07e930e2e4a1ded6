/*
 * Lists the categories that DALICommands enums return from GetCommandType.
 */
package com.zentaro.mncp.sci.enums;

public enum DALICommandValues {
    DALI, DEVICE_FAMILY, EDALI, SPECIAL,
    SCI3_CONFIUGRATION
}

package com.zentaro.mncp.database.enums;

/**
 * As with the error codes, the unrecognized case sits at 0xFFFF, apart from the sequential codes.
 */
public enum WarningResponseCodes
{
    SUCCESS               (0x0000),//No Error
    DATA_TRUNCATED        (0x0001),//The data has been truncated.

    //Warnings out of my expertise.
    UNRECOGNIZED_WARNING  (0xFFFF)//Unrecognized Warning occurred.
    ;

    private int responseCode;

    WarningResponseCodes(int responseCode)
    {
        this.responseCode = responseCode;
    }

    public final int GetResponseCode()
    {
        return this.responseCode;
    }
}

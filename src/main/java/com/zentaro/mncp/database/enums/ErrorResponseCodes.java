package com.zentaro.mncp.database.enums;

/**
 * Codes run in sequence from 0x0000 to 0x0009, with UNRECOGNIZED_ERROR set apart at 0xFFFF.
 * GetResponseCode returns the given value, not the ordinal, so reordering constants keeps the
 * numbers but renumbering changes them.
 */
public enum ErrorResponseCodes
{
    SUCCESS                  (0x0000),//No Error
    UNRECOGNIZED_COMMAND     (0x0001),//Command is not understood.
    TABLE_DOES_NOT_EXIST     (0x0002),//Request for a table instance that does not exist.
    COLUMN_DOES_NOT_EXIST    (0x0003),//One of the column numbers requested during owner operation is non-existent.
    COLUMN_COUNT_MISTMATCH   (0x0004),//Mismatch between the number of columns/fields in the header and the WRITE operation.
    TABLE_VERSION_INVALID    (0x0005),//The version for this table instance is not understood.
    READ_ERROR               (0x0006),//Error performing Table READ Data from device or serialized database.
    WRITE_ERROR              (0x0007),//Error performing Table WRITE Data to device or serialized database.
    ROW_DOES_NOT_EXIST       (0x0008),//Row (index) requested does not exist within this table instance
    ROW_NOT_EMPTY            (0x0009),//We were asked to create a row at a non-empty index.

    //Errors out of my expertise.
    UNRECOGNIZED_ERROR       (0xFFFF)//Unrecognized Error occurred.
    ;

    private int responseCode;

    ErrorResponseCodes(final int responseCode)
    {
        this.responseCode = responseCode;
    }

    public final int GetResponseCode()
    {
        return this.responseCode;
    }
}

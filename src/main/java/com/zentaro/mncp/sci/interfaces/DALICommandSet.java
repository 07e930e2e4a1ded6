/*
 * Defines a read-only contract for describing a DALI command: boolean traits, numeric fields and a
 * command-type enum value, with no setters.
 */
package com.zentaro.mncp.sci.interfaces;

import com.zentaro.mncp.sci.enums.DALICommandValues;

public interface DALICommandSet {
    public boolean IsQuery();

    public boolean GetRepeatMode();

    public boolean GetDataRequirement();

    public int GetDeviceFamily();

    public int GetStartByte();

    public int GetValue();

    public DALICommandValues GetCommandType();
}

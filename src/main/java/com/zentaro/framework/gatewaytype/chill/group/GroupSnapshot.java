/*
 * Holds a recorded view of a group and tests whether a live GroupItem still matches it. matches
 * compares the label, the current level and status, the member devices by ID, the ID, the icon ID
 * and the group type, and skips the remaining reads once any check fails.
 */
package com.zentaro.framework.gatewaytype.chill.group;

import com.zentaro.framework.device.DeviceItem;
import com.zentaro.framework.group.GroupItem;
import com.zentaro.framework.level.Level;

final class GroupSnapshot
{
    public String label;
    public DeviceItem[] devices;
    public Level level;
    public int id;
    public int iconId;
    public int groupType;

    protected static boolean matches (GroupSnapshot o, GroupItem g)
    {
        boolean valid = true;

        // A null label on either side fails the match, so a snapshot without a label never
        // matches.
        valid = valid && (o.label != null && g.GetLabel() != null) &&  o.label.equals(g.GetLabel());

        // The level is read only after the label has matched, and a null level on either side
        // fails the match.
        Level level = valid ? g.GetCurrentLevel() : null;
        valid = valid && (o.level != null && level != null) &&
                    (o.level.GetLevel() == level.GetLevel() &&
                    o.level.GetStatus() == level.GetStatus());

        DeviceItem[] devices = valid ? g.GetDeviceList() : null;
        // Requires equal lengths and every stored ID to be present; duplicates are not counted, so
        // stored IDs 1, 1 match group IDs 1, 2.
        valid = valid &&
            (o.devices != null && devices != null) &&
            (o.devices.length == devices.length) &&
            // Every stored device must be present in the group, compared by ID.
            containsAllById(devices, o.devices);

        valid = valid && o.id == g.GetID();
        valid = valid && o.iconId == g.GetIconID();
        valid = valid && o.groupType == g.GetGroupType();

        return valid;
    }

    private static boolean containsAllById(DeviceItem[] devices, DeviceItem[] expected)
    {
        // Searches linearly for each expected device, so the cost grows with the product of the
        // two lengths; an empty expected array returns true.
        for (DeviceItem wanted : expected)
        {
            boolean found = false;

            for (DeviceItem candidate : devices)
            {
                if (candidate.GetID() == wanted.GetID())
                {
                    found = true;
                    break;
                }
            }

            if (!found)
                return false;
        }

        return true;
    }
}

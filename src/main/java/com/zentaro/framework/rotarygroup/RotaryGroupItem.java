/*
 * Represents one rotary group on a line: it holds the group's devices keyed by device ID and turns
 * a command visitor into a group-addressed command. The constructor fetches the Protocol from the
 * Communication once. Command later walks that protocol's live component map, so components added
 * to the map afterwards still receive commands. GetDeviceList first drops null entries from the
 * device map and then copies the rest into an array.
 */
package com.zentaro.framework.rotarygroup;

import com.zentaro.framework.communication.Communication;
import com.zentaro.framework.device.DeviceItem;
import com.zentaro.framework.fade.Fade;
import com.zentaro.framework.level.Level;
import com.zentaro.framework.protocol.FieldProtocol;
import com.zentaro.framework.protocol.Protocol;
import com.zentaro.framework.rotarygroup.interfaces.QueryCurrentLevelCallback;
import com.zentaro.framework.rotarygroup.interfaces.RotaryQueryCallback;
import com.zentaro.framework.rotarygroup.interfaces.RotaryStoreCallback;
import com.zentaro.framework.transport.CommandCallback;
import com.zentaro.framework.visitor.CommandVisitor;
import com.zentaro.mncp.sci.enums.DALIAddressValues;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RotaryGroupItem {

    public RotaryGroupItem(Communication communication, int line_id) {
        this.communication = communication;
        // Needs a non-null communication; the protocol is read here once and kept in a final
        // field.
        this.protocol = this.communication.Protocol();
        this.line_ID = line_id;
    }

    public void AddDeviceItem(DeviceItem item) {
        // A device whose ID is already present replaces the earlier one; a null item fails here
        // because GetID is called on it.
        this.device_items.put(item.GetID(), item);
    }

    public boolean Command(CommandVisitor cmd, CommandCallback callback) {
        // sets the address, address type and line-id values even without components
        cmd.SetAddress((byte) this.GetID(), DALIAddressValues.ROTARY_GROUP);
        cmd.SetLine((byte) this.line_ID);

        // Every component gets the same visitor with the address and line already set, in HashMap
        // order. With no components nothing reaches the line, yet the method still returns true.
        for (FieldProtocol component : this.protocol.GetComponentList().values())
            component.Accept(cmd, callback);

        return true;
    }

    public void DeleteFromCache() {
    }

    public Level GetCurrentLevel() {
        return null;
    }

    public DeviceItem[] GetDeviceList() {
        // Remove items with null entries
        Iterator<Map.Entry<Integer, DeviceItem>> itr = this.device_items.entrySet().iterator();
        Map.Entry<Integer, DeviceItem> currMap;
        DeviceItem value;
        while (itr.hasNext()) {
            currMap = itr.next();
            value = currMap.getValue();
            if (value == null) {
                itr.remove();
            } else
                currMap.setValue(value);
        }

        // The array is a fresh copy, so changing it leaves the device map as it was; its order
        // follows the HashMap.
        return this.device_items.values().toArray(new DeviceItem[this.device_items.values().size()]);
    }

    public int GetID() {
        return this.group_ID;
    }

    public int GetIconID() {
        return -1;
    }

    public String GetLabel() {
        return null;
    }

    public int GetLineID() {
        return this.line_ID;
    }

    public boolean QueryCurrentLevel(QueryCurrentLevelCallback callback) {
        return false;
    }

    public boolean QuerySettings(RotaryQueryCallback callback) {
        return false;
    }

    public DeviceItem RemoveDeviceItem(int id) {
        // Returns the removed device, or null when the ID was not present.
        return this.device_items.remove(id);
    }

    public boolean StoreFadeSettings(Fade fade, RotaryStoreCallback callback) {
        return false;
    }

    public boolean StoreIconID(int icon_id, RotaryStoreCallback callback) {
        return false;
    }

    public boolean StoreLabel(String label, RotaryStoreCallback callback) {
        return false;
    }

    protected final Communication communication;
    protected final Protocol protocol;
    protected final int line_ID;

    protected int group_ID;

    protected HashMap<Integer, DeviceItem> device_items = new HashMap<Integer, DeviceItem>();
}

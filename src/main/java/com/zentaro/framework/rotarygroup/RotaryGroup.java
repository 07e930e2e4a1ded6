/*
 * Collects the rotary group items of one line in a map keyed by integer ID, alongside the
 * Communication it was built with. ByID, Length and iteration all read that same map, so they
 * agree on which items exist. Iteration order follows the HashMap and is not sorted by ID.
 */
package com.zentaro.framework.rotarygroup;

import com.zentaro.framework.communication.Communication;
import com.zentaro.framework.rotarygroup.interfaces.PollRefreshCallback;
import com.zentaro.framework.rotarygroup.interfaces.QueryChangedRotaryGroupsCallback;
import com.zentaro.framework.rotarygroup.interfaces.QueryRotaryGroupLevelsCallback;
import com.zentaro.framework.rotarygroup.interfaces.RotaryGroupCallback;

import java.util.HashMap;
import java.util.Iterator;

public class RotaryGroup implements Iterable<RotaryGroupItem> {

    public RotaryGroup(Communication communication, int line_id) {
        this.communication = communication;
        this.line_id = line_id;
    }

    /**
     * Returns null when no item is stored under the ID; the int is boxed to an Integer key for the
     * lookup.
     */
    public RotaryGroupItem ByID(int id) {
        return this.rotary_group_items.get(id);
    }

    public RotaryGroupItem[] ByLabel(String label) {
        RotaryGroupItem[] ret = null;
        return ret;
    }

    public String LastUpdate() {
        return null;
    }

    public int Length() {
        return this.rotary_group_items.size();
    }

    public boolean PollRefreshFromLine(PollRefreshCallback callback) {
        return false;
    }

    public boolean QueryGroupList(RotaryGroupCallback callback) {
        return false;
    }

    public boolean QueryGroupSettings(RotaryGroupCallback callback) {
        return false;
    }

    public boolean QueryRotaryGroupLevels(QueryRotaryGroupLevelsCallback callback) {
        return false;
    }

    public boolean QueryRotaryGroupStatusChange(QueryChangedRotaryGroupsCallback callback) {
        return false;
    }

    public boolean QuerySettingsChange(QueryChangedRotaryGroupsCallback callback) {
        return false;
    }

    public boolean RefreshFromLine(RotaryGroupCallback callback) {
        return false;
    }
    
    @Override
    public Iterator<RotaryGroupItem> iterator()
    {
        // The iterator reads the live map, so changing the map while iterating makes the HashMap
        // iterator fail.
        return rotary_group_items.values().iterator();
    }
    
    /**
     * Shared by ByID, Length and iterator; no method of this class adds entries, so subclasses or
     * same-package code must fill it.
     */
    protected HashMap<Integer, RotaryGroupItem> rotary_group_items = new HashMap<Integer, RotaryGroupItem>();
    
    protected Communication communication;
    protected int line_id;

}

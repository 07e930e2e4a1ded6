/*
 * Holds two lists, rotary-group items and device items, each created empty so callers can add to
 * them without null checks.
 */
package com.teltavex.interfaces;

import com.zentaro.framework.device.DeviceItem;
import com.zentaro.framework.rotarygroup.RotaryGroupItem;

import java.util.ArrayList;
import java.util.List;

public class FitGroupResult {

	public List<RotaryGroupItem> rGrpItems=new ArrayList<RotaryGroupItem>();
	public List<DeviceItem> deviceItemsList = new ArrayList<DeviceItem>();

}

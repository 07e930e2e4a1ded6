/*
 * Mutable record for one page row. AllDbDevices is a TreeMap keyed by switch position, so
 * iterating it visits switches in position order.
 */
package com.teltavex.parser;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Page {
  public Long id;
  public String name;
  public boolean can_delete;
  public boolean is_selected;
  public int icon_id;
  public String bg_image_location;
  public Map<Integer, Switch> AllDbDevices = new TreeMap<>();
  public List<Object> AllGroupItems;

  @Override public String toString() {
    return "id : " + id + "name :" + name + "can_delete :" + can_delete + "is_selected :"
        + is_selected + " icon id : "+" bg image_location : "+bg_image_location;
  }
}

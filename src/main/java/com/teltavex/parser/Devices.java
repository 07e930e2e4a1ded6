/*
 * Plain data record for one device: id, status, position, expanded flag and switch index id, with
 * a debug string.
 */
package com.teltavex.parser;

public class Devices {

  public int device_id;
  public int device_status;
  public boolean isExpanded;
  public Long switch_index_id;
  public int device_pos;

  @Override public String toString() {
    return "device id :" + device_id + "device _status :" + device_status
        + " device pos" + device_pos + " is_expanded" + isExpanded + "switch index id"
        + switch_index_id;
  }
}

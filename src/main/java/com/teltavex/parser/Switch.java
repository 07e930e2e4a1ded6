/*
 * Mutable record of one stored switch: its id, its position on its page, its status, its expanded
 * flag and the id of the page that holds it.
 */
package com.teltavex.parser;

public class Switch {
  public int switch_id;
  public int switch_pos;
  public int switch_status;
  public boolean isExpanded;
  public Long page_index_id;

  @Override public String toString() {
    return "switch id :" + switch_id +"switch _status :" + switch_status
    +" switch pos"+switch_pos+" is_expanded" +isExpanded+"page index id "+page_index_id;
  }
}

/*
 * Keeps one static, lazily loaded cache of every page and its switches, read through the app's
 * content provider, and writes page, switch, device and switch-level rows back through it. from()
 * loads the cache when it is null. Most methods that change switch rows then rebuild it with
 * getPages so callers see the new positions. Switch moves work from the cached position-ordered
 * maps and rewrite each affected row's position one update at a time, so the cache must match the
 * database when they run. Two static maps hold the last status or level written per id and serve
 * as fallbacks when a stored value reads as unknown.
 */
package com.teltavex.parser;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.teltavex.R;
import com.teltavex.provider.devicedata.DevicesDataContentValues;
import com.teltavex.provider.devicedata.DevicesDataCursor;
import com.teltavex.provider.devicedata.DevicesDataSelection;
import com.teltavex.provider.pagesdata.PagesDataContentValues;
import com.teltavex.provider.pagesdata.PagesDataCursor;
import com.teltavex.provider.pagesdata.PagesDataSelection;
import com.teltavex.provider.switchesdata.SwitchesDataContentValues;
import com.teltavex.provider.switchesdata.SwitchesDataCursor;
import com.teltavex.provider.switchesdata.SwitchesDataSelection;
import com.teltavex.switches.provider.allswitches.AllSwitchesContentValues;
import com.teltavex.switches.provider.allswitches.AllSwitchesCursor;
import com.teltavex.switches.provider.allswitches.AllSwitchesSelection;
import com.teltavex.util.ChillUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PagesDataWrapper {

  private static final String TAG = PagesDataWrapper.class.getSimpleName();
  /**
   * Stored as integers; buildPageDataFromCursor treats any stored value other than 1 as not
   * deletable.
   */
  private static final int CAN_DELETE = 1;
  private static final int CANNOT_DELETE = 0;
  /**
   * Shared cache for every static method here; null means the next from() call reloads it from the
   * database.
   */
  private static List<Page> pagesList;
  /**
   * Last level written per switch id; readAllSwitchLevel uses it when the stored level reads as
   * -1.
   */
  public static HashMap<Integer,Integer> childRotaryGroupStatus = new HashMap<>();
  /**
   * Last status written per device id; readDeviceStatus uses it when the stored status reads as 0.
   */
  public static HashMap<Integer,Integer> childRotaryGroupDeviceStatus = new HashMap<>();

  /**
   * Returns the same list instance on each call until clearPagesList or a reload replaces it.
   */
  public static List<Page> from(Context context) {
    if (pagesList == null) {
      pagesList = getPages(context);
    }
    return pagesList;
  }

  public static void clearPagesList() {
    pagesList = null; //Setting page list to null so that the page list gets reloaded
    // from the database on next access.
  }

  /**
   * Loads the pages from the database, creating the default home page when none exist.
   */
  public static List<Page> getPages(Context context) {
    // An empty selection queries every page row.
    PagesDataSelection selection = new PagesDataSelection();
    PagesDataCursor cursor = selection.query(context.getContentResolver());

    // moveToNext puts the cursor on the first row, which buildPagesDataFromCursor needs because it
    // loops only while not after last.
    if (cursor != null && cursor.moveToNext()) {
      pagesList = buildPagesDataFromCursor(context, cursor);
      cursor.close();
    } else {
      if(cursor != null) {
        cursor.close();
      }
      // With no pages stored, the default home page is inserted and the method calls itself, so
      // the second pass finds that row and builds the list from it.
      PagesDataContentValues pagesDataContentValues = getPageContentValues(getDefaultHomePage());
      pagesDataContentValues.insert(context.getContentResolver());

      pagesList = getPages(context);
    }
    return pagesList;
  }

  /**
   * Inserts the page, then appends it to the cache with the id parsed from the returned uri. Any
   * exception from the insert, the cache load or parseId is printed and turns the result to false.
   */
  public static boolean writeNewPage(Context context, Page newPage) {
    boolean isPageCreated = true;
    try {
      PagesDataContentValues pagesDataContentValues = getPageContentValues(newPage);
      Uri uri = pagesDataContentValues.insert(context.getContentResolver());

      pagesList = from(context); //Get page list if the page list is null. just update the page list

      newPage.id = ContentUris.parseId(uri);
      pagesList.add(newPage);
    } catch (Exception e) {
      e.printStackTrace();
      isPageCreated = false;
    }
    return isPageCreated;
  }

  /**
   * Writes every page column (name only when non-null) to the row whose id matches. The cached
   * list is not touched.
   */
  public static void updatePage(Context context, Page modifiedPage) {
    PagesDataContentValues pagesDataContentValues = getPageContentValues(modifiedPage);
    PagesDataSelection selection = new PagesDataSelection();
    selection.id(modifiedPage.id);
    pagesDataContentValues.update(context.getContentResolver(), selection);
  }

  /**
   * Returns null when no row has this id. A page with no switches keeps the empty TreeMap from its
   * field initializer, while pages built by buildPagesDataFromCursor get null in that case.
   */
  public static Page getPage(Context context, Long mNewPageId) {

    PagesDataSelection selection = new PagesDataSelection();
    selection.id(mNewPageId);
    PagesDataCursor cursor = selection.query(context.getContentResolver());
    Page page = null;
    if (cursor != null && cursor.moveToNext()) {
      page = buildPageDataFromCursor(cursor);

      SwitchesDataSelection switchesDataSelection = new SwitchesDataSelection();
      switchesDataSelection.pageIndexId(page.id);
      SwitchesDataCursor switchesDataCursor =
          switchesDataSelection.query(context.getContentResolver());
      // The cursor must already be on the first row, because buildSwitchesFromCursor reads from
      // the current row until after last.
      if (switchesDataCursor != null && switchesDataCursor.moveToNext()) {
        Map<Integer, Switch> switches = buildSwitchesFromCursor(switchesDataCursor);
        page.AllDbDevices = switches;
      }
    }
    return page;
  }

  /**
   * Builds a position-keyed map from the current row to the end, so a later row with the same
   * position replaces an earlier one. isExpanded is not read here and stays false.
   */
  private static Map<Integer, Switch> buildSwitchesFromCursor(
      SwitchesDataCursor switchesDataCursor) {
    Map<Integer, Switch> switchesList = new TreeMap<>();
    while (!switchesDataCursor.isAfterLast()) {
      Switch aSwitch = new Switch();
      aSwitch.switch_id = switchesDataCursor.getSwitchId();
      aSwitch.page_index_id = switchesDataCursor.getPageIndexId();
      aSwitch.switch_pos = switchesDataCursor.getSwitchPos();
      aSwitch.switch_status = switchesDataCursor.getSwitchStatus();
      switchesList.put(aSwitch.switch_pos, aSwitch);
      switchesDataCursor.moveToNext();
    }
    return switchesList;
  }

  /**
   * Moves every switch of the deleted page to the end of the home page, then deletes the page row.
   * For example, with home switches at positions 0 to 2 and two switches on the deleted page,
   * those two get positions 3 and 4 in their old order.
   */
  public static void deletePage(Context context, int deletePageIndex, Long deletePageId) {
    //First Page will always be home page. so home page device positions should be updated
    Page homePage = pagesList.get(0);
    Page aboutToDeletePage = getPage(context, deletePageId);
    //Switches of the page about to be deleted are appended to the end of the home page

    int nextPos;
    // A cached page with no switches has null here, because getSwitchesOnPageId returns null for
    // an empty result.
    if (homePage.AllDbDevices == null) {
      nextPos = 0;
    } else {
      nextPos = homePage.AllDbDevices.size();
    }
    // TreeMap iteration is ascending by position, so the moved switches keep their relative order.
    for (Map.Entry<Integer, Switch> entry : aboutToDeletePage.AllDbDevices.entrySet()) {
      Switch device = entry.getValue();

      SwitchesDataContentValues switchesDataContentValues = new SwitchesDataContentValues();
      switchesDataContentValues.putPageIndexId(homePage.id);
      switchesDataContentValues.putSwitchPos(nextPos);

      SwitchesDataSelection switchesDataSelection = new SwitchesDataSelection();
      switchesDataSelection.switchId(device.switch_id);
      switchesDataContentValues.update(context.getContentResolver(), switchesDataSelection);
      nextPos++;
    }
    // Reloading here makes the cached home page hold the moved switches; the reload after the
    // delete drops the deleted page from the cache.
    pagesList = getPages(context);
    PagesDataSelection selection = new PagesDataSelection();
    selection.id(deletePageId);
    selection.delete(context.getContentResolver());
    pagesList = getPages(context);
    Toast.makeText(context,
        context.getResources().getString(R.string.str_switch_delete), Toast.LENGTH_SHORT).show();
  }

  /**
   * id stays null so the insert assigns one; this page is not deletable and is selected.
   */
  private static Page getDefaultHomePage() {
    Page homePage = new Page();
    homePage.can_delete = false;
    homePage.icon_id = 0;
    homePage.bg_image_location = "";
    homePage.name = "Home";
    homePage.is_selected = true;
    return homePage;
  }

  /**
   * Booleans become 1 or 0. When name is null the column is left out, so an update keeps the
   * stored name.
   */
  private static PagesDataContentValues getPageContentValues(Page page) {
    PagesDataContentValues pagesDataContentValues = new PagesDataContentValues();
    if (page.name != null) {
      pagesDataContentValues.putPageName(page.name);
    }
    pagesDataContentValues.putCanDelete(page.can_delete ? CAN_DELETE : CANNOT_DELETE);
    pagesDataContentValues.putPageIsSelected(page.is_selected ? 1 : 0);
    pagesDataContentValues.putPageIconId(page.icon_id);
    pagesDataContentValues.putPageBgImageId(page.bg_image_location);
    return pagesDataContentValues;
  }

  /**
   * Expects the cursor on its first row. AllDbDevices is null for a page without switches, and
   * then null is passed on for the group items too.
   */
  private static List<Page> buildPagesDataFromCursor(Context context, PagesDataCursor cursor) {
    List<Page> pagesList = new ArrayList<>();
    while (!cursor.isAfterLast()) {
      Page page = buildPageDataFromCursor(cursor);
      page.AllDbDevices = getSwitchesOnPageId(context, page.id);//null when the page has no switches
      page.AllGroupItems = ChillUtil.getAllGroupItemsOfPage(context,
          page.AllDbDevices != null ? new ArrayList<>(page.AllDbDevices.values()) : null);
      pagesList.add(page);
      cursor.moveToNext();
    }
    return pagesList;
  }

  /**
   * Reads only the current row and does not move the cursor; any non-zero selected value counts as
   * selected.
   */
  private static Page buildPageDataFromCursor(PagesDataCursor cursor) {
    Page page = new Page();
    page.id = cursor.getId();
    page.name = cursor.getPageName();
    page.icon_id = cursor.getPageIconId();
    page.can_delete = (cursor.getCanDelete() == CAN_DELETE);
    page.is_selected = (cursor.getPageIsSelected() == 0 ? false : true);
    page.bg_image_location = cursor.getPageBgImageId();
    return page;
  }

  /**
   * Inserts the switch only when no row with this id exists yet; otherwise nothing changes. The
   * new row always gets position 0 on the home page.
   */
  public static void writeNewSwitchToHome(Context context, int id, boolean expanded) {
    SwitchesDataSelection selection = new SwitchesDataSelection();
    selection.switchId(id);
    SwitchesDataCursor cursor = selection.query(context.getContentResolver());
    // A null cursor and a cursor with no rows both count as the switch not being stored.
    if (cursor == null || !cursor.moveToNext()) {//Will add new switch to Home page if
      // not exists already in the switches db
      SwitchesDataContentValues switchesDataContentValues =
          getSwitchContentValuesWithId(context, id, 0);
      switchesDataContentValues.insert(context.getContentResolver()); //We add the data to home page switch list always
      // Reload so the cache shows the new switch and the shifted positions.
      pagesList = getPages(context);
    }
  }

  /**
   * Besides building the values, this shifts every cached home switch one position forward in the
   * database before the caller inserts. For example, home switches at 0 and 1 move to 1 and 2, and
   * the new switch then takes 0.
   */
  private static SwitchesDataContentValues getSwitchContentValuesWithId(Context context, int id,
      int expanded) {
    List<Page> pages = from(context);
    Page homePage = pages.get(0);                 //First page is always home page
    SwitchesDataContentValues contentValues = new SwitchesDataContentValues();
    contentValues.putSwitchId(id);
    contentValues.putIsExpanded(expanded);
    contentValues.putPageIndexId(homePage.id);    //Will ALWAYS add this device to Home page
    contentValues.putSwitchStatus(0);             //Since this is a new switch, default status is
    // Zero (No state known yet)
    contentValues.putSwitchPos(0);                //Will Always add at start

    //Move every switch already on Home one position forward
    if (homePage != null && homePage.AllDbDevices != null && homePage.AllDbDevices.size() > 0) {
      for (Map.Entry<Integer, Switch> entry : homePage.AllDbDevices.entrySet()) {
        Switch device = entry.getValue();

        SwitchesDataContentValues switchesDataContentValues = new SwitchesDataContentValues();
        switchesDataContentValues.putSwitchPos(entry.getKey() + 1);//Move one forward

        SwitchesDataSelection selection = new SwitchesDataSelection();
        selection.switchId(device.switch_id);
        switchesDataContentValues.update(context.getContentResolver(), selection);
      }
    }
    return contentValues;
  }

  /**
   * Returns null when the page has no switch rows.
   */
  private static Map<Integer, Switch> getSwitchesOnPageId(Context context, long id) {
    SwitchesDataSelection dataSelection = new SwitchesDataSelection();
    dataSelection.pageIndexId(id);
    SwitchesDataCursor cursor = dataSelection.query(context.getContentResolver());
    Map<Integer, Switch> aSwitches = getSwitchesFromCursor(cursor);
    return aSwitches;
  }

  /**
   * Updates the row for this device id and inserts one only when the update matched no rows. For
   * example, a device seen for the first time gets update count 0 and is inserted. Either way the
   * status is also kept in memory.
   */
  public static void writeDevicesStatus(Context context, int deviceID, int switchId,
      int deviceStatus) {
    DevicesDataContentValues devicesDataContentValues = new DevicesDataContentValues();
    devicesDataContentValues.putDeviceId(deviceID);
    devicesDataContentValues.putDeviceStatus(deviceStatus);
    devicesDataContentValues.putSwitchIndexId(switchId);

    DevicesDataSelection devicesDataSelection=new DevicesDataSelection();
    devicesDataSelection.deviceId(deviceID);
    int rowseffected= devicesDataContentValues.update(context.getContentResolver(),devicesDataSelection);
    if(rowseffected==0)
    writeDeviceStatus(context,deviceID,switchId,deviceStatus);

    childRotaryGroupDeviceStatus.put(deviceID, deviceStatus);
  }


  /**
   * Plain insert with no check for an existing row; the in-memory map is not updated here.
   */
  public static void writeDeviceStatus(Context context, int deviceId, int switchId,
      int deviceStatus) {
    DevicesDataContentValues devicesDataContentValues  = new DevicesDataContentValues();
    devicesDataContentValues.putDeviceStatus(deviceStatus);
    devicesDataContentValues.putDeviceId(deviceId);
    devicesDataContentValues.putSwitchIndexId(switchId);
    devicesDataContentValues.insert(context.getContentResolver());
  }

  /**
   * A stored 0, or no row at all, falls back to the last status kept in memory and then to 1. For
   * example, an unknown device with no remembered status reads as 1, while a remembered 0 is
   * returned as 0.
   */
  public static int readDeviceStatus(Context context, int deviceId) {
    DevicesDataSelection selection = new DevicesDataSelection();
    selection.deviceId(deviceId);
    DevicesDataCursor cursor = selection.query(context.getContentResolver());
    int deviceStatus = 0;
    if (cursor != null) {
      if (cursor.moveToNext()) {
        deviceStatus = cursor.getDeviceStatus();
      }
      cursor.close();
    }
    if (deviceStatus == 0) {
      if (childRotaryGroupDeviceStatus.containsKey(deviceId)) {
        deviceStatus = childRotaryGroupDeviceStatus.get(deviceId);
      } else {
        deviceStatus = 1; //Default device status when none is known
      }
    }
    return deviceStatus;
  }

  /**
   * Returns null for a null or empty cursor, and otherwise a map keyed by position; a non-null
   * cursor is closed either way.
   */
  private static Map<Integer, Switch> getSwitchesFromCursor(SwitchesDataCursor cursor) {
    Map<Integer, Switch> aSwitches = null;
    if (cursor != null) {
      if (cursor.moveToNext()) {
        aSwitches = new TreeMap<>();
        while (!cursor.isAfterLast()) {
          Switch switchData = getSwitchFromCursor(cursor);
          aSwitches.put(switchData.switch_pos, switchData);
          cursor.moveToNext();
        }
      }
      cursor.close();
    }
    return aSwitches;
  }

  /**
   * isExpanded is true only when the stored value is exactly 1.
   */
  private static Switch getSwitchFromCursor(SwitchesDataCursor cursor) {
    Switch switchData = new Switch();
    switchData.switch_id = cursor.getSwitchId();
    switchData.switch_pos = cursor.getSwitchPos();
    switchData.switch_status = cursor.getSwitchStatus();
    switchData.isExpanded = cursor.getIsExpanded() == 1;
    switchData.page_index_id = cursor.getPageIndexId();

    return switchData;
  }

  /**
   * -1 marks an unknown level. The in-memory map is consulted only when no row was found or the
   * stored level is -1; if neither has a value, -1 is returned.
   */
  public static int readAllSwitchLevel(Context context, int rotaryGroupItemId){
    int switchLevel = -1;
    AllSwitchesSelection selection = new AllSwitchesSelection();
    selection.switchId(rotaryGroupItemId);
    AllSwitchesCursor cursor = selection.query(context.getContentResolver());
    if (cursor != null) {
      if (cursor.moveToNext()) {
        switchLevel = cursor.getSwitchLevel();
      }
      cursor.close();
    }
    if(switchLevel==-1 && childRotaryGroupStatus.containsKey(rotaryGroupItemId)){
      switchLevel = childRotaryGroupStatus.get(rotaryGroupItemId);
    }
    return switchLevel;
  }

  /**
   * Puts the switch at position 0 on the target page, pushes that page's cached switches one
   * forward and pulls the switches after it on the source page one back, then reloads. Positions
   * come from the cache as it was before these updates.
   */
  public static void updatePageIdforSwitch(Context context, Integer switchId, int fromPageIndex,
      int newPageIndex) {
    List<Page> pageList = from(context);
    Page fromPage = pageList.get(fromPageIndex);
    Page newPage = pageList.get(newPageIndex);

    SwitchesDataContentValues switchesDataContentValues = new SwitchesDataContentValues();
    switchesDataContentValues.putPageIndexId(newPage.id);
    switchesDataContentValues.putSwitchPos(0);

    SwitchesDataSelection switchesDataSelection = new SwitchesDataSelection();
    switchesDataSelection.switchId(switchId);
    switchesDataContentValues.update(context.getContentResolver(), switchesDataSelection);

    //Push every switch already on the new page one position forward
    if (newPage != null && newPage.AllDbDevices != null && newPage.AllDbDevices.size() > 0) {
      for (Map.Entry<Integer, Switch> entry : newPage.AllDbDevices.entrySet()) {
        Switch device = entry.getValue();

        SwitchesDataContentValues newPageSwitchesDataContentValues = new SwitchesDataContentValues();
        newPageSwitchesDataContentValues.putSwitchPos(entry.getKey() + 1);//Move one forward

        SwitchesDataSelection selection = new SwitchesDataSelection();
        selection.switchId(device.switch_id);
        newPageSwitchesDataContentValues.update(context.getContentResolver(), selection);
      }
    }
    //Reduce the position by 1 for each switch after the moved one on the old page
    if (fromPage != null && fromPage.AllDbDevices != null && fromPage.AllDbDevices.size() > 0) {
      boolean isAfterDeviceFound = false;
      for (Map.Entry<Integer, Switch> entry : fromPage.AllDbDevices.entrySet()) {
        Switch device = entry.getValue();

        // The flag is set only after this check, so the moved switch is not rewritten here. For
        // example, with source positions 0, 1 and 2 and the switch at 1 moved, only the switch at
        // 2 becomes 1.
        if (isAfterDeviceFound && entry.getKey() > 0) {
          SwitchesDataContentValues newPageSwitchesDataContentValues = new SwitchesDataContentValues();
          newPageSwitchesDataContentValues.putSwitchPos(entry.getKey() - 1);//Move one back

          SwitchesDataSelection selection = new SwitchesDataSelection();
          selection.switchId(device.switch_id);
          newPageSwitchesDataContentValues.update(context.getContentResolver(), selection);
        }

        //Reduce the position for every switch after this switch
        if (device.switch_id == switchId) {
          isAfterDeviceFound = true;
        }
      }
    }
    pagesList = getPages(context);
  }

  //This method is for all the shift operation of positions by one on fav
  public static void switchPositionsByIncrement(Context context, int pageSelected,
      int dragStartedPos, int dropPosition) {
    // Handles a drag toward the start, with dropPosition at most dragStartedPos. Indices i in
    // position order become the new positions. For example, dragging index 3 to 1 in four switches
    // writes 2, 3 and 4 for indices 1 to 3, and the final update then sets the dragged switch to
    // 1.
    List<Page> pageList = from(context);
    Page currentPage = pageList.get(pageSelected);
    if (currentPage != null && currentPage.AllDbDevices != null
        && currentPage.AllDbDevices.size() > 0) {
      boolean isAfterDeviceFound = false;
      ArrayList<Switch> switches = new ArrayList<>(currentPage.AllDbDevices.values());
      // The dragged switch's id is read before the loop, so the final update targets it even after
      // its position was rewritten.
      int startDeviceId = switches.get(dragStartedPos).switch_id;
      for (int i = 0; i < switches.size(); i++) {
        Switch device = switches.get(i);

        if (dropPosition == i) {
          isAfterDeviceFound = true;
        }

        if (isAfterDeviceFound) {
          SwitchesDataContentValues newPageSwitchesDataContentValues = new SwitchesDataContentValues();
          newPageSwitchesDataContentValues.putSwitchPos(i + 1);//Move one forward

          SwitchesDataSelection selection = new SwitchesDataSelection();
          selection.switchId(device.switch_id);
          newPageSwitchesDataContentValues.update(context.getContentResolver(), selection);
        }

        if (dragStartedPos == i) {
          break;
        }
      }
      SwitchesDataContentValues newPageSwitchesDataContentValues = new SwitchesDataContentValues();
      newPageSwitchesDataContentValues.putSwitchPos(dropPosition);

      SwitchesDataSelection selection = new SwitchesDataSelection();
      selection.switchId(startDeviceId);
      newPageSwitchesDataContentValues.update(context.getContentResolver(), selection);
    }
    pagesList = getPages(context);
  }

  //This method is for all the shift operation of positions by one on favorites screen.
  public static void switchPositionsByDecrement(Context context, int pageSelected,
      int dragStartedPos, int dropPosition) {
    // Handles a drag toward the end, with dropPosition at least dragStartedPos. For example,
    // dragging index 1 to 3 in four switches writes 1 and 2 for indices 2 and 3, stops at the drop
    // index, and then sets the dragged switch to 3.
    List<Page> pageList = from(context);
    Page currentPage = pageList.get(pageSelected);
    if (currentPage != null && currentPage.AllDbDevices != null
        && currentPage.AllDbDevices.size() > 0) {
      boolean isAfterDeviceFound = false;
      ArrayList<Switch> switches = new ArrayList<>(currentPage.AllDbDevices.values());
      int startDeviceId = switches.get(dragStartedPos).switch_id;
      for (int i = 0; i < switches.size(); i++) {
        Switch device = switches.get(i);

        // The flag is set after this check at the start index, so the dragged switch itself is
        // skipped here and only the ones after it move back.
        if (isAfterDeviceFound) {
          SwitchesDataContentValues newPageSwitchesDataContentValues = new SwitchesDataContentValues();
          newPageSwitchesDataContentValues.putSwitchPos(i - 1);//Move one back

          SwitchesDataSelection selection = new SwitchesDataSelection();
          selection.switchId(device.switch_id);
          newPageSwitchesDataContentValues.update(context.getContentResolver(), selection);
        }

        if (dragStartedPos == i) {
          isAfterDeviceFound = true;
        }

        if (dropPosition == i) {
          break;
        }
      }
      SwitchesDataContentValues newPageSwitchesDataContentValues = new SwitchesDataContentValues();
      newPageSwitchesDataContentValues.putSwitchPos(dropPosition);

      SwitchesDataSelection selection = new SwitchesDataSelection();
      selection.switchId(startDeviceId);
      newPageSwitchesDataContentValues.update(context.getContentResolver(), selection);
    }
    pagesList = getPages(context);
  }

  /**
   * Loads the cache if needed and searches every page's switches for this id, returning at the
   * first match.
   */
  public static boolean IsSwitchLocatedInnFavourites(Context context, int groupId) {
    pagesList = from(context);
    if (pagesList != null && pagesList.size() > 0) {
      for (Page page : pagesList) {
        if (page != null && page.AllDbDevices != null && page.AllDbDevices.size() > 0) {
          for (Map.Entry<Integer, Switch> entry : page.AllDbDevices.entrySet()) {
            Switch device = entry.getValue();
            if (device.switch_id == groupId) {
              return true;
            }
          }
        }
      }
    }
    return false;
  }

  /**
   * Deletes every switch row with this id on any page and reloads; the positions of the remaining
   * switches are not changed.
   */
  public static void deleteSwitchId(Context context, int rotaryGroupId) {
    SwitchesDataSelection selection = new SwitchesDataSelection();
    selection.switchId(rotaryGroupId);
    selection.delete(context.getContentResolver());
    pagesList = getPages(context);
  }

  /**
   * Reads the cache directly without loading it; returns true if any page has at least one group
   * item.
   */
  public static boolean isDevicesAvailable() {
    boolean devicesAvailable = false;
    for(Page page:pagesList){
      if(page.AllGroupItems != null && page.AllGroupItems.size()>0){
        devicesAvailable = true;
      }
    }
    return devicesAvailable;
  }

  /**
   * Always inserts a new row and records the level in memory for readAllSwitchLevel.
   */
  public static void writeAllSwitchStatus(Context context, int switchId, int switchLevel) {
    AllSwitchesContentValues switchesDataContentValues = new AllSwitchesContentValues();
    switchesDataContentValues.putSwitchLevel(switchLevel);
    switchesDataContentValues.putSwitchId(switchId);
    switchesDataContentValues.insert(context.getContentResolver());
    childRotaryGroupStatus.put(switchId, switchLevel);
  }
  /**
   * This is the method used to update the rotary groups switches with last known status
   */
  public static void writeAllSwitchesStatus(Context context, int switchId, int switchLevel){
    // Works like writeDevicesStatus: it updates by switch id, inserts only when no row matched,
    // and always records the level in memory.
    AllSwitchesContentValues switchesDataContentValues = new AllSwitchesContentValues();
    switchesDataContentValues.putSwitchLevel(switchLevel);
    AllSwitchesSelection switchesDataSelection = new AllSwitchesSelection();
    switchesDataSelection.switchId(switchId);
    int rowseffected= switchesDataContentValues.update(context.getContentResolver(),switchesDataSelection);
    if(rowseffected==0)
      writeAllSwitchStatus(context,switchId,switchLevel);
    childRotaryGroupStatus.put(switchId, switchLevel);
  }
}

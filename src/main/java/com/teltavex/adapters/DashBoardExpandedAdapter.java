/*
 * Adapts dashboard groups and their devices to an ExpandableListView. Each group row is drawn as a
 * relay toggle (type 0), a strip of up to four scene buttons (type 3) or a level slider (other
 * types), and each child row as a relay or level device, a nested group, a scene preset block or
 * an edit option. Every row reads its state from the shared SwitchStatus cache; taps and drags
 * redraw the row at once, write the new level to that cache and to PagesDataWrapper, and send
 * commands through CommandExecutor. getGroupView stores each group's SwitchesViewHolder in
 * observables by position and getChildView registers the child holders on it, so a group row must
 * be bound before its children. Short locks on holders and on SwitchStatus keep a rebind from
 * overwriting a user's change, and in selection mode the checkboxes of on-screen rows are kept in
 * step, with the checked devices reported to the current fragment.
 */
package com.teltavex.adapters;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.teltavex.ChillApplication;
import com.teltavex.R;
import com.teltavex.datahelper.DashBoardHelper;
import com.teltavex.datahelper.FileItemHelper;
import com.teltavex.fragment.ChillBaseFragment;
import com.teltavex.fragment.SceneSelectionLightFragment;
import com.teltavex.fragment.VirtualSwitchGroupFragment;
import com.teltavex.gateway.GatewayPreferences;
import com.teltavex.interfaces.ControlTypes;
import com.teltavex.interfaces.OnAction;
import com.teltavex.interfaces.SwitchObservable;
import com.teltavex.interfaces.SwitchStatusObserver;
import com.teltavex.parser.ChillIconClass;
import com.teltavex.parser.PagesDataWrapper;
import com.teltavex.util.ChillUtil;
import com.teltavex.util.CommandExecutor;
import com.teltavex.util.SwitchStatus;
import com.teltavex.util.TypeObjectPair;
import com.teltavex.widget.ChillTapActionSeekBar;
import com.teltavex.widget.MasterOffSwitchLayout;
import com.teltavex.widget.SwitchStatusDotLayout;
import com.zentaro.framework.device.DeviceItem;
import com.zentaro.framework.group.GroupItem;
import com.zentaro.framework.level.Level;
import com.zentaro.framework.level.enums.LevelStatusValues;
import com.zentaro.framework.rotarygroup.RotaryGroupItem;
import com.zentaro.framework.scene.Scene;
import com.zentaro.framework.scene.SceneItem;
import com.zentaro.framework.scene.enums.SceneStatus;
import com.zentaro.framework.transport.CommandCallback;
import com.zentaro.framework.transport.IOResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.TreeMap;

/**
 * Group rows come from mGroupItemsList in list order. Each group's children are looked up in
 * mChildDeviceItemsList by the id that ChillUtil.GetGroupId returns, not by position, so both
 * collections have to agree on group ids.
 */
public class DashBoardExpandedAdapter extends BaseExpandableListAdapter {

    public static final String TAG = DashBoardExpandedAdapter.class.getSimpleName();

    /**
     * Receives the checked device list whenever a selection checkbox changes. Only
     * VirtualSwitchGroupFragment and SceneSelectionLightFragment are served, and only while
     * isVisible() is true; findCheckedDev also adds whole-group devices only when this is
     * non-null.
     */
    public Fragment CurFragment;
    /**
     * When true, group rows show their selection checkbox instead of the expand arrow, device rows
     * show their checkbox, expand clicks are ignored and edit-option rows are hidden. It is read
     * on each bind, so a change takes effect once the rows are rebound.
     */
    public boolean SelMode = false;
    private ExpandableListView expandableListView;
    private SwitchStatus switchStatus;
    private Scene mScene;
    /**
     * When false, no status dots are drawn. Relay and LED group binds hide the dot layout; scene
     * rows simply skip adding dots.
     */
    public boolean showDotLayout = true;
    private GatewayPreferences mGatewayPreferences;
    private onGroupExpandCollapseListener mExpandCollapseListener;
    protected Context _context;
    private List<TypeObjectPair> mGroupItemsList;
    private OnAction valueChangedListener;
    /**
     * Child rows keyed by group id. removeErrorDevs swaps this reference for a filtered copy every
     * time children are counted, so the map handed to the constructor is not the one used
     * afterwards.
     */
    private HashMap<Integer, List<TypeObjectPair>> mChildDeviceItemsList;
    private LayoutInflater mLayoutInflater;
    private ViewStatusBinder viewStatusBinder;
    /**
     * Main-thread handler that runs every delayed task in this adapter: lock release, debounced
     * database writes, throttle resets and the delayed scene commands.
     */
    Handler mHandler = new Handler();
    /**
     * Holds the group holder last bound at each group position. getChildView takes the parent
     * holder from here to register child observers, and edit-option clicks read the group's view
     * type from it. A position that has not been bound yet gives null.
     */
    Hashtable<Integer, SwitchesViewHolder> observables = new Hashtable<Integer, DashBoardExpandedAdapter.SwitchesViewHolder>();
    /**
     * Column index passed unchanged to the expand and collapse callbacks.
     */
    private int mColumnIndex;
    boolean stopCheckEventTriggered = false;// 暂时停止对Checkbox事件的处理?
    /**
     * Configuration bytes taken from ChillApplication in the constructor;
     * bindGroupSceneStatusToView parses each scene group's slot list out of them.
     */
    private byte[] fileItem = null;
    /**
     * When true, scene icons are built as BitmapDrawables from ChillUtil.resizeBitmap; when false,
     * the icon resource is used as it is.
     */
    private boolean reSizeSceneButton = false;
    private MasterOffSwitchLayout.MasterSwitchStateChange mMasterSwitchListener;
    /**
     * Selection flag per device id, used only to restore device checkboxes when rows are rebound
     * in selection mode. A missing id counts as unchecked, and the whole table is cleared when a
     * checkbox changes under SceneSelectionLightFragment.
     */
    private Hashtable<Integer, Boolean> SelectedStatus = new Hashtable<Integer, Boolean>();
    /**
     * Fills a bound row's views from the SwitchStatus cache. getGroupView and getChildView pick
     * one method per row type; the methods draw only and send no commands, although the LED and
     * level-device binds write settled levels back.
     */
    private class ViewStatusBinder {
        /**
         * Draws a relay group row: label, status dots, expand arrow, background, icon and label
         * colour, all taken from the cached switch state of the group.
         */
        public void bindGroupRelayStatusToView(
                SwitchesViewHolder groupControlRelayHolder, Object relayRotaryGroupItem,
                boolean isExpanded) {

            boolean isSwitchOn;
            int iconId;
            int resourceId;

            int groupId = ChillUtil.GetGroupId(relayRotaryGroupItem);
            String groupName = ChillUtil.GetGroupLabel(relayRotaryGroupItem);
            int groupIconId = ChillUtil.GetGroupIconId(relayRotaryGroupItem);
            // Cached state of the group, read once. It drives every colour, icon and arrow choice
            // below.
            int switchStatus = DashBoardExpandedAdapter.this.switchStatus.getSwitch_state(groupId);

            // A group that is DIMMING returns before anything is set, so the row keeps whatever it
            // showed at its last bind, label included.
            if (switchStatus == LevelStatusValues.DIMMING.GetStatusValue()) {
                return;
            }

            // group label
            groupControlRelayHolder.deviceName.setText(groupName);
            // Returning true consumes every touch on the label, so presses on the name are not
            // handed on to the views beneath it.
            groupControlRelayHolder.deviceName.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });

            // status of dots
            if (relayRotaryGroupItem instanceof RotaryGroupItem && showDotLayout) {
                // Only rotary groups carry dot data; any other group item hides the dot layout,
                // and so does a false showDotLayout.
                groupControlRelayHolder.switchStatusDotLayout.addDots((RotaryGroupItem) relayRotaryGroupItem, false);
            } else {
                groupControlRelayHolder.switchStatusDotLayout.setVisibility(View.GONE);
            }

            // Any state except OFF counts as on, so MIXED, UNKNOWN and level states all colour the
            // row violet.
            isSwitchOn = !(switchStatus == LevelStatusValues.OFF.GetStatusValue());

            // expand icon
            if (isExpanded && isSwitchOn) {
                // Arrow choice: expanded and on gives the violet down arrow, expanded and off
                // gives the grey down arrow (set just below), and collapsed always gives the grey
                // right arrow.
                resourceId = R.drawable.ic_navigation_down_violet;
            } else {
                resourceId = R.drawable.ic_navigation_right_grey;
            }

            if (isExpanded && !isSwitchOn) {
                resourceId = R.drawable.ic_navigation_down_grey;
            }

            groupControlRelayHolder.expand_indicator.setImageResource(resourceId);
            // The arrow's container stays clickable so the expand listener set in getGroupView
            // receives taps.
            groupControlRelayHolder.expand_indicator_layout.setClickable(true);


            // group background bar
            if (isExpanded) {
                groupControlRelayHolder.gradience_bottom.setVisibility(View.VISIBLE);
                groupControlRelayHolder.groupLayout.setBackgroundResource(R.drawable.dashboard_group_view_bg_expand);
            } else {
                groupControlRelayHolder.gradience_bottom.setVisibility(View.GONE);

                // A nested group row (one shown as a child) uses its own collapsed background.
                if (!groupControlRelayHolder.VirtualSwitchChildRotaryGrp) {
                    groupControlRelayHolder.groupLayout.setBackgroundResource(R.drawable.dashboard_group_view_bg_collapse);
                } else {
                    groupControlRelayHolder.groupLayout.setBackgroundResource(R.drawable.dashboard_group_view_bg_collapse_vs);

                    // The cast requires the row layout's parent to use FrameLayout params; setting
                    // the margins to zero removes the spacing a top-level group row keeps.
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) (FrameLayout.LayoutParams) groupControlRelayHolder.groupLayout.getLayoutParams();
                    params.setMargins(0, 0, 0, 0);
                    groupControlRelayHolder.groupLayout.setLayoutParams(params);

                }
            }

            // Icon on = violet, off = gray
            if (groupIconId != -1)
                iconId = groupIconId;
            else
                iconId = 0;

            // group (only relay) image
            groupControlRelayHolder.deviceStatus.setClickable(true);
            // The icon id is the group's own, or 0 when the group reports -1; getThumbGroupIcon
            // picks the variant for the current state.
            groupControlRelayHolder.deviceStatus.setImageDrawable(ChillUtil.getThumbGroupIcon(_context, iconId, switchStatus, false));

            // Group name = violet, grey
            if (isSwitchOn) {
                groupControlRelayHolder.deviceName.setTextColor(_context.getResources().getColor(R.color.color_chill_violet));
            } else {
                groupControlRelayHolder.deviceName.setTextColor(_context.getResources().getColor(R.color.default_text_color));
            }
        }

        /**
         * Draws a scene group row. Like the relay bind it sets label, dots, arrow and background,
         * but it first rebuilds the four scene buttons from the group's slot list in the
         * configuration bytes.
         */
        public void bindGroupSceneStatusToView(
                SwitchesViewHolder groupControlRelayHolder, Object relayRotaryGroupItem,
                boolean isExpanded) {

            boolean isSwitchOn;
            int iconId;
            int resourceId;

            int groupId = ChillUtil.GetGroupId(relayRotaryGroupItem);
            String groupName = ChillUtil.GetGroupLabel(relayRotaryGroupItem);
            int groupIconId = ChillUtil.GetGroupIconId(relayRotaryGroupItem);
            int groupStatus = DashBoardExpandedAdapter.this.switchStatus.getSwitch_state(groupId);//当前group属于哪种状态(DIMING,MIXING,OFF,MEAX)

            // The slot list is read at index groupId minus 1000, so group 1002 reads index 2. The
            // array must hold at least four entries because createSceneButton and
            // updateSceneButton index slots 0 to 3.
            groupControlRelayHolder.sceneByteArray = FileItemHelper.getSceneList(groupId - 1000, fileItem).array();//获取当前属于哪个组的scene
            // Sorted ascending, then passed through ChillUtil.reverseByte. Slot order on screen
            // follows the final array, and a -1 entry hides that slot.
            Arrays.sort(groupControlRelayHolder.sceneByteArray);

            groupControlRelayHolder.sceneByteArray = ChillUtil.reverseByte(groupControlRelayHolder.sceneByteArray);

            // Buttons are rebuilt before the DIMMING check, so they refresh even when the rest of
            // the row is left as it was.
            groupControlRelayHolder.createSceneButton();

            if (groupStatus == LevelStatusValues.DIMMING.GetStatusValue()) {
                return;
            }

            // group label
            groupControlRelayHolder.deviceName.setText(groupName);
            groupControlRelayHolder.deviceName.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });

            // status of dots
            if (showDotLayout)
                groupControlRelayHolder.switchStatusDotLayout.addDots((List) mChildDeviceItemsList.get(groupId), false);

            // Same rule as the relay row: anything but OFF counts as on.
            isSwitchOn = !(groupStatus == LevelStatusValues.OFF.GetStatusValue());

            // expand icon
            if (isExpanded && isSwitchOn) {
                resourceId = R.drawable.ic_navigation_down_violet;
            } else {
                resourceId = R.drawable.ic_navigation_right_grey;
            }

            if (isExpanded && !isSwitchOn) {
                resourceId = R.drawable.ic_navigation_down_grey;
            }

            //箭头
            groupControlRelayHolder.expand_indicator.setImageResource(resourceId);
            // Keeps the arrow container clickable for the listener attached in getGroupView.
            groupControlRelayHolder.expand_indicator_layout.setClickable(true);


            // group background bar
            //背景变灰
            if (isExpanded) {
                groupControlRelayHolder.gradience_bottom.setVisibility(View.VISIBLE);
                //展开以后背景变灰色
                groupControlRelayHolder.groupLayout.setBackgroundResource(R.drawable.dashboard_group_view_bg_expand);
            } else {
                //不展开背景是白色
                groupControlRelayHolder.gradience_bottom.setVisibility(View.GONE);
                if (!groupControlRelayHolder.VirtualSwitchChildRotaryGrp) {
                    groupControlRelayHolder.groupLayout.setBackgroundResource(R.drawable.dashboard_group_view_bg_collapse);
                } else {
                    groupControlRelayHolder.groupLayout.setBackgroundResource(R.drawable.dashboard_group_view_bg_collapse_vs);

                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) (FrameLayout.LayoutParams) groupControlRelayHolder.groupLayout.getLayoutParams();
                    params.setMargins(0, 0, 0, 0);
                    groupControlRelayHolder.groupLayout.setLayoutParams(params);

                }
            }

            // Icon on = violet, off = gray
            if (groupIconId != -1)
                iconId = groupIconId;
            else
                iconId = 0;

            // group (only relay) image
            groupControlRelayHolder.deviceStatus.setClickable(true);
            // Uses icon 0 when the group reports -1, and picks the variant for groupStatus.
            groupControlRelayHolder.deviceStatus.setImageDrawable(ChillUtil.getThumbGroupIcon(_context, iconId, groupStatus, false));

            // Group name = violet, grey
            if (isSwitchOn) {
                groupControlRelayHolder.deviceName.setTextColor(_context.getResources().getColor(R.color.color_chill_violet));
            } else {
                groupControlRelayHolder.deviceName.setTextColor(_context.getResources().getColor(R.color.default_text_color));
            }
        }

        //当前组当前状态，group是ledGroup
        public void bindGroupLedStatusToView(SwitchesViewHolder groupLedHolder, Object ledRotaryGroupItem, boolean isExpanded, int switchStatus) {

            // Slider rows take their on or off look from Util.isSwitchStatusOn, which counts both
            // OFF and UNKNOWN as off. Only the thumb icon uses the switchStatus value passed in by
            // the caller.
            groupLedHolder.groupSeekBar
                    .setCurrentState(
                            Util.isSwitchStatusOn(_context,
                                    ChillUtil
                                            .GetGroupId(ledRotaryGroupItem)));
            groupLedHolder
                    .groupSeekBar
                    .setThumbGroupIcon(
                            ChillUtil.GetGroupIconId(ledRotaryGroupItem) == -1 ? 0
                                    : ChillUtil.GetGroupIconId(ledRotaryGroupItem),
                            switchStatus);
            groupLedHolder.groupSeekBar.setClickable(true);
            // setSeekBar receives the same on flag as setCurrentState, so an off group's slider is
            // drawn in its off state.
            groupLedHolder.groupSeekBar
                    .setSeekBar((Util.isSwitchStatusOn(_context,
                            ChillUtil.GetGroupId(ledRotaryGroupItem))));

            // status of dots
            if (ledRotaryGroupItem instanceof RotaryGroupItem && showDotLayout)
                groupLedHolder.switchStatusDotLayout.addDots((RotaryGroupItem) ledRotaryGroupItem, false);
            else
                groupLedHolder.switchStatusDotLayout.setVisibility(View.GONE);

            // Group name = violet, grey
            if ((Util.isSwitchStatusOn(_context,
                    ChillUtil.GetGroupId(ledRotaryGroupItem)))) {
                groupLedHolder.deviceName.setTextColor(_context
                        .getResources().getColor(R.color.color_chill_violet));
            } else {
                groupLedHolder.deviceName.setTextColor(_context
                        .getResources().getColor(R.color.default_text_color));
            }

            // expand icon
            int resourceId = -1;
            // Same arrow rule as the relay row, but on and off here follow isSwitchStatusOn, so an
            // UNKNOWN group gets grey arrows.
            boolean isSwitchProgressOn = Util.isSwitchStatusOn(_context,
                    ChillUtil.GetGroupId(ledRotaryGroupItem));

            if (isExpanded && isSwitchProgressOn) {
                resourceId = R.drawable.ic_navigation_down_violet;
            } else {
                resourceId = R.drawable.ic_navigation_right_grey;
            }

            if (isExpanded && !isSwitchProgressOn) {
                resourceId = R.drawable.ic_navigation_down_grey;
            }
            groupLedHolder.expand_indicator.setImageResource(resourceId);

            // The slider is enabled on every bind, whatever the state.
            groupLedHolder.groupSeekBar.setEnabled(true);
            groupLedHolder.expand_indicator_layout.setClickable(true);

            // group background bar
            if (isExpanded) {
                groupLedHolder.gradience_bottom.setVisibility(View.VISIBLE);
                groupLedHolder.groupLayout.setBackgroundResource(R.drawable.dashboard_group_view_bg_expand);
            } else {
                groupLedHolder.gradience_bottom.setVisibility(View.GONE);

                if (!groupLedHolder.VirtualSwitchChildRotaryGrp) {
                    groupLedHolder.groupLayout.setBackgroundResource(R.drawable.dashboard_group_view_bg_collapse);
                } else {
                    groupLedHolder.groupLayout.setBackgroundResource(R.drawable.dashboard_group_view_bg_collapse_vs);

                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) (FrameLayout.LayoutParams) groupLedHolder.groupLayout.getLayoutParams();
                    params.setMargins(0, 0, 0, 0);
                    groupLedHolder.groupLayout.setLayoutParams(params);
                }
            }

            // Label, dots and progress are refreshed only while the holder is unlocked. For 3 s
            // after a drag, a tap or a pushed status the slider keeps the position the user or the
            // update gave it, instead of jumping back to the cached level.
            if (!groupLedHolder.getLocked()) {
                // group label
                groupLedHolder.deviceName.setText(ChillUtil.GetGroupLabel(ledRotaryGroupItem));

                // status of dots
                if (ledRotaryGroupItem instanceof RotaryGroupItem && showDotLayout)
                    groupLedHolder.switchStatusDotLayout.addDots((RotaryGroupItem) ledRotaryGroupItem, false);
                else
                    groupLedHolder.switchStatusDotLayout.setVisibility(View.GONE);

                // A settled on state (neither MIXED nor DIMMING) writes the cached group level
                // back. The level is mapped through getLagrathmicValueForSlider here, and
                // writeStatusToLocalDb then maps it through getArcValueForSlider again.
                if ((Util.isSwitchStatusOn(_context,
                        ChillUtil.GetGroupId(ledRotaryGroupItem)))
                        && (DashBoardExpandedAdapter.this.switchStatus.getSwitch_state(ChillUtil.GetGroupId(ledRotaryGroupItem)) != LevelStatusValues.MIXED.GetStatusValue())
                        && (DashBoardExpandedAdapter.this.switchStatus.getSwitch_state(ChillUtil.GetGroupId(ledRotaryGroupItem)) != LevelStatusValues.DIMMING.GetStatusValue())) {
                    DashBoardExpandedAdapter.this
                            .writeStatusToLocalDb(
                                    ledRotaryGroupItem,
                                    ChillUtil
                                            .getLagrathmicValueForSlider(DashBoardExpandedAdapter.this.switchStatus.getSwitch_level(ChillUtil.GetGroupId(ledRotaryGroupItem))));
                }


                if (DashBoardExpandedAdapter.this.switchStatus.getSwitch_state(ChillUtil.GetGroupId(ledRotaryGroupItem)) != LevelStatusValues.DIMMING.GetStatusValue()) {
                    // Progress is recomputed from the cache by DashBoardHelper.getProgress. It is
                    // skipped while dimming, so the slider does not follow intermediate levels.
                    int _switchStatus = DashBoardHelper.getProgress(_context, ledRotaryGroupItem);
                    groupLedHolder.groupSeekBar.setProgress(_switchStatus);
                }
            }
        }

        /**
         * Draws a relay device row: label, on/off image and label colour, from the device's cached
         * state. The deviceStatus argument is not consulted; the state is read again through Util.
         */
        public void bindChildStatusToView(DeviceViewHolder deviceViewHolder, Object relayGroupItem, DeviceItem deviceItem, int deviceStatus) {
            // group - device name
            String label = String.format(_context.getResources().getString(R.string.text_title_dashboard_switch), deviceViewHolder.blurDevice.getVisibility() == View.VISIBLE ? deviceViewHolder.deviceRotaryGrpName : ChillUtil.GetGroupLabel(relayGroupItem), deviceItem.GetDeviceLabel());
            // In a zone-scene row (blurDevice visible) the label uses the nested group name stored
            // in deviceRotaryGrpName; otherwise it uses the parent group label. The formatted text
            // goes through Html.fromHtml, so markup in the string resource is rendered.
            deviceViewHolder.deviceNameTextView.setText(Html.fromHtml(label));

            // Any device state other than OFF draws the on image.
            if (!Util.isDeviceStatusOn(_context,
                    deviceItem.GetID())) {
                deviceViewHolder.relayDeviceStausImg.setImageResource(R.drawable.button_slide_off);
                // The off image of a blurred row is tinted with a fixed colour filter; any other
                // row has its filter cleared, so a recycled image does not keep an old tint.
                if (deviceViewHolder.blurDevice.getVisibility() == View.VISIBLE)
                    deviceViewHolder.relayDeviceStausImg.setColorFilter(Color.parseColor("#FFF8F8F8"));
                else
                    deviceViewHolder.relayDeviceStausImg.setColorFilter(null);
                deviceViewHolder.deviceNameTextView.setTextColor(_context.getResources().getColor(R.color.default_text_color));
            } else {
                deviceViewHolder.relayDeviceStausImg
                        .setImageResource(R.drawable.button_slide_on);
                deviceViewHolder.deviceNameTextView.setTextColor(_context.getResources().getColor(R.color.color_chill_violet));
            }
        }

        /**
         * Draws a level device row: slider state, thumb, label and progress. Unlike the relay
         * bind, on and off come from the deviceStatus argument the caller read from the cache.
         */
        public void bindChildLedStatusToView(DeviceViewHolder deviceViewHolder,
                                             Object groupItem, DeviceItem deviceItem, int deviceStatus) {
            boolean isDeviceOn = false;
            // Only OFF counts as off; MIXED, DIMMING and level states draw the slider as on.
            if (deviceStatus == LevelStatusValues.OFF.GetStatusValue()) {
                isDeviceOn = false;
            } else {
                isDeviceOn = true;
            }

            deviceViewHolder.childItemSeekbar.setCurrentState(isDeviceOn);

            if (isDeviceOn) {
                // The on thumb is set without a colour filter.
                deviceViewHolder.childItemSeekbar.setThumb(_context.getResources().getDrawable(R.drawable.button_slide_on));
                deviceViewHolder.deviceNameTextView.setTextColor(_context.getResources().getColor(R.color.color_chill_violet));
            } else {
                // The off thumb is tinted only for blurred zone-scene rows; otherwise its filter
                // is cleared before it is set as the thumb.
                Drawable myDrawable = _context.getResources().getDrawable(R.drawable.button_slide_off);
                if (deviceViewHolder.blurDevice.getVisibility() == View.VISIBLE)
                    myDrawable.setColorFilter(Color.parseColor("#FFF8F8F8"), PorterDuff.Mode.SRC_ATOP);
                else
                    myDrawable.setColorFilter(null);
                deviceViewHolder.childItemSeekbar.setThumb(myDrawable);
                deviceViewHolder.deviceNameTextView.setTextColor(_context.getResources().getColor(R.color.default_text_color));
            }

            deviceViewHolder.childItemSeekbar.setSeekBar(isDeviceOn);

            // Cached device level; it feeds both the write-back below and the slider progress.
            int level = DashBoardExpandedAdapter.this.switchStatus.getDevice_level(deviceItem.GetID());

            // A settled on state (neither MIXED nor DIMMING) writes the cached level to
            // PagesDataWrapper under the device and its parent group.
            if (isDeviceOn && DashBoardExpandedAdapter.this.switchStatus.getDevice_state(deviceItem.GetID()) != LevelStatusValues.MIXED.GetStatusValue()
                    && DashBoardExpandedAdapter.this.switchStatus.getDevice_state(deviceItem.GetID()) != LevelStatusValues.DIMMING.GetStatusValue()) {
                PagesDataWrapper.writeDevicesStatus(_context, deviceItem.GetID(), ChillUtil.GetGroupId(groupItem), level);
            }

            // group - device name
            String label = String.format(_context.getResources().getString(R.string.text_title_dashboard_switch), deviceViewHolder.blurDevice.getVisibility() == View.VISIBLE ? deviceViewHolder.deviceRotaryGrpName : ChillUtil.GetGroupLabel(groupItem), deviceItem.GetDeviceLabel());
            deviceViewHolder.deviceNameTextView.setText(Html.fromHtml(label));

            // Progress is derived from the cached level by DashBoardHelper.getDeviceProgress, and
            // is applied even when the device is off.
            int _deviceStatus = DashBoardHelper.getDeviceProgress(level);
            deviceViewHolder.childItemSeekbar.setProgress(_deviceStatus);
        }
    }

    /**
     * Status checks against the SwitchStatus singleton, plus helpers that push a new group status
     * through a group holder.
     */
    public static class Util {
        /**
         * On means neither OFF nor UNKNOWN, so a group with no known state is drawn as off.
         */
        public static boolean isSwitchStatusOn(Context context, int itemId) {
            return (SwitchStatus.getInstance(context).getSwitch_state(itemId) != LevelStatusValues.OFF
                    .GetStatusValue() && SwitchStatus.getInstance(context)
                    .getSwitch_state(itemId) != LevelStatusValues.UNKNOWN
                    .GetStatusValue());
        }

        /**
         * True unless the group is OFF or MIXED. updateGroup uses it to change a group's status
         * only from a definite non-mixed state.
         */
        public static boolean isSwitchProgressOn(Context context, int itemId) {
            return (SwitchStatus.getInstance(context).getSwitch_state(itemId) != LevelStatusValues.OFF
                    .GetStatusValue() && SwitchStatus.getInstance(context)
                    .getSwitch_state(itemId) != LevelStatusValues.MIXED
                    .GetStatusValue());
        }

        /**
         * Only OFF counts as off for a device; UNKNOWN counts as on.
         */
        public static boolean isDeviceStatusOn(Context context, int itemId) {
            return SwitchStatus.getInstance(context).getDevice_state(itemId)
                    != LevelStatusValues.OFF
                    .GetStatusValue();
        }

        /**
         * Stores progress as the group's state and redraws the holder through updateStatus, but
         * only when the group is neither OFF nor MIXED. Drags pass MIXED here, so the first drag
         * event turns an on group MIXED and later events in the same drag change nothing.
         * mSwitchObservable must be a SwitchesViewHolder.
         */
        public static void updateGroup(Context context, SwitchObservable mSwitchObservable, int itemId, int progress) {
            if (isSwitchProgressOn(context, itemId)) {
                SwitchesViewHolder switchViewHolder = ((SwitchesViewHolder) mSwitchObservable);
                SwitchStatus.getInstance(context).setSwitch_state(itemId,
                        progress);
                switchViewHolder.updateStatus(null,
                        progress);
            }
        }

        // for tap
        public static void updateGroup(Context context, SwitchObservable mSwitchObservable, int itemId, HashMap<Integer, List<TypeObjectPair>> mChildDeviceItemsList) {
            // Tap variant, used when one child is switched off. The group becomes MIXED when it
            // lists more than two children, and OFF otherwise or when the child map is null: with
            // 3 children a group at MAX becomes MIXED, with 2 it becomes OFF. The group id needs
            // an entry in the map.
            if (isSwitchProgressOn(context, itemId)) {
                int status = 0;

                if (mChildDeviceItemsList != null && mChildDeviceItemsList
                        .get(itemId).size() > 2)
                    status = LevelStatusValues.MIXED.GetStatusValue();
                else
                    status = LevelStatusValues.OFF.GetStatusValue();

                SwitchesViewHolder switchViewHolder = ((SwitchesViewHolder) mSwitchObservable);
                SwitchStatus.getInstance(context).setSwitch_state(itemId, status);
                switchViewHolder.updateStatus(null, status);
            }
        }
    }

    /**
     * Holds the views of one group row, or of a group shown as a child. As a SwitchObservable it
     * is the parent that child holders register on; as a SwitchStatusObserver it redraws itself
     * from pushed status, level and scene updates. It also handles taps on its scene buttons.
     */
    public class SwitchesViewHolder extends SwitchObservable implements
            SwitchStatusObserver, View.OnClickListener {

        public LinearLayout expand_indicator_layout;
        private ImageView expand_indicator;
        public TextView deviceName;
        public ImageView deviceStatus;
        public ChillTapActionSeekBar groupSeekBar;
        public Object mGroupItem;
        private SwitchStatusDotLayout switchStatusDotLayout;
        public RelativeLayout groupLayout;
        public View gradience_bottom;
        public LinearLayout scene_buttonlayout;
        /**
         * Scene id mapped to whether that scene is drawn as sent. The comparator orders ids from
         * high to low.
         */
        public TreeMap<Integer, Boolean> mSceneMap = new TreeMap<Integer, Boolean>(new Comparator<Integer>() {
            @Override
            public int compare(Integer lhs, Integer rhs) {
                return rhs.compareTo(lhs);
            }

            @Override
            public boolean equals(Object object) {
                return false;
            }
        });
        /**
         * Scene id per button slot for scene rows. -1 marks an unlinked slot, and slots 0 to 3 are
         * read.
         */
        public byte[] sceneByteArray;
        /**
         * Scene from the latest button tap; mGotoRunnable sends this scene.
         */
        public SceneItem sceneItem;
        /**
         * True only for a row inflated in getChildView as a nested group. Collapsed nested rows
         * get the alternate background with zero margins.
         */
        public boolean VirtualSwitchChildRotaryGrp = false;
        /**
         * Row kind: for group rows 0 is relay, 3 is scene strip and anything else is a slider; for
         * nested rows 3 is relay and 4 is slider. updateStatus and updateLevel choose their branch
         * by this value.
         */
        public int mViewType = -1;
        /**
         * Present only when the row layout has the selection checkbox; every use checks for null.
         */
        public CheckBox checkbox_sel_grp;

        /**
         * Looks up the row's views and, when the layout has a selection checkbox, wires it to tick
         * or untick every valid device of the group that is currently on screen.
         */
        public SwitchesViewHolder(View convertView) {
            // Used to detect if the scene was already clicked.
            // If clicked - take the group off.

            mSceneMap.clear();

            groupLayout = (RelativeLayout) convertView
                    .findViewById(R.id.group_layout);
            groupSeekBar = (ChillTapActionSeekBar) convertView.findViewById(R.id.seekLevel);
            expand_indicator = (ImageView) convertView.findViewById(R.id.expand_indicator);
            checkbox_sel_grp = (CheckBox) convertView.findViewById(R.id.chkbox_sel);
            // The layout may lack the checkbox, and then the group has no selection listener.
            if (checkbox_sel_grp != null) {
                checkbox_sel_grp
                        .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // The guard stops re-entry. Ticking the device checkboxes below
                                // fires their own listeners, which would otherwise set this group
                                // checkbox again and report the selection once per device.
                                if (!stopCheckEventTriggered) {
                                    stopCheckEventTriggered = true;

                                    // Only devices that ChillUtil.isValidDevice accepts, and whose
                                    // row is on screen, are changed; findDevSelCheckBox returns
                                    // null for the rest.
                                    DeviceItem[] devItems = ChillUtil.GetGroupDeviceList(SwitchesViewHolder.this.mGroupItem);
                                    List<DeviceItem> deviceItemList = Arrays.asList(devItems);
                                    for (DeviceItem item : deviceItemList) {
                                        if (ChillUtil.isValidDevice(item)) {
                                            CheckBox devSelView = findDevSelCheckBox(item.GetID());
                                            if (devSelView != null) {
                                                devSelView.setChecked(isChecked);
                                            }
                                        }
                                    }

                                    // After propagation the checked devices are collected once and
                                    // sent to whichever supported fragment is visible.
                                    if (CurFragment != null && CurFragment.isVisible() && CurFragment instanceof VirtualSwitchGroupFragment) {
                                        ArrayList<DeviceItem> device_items = findCheckedDev();
                                        VirtualSwitchGroupFragment fragment = (VirtualSwitchGroupFragment) CurFragment;
                                        fragment.onUpdateCheckedDev(device_items);
                                    } else if (CurFragment != null && CurFragment.isVisible() && CurFragment instanceof SceneSelectionLightFragment) {
                                        // Under scene selection the remembered per-device flags
                                        // are dropped, so later rebinds show devices unchecked
                                        // until UpdateSelectedStatus records them again.
                                        SelectedStatus.clear();
                                        ArrayList<DeviceItem> device_items = findCheckedDev();
                                        SceneSelectionLightFragment fragment = (SceneSelectionLightFragment) CurFragment;
                                        fragment.onUpdateCheckedDev(device_items);
                                    }
                                    stopCheckEventTriggered = false;
                                }
                            }
                        });
            }
            expand_indicator_layout = (LinearLayout) convertView
                    .findViewById(R.id.expand_indicator_layout);
            deviceName = (TextView) convertView.findViewById(R.id.device_name);
            deviceStatus = (ImageView) convertView
                    .findViewById(R.id.device_status_img);
            gradience_bottom = convertView.findViewById(R.id.item_gradience_on_expand);
            switchStatusDotLayout = (SwitchStatusDotLayout) convertView.findViewById(R.id.dots_layout);
            scene_buttonlayout = (LinearLayout) convertView.findViewById(R.id.scene_buttonlayout);
        }

        /**
         * Set by setLocked for 3 s. While it is set, bindGroupLedStatusToView leaves the label,
         * dots and slider progress alone.
         */
        public boolean locked = false;

        /**
         * Debounced write: each call cancels the pending dBRunnable and schedules it 1 s later.
         * Calls at 0, 400 and 900 ms lead to a single write at 1900 ms.
         */
        public void writeStatusToDb() {
            mHandler.removeCallbacks(dBRunnable);
            mHandler.postDelayed(dBRunnable, 1000);
        }

        /**
         * Opens one 3 s window. Calls made while it is open do not extend it, so locks set at 0 ms
         * and again at 2 s both end at 3 s.
         */
        public void setLocked() {
            if (!locked) {
                locked = true;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        locked = false;
                    }
                }, 3000);
            }
        }

        public boolean getLocked() {
            return locked;
        }

        /**
         * Redraws the visible scene buttons from a pushed map, walking slots 3 down to 0. It
         * returns at the first visible slot whose scene id is missing from the map, leaving the
         * lower slots untouched.
         */
        @Override
        public void updateScene(TreeMap<Integer, Boolean> sceneMap) {
            for (int position = 3; position >= 0; position--) {
                ImageView img = (ImageView) scene_buttonlayout.getChildAt(position);

                if (img.getVisibility() != View.GONE) {
                    // The tag holds the scene id that createSceneButton stored for this slot.
                    final int sceneId = (Integer) img.getTag();

                    if (!sceneMap.containsKey(sceneId)) return;

                    boolean sent = sceneMap.get(sceneId);
                    SceneItem sceneItemCurrent = mScene.ByID(sceneId);
                    // Only a scene drawn as sent can be shown with the off-scene icon.
                    boolean isOffScene = sent && ChillUtil.isOffScene(sceneItemCurrent);
                    int iconId = sceneItemCurrent.GetIconID();
                    // Negative icon ids fall back to icon 0.
                    if (iconId < 0) iconId = 0;

                    // Not sent draws mNormalOFF; sent draws mOrganizeOn for an off scene and
                    // mNormalOn otherwise. With reSizeSceneButton set, each choice is wrapped in a
                    // BitmapDrawable scaled by ChillUtil.resizeBitmap.
                    img.setBackgroundDrawable((!sent) ?
                            (!reSizeSceneButton ? _context.getResources().getDrawable(ChillIconClass.zoneSceneDashBoardIcon.get(iconId).mNormalOFF) : new BitmapDrawable(_context.getResources(),
                                    ChillUtil.resizeBitmap(_context, ChillIconClass.zoneSceneDashBoardIcon.get(iconId).mNormalOFF))) :
                            (!reSizeSceneButton ? (isOffScene ? _context.getResources().getDrawable(ChillIconClass.zoneSceneDashBoardIcon.get(iconId).mOrganizeOn) : _context.getResources().getDrawable(ChillIconClass.zoneSceneDashBoardIcon.get(iconId).mNormalOn)) : (isOffScene ? new BitmapDrawable(_context.getResources(),
                                    ChillUtil.resizeBitmap(_context, ChillIconClass.zoneSceneDashBoardIcon.get(iconId).mOrganizeOn)) : new BitmapDrawable(_context.getResources(), ChillUtil.resizeBitmap(_context, ChillIconClass.zoneSceneDashBoardIcon.get(iconId).mNormalOn)))));
                }
            }
        }
        /**
         * Posted 500 ms after a tap that activates a scene. On a worker thread it stops polling,
         * sends sceneItem, and restarts polling from the command callback. If GoToScene returns
         * false, polling restarts at once. mMasterSwitchListener must be a ChillBaseFragment.
         */
        public Runnable mGotoRunnable = new Runnable() {
            @Override
            public void run() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ((ChillBaseFragment) mMasterSwitchListener).stopPolling();
                        boolean success =
                        sceneItem.GoToScene(new CommandCallback() {

                            @Override
                            public void MethodToCallback(final IOResponse status, byte[] datas) {
                                ((ChillBaseFragment) mMasterSwitchListener).startPolling();
                            }

                        });
                        // A call that reports failure gets no callback to rely on, so polling is
                        // resumed here instead.
                        if (!success) {
                            ((ChillBaseFragment) mMasterSwitchListener).startPolling();
                        }
                    }
                }).start();
            }
        };
        /**
         * Posted 500 ms after a tap that releases a scene. Polling is stopped on the handler
         * thread, and ToggleLevel with false is sent for the whole group on a worker thread, which
         * then restarts polling. mMasterSwitchListener must be a ChillBaseFragment.
         */
        public Runnable mToggleRunnable = new Runnable() {

            @Override
            public void run() {

                ((ChillBaseFragment) mMasterSwitchListener).stopPolling();

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        CommandExecutor.ToggleLevel(_context, false, (GroupItem) mGroupItem);
                        ((ChillBaseFragment) mMasterSwitchListener).startPolling();
                    }
                }).start();
            }
        };

        /**
         * Redraws every other linked slot after a tap. Each slot's scene levels are compared with
         * the tapped scene's levels by ChillUtil.compareLevel, the slot is drawn as sent or not,
         * the result is recorded in mSceneMap, and the map is pushed to observers at the end.
         */
        public void updateSceneButton(int selectedPosition, Map<DeviceItem, Level> selectedSceneList, boolean sent) {

            for (int position = 3; position >= 0; position--) {
                if (position != selectedPosition) {
                    // Unlinked slots are skipped; they hold no tag to read.
                    if (sceneByteArray[position] != -1) {
                        ImageView img = (ImageView) scene_buttonlayout.getChildAt(position);
                        int id = (Integer) img.getTag();
                        SceneItem sceneItemCurrent = mScene.ByID(id);
                        // The sent flag for this slot comes from comparing levels, not from the
                        // gateway's scene status.
                        boolean sendSceneValue = ChillUtil.compareLevel(
                                selectedSceneList, sceneItemCurrent
                                        .GetDeviceSceneLevel(), sent);

                        boolean isOffScene = sendSceneValue && ChillUtil.isOffScene(sceneItemCurrent);
                        int iconId = sceneItemCurrent.GetIconID();
                        if (iconId < 0) iconId = 0;

                        img.setBackgroundDrawable((!sendSceneValue) ?
                                (!reSizeSceneButton ? _context.getResources().getDrawable(ChillIconClass.zoneSceneDashBoardIcon.get(iconId).mNormalOFF) : new BitmapDrawable(_context.getResources(),
                                        ChillUtil.resizeBitmap(_context, ChillIconClass.zoneSceneDashBoardIcon.get(iconId).mNormalOFF))) :
                                (!reSizeSceneButton ? (isOffScene ? _context.getResources().getDrawable(ChillIconClass.zoneSceneDashBoardIcon.get(iconId).mOrganizeOn) : _context.getResources().getDrawable(ChillIconClass.zoneSceneDashBoardIcon.get(iconId).mNormalOn)) : (isOffScene ? new BitmapDrawable(_context.getResources(),
                                        ChillUtil.resizeBitmap(_context, ChillIconClass.zoneSceneDashBoardIcon.get(iconId).mOrganizeOn)) : new BitmapDrawable(_context.getResources(), ChillUtil.resizeBitmap(_context, ChillIconClass.zoneSceneDashBoardIcon.get(iconId).mNormalOn)))));
                        // The map records the new flag, so a later tap on this slot takes the
                        // matching branch in onClick.
                        mSceneMap.put(id, sendSceneValue);
                    }
                }
            }
            // notifyScene runs even when no slot changed.
            notifyScene(mSceneMap);
        }

        /**
         * Runs 1 s after the last writeStatusToDb call. It redraws rotary dots at MAX_LEVEL, then
         * saves the slider's current progress.
         */
        private Runnable dBRunnable = new Runnable() {
            @Override
            public void run() {
                if (mGroupItem instanceof RotaryGroupItem && showDotLayout)
                    switchStatusDotLayout.addDots((RotaryGroupItem) mGroupItem, false, LevelStatusValues.MAX_LEVEL.GetStatusValue());
                int level = groupSeekBar.getProgress();
                // The slider level is stored as a device level under the group id, then written as
                // a group level through writeStatusToLocalDb.
                SwitchStatus.getInstance(_context).setDevice_level(ChillUtil.GetGroupId(mGroupItem), level);
                DashBoardExpandedAdapter.this.writeStatusToLocalDb(mGroupItem, level);
            }
        };

        /**
         * Builds the four scene buttons from sceneByteArray. Unlinked slots are hidden, and linked
         * ones get their icon, tag and click listener. mSceneMap records each scene as sent when
         * its status is ACTIVE, and the map is pushed to observers at the end.
         */
        public void createSceneButton() {

            // Cached state of the owning group, used only to skip redrawing while it dims.
            int sceneStatus = switchStatus.getSwitch_state(ChillUtil.GetGroupId(mGroupItem));

            for (int position = 0; position < 4; position++) {
                ImageView img = (ImageView) scene_buttonlayout.getChildAt(position);

                if (sceneByteArray[position] == -1) { // Unlinked
                    img.setVisibility(View.GONE);
                } else {
                    // The slot byte is the scene id; it becomes the button's tag and the mSceneMap
                    // key.
                    final int id = sceneByteArray[position];
                    SceneItem sceneItem = mScene.ByID(id);
                    SceneStatus status = sceneItem.GetSceneStatus();
                    int iconId = sceneItem.GetIconID();
                    if (iconId < 0) iconId = 0;

                    // A slot is redrawn when it was hidden or the group is not dimming. A visible
                    // slot of a dimming group keeps its old drawing, tag and map entry.
                    if (img.getVisibility() == View.GONE || sceneStatus != LevelStatusValues.DIMMING.GetStatusValue()) {

                        // Failures while drawing a slot, such as a missing icon entry, are caught
                        // per slot so the other slots are still drawn; the slot then gets no tag
                        // or listener on this pass.
                        try {
                            boolean sent = status == SceneStatus.ACTIVE;
                            boolean isOffScene = sent && ChillUtil.isOffScene(sceneItem);

                            img.setBackgroundDrawable(!sent ?
                                    (!reSizeSceneButton ? _context.getResources().getDrawable(ChillIconClass.zoneSceneDashBoardIcon.get(iconId).mNormalOFF) : new BitmapDrawable(_context.getResources(),
                                            ChillUtil.resizeBitmap(_context, ChillIconClass.zoneSceneDashBoardIcon.get(iconId).mNormalOFF))) :
                                    (!reSizeSceneButton ? (isOffScene ? _context.getResources().getDrawable(ChillIconClass.zoneSceneDashBoardIcon.get(iconId).mOrganizeOn) : _context.getResources().getDrawable(ChillIconClass.zoneSceneDashBoardIcon.get(iconId).mNormalOn)) : (isOffScene ? new BitmapDrawable(_context.getResources(),
                                            ChillUtil.resizeBitmap(_context, ChillIconClass.zoneSceneDashBoardIcon.get(iconId).mOrganizeOn)) : new BitmapDrawable(_context.getResources(), ChillUtil.resizeBitmap(_context, ChillIconClass.zoneSceneDashBoardIcon.get(iconId).mNormalOn)))));

                            img.setVisibility(View.VISIBLE);
                            img.setTag(id);
                            img.setOnClickListener(this);

                            mSceneMap.put(id, sent);
                        } catch (Exception ex) {
                            Log.d("test", "iconid" + iconId);
                        }
                    }
                }
            }
            notifyScene(mSceneMap);
        }

        /**
         * Handles a scene button tap. The button changes at once, and the command goes out through
         * a runnable delayed by 500 ms, so rapid taps send only the last one.
         */
        @Override
        public void onClick(View view) {

            DashBoardExpandedAdapter.this.switchStatus.setMinDelay();
            // Pending scene or toggle commands from an earlier tap are cancelled before the new
            // one is queued.
            DashBoardExpandedAdapter.this.mHandler.removeCallbacks(mGotoRunnable);
            DashBoardExpandedAdapter.this.mHandler.removeCallbacks(mToggleRunnable);


            int sceneId = (Integer) view.getTag();
            //拿到点击那个scene的ID
            sceneItem = mScene.ByID(sceneId);

            //自己定义的scene的ICON
            int sceneIconId = sceneItem.GetIconID();
            if (sceneIconId < 0) sceneIconId = 0;

            // mSceneMap must already hold this id, which createSceneButton records. A scene not
            // drawn as sent is activated: it is marked sent, mGotoRunnable is queued, the button
            // shows the on icon and the other slots are compared against it.
            if (!mSceneMap.get(sceneId)) {
                mSceneMap.put(sceneId, true);
                mHandler.postDelayed(mGotoRunnable, 500);

                boolean isOffScene = ChillUtil.isOffScene(sceneItem);
                //设置图片
                if (reSizeSceneButton) {
                    view.setBackgroundDrawable(isOffScene ? new BitmapDrawable(_context.getResources(),
                            ChillUtil.resizeBitmap(_context, ChillIconClass.zoneSceneDashBoardIcon.get(sceneIconId).mOrganizeOn)) : new BitmapDrawable(_context.getResources(), ChillUtil.resizeBitmap(_context, ChillIconClass.zoneSceneDashBoardIcon.get(sceneIconId).mNormalOn)));
                } else {
                    view.setBackgroundDrawable(isOffScene ? _context.getResources().getDrawable(ChillIconClass.zoneSceneDashBoardIcon.get(sceneIconId).mOrganizeOn) : _context.getResources().getDrawable(ChillIconClass.zoneSceneDashBoardIcon.get(sceneIconId).mNormalOn));
                }

                // The tapped slot's index is passed so updateSceneButton skips it and redraws only
                // the others.
                updateSceneButton(scene_buttonlayout.indexOfChild(view), sceneItem.GetDeviceSceneLevel(), true);
            } else {
                // A scene drawn as sent is released, unless it is an active off scene; tapping an
                // active off scene again does nothing. On release the group toggle is queued and
                // the button shows the off icon.
                if (sceneItem.GetSceneStatus() != SceneStatus.ACTIVE || !ChillUtil.isOffScene(sceneItem)) {
                    mSceneMap.put(sceneId, false);
                    mHandler.postDelayed(mToggleRunnable, 500);

                    if (reSizeSceneButton) {
                        view.setBackgroundDrawable(new BitmapDrawable(_context.getResources(),
                                ChillUtil.resizeBitmap(_context, ChillIconClass.zoneSceneDashBoardIcon.get(sceneIconId).mNormalOFF)));
                    } else {
                        view.setBackgroundDrawable(_context.getResources().getDrawable(ChillIconClass.zoneSceneDashBoardIcon.get(sceneIconId).mNormalOFF));
                    }
                    // The other slots are redrawn with the sent flag false.
                    updateSceneButton(scene_buttonlayout.indexOfChild(view), sceneItem.GetDeviceSceneLevel(), false);
                }
            }
        }

        /**
         * Applies a pushed group status. The holder is locked for 3 s, the status is stored in the
         * cache, and the row's colours and dots are redrawn. Relay and scene rows (types 0 and 3)
         * also redraw the icon and schedule a database write; slider rows (types 1 and 4) update
         * the slider instead.
         */
        @Override
        public void updateStatus(Observable observable, int status) {
            setLocked();

            SwitchStatus.getInstance(_context).setSwitch_state(ChillUtil.GetGroupId(mGroupItem), status);

            // Icon 0 stands in when the group reports -1.
            int iconId = ChillUtil.GetGroupIconId(mGroupItem) == -1 ? 0 : ChillUtil.GetGroupIconId(mGroupItem);

            boolean isON = status != LevelStatusValues.OFF.GetStatusValue();

            // group name colour
            deviceName.setTextColor(_context.getResources().getColor(isON ? R.color.color_chill_violet : R.color.default_text_color));

            // update status dots
            if (mGroupItem instanceof RotaryGroupItem && showDotLayout)
                switchStatusDotLayout.addDots((RotaryGroupItem) mGroupItem, false, status);


            // For group rows type 3 is the scene strip, whose deviceStatus image is hidden, so
            // this icon change is not seen there.
            if (mViewType == 0 || mViewType == 3) {

                // update group image according to the number of on/off lights
                deviceStatus.setClickable(true);
                deviceStatus.setImageDrawable(ChillUtil.getThumbGroupIcon(_context, iconId, status, false));

                // persist the status after a delay
                writeStatusToDb();
            } else if (mViewType == 1 || mViewType == 4) {
                groupSeekBar.setSeekBar(isON);
                groupSeekBar.setThumbGroupIcon(iconId, status);
            }

            // Off gives the grey down arrow and on gives the violet down arrow, whether or not the
            // row is expanded.
            int resourceId = !isON ? R.drawable.ic_navigation_down_grey : isON ? R.drawable.ic_navigation_down_violet : R.drawable.ic_navigation_right_grey;
            expand_indicator.setImageResource(resourceId);
        }

        @Override
        public void update(Observable observable, Object data) {
        }

        /**
         * Applies a pushed level. The holder is locked, the state is derived from the level by
         * getStatus, relay-like rows show the full-on icon, and slider rows move to the level and
         * schedule a database write.
         */
        @Override
        public void updateLevel(Observable observable, int level) {
            setLocked();
            // update group image and name
            int iconId = ChillUtil.GetGroupIconId(mGroupItem) == -1 ? 0 : ChillUtil.GetGroupIconId(mGroupItem);

            // getStatus maps 254 to MAX_LEVEL, 85 to MIN_LEVEL and any other level to ARC_LEVEL.
            SwitchStatus.getInstance(_context).setSwitch_state(ChillUtil.GetGroupId(mGroupItem), getStatus(level));


            // update view configuration
            if (mViewType == 0 || mViewType == 3) {
                deviceStatus.setClickable(true);
                deviceStatus.setImageDrawable(ChillUtil.getThumbGroupIcon(_context, iconId, LevelStatusValues.MAX_LEVEL.GetStatusValue(), false));
            } else if (mViewType == 1 || mViewType == 4) {
                groupSeekBar.setSeekBar(true);
                groupSeekBar.setThumbGroupIcon(iconId, LevelStatusValues.MAX_LEVEL.GetStatusValue());
                groupSeekBar.setProgress(level);
                writeStatusToDb();
            }
        }

        /**
         * Hands the status to the inherited notifyStatus. Child holders are attached to this
         * holder through addObserver in getChildView.
         */
        public void updateStatus(int status) {
            notifyStatus(status);
        }

        /**
         * Hands the level to the inherited notifyLevel, the same way updateStatus does.
         */
        public void updateLevel(int level) {
            notifyLevel(level);
        }
    }

    /**
     * Holds the views of a device row or an edit-option row. As a SwitchStatusObserver it redraws
     * a device from status and level pushed by its parent group's holder, and it debounces writes
     * of the slider level.
     */
    public class DeviceViewHolder implements SwitchStatusObserver {

        public View topDividerEdit;
        public TextView deviceNameTextView;
        public ImageView relayDeviceStausImg;
        public ChillTapActionSeekBar childItemSeekbar;
        public RelativeLayout editOptionLayout;
        public TextView optionTextView;
        /**
         * The device shown; it is null in edit-option rows, which is why findDevSelCheckBox checks
         * it.
         */
        public DeviceItem deviceItem;
        /**
         * Parent group item; the device checkbox listener reads its device list.
         */
        public Object RGroupItem;
        /**
         * Parent group id, used when device levels are written to PagesDataWrapper.
         */
        public int groupID;
        /**
         * Row kind set in getChildView: 0 relay image, 1 level slider. updateStatus redraws only
         * these two kinds.
         */
        public int type;
        /**
         * Nested group label shown instead of the parent label in zone-scene rows.
         */
        public String deviceRotaryGrpName;
        public View blurDevice;
        public CheckBox devSwitchSel;
        public boolean locked = false;

        /**
         * Looks up the row's views and, when the layout has a device checkbox, wires it to keep
         * the group checkbox in step and report the checked devices.
         */
        public DeviceViewHolder(View convertView) {
            editOptionLayout = (RelativeLayout) convertView.findViewById(R.id.edit_option);
            topDividerEdit = convertView.findViewById(R.id.top_divider_edit);
            childItemSeekbar = (ChillTapActionSeekBar) convertView.findViewById(R.id.child_seekLevel);
            deviceNameTextView = (TextView) convertView.findViewById(R.id.device_name);
            optionTextView = (TextView) convertView.findViewById(R.id.option_name);
            relayDeviceStausImg = (ImageView) convertView.findViewById(R.id.device_status_img);
            blurDevice = convertView.findViewById(R.id.blur_device);
            devSwitchSel = (CheckBox) convertView.findViewById(R.id.chk_sel);
            if (devSwitchSel != null) {
                devSwitchSel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Skipped while the adapter sets checkboxes itself, and while a group
                        // checkbox is ticking its devices.
                        if (!stopCheckEventTriggered) {
                            boolean bChecked = false;
                            List<DeviceItem> deviceItemList = Arrays.asList(ChillUtil.GetGroupDeviceList(DeviceViewHolder.this.RGroupItem));
                            // Decides whether the group checkbox should follow this change.
                            // Unchecking a device leaves bChecked false, so the group is
                            // unchecked. Checking leaves it false only when no on-screen sibling
                            // is still unchecked: with three devices and two already ticked,
                            // ticking the third ticks the group, while an unticked sibling sets
                            // bChecked and leaves the group alone.
                            for (DeviceItem item : deviceItemList) {
                                CheckBox devSelView = findDevSelCheckBox(item.GetID());
                                if (devSelView != null) {
                                    if (!isChecked) {//if there is a dev,is uncheck ,the group should be uncheck,and break circle,
                                        bChecked = false;
                                        break;
                                    }
                                    if (!devSelView.isChecked()) {
                                        bChecked = true;
                                        break;
                                    }
                                }
                            }

                            // The guard stays set while the group checkbox changes, so that change
                            // does not start the group listener's propagation back to the devices.
                            if (!bChecked) {
                                stopCheckEventTriggered = true;
                                int grpId = ChillUtil.GetGroupId(DeviceViewHolder.this.RGroupItem);
                                CheckBox grpSelView = findGrpSelCheckBox(grpId);
                                if (grpSelView != null) {
                                    grpSelView.setChecked(isChecked);
                                }
                                stopCheckEventTriggered = false;
                            }

                            // The checked list is sent to the visible supported fragment after
                            // every device change, including ones that left the group checkbox
                            // alone.
                            if (CurFragment != null && CurFragment.isVisible() && CurFragment instanceof VirtualSwitchGroupFragment) {
                                ArrayList<DeviceItem> device_items = findCheckedDev();
                                VirtualSwitchGroupFragment fragment = (VirtualSwitchGroupFragment) CurFragment;
                                fragment.onUpdateCheckedDev(device_items);
                            } else if (CurFragment != null && CurFragment.isVisible() && CurFragment instanceof SceneSelectionLightFragment) {
                                SelectedStatus.clear();
                                ArrayList<DeviceItem> device_items = findCheckedDev();
                                SceneSelectionLightFragment fragment = (SceneSelectionLightFragment) CurFragment;
                                fragment.onUpdateCheckedDev(device_items);
                            }
                        }
                    }
                });
            }
        }

        /**
         * Same 3 s lock as the group holder, taken under the holder's monitor. For device rows the
         * shown code only sets it; no bind reads it.
         */
        public void setLocked() {
            synchronized (this) {
                if (!locked) {
                    locked = true;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            locked = false;
                        }
                    }, 3000);
                }
            }
        }

        @Override
        public void updateScene(TreeMap<Integer, Boolean> sceneMap) {
        }

        @Override
        public void update(Observable observable, Object data) {
        }

        /**
         * Runs 1 s after the last writeStatusToDb call. The slider progress is mapped through
         * getArcValueForSlider, then stored in the cache and in PagesDataWrapper under the device
         * and groupID.
         */
        Runnable dBRunnable = new Runnable() {
            @Override
            public void run() {
                int level = childItemSeekbar.getProgress();
                level = ChillUtil.getArcValueForSlider(level);
                SwitchStatus.getInstance(_context).setDevice_level((deviceItem.GetID()), level);
                PagesDataWrapper.writeDevicesStatus(_context, deviceItem.GetID(), groupID, level);
            }
        };

        public void writeStatusToDb() {
            mHandler.removeCallbacks(dBRunnable);
            mHandler.postDelayed(dBRunnable, 1000);
        }

        /**
         * Applies a pushed status to the device. The state is stored first, then only MAX_LEVEL
         * draws the row as on; every other status, MIXED and level states included, draws it as
         * off.
         */
        @Override
        public void updateStatus(Observable observable, int status) {

            SwitchStatus.getInstance(_context).setDevice_state(deviceItem.GetID(), status);

            if (type == 1) {
                if (status == LevelStatusValues.MAX_LEVEL.GetStatusValue()) {
                    childItemSeekbar.setSeekBar(true);
                    // A slider turned fully on by its group is drawn at 100.
                    childItemSeekbar.setProgress(100);
                    childItemSeekbar.setThumb(_context.getResources().getDrawable(R.drawable.button_slide_on));
                    deviceNameTextView.setTextColor(_context.getResources().getColor(R.color.color_chill_violet));
                } else {
                    childItemSeekbar.setSeekBar(false);
                    childItemSeekbar.setThumb(_context.getResources().getDrawable(R.drawable.button_slide_off));
                    deviceNameTextView.setTextColor(_context.getResources().getColor(R.color.default_text_color));
                }
            } else if (type == 0) {
                if (status == LevelStatusValues.MAX_LEVEL.GetStatusValue()) {
                    relayDeviceStausImg.setImageDrawable(_context.getResources().getDrawable(R.drawable.button_slide_on));
                    deviceNameTextView.setTextColor(_context.getResources().getColor(R.color.color_chill_violet));
                } else {
                    relayDeviceStausImg.setImageDrawable(_context.getResources().getDrawable(R.drawable.button_slide_off));
                    deviceNameTextView.setTextColor(_context.getResources().getColor(R.color.default_text_color));
                }
            }
        }

        /**
         * Applies a pushed level: the slider shows it, the cached state is derived by getStatus,
         * the row is drawn on, and a database write of the slider value follows 1 s later.
         */
        @Override
        public void updateLevel(Observable observable, int level) {
            childItemSeekbar.setSeekBar(true);
            childItemSeekbar.setProgress(level);
            SwitchStatus.getInstance(_context).setDevice_state((deviceItem.GetID()), getStatus(level));
            childItemSeekbar.setThumb(_context.getResources().getDrawable(R.drawable.button_slide_on));
            deviceNameTextView.setTextColor(_context.getResources().getColor(R.color.color_chill_violet));
            writeStatusToDb();
        }
    }

    /**
     * The listener is also cast to ChillBaseFragment by the scene runnables, and it is passed to
     * CommandExecutor.ToggleLevel for group toggles.
     */
    public void setMasterSwitchListener(MasterOffSwitchLayout.MasterSwitchStateChange stateChangeListener) {
        this.mMasterSwitchListener = stateChangeListener;
    }

    public MasterOffSwitchLayout.MasterSwitchStateChange getMasterSwitchListener() {
        return mMasterSwitchListener;
    }

    /**
     * Overload that takes the column index before the listener; it delegates with the two swapped.
     */
    public DashBoardExpandedAdapter(Context context, ExpandableListView exlistView, List<TypeObjectPair> listDataHeader, HashMap<Integer, List<TypeObjectPair>> listChildData, int columnIndex, onGroupExpandCollapseListener expandCollapseListener, boolean reSizeSceneButton) {
        this(context, exlistView, listDataHeader, listChildData, expandCollapseListener, columnIndex, reSizeSceneButton);
    }

    /**
     * Keeps the lists by reference, takes the shared SwitchStatus and scene data, and reads the
     * configuration bytes from the application object.
     */
    public DashBoardExpandedAdapter(Context context, ExpandableListView exlistView, List<TypeObjectPair> listDataHeader, HashMap<Integer, List<TypeObjectPair>> listChildData, onGroupExpandCollapseListener expandCollapseListener, int columnIndex, boolean reSizeSceneButton) {
        this._context = context;
        mColumnIndex = columnIndex;
        this.mGroupItemsList = listDataHeader;
        this.mChildDeviceItemsList = listChildData;
        viewStatusBinder = new ViewStatusBinder();
        this.expandableListView = exlistView;
        this.mExpandCollapseListener = expandCollapseListener;
        mLayoutInflater = LayoutInflater.from(context);
        // The shared SwitchStatus singleton; the Util checks read the same instance through
        // getInstance.
        switchStatus = SwitchStatus.getInstance(context);
        this.reSizeSceneButton = reSizeSceneButton;
        mScene = DashBoardHelper.getScene(context);
        // The application context must be a ChillApplication, or this cast throws.
        fileItem = ((ChillApplication) context.getApplicationContext()).mFileByteArray;
        mGatewayPreferences = GatewayPreferences.getInstance(context);
    }

    public void setOnValueChangeListener(OnAction onValueChangeListener) {
        this.valueChangedListener = onValueChangeListener;
    }

    /**
     * Callbacks fired from the expand arrow with the adapter's column index, so a caller can
     * mirror or record which group is open.
     */
    public interface onGroupExpandCollapseListener {
        void groupExpanded(int tabCountIn, int groupPosition, int groupId);

        void groupCollapse(int tabCountIn, int groupPosition);
    }

    @Override
    public int getGroupCount() {
        // A null group list gives an empty list view.
        return mGroupItemsList != null ? mGroupItemsList.size() : 0;
    }

    /**
     * Children are counted after entries whose type is null have been dropped, so getChild and
     * getChildType only see typed entries.
     */
    @Override
    public int getChildrenCount(int groupPosition) {

        int childCnt = 0;

        if (mGroupItemsList != null) {
            Object gItem = mGroupItemsList.get(groupPosition).getObject();
            int itemId = ChillUtil.GetGroupId(gItem);

            // drop children whose type is unknown before counting
            removeErrorDevs();
            if (mChildDeviceItemsList != null) {
                // Every group id needs an entry in the child map; a null child map counts as zero
                // children.
                childCnt = mChildDeviceItemsList.get(itemId).size();
            }
        }
        return childCnt;

    }

    @Override
    public TypeObjectPair getGroup(int groupPosition) {
        // Returns null only when the list is empty; callers in this class use the result directly.
        return mGroupItemsList.size() > 0 ? mGroupItemsList.get(groupPosition) : null;
    }

    @Override
    public TypeObjectPair getChild(int groupPosition, int childPosition) {
        // Children are found through the group's id, not its position.
        Object gItem = mGroupItemsList.get(groupPosition).getObject();
        int itemId = ChillUtil.GetGroupId(gItem);
        return mChildDeviceItemsList.get(itemId).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions and hasStableIds is false, so a reordered list does not keep row
        // identities.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Binds a group row. It sets up the holder and selection-mode visibility, then wires one of
     * three kinds: relay (type 0), scene strip (type 3) or slider (others). Finally the holder is
     * stored in observables by position so this group's children can register on it.
     */
    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded,
                             View convertView, final ViewGroup parent) {

        // The row kind comes from the group's GroupControlType.
        int viewType = ((ControlTypes.GroupControlType) getGroup(groupPosition).getType()).getType();
        final Object groupItem = getGroup(groupPosition).getObject();

        final int id = ChillUtil.GetGroupId(groupItem);
        // group ICON id
        final int theIconId = ChillUtil.GetGroupIconId(groupItem);

        // inflate the layout
        if (convertView == null) {
            // A new row uses the shared group layout for all three kinds; each kind hides the
            // views it does not use.
            convertView = mLayoutInflater.inflate(R.layout.control_dashboard_group_item, parent, false);
            final SwitchesViewHolder switchesViewHolder = new SwitchesViewHolder(convertView);
            switchesViewHolder.mViewType = viewType;
            switchesViewHolder.mGroupItem = groupItem;
            //将解析出来的集合存到convertView上面去，下次再进来直接取。
            convertView.setTag(switchesViewHolder);
        } else {
            // A recycled row also gets a fresh holder. State kept in the previous holder, such as
            // mSceneMap, its lock and its observers, does not carry over to the new binding.
            final SwitchesViewHolder switchesViewHolder = new SwitchesViewHolder(convertView);
            switchesViewHolder.mViewType = viewType;
            switchesViewHolder.mGroupItem = groupItem;
            //将解析出来的集合存到convertView上面去，下次再进来直接取。
            convertView.setTag(switchesViewHolder);
        }
        // Read back from the tag, so it is the holder just created.
        final SwitchesViewHolder groupControlHolder = (SwitchesViewHolder) convertView.getTag();//取的convertView的集合对象
        //目前checkbox在setTag之后手动修改其visible
        if (SelMode) {
            // In selection mode the checkbox takes the arrow's place.
            groupControlHolder.expand_indicator.setVisibility(View.GONE);
            if (groupControlHolder.checkbox_sel_grp != null)
                groupControlHolder.checkbox_sel_grp.setVisibility(View.VISIBLE);
        } else {
            groupControlHolder.expand_indicator.setVisibility(View.VISIBLE);
            if (groupControlHolder.checkbox_sel_grp != null)
                groupControlHolder.checkbox_sel_grp.setVisibility(View.GONE);
        }

        // Returning false leaves long presses unconsumed.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return false;
            }
        });

        // Relay group: the icon toggles the whole group and the arrow expands or collapses it.
        if (viewType == 0) {
            groupControlHolder.deviceStatus.setVisibility(View.VISIBLE);
            groupControlHolder.scene_buttonlayout.setVisibility(View.GONE);
            groupControlHolder.groupSeekBar.setVisibility(View.GONE);

            final SwitchesViewHolder finalRelayViewHolder = groupControlHolder;
            viewStatusBinder.bindGroupRelayStatusToView(
                    finalRelayViewHolder, groupItem, isExpanded);

            // Expand and collapse are driven by the arrow rather than by row clicks, and the open
            // group's id is saved in GatewayPreferences (-1 when collapsed). The listener is told
            // before expanding in this branch.
            groupControlHolder.expand_indicator_layout
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!SelMode) {
                                int groupId = ChillUtil.GetGroupId(groupItem);

                                // isExpanded is the value captured at bind time, which matches the
                                // screen because a group rebinds after it expands or collapses.
                                if (isExpanded) {
                                    ((ExpandableListView) parent)
                                            .collapseGroup(groupPosition);

                                    if (mExpandCollapseListener != null)
                                        mExpandCollapseListener.groupCollapse(mColumnIndex, groupPosition);

                                    mGatewayPreferences.setExpandedSwitchId(-1);

                                } else {
                                    if (mExpandCollapseListener != null)
                                        mExpandCollapseListener.groupExpanded(mColumnIndex, groupPosition, groupId);

                                    ((ExpandableListView) parent)
                                            .expandGroup(groupPosition, true);//展开第groupPosition行

                                    mGatewayPreferences.setExpandedSwitchId(groupId);
                                }
                            }
                        }
                    });

            // Icon 0 stands in when the group reports -1.
            final int iconId = theIconId != -1 ? theIconId : 0;

            // Toggle tap. The row is redrawn in its new state before any reply arrives, the
            // expanded holder pushes the new status, and the command is sent with the desired
            // state.
            groupControlHolder.deviceStatus
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Locks the shared cache; notifyDataSetChanged(boolean) skips
                            // refreshes while it reports a lock.
                            SwitchStatus.getInstance(_context).setLock();
                            int groupId = ChillUtil.GetGroupId(groupItem);

                            int switchStatus = DashBoardExpandedAdapter.this.switchStatus
                                    .getSwitch_state(groupId);

                            // newStatus is true when the group is currently anything but OFF, so
                            // true means this tap turns it off. From OFF it is false, the row is
                            // drawn at MAX_LEVEL and ToggleLevel receives true.
                            boolean newStatus = switchStatus != LevelStatusValues.OFF
                                    .GetStatusValue() ? true : false;

                            if (newStatus) {
                                finalRelayViewHolder.deviceName
                                        .setTextColor(_context
                                                .getResources()
                                                .getColor(
                                                        R.color.default_text_color));
                                finalRelayViewHolder.deviceStatus
                                        .setImageDrawable(ChillUtil
                                                .getThumbGroupIcon(
                                                        _context,
                                                        iconId,
                                                        LevelStatusValues.OFF
                                                                .GetStatusValue(),
                                                        false));

                                // Only an expanded group pushes the new status, because only then
                                // are its child rows on screen.
                                if (isExpanded) {
                                    finalRelayViewHolder.updateStatus(LevelStatusValues.OFF.GetStatusValue());
                                }
                                // update status dots
                                if (groupItem instanceof RotaryGroupItem)
                                    finalRelayViewHolder.switchStatusDotLayout.addDots((RotaryGroupItem) groupItem, false, LevelStatusValues.OFF.GetStatusValue());
                            } else {
                                finalRelayViewHolder.deviceStatus
                                        .setImageDrawable(ChillUtil
                                                .getThumbGroupIcon(
                                                        _context,
                                                        iconId,
                                                        LevelStatusValues.MAX_LEVEL
                                                                .GetStatusValue(),
                                                        false));
                                finalRelayViewHolder.deviceName
                                        .setTextColor(_context
                                                .getResources()
                                                .getColor(
                                                        R.color.color_chill_violet));

                                if (isExpanded) {
                                    finalRelayViewHolder.updateStatus(LevelStatusValues.MAX_LEVEL.GetStatusValue());
                                }
                                // update status dots
                                if (groupItem instanceof RotaryGroupItem)
                                    finalRelayViewHolder.switchStatusDotLayout.addDots((RotaryGroupItem) groupItem, false, LevelStatusValues.MAX_LEVEL.GetStatusValue());
                            }


                            // Sends the desired state; the adapter and the master switch listener
                            // are passed along for the command's follow-up.
                            CommandExecutor.ToggleLevel(_context,
                                    DashBoardExpandedAdapter.this, mMasterSwitchListener,
                                    !newStatus, groupItem, groupPosition);
                        }
                    });
        } else if (viewType == 3) {
            // Scene group: the button strip replaces the icon and the slider, and the scene bind
            // draws the buttons.
            groupControlHolder.deviceStatus.setVisibility(View.GONE);
            groupControlHolder.groupSeekBar.setVisibility(View.GONE);
            groupControlHolder.scene_buttonlayout.setVisibility(View.VISIBLE);

            final SwitchesViewHolder finalSceneViewHolder = groupControlHolder;
            // Fills the row and rebuilds the scene buttons with this holder's slot list.
            viewStatusBinder.bindGroupSceneStatusToView(
                    finalSceneViewHolder, groupItem, isExpanded);

            groupControlHolder.expand_indicator_layout
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!SelMode) {
                                int groupId = ChillUtil.GetGroupId(groupItem);
                                if (isExpanded) {
                                    ((ExpandableListView) parent)
                                            .collapseGroup(groupPosition);
                                    if (mExpandCollapseListener != null)
                                        mExpandCollapseListener.groupCollapse(mColumnIndex, groupPosition);

                                    // Collapse clears the saved expanded group id.
                                    mGatewayPreferences.setExpandedSwitchId(-1);

                                } else {

                                    if (mExpandCollapseListener != null)
                                        mExpandCollapseListener.groupExpanded(mColumnIndex, groupPosition, groupId);

                                    ((ExpandableListView) parent)
                                            .expandGroup(groupPosition, true);

                                    mGatewayPreferences.setExpandedSwitchId(groupId);
                                }

                            }
                        }
                    });

            final int iconId = theIconId != -1 ? theIconId : 0;


            // The toggle listener is attached as in the relay branch, though deviceStatus was set
            // GONE just above.
            groupControlHolder.deviceStatus
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Locks the shared cache before reading the group state.
                            SwitchStatus.getInstance(_context).setLock();
                            int groupId = ChillUtil.GetGroupId(groupItem);

                            int switchStatus = DashBoardExpandedAdapter.this.switchStatus
                                    .getSwitch_state(groupId);

                            // True means the group is currently not OFF, so this tap turns it off.
                            boolean newStatus = switchStatus != LevelStatusValues.OFF
                                    .GetStatusValue() ? true : false;

                            if (newStatus) {
                                finalSceneViewHolder.deviceName
                                        .setTextColor(_context
                                                .getResources()
                                                .getColor(
                                                        R.color.default_text_color));
                                finalSceneViewHolder.deviceStatus
                                        .setImageDrawable(ChillUtil
                                                .getThumbGroupIcon(
                                                        _context,
                                                        iconId,
                                                        LevelStatusValues.OFF
                                                                .GetStatusValue(),
                                                        false));

                                if (isExpanded) {
                                    finalSceneViewHolder.updateStatus(LevelStatusValues.OFF.GetStatusValue());
                                }
                                // update status dots
                                if (groupItem instanceof RotaryGroupItem)
                                    finalSceneViewHolder.switchStatusDotLayout.addDots((RotaryGroupItem) groupItem, false, LevelStatusValues.OFF.GetStatusValue());
                            } else {
                                finalSceneViewHolder.deviceStatus
                                        .setImageDrawable(ChillUtil
                                                .getThumbGroupIcon(
                                                        _context,
                                                        iconId,
                                                        LevelStatusValues.MAX_LEVEL
                                                                .GetStatusValue(),
                                                        false));
                                finalSceneViewHolder.deviceName
                                        .setTextColor(_context
                                                .getResources()
                                                .getColor(
                                                        R.color.color_chill_violet));

                                if (isExpanded) {
                                    finalSceneViewHolder.updateStatus(LevelStatusValues.MAX_LEVEL.GetStatusValue());
                                }
                                // update status dots
                                if (groupItem instanceof RotaryGroupItem)
                                    finalSceneViewHolder.switchStatusDotLayout.addDots((RotaryGroupItem) groupItem, false, LevelStatusValues.MAX_LEVEL.GetStatusValue());
                            }


                            CommandExecutor.ToggleLevel(_context,
                                    DashBoardExpandedAdapter.this, mMasterSwitchListener,
                                    !newStatus, groupItem, groupPosition);
                        }
                    });
        } else {//隐含的LED灯，但是没有经过确认
            // Slider group: only the slider is shown. A drag sends levels, a thumb tap switches
            // the group, and the arrow expands it.
            groupControlHolder.scene_buttonlayout.setVisibility(View.GONE);
            groupControlHolder.deviceStatus.setVisibility(View.GONE);
            groupControlHolder.groupSeekBar.setVisibility(View.VISIBLE);

            final SwitchesViewHolder finalLedViewHolder = groupControlHolder;
            // Cached state passed to the bind; it is used only for the thumb icon.
            int switchStatus = DashBoardExpandedAdapter.this.switchStatus.getSwitch_state(id);

            viewStatusBinder.bindGroupLedStatusToView(
                    finalLedViewHolder, groupItem, isExpanded,
                    switchStatus);

            final int ledIconId;
            if (theIconId != -1)
                ledIconId = theIconId;
            else
                ledIconId = 0;

            // In this branch the group expands before the listener is told, the reverse of the
            // other two branches.
            groupControlHolder.expand_indicator_layout
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (!SelMode) {
                                int groupId = ChillUtil.GetGroupId(groupItem);
                                if (isExpanded) {
                                    ((ExpandableListView) parent)
                                            .collapseGroup(groupPosition);
                                    if (mExpandCollapseListener != null)
                                        mExpandCollapseListener.groupCollapse(mColumnIndex, groupPosition);
                                    mGatewayPreferences.setExpandedSwitchId(-1);

                                } else {
                                    ((ExpandableListView) parent)
                                            .expandGroup(groupPosition, true);
                                    if (mExpandCollapseListener != null)
                                        mExpandCollapseListener.groupExpanded(mColumnIndex, groupPosition, groupId);

                                    mGatewayPreferences.setExpandedSwitchId(groupId);
                                }

                            }
                        }
                    });

            // Drag handling for the group slider. While the finger moves, commands are throttled;
            // on release the final level is sent.
            groupControlHolder.groupSeekBar
                    .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            // The release always sends, so the last position is sent even when the
                            // throttle skipped it during the drag.
                            sendReleasedLevel(seekBar, finalLedViewHolder, groupItem);
                        }

                        @Override
                        public void onProgressChanged(SeekBar seekBar,
                                                      int progress, boolean fromUser) {
                            // Progress set by code, such as a bind, sends nothing.
                            if (!fromUser) return;

                            // Progress never goes below 1 while dragging, so a drag to the far
                            // left dims instead of switching off.
                            if (progress == 0) progress = 1;
                            // Locks the shared cache so list refreshes skip while the user drags.
                            SwitchStatus.getInstance(_context).setLock();

                            // The holder lock keeps rebinds from moving the slider back for 3 s.
                            finalLedViewHolder.setLocked();
                            final ChillTapActionSeekBar chillTapActionSeekBar = (ChillTapActionSeekBar) seekBar;
                            int groupId = ChillUtil.GetGroupId(groupItem);

                            // Every drag step is written to the cache and PagesDataWrapper, even
                            // when no command goes out.
                            writeStatusToLocalDb(groupItem, progress);

                            int status = SwitchStatus.getInstance(_context).getSwitch_state(groupId);

                            // The level command goes out while the group is on and no command
                            // went out in the last 100 ms.
                            if (status != LevelStatusValues.OFF.GetStatusValue() && proceed) {
                                CommandExecutor.changeSwitchLevel(_context,
                                        chillTapActionSeekBar, groupItem,
                                        progress, true);
                            }

                            // The first drag step turns an on group MIXED and redraws it; later
                            // steps find it MIXED and change nothing.
                            Util.updateGroup(_context, finalLedViewHolder, groupId, LevelStatusValues.MIXED.GetStatusValue());
                            // Throttle: sending stops until the reset posted below runs 100 ms
                            // later. Steps at 0, 30, 60 and 110 ms send at 0 and 110 only, because
                            // the reset from the 0 ms step runs at 100 ms.
                            proceed = false;//使得progress不能改变
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    proceed = true;
                                }
                            }, 100);
                        }

                        // The flag is a field of this listener instance, so each group row
                        // throttles on its own.
                        boolean proceed = true;
                    });

            final SwitchesViewHolder finalSwitchHolder = groupControlHolder;
            // Thumb tap switches the group between its current slider level and off.
            groupControlHolder.groupSeekBar
                    .setOnSeekBarThumbTapListener(new ChillTapActionSeekBar.OnSeekBarThumbTapListener() {
                        @Override
                        public void onStateChanged(final SeekBar seekBar, boolean currentState) {

                            SwitchStatus.getInstance(_context).setLock();

                            // Used when the slider sits at 0, so switching on never sends level 0.
                            int defaultLevel = 1;


                            finalLedViewHolder.setLocked();

                            int groupId = ChillUtil.GetGroupId(groupItem);

                            int ledRotaryGroupIconId = ChillUtil.GetGroupIconId(groupItem);
                            ledRotaryGroupIconId = ledRotaryGroupIconId == -1 ? 0 : ledRotaryGroupIconId;
                            final ChillTapActionSeekBar chillTapActionSeekBar = (ChillTapActionSeekBar) seekBar;

                            // deviceIsOFF is true when isSwitchStatusOn reports the group on, so
                            // the true branch below turns it off. An OFF or UNKNOWN group takes
                            // the false branch and is switched on.
                            boolean deviceIsOFF = Util.isSwitchStatusOn(_context, groupId);
                            ((ChillTapActionSeekBar) seekBar).setSeekBar(!deviceIsOFF);

                            ((ChillTapActionSeekBar) seekBar)
                                    .setThumbGroupIcon(
                                            ledRotaryGroupIconId == -1 ? 0
                                                    : ledRotaryGroupIconId,
                                            deviceIsOFF ? LevelStatusValues.OFF.GetStatusValue() : LevelStatusValues.MAX_LEVEL
                                                    .GetStatusValue());

                            // The slider position is written to the cache before the command in
                            // both branches.
                            writeStatusToLocalDb(groupItem, seekBar.getProgress());

                            // Switching on sends the slider's level (at least 1) rather than a
                            // plain toggle. An expanded group pushes that level to its children
                            // through updateLevel.
                            if (!deviceIsOFF) {
                                finalLedViewHolder.deviceName.setTextColor(_context.getResources().getColor(R.color.color_chill_violet));
                                // update status dots
                                if (groupItem instanceof RotaryGroupItem && showDotLayout)
                                    finalLedViewHolder.switchStatusDotLayout.addDots((RotaryGroupItem) groupItem, false, LevelStatusValues.MAX_LEVEL.GetStatusValue());

                                CommandExecutor.changeSwitchLevel(_context, chillTapActionSeekBar, groupItem, seekBar.getProgress() > 0 ? seekBar.getProgress() : defaultLevel, false);

                                if (isExpanded) {
                                    finalSwitchHolder.updateLevel(seekBar.getProgress() > 0 ? seekBar.getProgress() : defaultLevel);
                                }
                            } else {
                                finalLedViewHolder.deviceName.setTextColor(_context.getResources().getColor(R.color.default_text_color));
                                // update status dots
                                if (groupItem instanceof RotaryGroupItem && showDotLayout)
                                    finalLedViewHolder.switchStatusDotLayout.addDots((RotaryGroupItem) groupItem, false, LevelStatusValues.OFF.GetStatusValue());

                                // In this branch deviceIsOFF is true, so the expression passes
                                // false and ToggleLevel switches the group off.
                                CommandExecutor.ToggleLevel(_context, DashBoardExpandedAdapter.this, mMasterSwitchListener, !deviceIsOFF ? defaultLevel != 0 : false, groupItem, groupPosition);

                                if (isExpanded) {
                                    finalSwitchHolder.updateStatus(LevelStatusValues.OFF.GetStatusValue());
                                }
                            }
                        }// onStateChanged
                    });

        } // else
        // Children of this group look up this holder by position, so the group row has to be bound
        // before them.
        observables.put(groupPosition, groupControlHolder);
        return convertView;
    }//getGroupView()

    /**
     * Sends the slider's final level after a drag. The holder is locked, the level (at least 1) is
     * written to the cache, and the command goes out unless the group is OFF.
     */
    private void sendReleasedLevel(SeekBar seekBar, SwitchesViewHolder holder, Object groupItem) {
        final ChillTapActionSeekBar chillTapActionSeekBar = (ChillTapActionSeekBar) seekBar;
        holder.setLocked();
        int groupId = ChillUtil.GetGroupId(groupItem);
        // A release at 0 sends 1, matching the drag handler's floor.
        final int progress = chillTapActionSeekBar.getProgress() > 0 ? chillTapActionSeekBar.getProgress() : 1;
        writeStatusToLocalDb(groupItem, progress);
        int status = SwitchStatus.getInstance(_context).getSwitch_state(groupId);
        if (status != LevelStatusValues.OFF.GetStatusValue()) {
            CommandExecutor.changeSwitchLevel(_context,
                    chillTapActionSeekBar, groupItem,
                    progress, true);
        }
    }

    /**
     * Stores a slider position as a group level. The progress is mapped through
     * ChillUtil.getArcValueForSlider, and the same mapped value goes both to the SwitchStatus
     * cache and to PagesDataWrapper.
     */
    final void writeStatusToLocalDb(Object ledRotaryGroupItem,
                                    int progress) {
        // Write new status to cache
        switchStatus.setSwitch_level(ChillUtil.GetGroupId(ledRotaryGroupItem),
                ChillUtil.getArcValueForSlider(progress));

        PagesDataWrapper.writeAllSwitchesStatus(_context, ChillUtil.GetGroupId(ledRotaryGroupItem),
                ChillUtil.getArcValueForSlider(progress));
    }

    @Override
    public int getChildTypeCount() {
        // The list view recycles child rows by type, so getChildType must return a value below
        // this count.
        return ControlTypes.DeviceControlType.values().length;
    }

    @Override
    public int getChildType(final int groupPosition, int childPosition) {
        // Each entry's DeviceControlType supplies the row type: 0 relay, 1 level, 3 or 4 nested
        // group, 5 scene presets, and any other value an edit option.
        return ((ControlTypes.DeviceControlType) getChild(groupPosition, childPosition).getType()).getType();
    }

    public void clearSelectedStatus() {
        // Forgets every remembered device selection; rebinding rows then shows them unchecked.
        SelectedStatus.clear();
    }

    public void UpdateSelectedStatus(int devId, boolean bSelected) {
        // Remembers one device's selection so getChildView can restore it when the row is rebound.
        SelectedStatus.put(devId, bSelected);
    }

    /**
     * Binds a child row by type: relay or level device, nested relay or level group, scene
     * presets, or an edit option. Each row except the edit option is attached to its parent
     * group's holder so pushed status reaches it.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, final ViewGroup parent) {

        final DeviceViewHolder deviceViewHolder;

        // Type of this child entry; the branches below draw each kind.
        int viewType = ((ControlTypes.DeviceControlType) getChild(groupPosition, childPosition).getType()).getType();


        // Relay or Led devices
        if (viewType == 0 || viewType == 1) {
            // Entries of types 0 and 1 must hold a DeviceItem.
            final DeviceItem deviceItem = (DeviceItem) getChild(groupPosition, childPosition).getObject();
            final Object groupItem = getGroup(groupPosition).getObject();

            // A recycled device row is detached from every group holder before it is dropped, so
            // old holders stop pushing updates into it.
            if (convertView != null && convertView.getTag() instanceof DeviceViewHolder) {
                for (SwitchesViewHolder oldObservable : observables.values()) {
                    oldObservable.deleteObserver((DeviceViewHolder) convertView.getTag());
                }
            }
            // Device rows are always inflated anew instead of being reused.
            convertView = mLayoutInflater.inflate(R.layout.control_dashboard_devices_list_item, parent, false);
            deviceViewHolder = new DeviceViewHolder(convertView);
            deviceViewHolder.groupID = ChillUtil.GetGroupId(groupItem);
            deviceViewHolder.deviceItem = deviceItem;
            deviceViewHolder.RGroupItem = groupItem;
            convertView.setTag(deviceViewHolder);
            final DeviceViewHolder finalDeviceViewHolder = deviceViewHolder;

            // Scene Page
            if (SelMode) {
                // Only a layout with the device checkbox shows it.
                if (deviceViewHolder.devSwitchSel != null) {
                    deviceViewHolder.devSwitchSel.setVisibility(View.VISIBLE);

                    //判断所有选中dev的状态
                    Boolean atObj = SelectedStatus.get(deviceItem.GetID());
                    // A device with no remembered selection shows unchecked.
                    if (atObj == null) atObj = false;

                    // The guard keeps restoring the checkbox from firing the group sync and the
                    // fragment report.
                    stopCheckEventTriggered = true;
                    deviceViewHolder.devSwitchSel.setChecked(atObj);
                    stopCheckEventTriggered = false;


                }
            } else {
                if (deviceViewHolder.devSwitchSel != null)
                    deviceViewHolder.devSwitchSel.setVisibility(View.GONE);
            }

            // bind relay view
            if (viewType == 0) {
                // Relay device: an on/off image that toggles just this device.
                deviceViewHolder.type = 0;
                // 设置切换图片显示
                deviceViewHolder.relayDeviceStausImg.setVisibility(View.VISIBLE);
                // 设置滑动条隐藏
                deviceViewHolder.childItemSeekbar.setVisibility(View.GONE);

                //for report
                SwitchObservable observable = observables.get(groupPosition);
                // The parent group holder must be in observables, that is, the group row was bound
                // first.
                observable.addObserver(deviceViewHolder);
                // Under a scene group the row is blurred and labelled with the nested group's name
                // from the entry's secondary object.
                if (((SwitchesViewHolder) observable).mViewType == 3) {
                    deviceViewHolder.deviceRotaryGrpName = ChillUtil.GetGroupLabel(this.getChild(groupPosition, childPosition).secondaryObject());
                    deviceViewHolder.blurDevice.setVisibility(View.VISIBLE);
                }

                // The bind reads the state again itself; this value is only passed along.
                int deviceStatus = this.switchStatus.getDevice_state(deviceItem.GetID());
                viewStatusBinder.bindChildStatusToView(deviceViewHolder, groupItem, deviceItem, deviceStatus);

                // Toggle tap for one relay device. The row is redrawn at once; switching off also
                // reconsiders the parent group's status.
                deviceViewHolder.relayDeviceStausImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        finalDeviceViewHolder.setLocked();
                        // newStatus is true when the device is currently not OFF, so true means
                        // this tap turns it off.
                        boolean newStatus = DashBoardExpandedAdapter.this.switchStatus.getDevice_state(deviceItem.GetID()) != LevelStatusValues.OFF
                                .GetStatusValue() ? true : false;

                        if (!newStatus) {
                            finalDeviceViewHolder.deviceNameTextView
                                    .setTextColor(_context
                                            .getResources()
                                            .getColor(
                                                    R.color.color_chill_violet));
                            finalDeviceViewHolder.relayDeviceStausImg
                                    .setImageDrawable(_context.getResources()
                                            .getDrawable(
                                                    R.drawable.button_slide_on));
                        } else {
                            finalDeviceViewHolder.deviceNameTextView
                                    .setTextColor(_context
                                            .getResources()
                                            .getColor(
                                                    R.color.default_text_color));
                            finalDeviceViewHolder.relayDeviceStausImg
                                    .setImageDrawable(_context.getResources()
                                            .getDrawable(
                                                    R.drawable.button_slide_off));
                            // change colour of off icon if device blur
                            if (finalDeviceViewHolder.blurDevice.getVisibility() == View.VISIBLE)
                                finalDeviceViewHolder.relayDeviceStausImg.setColorFilter(Color.parseColor("#FFF8F8F8"));
                            else
                                finalDeviceViewHolder.relayDeviceStausImg.setColorFilter(null);

                            // Turning a device off makes an on, non-mixed group MIXED or OFF,
                            // depending on how many children it lists.
                            Util.updateGroup(_context, observable, finalDeviceViewHolder.groupID, mChildDeviceItemsList);
                        }
                        // Sends the desired state for just this device.
                        CommandExecutor.ToggleLevel(_context, !newStatus,
                                deviceItem);
                    }
                });
                // bind level view
            } else if (viewType == 1) {
                // Level device: a slider with thumb tap, synced to the cache on every drag step.
                deviceViewHolder.type = 1;
                // set relay image view to GONE
                deviceViewHolder.relayDeviceStausImg.setVisibility(View.GONE);
                // set seek bar to VISIBLE
                deviceViewHolder.childItemSeekbar.setVisibility(View.VISIBLE);

                //for report
                SwitchObservable observable = observables.get(groupPosition);
                observable.addObserver(deviceViewHolder);
                if (((SwitchesViewHolder) observable).mViewType == 3) {
                    deviceViewHolder.deviceRotaryGrpName = ChillUtil.GetGroupLabel(this.getChild(groupPosition, childPosition).secondaryObject());
                    deviceViewHolder.blurDevice.setVisibility(View.VISIBLE);
                    // Marks the slider as belonging to a zone-scene device.
                    deviceViewHolder.childItemSeekbar.setZoneSceneDevice(true);
                }

                int deviceStatus = this.switchStatus.getDevice_state(deviceItem.GetID());
                viewStatusBinder.bindChildLedStatusToView(deviceViewHolder, groupItem, deviceItem, deviceStatus);

                final DeviceViewHolder finalDeviceHolder = deviceViewHolder;
                // Drag handling for a device slider. An off device only records its level; an on
                // device sends the level 100 ms after the last drag step.
                deviceViewHolder.childItemSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    // On release the final level (at least 1) is sent if the device is not OFF.
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {


                        final ChillTapActionSeekBar chillTapActionSeekBar = (ChillTapActionSeekBar) seekBar;
                        int progressValue = chillTapActionSeekBar.getProgress();

                        boolean deviceIsON = !(SwitchStatus.getInstance(_context).getDevice_state(deviceItem.GetID()) == LevelStatusValues.OFF.GetStatusValue());

                        finalDeviceHolder.setLocked();

                        if (deviceIsON) {
                            CommandExecutor.changeDeviceLevel(_context, chillTapActionSeekBar,
                                    deviceItem,
                                    progressValue > 0 ? progressValue : 1,
                                    true);
                        }
                    }


                    // Debounced send for an on device: it writes the last level (at least 1,
                    // mapped through getArcValueForSlider) to the cache and PagesDataWrapper, then
                    // sends it.
                    Runnable mRunnable = new Runnable() {
                        @Override
                        public void run() {
                            proceed = true;
                            int level = (progressValue > 0) ? progressValue : 1;
                            level = ChillUtil.getArcValueForSlider(level);
                            SwitchStatus.getInstance(_context).setDevice_level((deviceItem.GetID()), level);
                            PagesDataWrapper.writeDevicesStatus(_context, deviceItem.GetID(), finalDeviceViewHolder.groupID, level);

                            CommandExecutor.changeDeviceLevel(_context,
                                    chillTapActionSeekBar, deviceItem,
                                    progressValue > 0 ? progressValue : 1, true);
                        }
                    };
                    boolean proceed = true;

                    // The last progress seen, updated on every change including ones set by code,
                    // so mRunnable and the release handler read the latest position.
                    int progressValue = 0;
                    ChillTapActionSeekBar chillTapActionSeekBar;

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progressVal, boolean fromUser) {
                        this.progressValue = progressVal;
                        this.chillTapActionSeekBar = (ChillTapActionSeekBar) seekBar;

                        if (!fromUser) return;

                        boolean deviceIsON = !(SwitchStatus.getInstance(_context).getDevice_state(deviceItem.GetID()) == LevelStatusValues.OFF.GetStatusValue());

                        finalDeviceHolder.setLocked();

                        // An off device is not switched on by dragging; its level is stored for
                        // the next switch-on.
                        if (!deviceIsON) {
                            int level = (progressValue > 0) ? progressValue : 1;
                            level = ChillUtil.getArcValueForSlider(level);
                            SwitchStatus.getInstance(_context).setDevice_level((deviceItem.GetID()), level);
                            PagesDataWrapper.writeDevicesStatus(_context, deviceItem.GetID(), finalDeviceViewHolder.groupID, level);
                        } else {
                            // Dragging an on device makes an on, non-mixed parent MIXED.
                            Util.updateGroup(_context, observable, finalDeviceViewHolder.groupID, LevelStatusValues.MIXED.GetStatusValue());
                            SwitchStatus.getInstance(_context).setLock();

                            // Reaching 100 sends at once, in addition to the debounced send.
                            if (progressVal == 100) {
                                CommandExecutor.changeDeviceLevel(_context,
                                        chillTapActionSeekBar, deviceItem,
                                        progressValue > 0 ? progressValue : 1,
                                        true);
                            }
                            proceed = false;

                            // Debounce: each step cancels the pending send and reschedules it, so
                            // steps at 0, 50 and 120 ms send once at 220 ms.
                            mHandler.removeCallbacks(mRunnable);
                            mHandler.postDelayed(mRunnable, 100);

                            // The slider is drawn on with the on thumb while being dragged.
                            this.chillTapActionSeekBar.setSeekBar(true);
                            this.chillTapActionSeekBar.setThumb(_context.getResources().getDrawable(R.drawable.button_slide_on));
                        }
                    }// onProgressChanged
                });

                final DeviceViewHolder finalViewHolder = deviceViewHolder;
                // Thumb tap switches the device between its slider level and off. The view changes
                // first; the command is chosen from the cached state, which this handler does not
                // change.
                deviceViewHolder.childItemSeekbar.setOnSeekBarThumbTapListener(new ChillTapActionSeekBar.OnSeekBarThumbTapListener() {
                    @Override
                    public void onStateChanged(SeekBar seekBar, boolean currentState) {

                        SwitchStatus.getInstance(_context).setLock();

                        finalDeviceHolder.setLocked();
                        ChillTapActionSeekBar chillTapActionSeekBar = (ChillTapActionSeekBar) seekBar;
                        int progressValue = chillTapActionSeekBar.getProgress();
                        // The level used to switch on is at least 1.
                        progressValue = (progressValue > 0) ? progressValue : 1;

                        // A device that was off is redrawn as on; one that was on is redrawn as
                        // off and its parent group is reconsidered.
                        if (!Util.isDeviceStatusOn(_context, deviceItem.GetID())) { // deviceStatus is OFF
                            chillTapActionSeekBar.setThumb(_context.getResources().getDrawable(R.drawable.button_slide_on));
                            finalViewHolder.deviceNameTextView.setTextColor(_context.getResources().getColor(R.color.color_chill_violet));
                            chillTapActionSeekBar.setSeekBar(true);
                        } else {
                            Drawable tmpDrawable = _context.getResources().getDrawable(R.drawable.button_slide_off);
                            if (finalDeviceViewHolder.blurDevice.getVisibility() == View.VISIBLE)
                                tmpDrawable.setColorFilter(Color.parseColor("#FFF8F8F8"), PorterDuff.Mode.SRC_ATOP);
                            else
                                tmpDrawable.setColorFilter(null);
                            chillTapActionSeekBar.setThumb(tmpDrawable);

                            finalViewHolder.deviceNameTextView.setTextColor(_context.getResources().getColor(R.color.default_text_color));
                            chillTapActionSeekBar.setSeekBar(false);

                            // Switching a device off makes an on, non-mixed parent MIXED or OFF,
                            // depending on how many children it lists.
                            Util.updateGroup(_context, observable, finalDeviceViewHolder.groupID, mChildDeviceItemsList);
                        }

                        // Still the state from before the tap, so an off device gets a level
                        // command and an on device gets ToggleLevel with false.
                        boolean deviceIsON = !(SwitchStatus.getInstance(_context).getDevice_state(deviceItem.GetID()) == LevelStatusValues.OFF.GetStatusValue());

                        if (!deviceIsON) {
                            CommandExecutor.changeDeviceLevel(_context,
                                    chillTapActionSeekBar, deviceItem,
                                    progressValue, true);
                        } else {
                            CommandExecutor.ToggleLevel(_context,
                                    !deviceIsON, deviceItem);
                        }
                    }// onStateChanged
                });
            }
        }
        else if (viewType == 3 || viewType == 4) {
            // bind view : RELAY or LEVEL GROUP
            final RotaryGroupItem groupItem = (RotaryGroupItem) this.getChild(groupPosition, childPosition).getObject();
            // Id of the nested group shown in this row; groupIconId and parentgroupID below are
            // the nested icon and the id of the group that owns this row.
            final int groupID = ChillUtil.GetGroupId(groupItem);
            final int groupIconId = ChillUtil.GetGroupIconId(groupItem);
            final int parentgroupID = ChillUtil.GetGroupId(this.getGroup(groupPosition).getObject());

            final SwitchesViewHolder groupControlHolder;

            // Nested group rows reuse the recycled holder instead of building a new one.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.control_dashboard_group_item, parent, false);
                groupControlHolder = new SwitchesViewHolder(convertView);
                groupControlHolder.mViewType = viewType;
                groupControlHolder.mGroupItem = groupItem;
                // Only a newly inflated nested row is marked as such. A recycled row keeps the
                // holder but takes the group item of its new binding.
                groupControlHolder.VirtualSwitchChildRotaryGrp = true;
                convertView.setTag(groupControlHolder);
            } else {
                groupControlHolder = (SwitchesViewHolder) convertView.getTag();
                groupControlHolder.mViewType = viewType;
                groupControlHolder.mGroupItem = groupItem;
                // Detached from every group holder before it is attached to this parent, so a
                // recycled row listens to one group only.
                for (SwitchesViewHolder oldObservable : observables.values()) {
                    oldObservable.deleteObserver(groupControlHolder);
                }
            }

            // The parent group holder must already be in observables.
            SwitchObservable observable = observables.get(groupPosition);
            observable.addObserver(groupControlHolder);

            //Meet all needs for this view.
            if (groupControlHolder.expand_indicator != null)
                groupControlHolder.expand_indicator.setVisibility(View.GONE);
            if (groupControlHolder.checkbox_sel_grp != null)
                groupControlHolder.checkbox_sel_grp.setVisibility(View.GONE);

            // Returning false leaves long presses unconsumed.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return false;
                }
            });

            // Nested relay group: the icon toggles the whole nested group.
            if (viewType == 3) {

                groupControlHolder.scene_buttonlayout.setVisibility(View.GONE);
                groupControlHolder.deviceStatus.setVisibility(View.VISIBLE);
                groupControlHolder.groupSeekBar.setVisibility(View.GONE);

                final SwitchesViewHolder finalRelayViewHolder = groupControlHolder;
                // Drawn as collapsed; nested rows never expand.
                viewStatusBinder.bindGroupRelayStatusToView(finalRelayViewHolder, groupItem, false);

                final int groupIconIdReviseRelay = groupIconId != -1 ? groupIconId : 0;

                groupControlHolder.deviceStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        SwitchStatus.getInstance(_context).setLock();

                        int groupId = ChillUtil.GetGroupId(groupItem);
                        int switchStatus = DashBoardExpandedAdapter.this.switchStatus.getSwitch_state(groupId);
                        // newStatus is true when the nested group is currently not OFF, so true
                        // means this tap turns it off.
                        boolean newStatus = !(switchStatus == LevelStatusValues.OFF.GetStatusValue());

                        if (!newStatus) {
                            finalRelayViewHolder.deviceName.setTextColor(_context.getResources().getColor(R.color.color_chill_violet));
                            finalRelayViewHolder.deviceStatus.setImageDrawable(ChillUtil.getThumbGroupIcon(_context, groupIconIdReviseRelay, LevelStatusValues.MAX_LEVEL.GetStatusValue(), false));
                            // update status dots
                            finalRelayViewHolder.switchStatusDotLayout.addDots(groupItem, false, LevelStatusValues.MAX_LEVEL.GetStatusValue());
                        } else {
                            finalRelayViewHolder.deviceName.setTextColor(_context.getResources().getColor(R.color.default_text_color));
                            finalRelayViewHolder.deviceStatus.setImageDrawable(ChillUtil.getThumbGroupIcon(_context, groupIconIdReviseRelay, LevelStatusValues.OFF.GetStatusValue(), false));
                            // update status dots
                            finalRelayViewHolder.switchStatusDotLayout.addDots(groupItem, false, LevelStatusValues.OFF.GetStatusValue());

                            // Turning a nested group off reconsiders the parent group, using the
                            // parent's id for both the state check and the child count.
                            Util.updateGroup(_context, observable, parentgroupID, mChildDeviceItemsList);
                        }
                        // The command targets the nested group; groupPosition is that of the
                        // parent row.
                        CommandExecutor.ToggleLevel(_context, DashBoardExpandedAdapter.this, mMasterSwitchListener, !newStatus, groupItem, groupPosition);
                    }
                });

            } else {//隐含的LED灯，但是没有经过确认

                groupControlHolder.scene_buttonlayout.setVisibility(View.GONE);
                groupControlHolder.deviceStatus.setVisibility(View.GONE);
                groupControlHolder.groupSeekBar.setVisibility(View.VISIBLE);

                // Cached state of the nested group, used for the thumb icon in the bind.
                int deviceStatus = switchStatus.getSwitch_state(groupID);
                viewStatusBinder.bindGroupLedStatusToView(groupControlHolder, groupItem, false, deviceStatus);

                final SwitchesViewHolder finalLedViewHolder = groupControlHolder;
                // Drag handling mirrors the top-level slider, but the MIXED update goes to the
                // parent group.
                groupControlHolder.groupSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    // updating views
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (!fromUser) return;

                        // Progress never goes below 1 while dragging.
                        if (progress == 0) progress = 1;

                        SwitchStatus.getInstance(_context).setLock();
                        finalLedViewHolder.setLocked();

                        final ChillTapActionSeekBar chillTapActionSeekBar = (ChillTapActionSeekBar) seekBar;
                        int groupId = ChillUtil.GetGroupId(groupItem);
                        // update status to cache
                        writeStatusToLocalDb(groupItem, progress);

                        int status = SwitchStatus.getInstance(_context).getSwitch_state(groupId);
                        // The drag sends while the nested group is on, at most once per 100 ms.
                        // onStopTrackingTouch below always writes the final level and sends it
                        // again on release.
                        if (status != LevelStatusValues.OFF.GetStatusValue() && proceed) {
                            CommandExecutor.changeSwitchLevel(_context,
                                    chillTapActionSeekBar, groupItem,
                                    progress, true);
                        }

                        // The first drag step makes an on, non-mixed parent MIXED; later steps
                        // change nothing.
                        int finalStatus = LevelStatusValues.MIXED.GetStatusValue();
                        Util.updateGroup(_context, observable, parentgroupID, finalStatus);

                        proceed = false;
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                proceed = true;
                            }
                        }, 100);
                    }//onProgressChanged

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        sendReleasedLevel(seekBar, finalLedViewHolder, groupItem);
                    }

                    boolean proceed = true;
                });

                // Thumb tap mirrors the top-level slider tap, except that no level or status is
                // pushed to children, and switching off reconsiders the parent group.
                groupControlHolder.groupSeekBar.setOnSeekBarThumbTapListener(new ChillTapActionSeekBar.OnSeekBarThumbTapListener() {
                    @Override
                    public void onStateChanged(SeekBar seekBar, boolean currentState) {
                        final int defaultLevel = 1;

                        SwitchStatus.getInstance(_context).setLock();
                        finalLedViewHolder.setLocked(); // cannot be updated for the next 3 seconds

                        // get the id and the icon id of the group
                        int groupId = ChillUtil.GetGroupId(groupItem);
                        int groupIconId = ChillUtil.GetGroupIconId(groupItem);
                        groupIconId = groupIconId == -1 ? 0 : groupIconId;
                        final ChillTapActionSeekBar chillTapActionSeekBar = (ChillTapActionSeekBar) seekBar;

                        // deviceIsOFF is true when the nested group currently counts as on, so the
                        // true branch turns it off.
                        boolean deviceIsOFF = Util.isSwitchStatusOn(_context, groupId);
                        ((ChillTapActionSeekBar) seekBar).setSeekBar(!deviceIsOFF);

                        ((ChillTapActionSeekBar) seekBar)
                                .setThumbGroupIcon(
                                        groupIconId == -1 ? 0 : groupIconId,
                                        deviceIsOFF ? LevelStatusValues.OFF.GetStatusValue() : LevelStatusValues.MAX_LEVEL
                                                .GetStatusValue());

                        // The slider position is written to the cache for the nested group before
                        // either command.
                        writeStatusToLocalDb(groupItem, seekBar.getProgress());

                        if (!deviceIsOFF) {//on
                            finalLedViewHolder.deviceName.setTextColor(_context.getResources().getColor(R.color.color_chill_violet));
                            // update status dots
                            if (showDotLayout)
                                finalLedViewHolder.switchStatusDotLayout.addDots(groupItem, false, LevelStatusValues.MAX_LEVEL.GetStatusValue());
                            CommandExecutor.changeSwitchLevel(_context, chillTapActionSeekBar, groupItem, seekBar.getProgress() > 0 ? seekBar.getProgress() : defaultLevel, false);
                        } else {//off
                            finalLedViewHolder.deviceName.setTextColor(_context.getResources().getColor(R.color.default_text_color));
                            // update status dots
                            if (showDotLayout)
                                finalLedViewHolder.switchStatusDotLayout.addDots(groupItem, false, LevelStatusValues.OFF.GetStatusValue());

                            // Switching the nested group off makes an on, non-mixed parent MIXED
                            // or OFF.
                            Util.updateGroup(_context, observable, parentgroupID, mChildDeviceItemsList);

                            // In this branch deviceIsOFF is true, so ToggleLevel receives false.
                            CommandExecutor.ToggleLevel(_context, DashBoardExpandedAdapter.this, mMasterSwitchListener, !deviceIsOFF ? defaultLevel != 0 : false, groupItem, groupPosition);
                        }
                    }
                });
            }
        } else if (viewType == 5) {
            // scene presets
            SwitchObservable observable = observables.get(groupPosition);
            // Scene preset block; its holder is attached to the parent group holder like device
            // rows.
            ScenePresetViewHolder scenePresetViewHolder;
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.control_dashboard_preset_layout, parent, false);
                // The preset holder is built with the group position and the shared scene data.
                scenePresetViewHolder = new ScenePresetViewHolder(_context, this, groupPosition, mScene, convertView);
                convertView.setTag(scenePresetViewHolder);
            } else {
                scenePresetViewHolder = (ScenePresetViewHolder) convertView.getTag();
                // A recycled preset block is reinitialised for the new group position, then
                // detached from all group holders before it is attached again.
                scenePresetViewHolder.init(groupPosition);
                for (SwitchesViewHolder oldObservable : observables.values()) {
                    oldObservable.deleteObserver(scenePresetViewHolder);
                }
            }
            observable.addObserver(scenePresetViewHolder);
        } else {
            // edit option
            int groupId = (Integer) getChild(groupPosition, childPosition).getObject();
            // Edit-option rows reuse their holder; this entry's object is the group id as an
            // Integer.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.control_dashboard_edit_option_list_item, parent, false);
                deviceViewHolder = new DeviceViewHolder(convertView);
                convertView.setTag(deviceViewHolder);
            } else {
                deviceViewHolder = (DeviceViewHolder) convertView.getTag();
            }
            // The group id is kept in the tag so the click reads it back.
            deviceViewHolder.editOptionLayout.setTag(groupId);
            deviceViewHolder.optionTextView.setText(_context.getResources().getString(R.string.edit_switch_name));
            deviceViewHolder.editOptionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SwitchObservable observable = observables.get(groupPosition);
                    // setOnValueChangeListener must have been called before this row is tapped.
                    // The action receives the group id and the parent row's view type.
                    valueChangedListener.performAction((Integer) view.getTag(), ((SwitchesViewHolder) observable).mViewType);
                }
            });
            // Edit options and their divider are hidden in selection mode.
            if (SelMode) {
                if (deviceViewHolder.editOptionLayout != null)
                    deviceViewHolder.editOptionLayout.setVisibility(View.GONE);
                if (deviceViewHolder.topDividerEdit != null)
                    deviceViewHolder.topDividerEdit.setVisibility(View.GONE);
            } else {
                if (deviceViewHolder.editOptionLayout != null)
                    deviceViewHolder.editOptionLayout.setVisibility(View.VISIBLE);
                if (deviceViewHolder.topDividerEdit != null)
                    deviceViewHolder.topDividerEdit.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row can be selected by the list view.
        return true;
    }

    /**
     * Refreshes the list only when SwitchStatus is not locked, so cache-driven redraws wait while
     * a user tap or drag holds the lock.
     */
    public void notifyDataSetChanged(boolean ignoreCache) {
        if (!SwitchStatus.getInstance(_context).isLocked())
            notifyDataSetChanged();
    }

    /**
     * Maps a level to a cached state: 254 gives MAX_LEVEL, 85 gives MIN_LEVEL and anything else
     * gives ARC_LEVEL. A level of 100, for example, is stored as ARC_LEVEL.
     */
    private int getStatus(int level) {
        int status = level == 254 ? LevelStatusValues.MAX_LEVEL.GetStatusValue() : (level == 85 ? LevelStatusValues.MIN_LEVEL.GetStatusValue() : LevelStatusValues.ARC_LEVEL.GetStatusValue());
        return status;
    }

    /**
     * Rebuilds the child map keeping only entries whose type is non-null. Every key stays, even
     * when its list becomes empty, and the whole map is rebuilt on each getChildrenCount call.
     */
    private void removeErrorDevs() {
        HashMap<Integer, List<TypeObjectPair>> newChildDeviceItemsList = new HashMap<>();
        // keep only the children whose type is known
        for (Map.Entry<Integer, List<TypeObjectPair>> entry : this.mChildDeviceItemsList.entrySet()) {
            Integer key = entry.getKey();
            List<TypeObjectPair> deviceItems = entry.getValue();

            List<TypeObjectPair> newDeviceItems = new ArrayList<>();
            for (TypeObjectPair item : deviceItems) {
                // Entries with a null type would otherwise fail the casts in getChildType and
                // getChildView.
                if (item.getType() != null)
                    newDeviceItems.add(item);
            }
            newChildDeviceItemsList.put(key, newDeviceItems);
        }
        // Replaces the map reference, so later lookups use the filtered copy.
        this.mChildDeviceItemsList = newChildDeviceItemsList;
    }

    /**
     * Collects the devices the on-screen checkboxes select. A checked group contributes all of its
     * devices and its child rows are not examined; otherwise each checked device row on screen
     * contributes its device. Rows scrolled off screen are not found.
     */
    public ArrayList<DeviceItem> findCheckedDev() {
        ArrayList<DeviceItem> device_items = new ArrayList<DeviceItem>();
        for (int i = 0; i < getGroupCount(); i++) {

            //because checked the group is to check the devs and unchecked the group is to unchecked the devs,so does the group's checkbox
            View grpView = getGroupView(expandableListView, i);
            // Off-screen groups give a null view and are treated as unchecked.
            Object grpTag = grpView != null ? grpView.getTag() : null;

                if (grpTag instanceof SwitchesViewHolder) {
                    SwitchesViewHolder grp = (SwitchesViewHolder) grpTag;//找到group要控制的dev的状态
                    if (grp.checkbox_sel_grp != null && grp.checkbox_sel_grp.isChecked()) {
                        DeviceItem[] devList = ChillUtil.GetGroupDeviceList(grp.mGroupItem);
                        // Whole-group devices are added only while a fragment is set.
                        if (CurFragment != null)
                            ChillUtil.addAllDeviceID(device_items, Arrays.asList(devList));
                        // Skipping the children of a checked group keeps its devices from being
                        // added twice.
                        continue;
                    }
                }

            // Children are read through the list view, so only expanded, on-screen rows are found.
            for (int j = 0; j < getChildrenCount(i); j++) {
                View devView = getChildView(expandableListView, i, j);
                if (devView != null) {
                    Object devTag = devView.getTag();
                    if (devTag instanceof DeviceViewHolder) {
                        DeviceViewHolder dev = (DeviceViewHolder) devTag;
                        if (dev.devSwitchSel != null && dev.devSwitchSel.isChecked()) {
                            device_items.add(dev.deviceItem);
                        }
                    } //if
                }
            }//for
        }
        return device_items;
    }

    /**
     * Ticks the checkboxes of on-screen devices that appear in the list and unticks the others. A
     * group checkbox is ticked when all its valid devices are in the list. The guard is held
     * throughout, so no listener syncs or reports while this runs.
     */
    public void TickSelectedDev(List<DeviceItem> device_items) {
        // Every setChecked below happens with the guard set; it is cleared only at the end.
        stopCheckEventTriggered = true;
        for (int i = 0; i < getGroupCount(); i++) {


            //how to set group's checkbox , only group loaded
            View grpView = getGroupView(expandableListView, i);
            Object grpTag = null;
            if (grpView != null) grpTag = grpView.getTag();


            // Children are compared by device id, not by object identity.
            for (int j = 0; j < getChildrenCount(i); j++) {
                View devView = getChildView(expandableListView, i, j);
                // Scanning stops at the first child row not on screen, so later children of this
                // group are not updated.
                if (devView == null) break;

                Object devTag = devView.getTag();
                if (devTag instanceof DeviceViewHolder) {
                    DeviceViewHolder dev = (DeviceViewHolder) devTag;
                    if (dev.devSwitchSel != null && DeviceItemsContainsDev(device_items, dev.deviceItem))
                        dev.devSwitchSel.setChecked(true);
                    else if (dev.devSwitchSel != null)
                        dev.devSwitchSel.setChecked(false);
                } //if
            }//for

            // The group checkbox follows the whole list, not just the devices visible below it.
            if (grpTag instanceof SwitchesViewHolder) {
                SwitchesViewHolder grp = (SwitchesViewHolder) grpTag;
                if (grp.checkbox_sel_grp != null && GroupContainsAllTickedDev(grp.mGroupItem, device_items)) {
                    grp.checkbox_sel_grp.setChecked(true);
                }
                else if (grp.checkbox_sel_grp != null)
                    grp.checkbox_sel_grp.setChecked(false);
            }
        }
        stopCheckEventTriggered = false;
    }

    /**
     * True when every valid device of the group appears in the list by id. A group with no valid
     * devices also gives true, and a null group gives false.
     */
    private boolean GroupContainsAllTickedDev(Object rGroupItem, List<DeviceItem> device_items) {
        if (rGroupItem != null) {
            DeviceItem[] devItems = ChillUtil.GetGroupDeviceList(rGroupItem);
            for (DeviceItem grpDev : devItems) {
                if (ChillUtil.isValidDevice(grpDev)) {
                    if (!isInTickedDevs(grpDev, device_items))
                        return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Matches by device id.
     */
    private boolean isInTickedDevs(DeviceItem grpDev, List<DeviceItem> device_items) {
        for (DeviceItem temp : device_items) {
            if (temp.GetID() == grpDev.GetID())
                return true;
        }
        return false;
    }

    /**
     * A null device is never found.
     */
    private boolean DeviceItemsContainsDev(List<DeviceItem> device_items, DeviceItem deviceItem) {
        if (deviceItem != null) {
            for (DeviceItem temp : device_items) {
                if (temp.GetID() == deviceItem.GetID())
                    return true;
            }
        }
        return false;
    }

    /**
     * Returns the selection checkbox of the on-screen group row with this id, or null when the row
     * is off screen or its layout has no checkbox.
     */
    private CheckBox findGrpSelCheckBox(int grpId) {
        for (int i = 0; i < getGroupCount(); i++) {

            View grpView = getGroupView(expandableListView, i);
            if (grpView != null) {
                Object grpTag = grpView.getTag();

                if (grpTag instanceof SwitchesViewHolder) {
                    SwitchesViewHolder grp = (SwitchesViewHolder) grpTag;
                    int id = ChillUtil.GetGroupId(grp.mGroupItem);
                    if (grp.mGroupItem != null && id == grpId && grp.checkbox_sel_grp != null)
                        return grp.checkbox_sel_grp;
                }

            }
        }
        return null;
    }

    /**
     * Finds the row view currently showing a group. The group index becomes a flat list position,
     * minus the first visible position, to index the list's children; a row that is not on screen
     * gives null from getChildAt.
     */
    public View getGroupView(ExpandableListView listView, int tGroupIndex) {

        long packedPos = ExpandableListView.getPackedPositionForGroup(tGroupIndex);
        final int flatPos = listView.getFlatListPosition(packedPos);
        final int first = listView.getFirstVisiblePosition();

        return listView.getChildAt(flatPos - first);
    }

    /**
     * Finds the row view currently showing a child in the same way. Any exception from the
     * position lookup is swallowed, and null is returned.
     */
    public View getChildView(ExpandableListView listView, int tGroupIndex, int tChildIndex) {

        View v = null;
        try {
            long packedPos = ExpandableListView.getPackedPositionForChild(tGroupIndex, tChildIndex);
            final int flatPos = listView.getFlatListPosition(packedPos);
            final int first = listView.getFirstVisiblePosition();

            v = listView.getChildAt(flatPos - first);
        } catch (Exception ex) {
        }

        return v;
    }

    /**
     * Returns the checkbox of the on-screen device row with this id, or null. Only groups whose
     * own row is on screen are searched.
     */
    private CheckBox findDevSelCheckBox(int devId) {
        for (int i = 0; i < getGroupCount(); i++) {

            View grpView = getGroupView(expandableListView, i);
            if (grpView != null) {

                for (int j = 0; j < getChildrenCount(i); j++) {
                    View devView = getChildView(expandableListView, i, j);
                    if (devView != null) {
                        Object devTag = devView.getTag();

                        if (devTag instanceof DeviceViewHolder) {
                            DeviceViewHolder dev = (DeviceViewHolder) devTag;
                            if (dev.deviceItem != null && dev.deviceItem.GetID() == devId && dev.devSwitchSel != null)
                                return dev.devSwitchSel;
                        }

                    }
                }
            }
        }

        return null;
    }

    public boolean isReSizeSceneButton() {
        return reSizeSceneButton;
    }

    public void turnOffAllSwitches() {
        // Redraws all rows from the cache, regardless of the SwitchStatus lock.
        notifyDataSetChanged();
    }
}

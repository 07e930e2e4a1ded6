/*
 * Static helpers that turn toggles and slider moves into lighting commands for single devices,
 * groups and rotary groups. Most of them first write the expected state or level into the
 * SwitchStatus singleton, before the outcome is known, then send the command through the item's
 * Command method with a callback. Failures arrive two ways: Command returning false, reported as
 * code -1, and, for toggles, a callback response code other than COMMAND_SUCCESSFUL, NO_ANSWER or
 * TRASH_RECEIVED; both go through failed, which requires the Context to implement
 * CommandFailureListener.
 */
package com.teltavex.util;

import android.content.Context;
import android.util.Log;

import com.teltavex.adapters.DashBoardExpandedAdapter;
import com.teltavex.callbacks.DirectArcCallback;
import com.teltavex.interfaces.CommandFailureListener;
import com.teltavex.widget.ChillTapActionSeekBar;
import com.teltavex.widget.MasterOffSwitchLayout;
import com.zentaro.framework.device.DeviceItem;
import com.zentaro.framework.group.GroupItem;
import com.zentaro.framework.level.enums.LevelStatusValues;
import com.zentaro.framework.rotarygroup.RotaryGroupItem;
import com.zentaro.framework.transport.CommandCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.framework.visitor.DirectArc;
import com.zentaro.framework.visitor.GenericCommand;
import com.zentaro.mncp.sci.enums.DALICommands;

public class CommandExecutor {

    private static final String TAG = CommandExecutor.class.getSimpleName();

    /**
     * Switches one device fully on or off, but only when the cached state disagrees with the
     * request; the cache treats any nonzero state as on. E.g. recall_max true with cached state 0
     * sends CMD_RECALL_MAX and caches MAX_LEVEL, while recall_max true with a nonzero state sends
     * nothing.
     */
    public static void ToggleLevel(final Context _context, boolean recall_max, final DeviceItem device_item) {
        boolean cur_is_active = (SwitchStatus.getInstance(_context).getDevice_state(device_item.GetID()) != 0);
        if (cur_is_active != recall_max) {
            GenericCommand command = null;
            if (recall_max) {
                command = new GenericCommand(DALICommands.Standard.CMD_RECALL_MAX);
                // The cache is updated before sending, so it keeps the new state even if the
                // command later fails.
                SwitchStatus.getInstance(_context).setDevice_state(device_item.GetID(), LevelStatusValues.MAX_LEVEL.GetStatusValue());
            } else {
                command = new GenericCommand(DALICommands.Standard.CMD_OFF);
                SwitchStatus.getInstance(_context).setDevice_state(device_item.GetID(), LevelStatusValues.OFF.GetStatusValue());
            }

            boolean sent_successfullt = device_item.Command(command, new CommandCallback() {
                @Override
                public void MethodToCallback(IOResponse io_response, byte[] input_data) {
                    // NO_ANSWER and TRASH_RECEIVED are tolerated like success; only other codes
                    // reach failed.
                    if ((io_response.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue())
                            && (io_response.GetResponseCode() != IOResponseCodes.NO_ANSWER.GetValue())
                            && (io_response.GetResponseCode() != IOResponseCodes.TRASH_RECEIVED.GetValue())
                            ) {
                        failed(_context, io_response.GetResponseCode());
                    }
                }
            });
            // A false return from Command is reported as failure code -1, independent of any
            // callback.
            if (!sent_successfullt) {
                failed(_context, -1);
            }
        }
    }

    /**
     * Group variant: sends CMD_RECALL_MAX or CMD_OFF without consulting or updating SwitchStatus,
     * and only when Wi-Fi is connected; with Wi-Fi down it returns silently, without calling
     * failed.
     */
    public static void ToggleLevel(final Context _context, boolean recall_max, final GroupItem group_item) {
        if (ChillUtil.isWifiConnected(_context)) {
            GenericCommand command = null;
            if (recall_max) {
                command = new GenericCommand(DALICommands.Standard.CMD_RECALL_MAX);
            } else {
                command = new GenericCommand(DALICommands.Standard.CMD_OFF);
            }

            boolean sent_successfullt = group_item.Command(command, new CommandCallback() {
                @Override
                public void MethodToCallback(IOResponse io_response, byte[] input_data) {
                    if ((io_response.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue())
                            && (io_response.GetResponseCode() != IOResponseCodes.NO_ANSWER.GetValue())
                            && (io_response.GetResponseCode() != IOResponseCodes.TRASH_RECEIVED.GetValue())
                            ) {
                        failed(_context, io_response.GetResponseCode());
                    }
                }
            });
            if (!sent_successfullt) {
                failed(_context, -1);
            }
        }
    }

    /**
     * Toggles a group or rotary group identified through ChillUtil.GetGroupId, comparing the
     * request with the cached switch state for that id; unlike the device variant, on means any
     * state other than the OFF status value rather than nonzero.
     */
    public static void ToggleLevel(final Context _context, final DashBoardExpandedAdapter adapter, final MasterOffSwitchLayout.MasterSwitchStateChange masterSwitchListener, boolean recall_max, final Object toggling_to, int oldID) {
        int newID = ChillUtil.GetGroupId(toggling_to);
        ChillUtil.GetGroupLabel(toggling_to);
        GenericCommand command = null;
        SwitchStatus ss = SwitchStatus.getInstance(_context);
        int cur_level = ss.getSwitch_state(newID);
        Log.d("OFF COMMMAND", "4 set OFF COMMMAND");
        boolean cur_is_active = (cur_level != LevelStatusValues.OFF.GetStatusValue());
        if (cur_is_active != recall_max) {
            Log.d("OFF COMMMAND", "5 set OFF COMMMAND");
            if (recall_max) {
                // RotaryGroupItem is tested before GroupItem, so rotary groups get the RotaryGroup
                // command set; the cached switch state is set whichever command was picked.
                if (toggling_to instanceof RotaryGroupItem) {
                    command = new GenericCommand(DALICommands.RotaryGroup.CMD_RECALL_MAX);
                } else if (toggling_to instanceof GroupItem) {
                    Log.d(TAG, "command on");
                    command = new GenericCommand(DALICommands.Standard.CMD_RECALL_MAX);
                }
                ss.setSwitch_state(newID, LevelStatusValues.MAX_LEVEL.GetStatusValue());
            } else {
                if (toggling_to instanceof RotaryGroupItem) {
                    command = new GenericCommand(DALICommands.RotaryGroup.CMD_OFF);
                } else if (toggling_to instanceof GroupItem) {
                    Log.d("OFF COMMMAND", "6 set OFF COMMMAND");
                    command = new GenericCommand(DALICommands.Standard.CMD_OFF);
                }
                ss.setSwitch_state(newID, LevelStatusValues.OFF.GetStatusValue());
            }

            // For an object that is neither type, command stays null, nothing is sent and
            // sent_successfullt stays false, so failed is called with -1 after the cached state
            // has already changed.
            boolean sent_successfullt = false;
            if (toggling_to instanceof RotaryGroupItem) {
                sent_successfullt = ((RotaryGroupItem) toggling_to).Command(command, new CommandCallback() {
                    @Override
                    public void MethodToCallback(IOResponse io_response, byte[] input_data) {
                        if ((io_response.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue())
                                && (io_response.GetResponseCode() != IOResponseCodes.NO_ANSWER.GetValue())
                                && (io_response.GetResponseCode() != IOResponseCodes.TRASH_RECEIVED.GetValue())
                                ) {
                            failed(_context, io_response.GetResponseCode());
                        }
                    }
                });
            } else if (toggling_to instanceof GroupItem) {
                sent_successfullt = ((GroupItem) toggling_to).Command(command, new CommandCallback() {
                    @Override
                    public void MethodToCallback(IOResponse io_response, byte[] input_data) {
                        // This callback accepts COMMAND_SUCCESSFUL, NO_ANSWER and
                        // TRASH_RECEIVED; any other code is reported as a failure here.
                        if ((io_response.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue())
                                && (io_response.GetResponseCode() != IOResponseCodes.NO_ANSWER.GetValue())
                                && (io_response.GetResponseCode() != IOResponseCodes.TRASH_RECEIVED.GetValue())
                                ) {
                            failed(_context, io_response.GetResponseCode());
                        } else {
                            Log.d("OFF COMMMAND", "7 set OFF COMMMAND");
                        }
                    }
                });
            }
            if (!sent_successfullt) {
                failed(_context, -1);
            }
        }
    }

    /**
     * Sets a group or rotary group to a slider position: the slider value is mapped to an arc
     * value by ChillUtil.getArcValueForSlider, the cached state and level for the group id are
     * written, then a DirectArc command with the fade flag is sent and its response handled by
     * DirectArcCallback.
     */
    public static void changeSwitchLevel(final Context _context, final ChillTapActionSeekBar seebar, final Object item, int level_val, boolean fade) {
        int brightness_val = ChillUtil.getArcValueForSlider(level_val);
        SwitchStatus ss = SwitchStatus.getInstance(_context);
        DirectArc direct_arc = new DirectArc(brightness_val, fade);
        // The cached state is chosen from the arc value alone: 254 is stored as MAX_LEVEL, 85 as
        // MIN_LEVEL and any other value as ARC_LEVEL.
        if (brightness_val == 254) {
            ss.setSwitch_state(ChillUtil.GetGroupId(item), LevelStatusValues.MAX_LEVEL.GetStatusValue());
        } else if (brightness_val == 85) {
            ss.setSwitch_state(ChillUtil.GetGroupId(item), LevelStatusValues.MIN_LEVEL.GetStatusValue());
        } else {
            ss.setSwitch_state(ChillUtil.GetGroupId(item), LevelStatusValues.ARC_LEVEL.GetStatusValue());
        }
        // The level is cached as the arc value, not the raw slider value.
        SwitchStatus.getInstance(_context).setSwitch_level(ChillUtil.GetGroupId(item), brightness_val);

        ChillUtil.GetGroupDeviceList(item);
        boolean sent_successfullt = false;

        // Items of neither type send nothing and end in failed with -1.
        if (item instanceof RotaryGroupItem) {
            sent_successfullt = ((RotaryGroupItem) item).Command(direct_arc, new DirectArcCallback(_context, brightness_val, ChillUtil.GetGroupId(item), seebar));
        } else if (item instanceof GroupItem) {
            sent_successfullt = ((GroupItem) item).Command(direct_arc, new DirectArcCallback(_context, brightness_val, ChillUtil.GetGroupId(item), seebar));
        }


        if (!sent_successfullt) {
            failed(_context, -1);
        }
    }

    /**
     * Device counterpart of changeSwitchLevel, keyed by the device id and writing the device level
     * and state entries; the same arc values 254 and 85 select MAX_LEVEL and MIN_LEVEL.
     */
    public static void changeDeviceLevel(final Context _context, final ChillTapActionSeekBar seekBar, final DeviceItem item, final int level_vel, boolean fade) {
        int brightness_val = ChillUtil.getArcValueForSlider(level_vel);
        SwitchStatus.getInstance(_context).setDevice_level(item.GetID(), brightness_val);
        if (brightness_val == 254) {
            SwitchStatus.getInstance(_context).setDevice_state(item.GetID(), LevelStatusValues.MAX_LEVEL.GetStatusValue());
        } else if (brightness_val == 85) {
            SwitchStatus.getInstance(_context).setDevice_state(item.GetID(), LevelStatusValues.MIN_LEVEL.GetStatusValue());
        } else {
            SwitchStatus.getInstance(_context).setDevice_state(item.GetID(), LevelStatusValues.ARC_LEVEL.GetStatusValue());
        }

        DirectArc direct_arc = new DirectArc(brightness_val, fade);
        boolean sent_successfullt = item.Command(direct_arc, new DirectArcCallback(_context, brightness_val, item.GetID(), seekBar));
        if (!sent_successfullt) {
            failed(_context, -1);
        }
    }

    /**
     * Both failure paths end here: with Wi-Fi disconnected the listener gets -99 whatever the
     * original code, otherwise the given code, -1 for a false Command return, is passed on. The
     * context must implement CommandFailureListener or the cast throws ClassCastException.
     */
    private static void failed(Context context, int reasonCode) {
        if (!ChillUtil.isWifiConnected(context)) {
            ((CommandFailureListener) context).onFailure(-99);
        } else {
            ((CommandFailureListener) context).onFailure(reasonCode);
        }
    }
}

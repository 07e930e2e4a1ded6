/*
 * Shows the devices of a rotary group as list rows of two kinds, each with an editable name field.
 * LED rows have a slider that can be tapped to switch on and off, and relay rows have an on/off
 * image. getItemViewType picks the row kind, GetWorkingView inflates or reuses the row view, and
 * the two holder getters cache its widgets in the view tag before getView binds data and
 * listeners. Device state and level come from the shared SwitchStatus instance. User actions send
 * commands through ToggleLevel or CommandExecutor, and failures reach the activity through failed.
 * A three-second per-row lock and the SwitchStatus lock hold back refreshes so that freshly
 * changed controls are not repainted with older stored state.
 */
package com.teltavex.adapters;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.teltavex.R;
import com.teltavex.activity.ChillBaseActivity;
import com.teltavex.datahelper.DashBoardHelper;
import com.teltavex.interfaces.CommandFailureListener;
import com.teltavex.parser.PagesDataWrapper;
import com.teltavex.util.ChillUtil;
import com.teltavex.util.CommandExecutor;
import com.teltavex.util.SwitchStatus;
import com.teltavex.widget.ChillTapActionSeekBar;
import com.zentaro.framework.device.DeviceItem;
import com.zentaro.framework.level.enums.LevelStatusValues;
import com.zentaro.framework.rotarygroup.RotaryGroupItem;
import com.zentaro.framework.transport.CommandCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;
import com.zentaro.framework.visitor.GenericCommand;
import com.zentaro.mncp.sci.enums.DALICommands;

/**
 * The activity passed in must also implement CommandFailureListener, because ToggleLevel and
 * failed cast it to that interface to report errors.
 */
public class LocateDevicesListAdapter extends ArrayAdapter<DeviceItem> {
    public static final java.lang.String TAG = LocateDevicesListAdapter.class.getSimpleName();

    /**
     * The row kind values are ListView view-type indices, so they must stay within 0 to
     * getViewTypeCount() - 1, which is 0 and 1 here.
     */
    private static final int LED_DEVICE_TYPE = 0;
    private static final int RELAY_DEVICE_TYPE = 1;
    /**
     * Compared with the first entry of a device's DALI device type array to choose an LED row.
     */
    private static final int LED = 6;
    private static final int RELAY = 7;

    private ChillBaseActivity activity = null;
    private RotaryGroupItem mRotaryGroupItem = null;
    /**
     * Maps device id to the name currently shown or typed for that device. It outlives row
     * recycling, so text typed in a row that scrolls away is restored when the device is shown
     * again.
     */
    private SparseArray<String> mDeviceLabelArray = new SparseArray<>();
    private SwitchStatus switchStatus;
    /**
     * Handles no messages. It is used only to post and cancel the delayed row refresh runnables on
     * the looper of the thread that builds the adapter.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;

            }
        }
    };


    /**
     * The resource id only goes to ArrayAdapter; rows are actually inflated from fixed layouts in
     * GetWorkingView. Devices are added through the ArrayAdapter methods.
     */
    public LocateDevicesListAdapter(ChillBaseActivity activity, RotaryGroupItem rotaryGroupItem,
                                    int device_object_resource_id) {
        super(activity, device_object_resource_id);

        this.activity = activity;
        mRotaryGroupItem  = rotaryGroupItem;
        switchStatus = SwitchStatus.getInstance(activity);
    }

    /**
     * Reuses or inflates the row view and its holder, seeds the label map, and fills the divider
     * and hint. It then rebinds every listener and schedules a state refresh for the row kind.
     * Each listener is replaced on every call, so a recycled view never acts on the device it
     * showed before.
     */
    public View getView(int position, View convert_view, ViewGroup parent) {
        final View working_view;
        ViewHolder view_holder = null;

        final int device_type = getItemViewType(position);
        working_view = GetWorkingView(convert_view, device_type);

        if (device_type == LED_DEVICE_TYPE) {
            view_holder = getLEDViewHolder(working_view);
        } else if (device_type == RELAY_DEVICE_TYPE) {
            view_holder = getRelayViewHolder(working_view);
        }

        // Final copy so the anonymous listeners and runnables below can capture the holder.
        final ViewHolder view_holder1 = view_holder;

        final DeviceItem entry = (DeviceItem) getItem(position);

        // The label is seeded only when absent, so a typed name or a label supplied through
        // setDeviceLabels is not overwritten by the device's own label.
        if(mDeviceLabelArray.indexOfKey(entry.GetID()) < 0) {
            mDeviceLabelArray.put(entry.GetID(), entry.GetDeviceLabel());
        }

        // The divider is hidden on the last row of the list. With 3 rows, it is hidden on position 2.
        view_holder.divider.setVisibility(position ==  getCount() - 1 ? View.GONE : View.VISIBLE);
        // The hint number is 1-based: position 0 shows "1", position 4 shows "5".
        view_holder.inputHint.setText(String.format(activity.getResources().getString(
                R.string.name_input_count), ""+(position + 1)));

        if (device_type == RELAY_DEVICE_TYPE) {
            // Tag first so watchers left on a recycled view store the text under this row's id
            view_holder.relayDeviceNameET.setTag(entry.GetID());
            view_holder.relayDeviceNameET.setText(mDeviceLabelArray.get(entry.GetID()));

            // On focus, the cursor is moved to the end of the current name.
            view_holder.relayDeviceNameET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus)
                        view_holder1.relayDeviceNameET.setSelection(view_holder1.relayDeviceNameET.getText().length());
                }
            });

            // The previous watcher is removed first; otherwise every rebinding would add another
            // watcher and one keystroke would run them all.
            view_holder.relayDeviceNameET.removeTextChangedListener(view_holder.mRelayNameWatcher);
            view_holder.relayDeviceNameET.addTextChangedListener(view_holder.mRelayNameWatcher = new TextWatcher() {

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                public void afterTextChanged(Editable edit) {
                    // The id is read from the tag, not from entry, so the text is stored under
                    // whichever device the recycled field currently shows.
                    int id = (int) view_holder1.relayDeviceNameET.getTag();
                    mDeviceLabelArray.put(id, edit.toString().trim());

                }
            });

            // Cancels a refresh still pending from an earlier binding, so another device's state
            // is not painted into this reused row.
            mHandler.removeCallbacks(view_holder.mRelayRunnable);
            // If the row was used within the last 3000 ms, the refresh waits 2000 ms so the image
            // just set by the user is not replaced at once. For example, a click at 0 s followed
            // by a rebind at 1 s paints stored state at 3 s.
            mHandler.postDelayed(view_holder.mRelayRunnable = new Runnable() {
                @Override
                public void run() {

                    
                    // Any stored state other than OFF counts as on.
                    boolean state = switchStatus.getDevice_state(entry.GetID()) ==
                            LevelStatusValues.OFF.GetStatusValue() ? false : true;
                    view_holder1.relayDeviceStausImg.setImageResource(state ? R.drawable.button_slide_on
                            : R.drawable.button_slide_off);
                }
            }, (view_holder.getLocked() ? 2000 : 0));

            // The image flips at once to the opposite of the stored state. ToggleLevel is then
            // asked for that opposite: an on device is sent off and an off device is sent to
            // maximum.
            view_holder1.relayDeviceStausImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    view_holder1.setLocked();
                    boolean state = switchStatus.getDevice_state(entry.GetID()) ==
                            LevelStatusValues.OFF.GetStatusValue() ? false : true;
                    view_holder1.relayDeviceStausImg.setImageDrawable(activity.getResources()
                            .getDrawable(state ? R.drawable.button_slide_off : R.drawable.button_slide_on));
                    ToggleLevel(state ? false : true, entry);

                }
            });
        } else if (device_type == LED_DEVICE_TYPE) {
            // Same cancel-and-delay scheme as the relay refresh, but it paints the slider's on/off
            // look and progress from the stored state and level.
            mHandler.removeCallbacks(view_holder.mLEdRunnable);
            mHandler.postDelayed(view_holder.mLEdRunnable = new Runnable() {
                @Override
                public void run() {

                    int level = switchStatus.getDevice_level(entry.GetID());
                    boolean stat = switchStatus.getDevice_state(entry.GetID()) == LevelStatusValues.OFF.GetStatusValue() ? false : true;

                    view_holder1.ledItemSeekBar.setCurrentState(stat);

                    if (stat) {
                        view_holder1.ledItemSeekBar.setThumb(activity.getResources().getDrawable(R.drawable.button_slide_on));
                        // The old progress drawable's bounds are copied onto the new one so it
                        // draws in the same area.
                        Rect bounds = view_holder1.ledItemSeekBar.getProgressDrawable()
                                .getBounds();
                        view_holder1.ledItemSeekBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.progress_drawable_on));
                        view_holder1.ledItemSeekBar.getProgressDrawable().setBounds(bounds);
                        // The level is written to stored page data only when the state is a
                        // settled value, not MIXED or DIMMING.
                        if (switchStatus.getDevice_state(entry.GetID()) != LevelStatusValues.MIXED.GetStatusValue()
                                && switchStatus.getDevice_state(entry.GetID()) != LevelStatusValues.DIMMING.GetStatusValue()) {


                            PagesDataWrapper.writeDevicesStatus(activity, entry.GetID(), ChillUtil.GetGroupId(mRotaryGroupItem), level);
                        }
                    } else {
                        Drawable drawable = activity.getResources().getDrawable(R.drawable.button_slide_off);
                        drawable.setColorFilter(null);
                        view_holder1.ledItemSeekBar.setThumb(drawable);

                        Rect bounds = view_holder1.ledItemSeekBar.getProgressDrawable()
                                .getBounds();
                        view_holder1.ledItemSeekBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.progress_drawable_off));
                        view_holder1.ledItemSeekBar.getProgressDrawable().setBounds(bounds);

                    }
                    // Progress is left alone while DIMMING, so the slider does not jump during a
                    // dim. Otherwise the stored level is converted to slider progress by
                    // DashBoardHelper.
                    if (switchStatus.getDevice_state(entry.GetID()) != LevelStatusValues.DIMMING.GetStatusValue()) {
                        int deviceStatus = DashBoardHelper.getDeviceProgress(level);
                        view_holder1.ledItemSeekBar.setProgress(deviceStatus);
                    }
                }
            }, (view_holder.getLocked() ? 2000 : 0));

            // Tag first so watchers left on a recycled view store the text under this row's id
            view_holder.ledDeviceNameET.setTag(entry.GetID());
            // Same tag-then-text binding and single-watcher replacement as the relay name field.
            view_holder.ledDeviceNameET.setText(mDeviceLabelArray.get(entry.GetID()));
            view_holder.ledDeviceNameET.removeTextChangedListener(view_holder.mLedNameWatcher);
            view_holder.ledDeviceNameET.addTextChangedListener(view_holder.mLedNameWatcher = new TextWatcher() {

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                public void afterTextChanged(Editable edit) {

                    int id = (int) view_holder1.ledDeviceNameET.getTag();
                    mDeviceLabelArray.put(id, edit.toString().trim());

                }
            });


            // A tap on the thumb locks both SwitchStatus and the row, then inverts the device. An
            // on device goes through ToggleLevel(false) to off. An off device gets the slider's
            // progress as its level, raised to 1 when progress is 0, so the tap always switches it
            // on. The slider look is then flipped without waiting for a reply.
            view_holder.ledItemSeekBar.setOnSeekBarThumbTapListener(new ChillTapActionSeekBar.OnSeekBarThumbTapListener() {

                @Override
                public void onStateChanged(SeekBar seekBar, boolean isChecked) {

                    switchStatus.setLock();
                    view_holder1.setLocked();

                    boolean state = switchStatus.getDevice_state(entry.GetID()) == LevelStatusValues.OFF.GetStatusValue() ? false : true;
                    if (state) {
                        ToggleLevel(state ? false : true, entry);
                    } else {

                        CommandExecutor.changeDeviceLevel(activity, view_holder1.ledItemSeekBar, entry,
                                seekBar.getProgress() > 0 ? seekBar.getProgress() : 1, true);

                    }

                    if (state) {

                        Drawable drawable = activity.getResources().getDrawable(R.drawable.button_slide_off);
                        drawable.setColorFilter(null);
                        view_holder1.ledItemSeekBar.setThumb(drawable);

                        Rect bounds = view_holder1.ledItemSeekBar.getProgressDrawable()
                                .getBounds();
                        view_holder1.ledItemSeekBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.progress_drawable_off));
                        view_holder1.ledItemSeekBar.getProgressDrawable().setBounds(bounds);

                    } else {
                        view_holder1.ledItemSeekBar.setThumb(activity.getResources().getDrawable(R.drawable.button_slide_on));

                        Rect bounds = view_holder1.ledItemSeekBar.getProgressDrawable()
                                .getBounds();
                        view_holder1.ledItemSeekBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.progress_drawable_on));
                        view_holder1.ledItemSeekBar.getProgressDrawable().setBounds(bounds);

                    }
                }
            });


            view_holder.ledItemSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                // Throttle flag for this binding's listener: after a command is sent, drag events
                // are skipped until a reset posted 100 ms later runs. With events at 0, 30 and 120
                // ms, the 0 and 120 ms ones are sent and the 30 ms one is skipped.
                boolean proceed = true;

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    ChillTapActionSeekBar slider = (ChillTapActionSeekBar) seekBar;

                    if (fromUser) {

                        boolean isOn = SwitchStatus.getInstance(activity).
                                getDevice_state(entry.GetID()) == LevelStatusValues.OFF.GetStatusValue() ? false : true;

                        // The dragged level is stored and written even when the device is off, so
                        // switching on later uses it. Progress 0 is treated as 1.
                        int levelValue = ChillUtil.getArcValueForSlider(progress > 0 ? progress : 1);
                        SwitchStatus.getInstance(activity).setDevice_level(entry.GetID(), levelValue);
                        PagesDataWrapper.writeDevicesStatus(activity, entry.GetID(),
                                ChillUtil.GetGroupId(activity), levelValue);

                        if (isOn) {
                            switchStatus.setLock();
                            view_holder1.setLocked();

                            // Progress 100 bypasses the throttle so reaching the top is always
                            // sent.
                            if (proceed || progress == 100) {
                                CommandExecutor.changeDeviceLevel(activity, slider, entry,
                                        progress > 0 ? progress : 1, true);
                            }
                            proceed = false;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    proceed = true;
                                }
                            }, 100);

                            if (progress >= 0) {
                                slider.setThumb(activity.getResources().getDrawable(R.drawable.button_slide_on));
                                slider.setSeekBar(true);
                            } else {

                                Drawable drawable = activity.getResources().getDrawable(R.drawable.button_slide_off);
                                drawable.setColorFilter(null);
                                slider.setThumb(drawable);
                                slider.setSeekBar(false);
                            }
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                // On release, the final progress is sent if the device is on. This covers a last
                // drag value the throttle skipped.
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                    view_holder1.setLocked();

                    boolean isOn = SwitchStatus.getInstance(activity).getDevice_state(entry.GetID()) == LevelStatusValues.OFF.GetStatusValue() ? false : true;
                    if (isOn) {

                        CommandExecutor.changeDeviceLevel(activity, view_holder1.ledItemSeekBar, entry,
                                seekBar.getProgress() > 0 ? seekBar.getProgress() : 1, true);
                    }
                }
            });
        }

        return working_view;
    }

    /**
     * Two row kinds, matching LED_DEVICE_TYPE and RELAY_DEVICE_TYPE.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {

        DeviceItem entry = (DeviceItem)getItem(position);

        if((entry.DALI().GetDeviceType().length > 0)
                && (entry.DALI().GetDeviceType()[0] == LED)) {
            return(LED_DEVICE_TYPE);
        } else {
            return(RELAY_DEVICE_TYPE);
        }
    }

    /**
     * Reuses the holder stored in the view tag when present. Otherwise it looks up only the relay
     * widgets and stores a new holder, so the LED fields of a relay holder stay null.
     */
    private ViewHolder getRelayViewHolder(View working_view) {
        ViewHolder view_holder;

        Object tag = working_view.getTag();

        if((tag != null)
                && (tag instanceof ViewHolder)) {
            view_holder = (ViewHolder)tag;
        } else {
            view_holder = new ViewHolder();

            view_holder.relayDeviceStausImg = (ImageView) working_view.findViewById(R.id.identify_ivLevel);
            view_holder.relayDeviceNameET = (EditText) working_view.findViewById(R.id.relay_device_rename_et);
            view_holder.divider = (ImageView) working_view.findViewById(R.id.divider);
            view_holder.inputHint = (TextView) working_view.findViewById(R.id.nameHint);

            working_view.setTag(view_holder);
        }
        return view_holder;
    }

    /**
     * LED counterpart of getRelayViewHolder: only the slider and LED name field are looked up, and
     * the relay fields stay null.
     */
    private ViewHolder getLEDViewHolder(View working_view) {
        ViewHolder view_holder;

        Object tag = working_view.getTag();

        if((tag != null)
                && (tag instanceof ViewHolder)) {
            view_holder = (ViewHolder)tag;
        } else {
            view_holder = new ViewHolder();

            view_holder.ledItemSeekBar = (ChillTapActionSeekBar) working_view.findViewById(R.id.seekLevel);
            view_holder.ledDeviceNameET = (EditText) working_view.findViewById(R.id.led_device_rename_et);
            view_holder.divider = (ImageView) working_view.findViewById(R.id.divider);
            view_holder.inputHint = (TextView) working_view.findViewById(R.id.nameHint);

            working_view.setTag(view_holder);
        }
        return view_holder;
    }

    /**
     * A non-null convert view is returned unchanged. This depends on the list passing back only
     * views of the same type, which getViewTypeCount and getItemViewType provide. New rows are
     * inflated without a parent.
     */
    private View GetWorkingView(View convert_view, int device_type ) {
        View working_view = null;

        if(convert_view == null) {
            LayoutInflater layout_inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if(device_type == LED_DEVICE_TYPE) {
                working_view = layout_inflater.inflate(R.layout.device_led, null);
            } else if(device_type == RELAY_DEVICE_TYPE) {
                working_view = layout_inflater.inflate(R.layout.device_relay, null);
            }
        } else {
            working_view = convert_view;
        }

        return(working_view);
    }

    /**
     * While SwitchStatus is locked, change notifications are dropped rather than queued, so rows
     * keep the look the user just set until a later notification after the lock ends.
     */
    @Override
    public void notifyDataSetChanged() {
        if(!switchStatus.isLocked()) {
            super.notifyDataSetChanged();
        }
    }

    /**
     * Acts only when the wanted state differs from the stored one, where any nonzero stored state
     * counts as on. Without Wi-Fi it reports -99 and sends nothing. Otherwise it stores MAX_LEVEL
     * or OFF before sending RECALL_MAX or OFF. The callback treats success, no answer and trash
     * received as non-failures. A false return from Command is reported as -1.
     */
    private void ToggleLevel(boolean recall_max, DeviceItem device_item) {
        Boolean last_state = (SwitchStatus.getInstance(getContext()).getDevice_state(device_item.GetID()) != 0 );

        if(last_state != recall_max) {
            if(ChillUtil.isWifiConnected(activity) == false) {
                ((CommandFailureListener)activity).onFailure(-99);
            } else {
                GenericCommand command = null;
                if(recall_max) {
                    command = new GenericCommand(DALICommands.Standard.CMD_RECALL_MAX);

                    SwitchStatus.getInstance(getContext()).setDevice_state(device_item.GetID(), LevelStatusValues.MAX_LEVEL.GetStatusValue());
                } else {
                    command = new GenericCommand(DALICommands.Standard.CMD_OFF);

                    SwitchStatus.getInstance(getContext()).setDevice_state(device_item.GetID(), LevelStatusValues.OFF.GetStatusValue());
                }

                boolean command_succeeded = device_item.Command(command, new CommandCallback() {
                    @Override
                    public void MethodToCallback(IOResponse response_code, byte[] return_data) {
                        if((response_code.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue())
                                && (response_code.GetResponseCode() != IOResponseCodes.NO_ANSWER.GetValue())
                                && (response_code.GetResponseCode() != IOResponseCodes.TRASH_RECEIVED.GetValue())) {
                            failed(response_code.GetResponseCode());
                        }
                    }
                });

                if(command_succeeded == false) {
                    failed(-1);
                }
            }
        }
    }

    /**
     * Both branches post to the UI thread, so the listener runs there whichever thread calls this.
     * A lost Wi-Fi connection replaces the given code with -99.
     */
    private void failed(final int reason_code) {

        if(!ChillUtil.isWifiConnected(activity)){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    ((CommandFailureListener)activity).onFailure(-99);
                }
            });
        }else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    ((CommandFailureListener)activity).onFailure(reason_code);
                }
            });
        }
    }

    /*---------- All holder classes are listed here -----------*/
    private static class ViewHolder{
       /**
        * True for 3000 ms after a user action on the row; while true, getView delays that row's
        * refresh by 2000 ms.
        */
       public boolean locked = false;
        ImageView relayDeviceStausImg;
        EditText relayDeviceNameET;
        EditText ledDeviceNameET;
        ChillTapActionSeekBar ledItemSeekBar;
        ImageView divider;
        Runnable mLEdRunnable;
        Runnable mRelayRunnable;
        TextWatcher mRelayNameWatcher;
        TextWatcher mLedNameWatcher;
        TextView inputHint;

        /**
         * A call while already locked neither extends nor restarts the 3000 ms window.
         */
        public void setLocked() {
          if(!locked) {
              locked = true;
              new Handler().postDelayed(new Runnable() {
                  @Override
                  public void run() {
                      locked = false;
                  }
              }, 3000);
          }
        }

        public boolean getLocked(){
            return locked;
        }
    }

    /**
     * Replaces the label map by reference, so later seeding and typing go into the caller's array,
     * and labels it already holds take priority over device labels.
     */
    public void setDeviceLabels(SparseArray<String> deviceLabelSparseArray) {
        mDeviceLabelArray = deviceLabelSparseArray;
    }
}

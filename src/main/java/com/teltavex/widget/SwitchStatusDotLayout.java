/*
 * Draws one on/off dot per valid device, arranged in two rows. Devices at even indices go in the
 * row that is added first, so they appear on top; odd indices go in the row below. Each dot is
 * either forced by a shared statusValue, which is on only when it equals MAX_LEVEL, or read per
 * device from SwitchStatus. In the per-device case edit mode forces every dot off. The convenience
 * overloads convert their input and pass -1 to select per-device states.
 */
package com.teltavex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.teltavex.R;
import com.teltavex.datahelper.DashBoardHelper;
import com.teltavex.util.ChillUtil;
import com.teltavex.util.SwitchStatus;
import com.teltavex.util.TypeObjectPair;
import com.zentaro.framework.device.DeviceItem;
import com.zentaro.framework.level.enums.LevelStatusValues;
import com.zentaro.framework.rotarygroup.RotaryGroupItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SwitchStatusDotLayout extends LinearLayout {

    private LinearLayout layout;
    private Context mContext;

    /**
     * Every addDots call overwrites this with its editMode argument before reading it.
     */
    private boolean mEditMode;

    public SwitchStatusDotLayout(Context context) {
        this(context, null);
        this.mContext = context;
    }

    public SwitchStatusDotLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.mContext = context;
    }

    public SwitchStatusDotLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;

        layout = new LinearLayout(context);
        layout.setOrientation(VERTICAL);
        addView(layout, android.widget.LinearLayout.LayoutParams.FILL_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    public void setInEditMode(boolean mode) {
        this.mEditMode = mode;
    }

    /**
     * The layout is cleared before the null and empty checks, so a missing or empty group leaves
     * nothing displayed.
     */
    public void addDots(RotaryGroupItem rotaryGroupItem, boolean editMode, int statusValue) {
        layout.removeAllViews();
        mEditMode = editMode;

        RotaryGroupItem item = rotaryGroupItem;
        SwitchStatus switchStatus = SwitchStatus.getInstance(mContext);

        if (item == null || item.GetDeviceList() == null || item.GetDeviceList().length <= 0) {
            return;
        }

        DeviceItem[] items = item.GetDeviceList();

        // Arrays.asList writes through to items, so any reordering done by sortDeviceItems decides
        // which row each device lands in.
        DashBoardHelper.sortDeviceItems(Arrays.asList(items));

        int totalSwitches = items.length;

        LinearLayout firstRowLayout = new LinearLayout(mContext);
        firstRowLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout secondRowLayout = new LinearLayout(mContext);
        secondRowLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        for (int i = 0; i < totalSwitches; i++) {

            if (ChillUtil.isValidDevice(items[i])) {
                // Row choice uses the device's index in the full list, before invalid devices are
                // dropped. With five devices where index 2 is invalid, the lower row shows 1 and
                // 3, and the upper row shows 0 and 4.
                if (i %2 == 1) {
                    ImageView im = new ImageView(mContext);

                    // A shared statusValue makes every dot identical and ignores edit mode. Only
                    // MAX_LEVEL shows on; every other value shows off.
                    if (statusValue != -1) {
                        if (statusValue == LevelStatusValues.MAX_LEVEL.GetStatusValue()) {
                            im.setImageResource(R.drawable.dot_on);
                        } else {
                            im.setImageResource(R.drawable.dot_off);
                        }
                    } else {
                        // In per-device mode only the OFF state, or edit mode, shows off. Any
                        // other stored state shows on.
                        if (switchStatus.getDevice_state(items[i].GetID()) == LevelStatusValues.OFF.GetStatusValue() || mEditMode) {
                            im.setImageResource(R.drawable.dot_off);
                        } else {
                            im.setImageResource(R.drawable.dot_on);
                        }
                    }
                    firstRowLayout.addView(im);
                }
            }
        }

        for (int i = 0; i < totalSwitches; i++) {
            if (ChillUtil.isValidDevice(items[i])) {
                if (i %2 == 0) {
                    ImageView im = new ImageView(mContext);

                    if (statusValue != -1) {
                        if (statusValue == LevelStatusValues.MAX_LEVEL.GetStatusValue()) {
                            im.setImageResource(R.drawable.dot_on);
                        } else {
                            im.setImageResource(R.drawable.dot_off);
                        }
                    } else {
                        if (switchStatus.getDevice_state(items[i].GetID()) == LevelStatusValues.OFF.GetStatusValue() || mEditMode) {
                            im.setImageResource(R.drawable.dot_off);
                        } else {
                            im.setImageResource(R.drawable.dot_on);
                        }
                    }

                    secondRowLayout.addView(im);
                }
            }
        }
        // The even-index row is added first, so it sits above the odd-index row in the vertical
        // container.
        layout.addView(secondRowLayout);
        layout.addView(firstRowLayout);
    }

    /**
     * Add Dots to a layout which indicates the state of the switch in that scene.
     * i.e., the whole layout represent a single scene and each dot indicate the switch ON/OFF status inside that scene.
     * <br>
     * @param deviceItem : The scene devices.
     * @param editMode	 : if true, it denotes the dialog is in edit mode.
     * @param statusValue : status shown for every dot, or -1 to use each device's own state.
     */
    public void addDots(ArrayList<DeviceItem> deviceItem, boolean editMode, int statusValue) {

        // deviceItem must be non-null, because size() is called before the null test. An empty
        // list returns after clearing the layout. Unlike the array overload, this one keeps the
        // list order and does not sort.
        layout.removeAllViews();
        mEditMode = editMode;

        int totalSwitches = deviceItem.size();
        SwitchStatus switchStatus = SwitchStatus.getInstance(mContext);

        if (deviceItem == null || totalSwitches <= 0) {
            return;
        }

        LinearLayout firstRowLayout = new LinearLayout(mContext);
        firstRowLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout secondRowLayout = new LinearLayout(mContext);
        secondRowLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        for (int i = 0; i < totalSwitches; i++) {
            if (ChillUtil.isValidDevice(deviceItem.get(i))) {
                // Same parity split as the array overload: odd indices fill the row that ends up
                // below.
                if (i % 2 == 1) {
                    ImageView im = new ImageView(mContext);

                    if (statusValue != -1) {
                        if (statusValue == LevelStatusValues.MAX_LEVEL.GetStatusValue()) {
                            im.setImageResource(R.drawable.dot_on);
                        } else {
                            im.setImageResource(R.drawable.dot_off);
                        }
                    } else {
                        if (switchStatus.getDevice_state(deviceItem.get(i).GetID()) == LevelStatusValues.OFF.GetStatusValue() || mEditMode) {
                            im.setImageResource(R.drawable.dot_off);
                        } else {
                            im.setImageResource(R.drawable.dot_on);
                        }
                    }

                    firstRowLayout.addView(im);
                }
            }
        }

        for (int i = 0; i < totalSwitches; i++) {
            if (ChillUtil.isValidDevice (deviceItem.get(i))) {
                if (i %2 == 0) {
                    ImageView im = new ImageView(mContext);

                    // Same rule as above: any statusValue other than -1 forces every dot, and only
                    // MAX_LEVEL shows on.
                    if (statusValue != -1) {
                        if (statusValue == LevelStatusValues.MAX_LEVEL.GetStatusValue()) {
                            im.setImageResource(R.drawable.dot_on);
                        } else {
                            im.setImageResource(R.drawable.dot_off);
                        }
                    } else {
                        if (switchStatus.getDevice_state(deviceItem.get(i).GetID()) == LevelStatusValues.OFF.GetStatusValue() || mEditMode) {
                            im.setImageResource(R.drawable.dot_off);
                        } else {
                            im.setImageResource(R.drawable.dot_on);
                        }
                    }

                    secondRowLayout.addView(im);
                }
            }
        }

        // The even-index row is added first, so it appears on top.
        layout.addView(secondRowLayout);
        layout.addView(firstRowLayout);
    }

    /**
     * for displaying scene dots.
     * @param rotaryGroupItem : The scene devices
     * @param editMode : indicates whether the dialog is in EditMode or not.
     */
    public void addDots(RotaryGroupItem rotaryGroupItem, boolean editMode) {
        // Passing -1 selects each device's stored state in place of a shared status.
        addDots (rotaryGroupItem, editMode, -1);
    }

    /**
     * for displaying switch dots. The first and last pairs are skipped.
     * @param typeObjectPairs : The switch list pairs.
     * @param editMode : indicates whether the dialog is in EditMode or not.
     */
    public void addDots(List<TypeObjectPair> typeObjectPairs, boolean editMode) {
        // Keeps indices 1 through size - 2. Five pairs yield the devices at indices 1 to 3, while
        // two or fewer yield an empty list, which clears the layout. Each kept pair's object must
        // be a DeviceItem, or the cast throws.
        ArrayList<DeviceItem> deviceList = new ArrayList<DeviceItem> ();
        for (int i = 1; i < typeObjectPairs.size() - 1; i++) {
            DeviceItem item = (DeviceItem) typeObjectPairs.get(i).getObject();
            deviceList.add(item);
        }
        addDots(deviceList, editMode, -1);
    }
}

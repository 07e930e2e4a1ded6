/*
 * Lays out dashboard switches as a row of side-by-side ExpandableListView columns, each driven by
 * its own DashBoardExpandedAdapter. A populatePage call copies the switch and child lists, deals
 * switch indices into the columns, and then, on the UI thread, rebuilds the list views through
 * createListVIews before building the adapters. On the first page, column 0 gets a master on/off
 * header, and its state is re-read after every adapter refresh. Static fields remember which
 * single group is expanded across all columns, and the expand and collapse callbacks keep that
 * one-open-at-a-time rule.
 */
package com.teltavex.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.teltavex.R;
import com.teltavex.activity.ChillControlHome;
import com.teltavex.activity.EditDeviceActivityChill;
import com.teltavex.activity.EditSceneSwitchActivityChill;
import com.teltavex.activity.EditVirtualSwitchActivityChill;
import com.teltavex.adapters.DashBoardExpandedAdapter;
import com.teltavex.adapters.ScenePresetViewHolder;
import com.teltavex.fragment.ControlFragment;
import com.teltavex.gateway.GatewayPreferences;
import com.teltavex.interfaces.OnAction;
import com.teltavex.util.ChillUtil;
import com.teltavex.util.TypeObjectPair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActiveExpandableGridLayout extends LinearLayout implements DashBoardExpandedAdapter.onGroupExpandCollapseListener {

    // due to MasterOffSwitchLayout switch on/off, notifyDataSetChanged request, apply on each adapter GUI updates
    public List<DashBoardExpandedAdapter> internalAdaptersList;
    /**
     * Position of the expanded group within its column, or -1 when none is open; static, so it is
     * shared by every instance.
     */
    public static int lastExpandedPos = -1;
    /**
     * Column index of the expanded group, or -1; groupExpanded uses it together with
     * lastExpandedPos to find and collapse the previous group.
     */
    public static int lastExpandedColumn = -1;
    private static int lastExpandedItemId = -1;
    public LinearLayout mContainer;
    private static final String TAG = ActiveExpandableGridLayout.class
            .getSimpleName();
    /**
     * Page index set by the first populatePage overload; the master switch is only refreshed while
     * it is 0.
     */
    public static int mCurrentPageSelected;

    /**
     * Screen metrics read once in the constructor, so width and height are the display's pixel
     * size and not the size this view is given.
     */
    private DisplayMetrics metrics;
    private int width;
    private int height;
    private float density;

    public boolean reSizeSceneButton = false;  // calculated from the first column
    public boolean isPopulated = false;
    public boolean consumeAllWidth = true;
    public LinearLayout masterSwitchLayout;
    MasterOffSwitchLayout masterOffSwitch;
    /**
     * Read from the styleable at index 0 and defaulting to 1; it is the divisor for row counts and
     * column widths, so a value of 0 would fail there.
     */
    private int numColumns;
    List<ExpandableListView> listViews;
    private Context mContext;

    /**
     * Returns null until the first population has run createListVIews.
     */
    public List<ExpandableListView> GetListViews() {
        return listViews;
    }
    public List<DashBoardExpandedAdapter> GetInternalAdaptersList() {
        return internalAdaptersList;
    }

    public ActiveExpandableGridLayout(final Context context, AttributeSet attrs,
                                      int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        metrics = context.getResources().getDisplayMetrics();
        width = metrics.widthPixels; // screen width
        height = metrics.heightPixels; // screen height
        this.density = metrics.density;

        TypedArray styledAttributes = context.obtainStyledAttributes(attrs,
                R.styleable.ActiveExpandableGridLayout);
        // Index 0 gives the column count and index 1 gives the consumeAllWidth flag; the
        // TypedArray is recycled right after both reads.
        numColumns = styledAttributes.getInteger(0, 1);
        consumeAllWidth = styledAttributes.getBoolean(1, true);
        styledAttributes.recycle();

        mContainer = new LinearLayout(context);
        mContainer.setOrientation(HORIZONTAL);
        mContainer.setGravity(Gravity.CENTER_HORIZONTAL);

        // Horizontal padding for the column row: 4:3 screens get their own margin, tablets with
        // consumeAllWidth off get the narrower relay item margin, and every other case gets the
        // standard master switch margin.
        if (ChillUtil.is4isto3(metrics)) {
            mContainer.setPadding(
                    (int) getResources().getDimension(
                            R.dimen.master_switch_control_horizontol_margin_4_3), 0,
                    (int) getResources().getDimension(
                            R.dimen.master_switch_control_horizontol_margin_4_3), 0);
        } else{
            if(!consumeAllWidth && ChillUtil.isTabletDevice(getContext())){
                // for special cases, in case you don't wanna consume complete width, specially on Tab
                mContainer.setPadding(
                        (int) getResources().getDimension(
                                R.dimen.control_group_relay_item_left_margin), 0,
                        (int) getResources().getDimension(
                                R.dimen.control_group_relay_item_left_margin), 0);
            } else {
                mContainer.setPadding(
                        (int) getResources().getDimension(
                                R.dimen.master_switch_control_horizontol_margin), 0,
                        (int) getResources().getDimension(
                                R.dimen.master_switch_control_horizontol_margin), 0);
            }
        }

        // The horizontal container is the only direct child; each population replaces its list
        // views.
        addView(mContainer, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
    }

    public ActiveExpandableGridLayout(Context context) {
        // Chains to the three-argument constructor with null attributes, so the defaults apply:
        // one column and consumeAllWidth true.
        this(context, null);
        this.mContext = context;
    }

    public ActiveExpandableGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.mContext = context;
    }

    private void setDevicesToAdapter(final Context context, MasterOffSwitchLayout.MasterSwitchStateChange stateChangeListener,
                                     List<TypeObjectPair> groupItems, HashMap<Integer, List<TypeObjectPair>> childItems,
                                     int pageSelectedIndex) {

        // The extra slot reserves room for the master switch, so the row count can allow for
        // column 0 being skipped on the first row of page 0.
        int noOfDevices = groupItems.size() + 1; //Add 1 for master switch
        Double noOfColumnsD = Double.valueOf(numColumns + "");
        Double noORowsInFraction = (Math.ceil(noOfDevices / noOfColumnsD));
        // Example: 5 switches in 3 columns gives ceil(6 / 3.0) = 2 rows.
        int noOfRows = noORowsInFraction.intValue();

        // distribute devices across columns
        List<List<Integer>> columnDevices = new ArrayList<List<Integer>>(numColumns);

        for (int i = 0; i < numColumns; i++) {
            columnDevices.add(i, new ArrayList<Integer>());
        }

        int itemIndex = 0;
        // Deals indices row by row across the columns and stops once every switch is placed, at
        // itemIndex == groupItems.size(). With 5 switches, 3 columns and page 0, the first row
        // skips column 0, which gives col0 [2], col1 [0, 3] and col2 [1, 4]. With an empty list,
        // the loop exits at once and every column stays empty.
        out: {
            for (int i = 0; i < noOfRows; i++) {
                for (int j = 0; j < numColumns; j++) {
                    // The skip only happens with more than one column; a single column keeps its
                    // items and shows the header above them.
                    if (i == 0 && j == 0 && numColumns > 1) { //For Master switch
                        if (pageSelectedIndex == 0)
                            j++;
                    }
                    if (itemIndex == noOfDevices - 1)
                        break out;
                    columnDevices.get(j).add(itemIndex++);
                }
                if (itemIndex == noOfDevices - 1)
                    break out;
            }
        }

        final  List<List<Integer>> columnDevicesList = columnDevices;
        // The stored expanded switch id is read here, before the UI work, and used below to reopen
        // that group after the adapters are rebuilt.
        int expandedSwitch = GatewayPreferences.getInstance(context).getExpandedSwitchId();
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Rebuilds the list views and clears the adapter list first, which also recomputes
                // reSizeSceneButton before it is passed to each adapter below.
                createListVIews(context);
                for (int i = 0; i < numColumns; i++) {

                    DashBoardExpandedAdapter adapter = new DashBoardExpandedAdapter(context, listViews.get(i),
                            getGroupItems(groupItems, columnDevicesList.get(i)),
                            getChildItems(groupItems, childItems, columnDevicesList.get(i)), ActiveExpandableGridLayout.this,
                            i, reSizeSceneButton);

                    // Edit callback: it clears the stored expanded id, so the group is not
                    // reopened on return. Action 3 opens scene switch editing; otherwise ids below
                    // 1000 open device editing and the rest open virtual switch editing, each with
                    // its own request code for the result.
                    adapter.setOnValueChangeListener(new OnAction() {
                        @Override
                        public void performAction(int groupId, int action) {
                            int requestCode = ControlFragment.EDIT_SCENE_SWITCH_REQUEST;
                            GatewayPreferences.getInstance(context).setExpandedSwitchId(-1);
                            Intent intent;
                            if (action == 3) {
                                intent = new Intent(context, EditSceneSwitchActivityChill.class);
                            } else if (groupId < 1000) {
                                intent = new Intent(context, EditDeviceActivityChill.class);
                                requestCode = ControlFragment.EDIT_DEVICE_REQUEST;
                            } else {
                                intent = new Intent(context, EditVirtualSwitchActivityChill.class);
                                requestCode = ControlFragment.EDIT_VIRTUAL_SWITCH_REQUEST;
                            }
                            intent.putExtra("GROUP_ID", groupId);
                            intent.putExtra("LAUNCHED_FROM_FAVORITES", true);
                            ((Activity) context).startActivityForResult(intent, requestCode);
                        }
                    });
                    adapter.setMasterSwitchListener(stateChangeListener);

                    // On the first page, we create Master On/Off switch
                    if (i == 0 && pageSelectedIndex == 0) {

                        // check if not previously attached
                        if(listViews.get(i).getHeaderViewsCount() == 0) {

                            // set on Master Layout
                            LayoutInflater inflater = LayoutInflater
                                    .from(context);
                            // The header is inflated without a parent and added to column 0 before
                            // setAdapter is called for that list, the order that older platform
                            // versions require for header views.
                            masterSwitchLayout = (LinearLayout) inflater.inflate(
                                    R.layout.layout_master_switch, null);
                            masterOffSwitch = (MasterOffSwitchLayout) masterSwitchLayout
                                    .findViewById(R.id.master_switch_off);
                            masterOffSwitch.setOnChangeListener(stateChangeListener);

                            listViews.get(i).addHeaderView(masterSwitchLayout);
                        }
                    }

                    // On later pages, any master header kept from an earlier population is
                    // detached, so it never shows there.
                    if (masterSwitchLayout != null && pageSelectedIndex > 0) {
                        listViews.get(i).removeHeaderView(masterSwitchLayout);
                    }

                    // Adapters are kept so that notifyDataSetChanged and turnOffAllSwitches can
                    // reach every column.
                    internalAdaptersList.add(adapter);
                    listViews.get(i).setAdapter(adapter);

                    // Every group whose id equals the stored expanded id is expanded, and its
                    // column, position and id become the current expansion.
                    if (adapter != null && adapter.getGroupCount() > 0) {
                        for (int j = 0; j < adapter.getGroupCount(); j++) {
                            int itemId = ChillUtil.GetGroupId(adapter.getGroup(j).getObject());
                            if (expandedSwitch == itemId) {
                                lastExpandedColumn = i;
                                lastExpandedPos = j;
                                lastExpandedItemId = itemId;
                                listViews.get(i).expandGroup(j);
                            }
                        }
                    }
                }
            }
        });
    }

    // distributes the devices over the columns without a master switch header
    private void setDevicesToAdapter(final Context context, List<TypeObjectPair> groupItems,
                                     HashMap<Integer, List<TypeObjectPair>> childItems,
                                     MasterOffSwitchLayout.MasterSwitchStateChange stateChangeListener){

        // Same dealing as the master switch overload but without skipping column 0, so 5 switches
        // in 3 columns give col0 [0, 3], col1 [1, 4] and col2 [2].
        int noOfDevices = groupItems.size() + 1;
        Double noOfColumnsD = Double.valueOf(numColumns + "");
        Double noORowsInFraction = (Math.ceil(noOfDevices / noOfColumnsD));
        int noOfRows = noORowsInFraction.intValue();

        // distribute devices across columns
        List<List<Integer>> columnDevices = new ArrayList<List<Integer>>(numColumns);

        for (int i = 0; i < numColumns; i++) {
            columnDevices.add(i, new ArrayList<Integer>());
        }

        int itemIndex = 0;
        out: {
            for (int i = 0; i < noOfRows; i++) {
                for (int j = 0; j < numColumns; j++) {
                    if (itemIndex == noOfDevices - 1){
                        break out;
                    }
                    columnDevices.get(j).add(itemIndex++);
                }
                if (itemIndex == noOfDevices - 1){
                    break out;
                }
            }
        }

        final  List<List<Integer>> columnDevicesList = columnDevices;
        // Read before posting, as in the other overload, so the group expanded before the rebuild
        // can be reopened.
        int expandedSwitch = GatewayPreferences.getInstance(context).getExpandedSwitchId();
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                createListVIews(context);
                for (int i = 0 ; i < numColumns; i++) {
                    // This adapter constructor takes the column index before the listener, unlike
                    // the overload used for the master switch page.
                    DashBoardExpandedAdapter adapter = new DashBoardExpandedAdapter(context,
                            listViews.get(i),
                            getGroupItems(groupItems, columnDevicesList.get(i)),
                            getChildItems(groupItems, childItems, columnDevicesList.get(i)),
                            i, ActiveExpandableGridLayout.this, reSizeSceneButton);

                    adapter.setMasterSwitchListener(stateChangeListener);
                    adapter.setOnValueChangeListener(new OnAction() {
                        @Override
                        public void performAction(int groupId, int action) {
                            GatewayPreferences.getInstance(context).setExpandedSwitchId(-1);
                            int requestCode = ControlFragment.EDIT_SCENE_SWITCH_REQUEST;
                            Intent intent;
                            if (action == 3) {
                                intent = new Intent(context, EditSceneSwitchActivityChill.class);
                            } else if (groupId < 1000) {
                                intent = new Intent(context, EditDeviceActivityChill.class);
                                requestCode = ControlFragment.EDIT_DEVICE_REQUEST;
                            } else {
                                intent = new Intent(context, EditVirtualSwitchActivityChill.class);
                                requestCode = ControlFragment.EDIT_VIRTUAL_SWITCH_REQUEST;
                            }
                            intent.putExtra("GROUP_ID", groupId);
                            // Same routing as the master switch page, except that the edit screens
                            // are told they were not launched from favorites.
                            intent.putExtra("LAUNCHED_FROM_FAVORITES", false);
                            ((Activity) context).startActivityForResult(intent, requestCode);
                        }
                    });

                    // for others remove header
                    listViews.get(i).removeHeaderView(masterSwitchLayout);

                    // Adapters are registered and attached as in the master switch page, then the
                    // stored expanded group is restored.
                    internalAdaptersList.add(adapter);
                    listViews.get(i).setAdapter(adapter);

                    if (adapter != null && adapter.getGroupCount() > 0) {
                        for (int j = 0; j < adapter.getGroupCount(); j++){
                            int itemId = ChillUtil.GetGroupId(adapter.getGroup(j).getObject());
                            if(expandedSwitch == itemId){
                                lastExpandedColumn = i;
                                lastExpandedPos = j;
                                lastExpandedItemId = itemId;
                                listViews.get(i).expandGroup(j);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Expands every group that has more than one child and collapses the rest; it needs the list
     * views and adapters from a prior population.
     */
    public void ExpandAll() {
        for (int i = 0; i < numColumns; i++) {
            int numRows = listViews.get(i).getExpandableListAdapter()
                    .getGroupCount();
            for (int j = 0; j < numRows; j++) {
                if (listViews.get(i).getExpandableListAdapter()
                        .getChildrenCount(j) > 1)
                    listViews.get(i).expandGroup(j);
                else
                    listViews.get(i).collapseGroup(j);
            }
        }
    }

    /**
     * Maps column indices back to switch objects, keeping the dealt order, so position j in a
     * column's adapter is the j-th index dealt to that column.
     */
    private List<TypeObjectPair> getGroupItems(List<TypeObjectPair> groupItems, List<Integer> devicesInColumn) {
        List<TypeObjectPair> groupItemsWithColumn = new ArrayList<TypeObjectPair>();
        for (Integer deviceIndex : devicesInColumn){
            groupItemsWithColumn.add(groupItems.get(deviceIndex));
        }
        return groupItemsWithColumn;
    }

    /**
     * Keys each child list by the group id that ChillUtil derives from the switch object. An id
     * missing from childItems maps to null, and two switches with the same id keep only the later
     * entry.
     */
    private HashMap<Integer, List<TypeObjectPair>> getChildItems(List<TypeObjectPair> groupItems,
                                                        HashMap<Integer, List<TypeObjectPair>> childItems,
                                                        List<Integer> deviceIds) {
        HashMap<Integer, List<TypeObjectPair>> childDevices = new HashMap<>();
        for (Integer deviceIndex : deviceIds) {
            childDevices.put(getGroupId(groupItems, deviceIndex), getChild(groupItems, childItems, deviceIndex));
        }
        return childDevices;
    }

    private List<TypeObjectPair> getChild(List<TypeObjectPair> groupItems,
                                  HashMap<Integer, List<TypeObjectPair>> childItems,
                                  int groupPosition) {
        // Children are looked up by group id rather than by position, so the caller's map must be
        // keyed the same way.
        int id = getGroupId(groupItems, groupPosition);
        return childItems.get(id);
    }

    private int getGroupId(List<TypeObjectPair> groupItems, int position) {
        return ChillUtil.GetGroupId(groupItems.get(position).getObject());
    }


    /**
     * Full population for a dashboard page: it records the page, copies the incoming list and map
     * so that later caller changes do not affect this pass, and then does all view work on the UI
     * thread.
     */
    public void populatePage(final Context context, final MasterOffSwitchLayout.MasterSwitchStateChange listener,
                             List<TypeObjectPair> switches,
                             HashMap<Integer, List<TypeObjectPair>> devices,
                             final int pageSelectedIndex,
                             final View dashboardEmpty,
                             final View progressBar,
                             final boolean deviceAvailable,
                             final boolean showProgressBar) {
        // Holding the monitor covers only the copy and the post; the posted work runs later on the
        // UI thread, outside the lock.
        synchronized (this) {
            mCurrentPageSelected = pageSelectedIndex;
            this.mContext = context;
            final List<TypeObjectPair> groupItems = new ArrayList<>(switches);
            final HashMap<Integer, List<TypeObjectPair>> deviceItems = new HashMap<>(devices);

            ((ChillControlHome)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // This call is already on the UI thread, so its own runOnUiThread runs at
                    // once, and the adapters and master switch exist before the lines below use
                    // them.
                    setDevicesToAdapter(context, listener,
                            groupItems,
                            deviceItems,
                            pageSelectedIndex);

                    if (pageSelectedIndex == 0) {
                        // On page 0, masterOffSwitch was just inflated by the call above, so it
                        // can take the current master state.
                        masterOffSwitch.setSwitchState(ChillUtil.getMasterSwitchStatus(context));
                        // With no devices on the first page, the page strip is hidden through the
                        // listener cast to ControlFragment, the empty view is shown and organize
                        // mode is turned off; any other page always hides the empty view and
                        // enables organizing.
                        if (!deviceAvailable) {
                            if (listener != null)
                                ((ControlFragment) listener).getmPagesLayout().setVisibility(GONE);
                            dashboardEmpty.setVisibility(View.VISIBLE);
                            ControlFragment.organizeEnabled = false;
                        } else {
                            ControlFragment.organizeEnabled = true;
                            dashboardEmpty.setVisibility(GONE);
                        }
                    } else {
                        ControlFragment.organizeEnabled = true;
                        dashboardEmpty.setVisibility(GONE);
                    }
                    // Refreshes every column and then the master switch state.
                    notifyDataSetChanged(false);

                    // The progress bar is hidden only when showProgressBar is set.
                    if (showProgressBar)
                        progressBar.setVisibility(GONE);
                }
            });
        }
    }

    /**
     * Population without a master switch: it deals switches over all columns and passes the state
     * listener only to the adapters.
     */
    public void populatePage(final Context context,
                             final List<TypeObjectPair> groupItems,
                             final HashMap<Integer, List<TypeObjectPair>> deviceItems,
                             final MasterOffSwitchLayout.MasterSwitchStateChange stateChangeListener) {
        synchronized (this) {
            setDevicesToAdapter(context, groupItems, deviceItems, stateChangeListener);
        }
    }

    /**
     * Refreshes every adapter first, then re-reads the master switch on page 0 so that its state
     * reflects the updated switches; it does nothing for adapters before the first population.
     */
    public void notifyDataSetChanged(boolean sceneAction) {
        if (internalAdaptersList != null) {
            for (DashBoardExpandedAdapter adapter : internalAdaptersList) {
                adapter.notifyDataSetChanged(sceneAction);
            }
        }

        if (mCurrentPageSelected == 0 && masterOffSwitch != null) {
            boolean status = ChillUtil.getMasterSwitchStatus(mContext);// call after notify, so that it takes new states
            masterOffSwitch.setSwitchState(status);
        }
    }

    public void updateMasterSwitch() {
        // Refreshes only the master switch, without touching the adapters, and only on page 0 once
        // the header exists.
        if (mCurrentPageSelected == 0 && masterOffSwitch != null) {
            boolean status = ChillUtil.getMasterSwitchStatus(mContext);
            masterOffSwitch.setSwitchState(status);
        }
    }

    @Override
    public void groupExpanded(int columnIndex, int group, int itemId) {
        // Keeps one group open across all columns: the earlier group is collapsed when it sits at
        // a different column or position. The bounds check guards the listViews lookup against a
        // stored column that is out of range.
        if(lastExpandedColumn < listViews.size()){
            if (lastExpandedPos != -1 && lastExpandedColumn != -1) {
                if(lastExpandedColumn != columnIndex || lastExpandedPos != group)
                    listViews.get(lastExpandedColumn).collapseGroup(lastExpandedPos);
            }
            // The new position is stored after the collapse, so if that collapse is reported back
            // through groupCollapse, its reset to -1 is overwritten here.
            lastExpandedItemId = itemId;
            lastExpandedPos = group;
            lastExpandedColumn = columnIndex;
        }
    }

    @Override
    public void groupCollapse(int columnIndex, int group) {
        // Any collapse clears the stored expansion, whichever column or group it came from.
        lastExpandedPos = -1;
        lastExpandedItemId = -1;
        lastExpandedColumn = -1;
    }

    /**
     * Discards the old columns and adapter list, then creates numColumns fresh list views; this
     * must run before adapters are attached, since those read listViews and reSizeSceneButton.
     */
    public void createListVIews(Context context) {
        mContainer.removeAllViews();
        internalAdaptersList = new ArrayList<DashBoardExpandedAdapter>(
                numColumns);
        listViews = new ArrayList<ExpandableListView>(numColumns);
        // Starting width is an even share of the screen; the branches below take the padding and
        // margins out of it.
        int eachColumnWidth = width / numColumns;

        // dynamic width of 4 default presets, to fill up correct space within group layout
        int getPresetWidth = ((ChillUtil.bitmapSize(mContext, R.drawable.newspaper_np_zone, false) * 4) +
                (int) (3 * mContext.getResources().getDimension( R.dimen.scene_margin_small)));

        for (int i = 0; i < numColumns; i++) {
            final ExpandableListView expandableListview;
            expandableListview = new ExpandableListView(context);
            final LinearLayout.LayoutParams params;
            expandableListview.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT));

            expandableListview.setGroupIndicator(null);
            expandableListview.setVerticalScrollBarEnabled(false);
            expandableListview.setChildIndicator(null);
            expandableListview.setDivider(null);
            expandableListview.setChildDivider(null);
            expandableListview.setSelector(getResources().getDrawable(
                    R.drawable.drawable_transparent));

            // only for portrait mobile
            if (numColumns == 1 && Math.min(width / metrics.density
                    , height / metrics.density) < 600) {
                eachColumnWidth = eachColumnWidth -  2 * (getResources().getDimensionPixelSize(
                        R.dimen.master_switch_control_horizontol_margin));
                params = new LinearLayout.LayoutParams(eachColumnWidth,
                        LayoutParams.MATCH_PARENT);
            } else {
                // Otherwise the padding on both sides is taken from the screen width, the rest is
                // split across the columns, and each column gives up twice the grid spacing for
                // its own left and right margins. Example: width 1200, margin 40, spacing 10 and 3
                // columns gives (1200 - 80) / 3 - 20 = 353.
                if (ChillUtil.is4isto3(metrics)) { // for 4:3 tablets
                    // 2 * value for Left + right Padding
                    eachColumnWidth = (width - 2 * getResources()
                            .getDimensionPixelSize(
                                    R.dimen.master_switch_control_horizontol_margin_4_3))
                            / numColumns
                            - (2 * getResources().getDimensionPixelSize(
                            R.dimen.grid_view_horizontal_spacing));
                } else {
                    // 2 * value for Left + right Padding
                    eachColumnWidth = (width - 2 * (getResources()
                            .getDimensionPixelSize(
                                    R.dimen.master_switch_control_horizontol_margin)))
                            / numColumns
                            - (2 * getResources().getDimensionPixelSize(
                            R.dimen.grid_view_horizontal_spacing));
                }
                params = new LinearLayout.LayoutParams(eachColumnWidth,
                        LayoutParams.MATCH_PARENT);
                params.leftMargin = params.rightMargin = getResources()
                        .getDimensionPixelSize(R.dimen.grid_view_horizontal_spacing);

            }

            // 56 is the minimum threshold width value for side buttons with scene icons
            if (i == 0) {
                // Example: a 353 px column and a 264 px preset row leave 89 px, below 56 * 2 = 112
                // at density 2, so the scene buttons are resized.
                boolean isEnough = (eachColumnWidth - getPresetWidth) > (56 * density);
                reSizeSceneButton = !isEnough;
            }

            expandableListview.setLayoutParams(params);
            listViews.add(expandableListview);
        }

        // Shared preset width for the view holders, recomputed with the resize flag, so scaled
        // icons shrink the total.
        ScenePresetViewHolder.totalWidth = ((ChillUtil.bitmapSize(mContext,
                R.drawable.newspaper_np_zone, reSizeSceneButton) * 4) +
                (int) (3 * mContext.getResources().getDimension(
                        R.dimen.scene_margin_small)));

        for (ExpandableListView listview : listViews) {
            mContainer.addView(listview);
        }
    }

    /**
     * Asks ChillUtil to switch everything off and, two seconds later, tells each adapter to show
     * the off state. It does nothing before the first population. The Handler is bound to the
     * calling thread's looper, so the caller needs one.
     */
    public void turnOffAllSwitches() {
        if(internalAdaptersList != null){
            ChillUtil.turnOffAllSwitches(mContext);

            // update the adapters after a short delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The list is read when the delayed task runs, so if the columns are rebuilt
                    // during the delay, the new adapters are updated instead.
                    for (DashBoardExpandedAdapter adapter : internalAdaptersList) {
                        adapter.turnOffAllSwitches();
                    }
                }
            }, 2000);
        }
    }
}

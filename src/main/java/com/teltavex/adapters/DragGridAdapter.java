/*
 * Binds dashboard group items into a draggable grid as relay, scene or LED cells, and saves a
 * drag-and-drop reorder for the current page. getView picks a branch by the group's control type,
 * reading levels and icons through ChillUtil and a scene group's slot IDs from the application's
 * file byte array. The grid's drag callbacks record dragStartedPos and dropPosition, and
 * onActionDrop compares them before calling PagesDataWrapper and leaving edit mode. A separate
 * multi-select mode toggles per-group selections that callers read through getSelectedElements and
 * reset with clearSelectedItems.
 */
package com.teltavex.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltavex.ChillApplication;
import com.teltavex.R;
import com.teltavex.activity.ChillBaseActivity;
import com.teltavex.activity.SaveOrganizeDialogActivity;
import com.teltavex.datahelper.DashBoardHelper;
import com.teltavex.datahelper.FileItemHelper;
import com.teltavex.interfaces.ControlTypes;
import com.teltavex.parser.ChillIconClass;
import com.teltavex.parser.PagesDataWrapper;
import com.teltavex.util.ChillUtil;
import com.teltavex.util.TypeObjectPair;
import com.teltavex.widget.DynamicGridView;
import com.teltavex.widget.SwitchStatusDotLayout;
import com.zentaro.framework.group.GroupItem;
import com.zentaro.framework.level.Level;
import com.zentaro.framework.scene.Scene;
import com.zentaro.framework.scene.SceneItem;
import com.zentaro.framework.scene.enums.SceneStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DragGridAdapter extends BaseDynamicGridAdapter implements DynamicGridView.OnDragListener, DynamicGridView.OnDropListener {

    private static final String TAG = BaseDynamicGridAdapter.class.getSimpleName();

    private boolean mMultiSelectMode = false;
    private boolean mInEditMode = false;
    /**
     * Position where the current drag began; -1 means no drag has started, and onActionDrop then
     * skips the reorder.
     */
    public int dragStartedPos = -1;
    /**
     * Latest target reported by onDragPositionsChanged; reset to -1 at each drag start, so a drag
     * that never moves saves nothing.
     */
    int dropPosition = -1;
    DynamicGridView mDynamicGridView;
    private boolean reSizeSceneButton = false;
    /**
     * Keyed by group ID, not grid position, so a selection follows its item through reordering;
     * deselecting stores false rather than removing the key.
     */
    private SparseBooleanArray selectedSwitches;
    private int mCurrentPageSelected;
    private LayoutInflater mInflater;
    private Context context;
    private Scene mScene;
    /**
     * Held by reference from the application object, so replacing the application's array later is
     * not seen here, while changes inside the array are.
     */
    private byte[] fileitem;

    /**
     * Registers this adapter as the grid's drag and drop listener, so the grid passed in must be
     * the one showing this adapter; the scene and file bytes are fetched once here.
     */
    public DragGridAdapter(Context context, List<TypeObjectPair> items, int columnCount, DynamicGridView dynamicGridView,
                           int mCurrentPageSelected, boolean reSizeSceneButton) {
        super(context, items, columnCount);
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.reSizeSceneButton = reSizeSceneButton;
        this.mCurrentPageSelected = mCurrentPageSelected;
        mDynamicGridView = dynamicGridView;
        selectedSwitches = new SparseBooleanArray();
        dynamicGridView.setOnDragListener(this);
        dynamicGridView.setOnDropListener(this);
        mScene = DashBoardHelper.getScene(context);
        fileitem = ((ChillApplication) context.getApplicationContext()).mFileByteArray;
    }

    public void setInEditMode(boolean inEditMode) {
        mInEditMode = inEditMode;
    }

    /**
     * Makes the two modes exclusive: multi-select on turns edit mode off and vice versa, and the
     * rebind refreshes icons and click handlers for the new mode.
     */
    public void setMultiSelectionMode(boolean multiSelelctionMode) {
        mMultiSelectMode = multiSelelctionMode;
        mInEditMode = !multiSelelctionMode;
        notifyDataSetChanged();

    }

    public boolean isInMultiSelectionMode() {
        return mMultiSelectMode;
    }

    @Override
    public TypeObjectPair getItem(int position) {
        return (TypeObjectPair) super.getItem(position);
    }

    /**
     * Rebinds the visible views between the two positions.
     */
    @Override
    protected void updateViewWithPosition(ArrayList<Object> dynamicObjectsList, int originalPosition, int targetPosition) {
        // getChildAt takes an index relative to the first visible row: with first visible 4 and
        // positions 6..9, children 2..5 are rebound; positions off screen get a null child, so
        // getView inflates a view that is never attached.
        int start = mDynamicGridView.getFirstVisiblePosition();

        int min = Math.min(originalPosition, targetPosition);
        int max = Math.max(originalPosition, targetPosition);

        for (int i = min; i <= max; i++) {
            View view = mDynamicGridView.getChildAt(i - start);
            mDynamicGridView.getAdapter().getView(i, view, mDynamicGridView);
        }
    }


    /**
     * Starts the organize dialog with request code 0; the cast means the context must be a
     * ChillBaseActivity.
     */
    @Override
    public void ShowDialog() {

        Intent editPageIntent = new Intent(context, SaveOrganizeDialogActivity.class);
        ((ChillBaseActivity) context).startActivityForResult(editPageIntent, 0);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TypeObjectPair mTypeObjectPair = getItem(position);
        // Type 0 is drawn as a relay, 3 as a scene group, and any other value as an LED group.
        final int mType = ((ControlTypes.GroupControlType) mTypeObjectPair.getType()).getType();
        final Object groupItem = mTypeObjectPair.getObject();
        ViewHolder relayHolder;
        String label = ChillUtil.GetGroupLabel(groupItem);

        // A recycled view already carries its ViewHolder in its tag, so lookups by ID only happen
        // on inflation.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.control_dashboard_group_relay_editmode, null, false);
            relayHolder = new ViewHolder(convertView);
            convertView.setTag(relayHolder);
        } else {
            relayHolder = (ViewHolder) convertView.getTag();
        }
        // Relay Control
        relayHolder.relay_device_name.setText(label);
        if (mType == 0) {
            Level level = ChillUtil.GetGroupCurrentLevel(groupItem);
            int IconId = ChillUtil.GetGroupIconId(groupItem);
            // An icon ID of -1 falls back to icon 0 so the icon table lookup always has a valid
            // index.
            if (IconId == -1)
                IconId = 0;

            relayHolder.seekbar_layout.setVisibility(View.GONE);
            relayHolder.scene_ButtonLayout.setVisibility(View.GONE);
            Drawable mDrawable = ChillUtil.getThumbGroupIcon(context, IconId, level.GetStatus(), mInEditMode
                    || mMultiSelectMode);
            relayHolder.relay_status_imageview.setImageDrawable(mDrawable);
            relayHolder.relay_status_imageview.setVisibility(View.VISIBLE);
        } else if (mType == 3) {
            // Scene Control
            relayHolder.seekbar_layout.setVisibility(View.GONE);
            relayHolder.relay_status_imageview.setVisibility(View.GONE);
            relayHolder.scene_ButtonLayout.setVisibility(View.VISIBLE);

            // Scene IDs are signed bytes and -1 marks an empty slot, so sorting puts empties
            // first; four entries are read.
            byte sceneList[] = FileItemHelper.getSceneList(((GroupItem) groupItem).GetID(), fileitem).array();
            Arrays.sort(sceneList);
            // Index 3 - id runs 0..3 while children run 3..0: sorted {-1, -1, 2, 5} hides children
            // 3 and 2, puts scene 2 on child 1 and scene 5 on child 0, so empty slots land on the
            // higher children.
            for (int id = 3; id >= 0; id--) {
                SceneItem scene = mScene.ByID(sceneList[3 - id]);
                ImageView sceneButton = (ImageView) relayHolder.scene_ButtonLayout.getChildAt(id);
                if (sceneList[3 - id] == -1) {
                    sceneButton.setVisibility(View.INVISIBLE);
                } else {

                    int IconId = scene.GetIconID();
                    if (IconId == -1) {
                        IconId = 0;
                    }
                    // Active scenes take the mOrganizeOn icon and others mOrganizeOff;
                    // reSizeSceneButton chooses a resized bitmap over the raw drawable.
                    boolean status = (scene.GetSceneStatus() == SceneStatus.ACTIVE) ? true : false;
                    sceneButton.setBackgroundDrawable((status) ? (!reSizeSceneButton) ? context.getResources()
                            .getDrawable(ChillIconClass.zoneSceneDashBoardIcon.get(IconId).mOrganizeOn)
                            : new BitmapDrawable(context.getResources(), ChillUtil.resizeBitmap(context,
                            ChillIconClass.zoneSceneDashBoardIcon.get(IconId).mOrganizeOn))
                            : (!reSizeSceneButton) ? context.getResources()
                            .getDrawable(ChillIconClass.zoneSceneDashBoardIcon.get(IconId).mOrganizeOff)
                            : new BitmapDrawable(context.getResources(), ChillUtil.resizeBitmap(context,
                            ChillIconClass.zoneSceneDashBoardIcon.get(IconId).mOrganizeOff)));
                    sceneButton.setVisibility(View.VISIBLE);

                }
            }
        } else {
            // Led Control
            int IconId = ChillUtil.GetGroupIconId(groupItem);
            if (IconId == -1) {
                IconId = 0;
            }
            relayHolder.relay_status_imageview.setVisibility(View.GONE);
            Level level = ChillUtil.GetGroupCurrentLevel(groupItem);
            Drawable mDrawable = ChillUtil.getThumbGroupIcon(context, IconId, level.GetStatus(), mInEditMode
                    || mMultiSelectMode);
            relayHolder.led_status_imageview.setImageDrawable(mDrawable);
            relayHolder.seekbar_layout.setVisibility(View.VISIBLE);
            relayHolder.scene_ButtonLayout.setVisibility(View.GONE);
        }
        // The click handler is attached while binding in multi-select mode and removed otherwise.
        if (mMultiSelectMode) {
            // A final copy is needed so the anonymous listener can capture the holder.
            final ViewHolder tempFinalRelayHolder = relayHolder;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    int id = ChillUtil.GetGroupId(groupItem);
                    // SparseBooleanArray.get returns false for a missing key, so the first click
                    // on a group selects it.
                    if (selectedSwitches.get(id) != true) {
                        selectedSwitches.put(id, true);
                        tempFinalRelayHolder.groupLayout.setBackgroundResource(R.drawable.hover_cell_background);
                    } else {
                        tempFinalRelayHolder.groupLayout.setBackgroundResource(R.drawable.dashboard_group_view_bg_collapse);
                        selectedSwitches.put(id, false);
                    }
                }
            });
        } else {
            // setOnClickListener(null) alone leaves a view clickable, so clickability is also
            // cleared on views recycled from multi-select mode.
            convertView.setOnClickListener(null);
            convertView.setClickable(false);
        }
        // Every bind sets the background from the selection, so no stale highlight stays on a recycled view.
        relayHolder.groupLayout.setBackgroundResource(mMultiSelectMode
                && selectedSwitches.get(ChillUtil.GetGroupId(groupItem)) ? R.drawable.hover_cell_background
                : R.drawable.dashboard_group_view_bg_collapse);

        // Set on the whole grid on every bind, replacing the previous identical listener; outside
        // multi-select a long press restarts edit mode at the pressed position only if the grid
        // shows more than one child, and returning false leaves the event unconsumed.
        mDynamicGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {

                if (!mMultiSelectMode) {
                    mDynamicGridView.stopEditMode();
                    if (arg0.getChildCount() > 1)
                        mDynamicGridView.startEditMode(pos);
                }
                return false;

            }
        });
        return convertView;
    }

    /**
     * Returns the live array, so later toggles and clearSelectedItems show through to callers.
     */
    public SparseBooleanArray getSelectedElements() {
        return selectedSwitches;
    }

    public void clearSelectedItems() {
        if (selectedSwitches != null)
            selectedSwitches.clear();
    }

    /**
     * Caches the child views of the edit-mode group layout so each bind avoids repeated
     * findViewById calls.
     */
    public static class ViewHolder {
        RelativeLayout seekbar_layout;
        RelativeLayout groupLayout;
        LinearLayout scene_ButtonLayout;
        public TextView relay_device_name;
        public ImageView relay_status_imageview;
        public ImageView led_status_imageview;
        SwitchStatusDotLayout switchStatusDotLayout;

        public ViewHolder(View view) {
            seekbar_layout = (RelativeLayout) view.findViewById(R.id.seekbar_layout);
            groupLayout = (RelativeLayout) view.findViewById(R.id.group_layout);
            scene_ButtonLayout = (LinearLayout) view.findViewById(R.id.scene_buttonlayout);
            relay_device_name = (TextView) view.findViewById(R.id.relay_device_name);
            relay_status_imageview = (ImageView) view.findViewById(R.id.relay_device_status_img);
            led_status_imageview = (ImageView) view.findViewById(R.id.led_device_status_img);
            switchStatusDotLayout = (SwitchStatusDotLayout) view.findViewById(R.id.dots_layout);
        }
    }

    @Override
    public void onDragStarted(int position) {
        dragStartedPos = position;
        dropPosition = -1;
    }

    @Override
    public void onDragPositionsChanged(int oldPosition, int newPosition) {
        // Only the newest target is kept; oldPosition is not needed because the start is already
        // in dragStartedPos.
        dropPosition = newPosition;
    }

    @Override
    public void onActionDrop() {
        if (!mMultiSelectMode) {
            // Nothing is saved in multi-select mode, if either position is unset, or if the item
            // returned to where it began.
            if (dragStartedPos != dropPosition && dragStartedPos != -1 && dropPosition != -1) {

                // A move to a later position calls the decrement variant and a move to an earlier
                // one the increment variant: dragging 2 to 5 passes (page, 2, 5) to
                // switchPositionsByDecrement, and 5 to 2 goes to switchPositionsByIncrement.
                if (dragStartedPos < dropPosition)
                    PagesDataWrapper.switchPositionsByDecrement(context, mCurrentPageSelected, dragStartedPos,
                            dropPosition);
                else
                    PagesDataWrapper.switchPositionsByIncrement(context, mCurrentPageSelected, dragStartedPos,
                            dropPosition);

            }
        }

        // Edit mode ends on every drop, including drops that saved nothing.
        mDynamicGridView.stopEditMode();
    }
}

/*
 * Lets the user edit up to four preset slots of a zone scene, either giving each slot an icon from
 * a grid or marking slots for deletion, and sends the changes to a gateway before returning a
 * result to the caller. Slot state lives in four icon fields (-2 means empty) and a per-slot scene
 * id array (-1 means empty), which populatePresetView turns into tabs. Edits and deletions run as
 * chains: each pass sends at most one gateway request, and onSuccessCallBack or FailureResponse
 * re-enters the chain at the right slot. A wrong-password response detours through an empty admin
 * password attempt or the PIN screen, then resumes using editPosition.
 */
package com.teltavex.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltavex.ChillApplication;
import com.teltavex.R;
import com.teltavex.callbacks.DeleteGroupCallback;
import com.teltavex.callbacks.DeleteSceneItemCallback;
import com.teltavex.callbacks.QueryStoreSceneCallback;
import com.teltavex.callbacks.StoreAdminPasswordCallback;
import com.teltavex.datahelper.DashBoardHelper;
import com.teltavex.datahelper.FileItemHelper;
import com.teltavex.fragment.SceneSelectionLightFragment;
import com.teltavex.gateway.GatewayPreferences;
import com.teltavex.interfaces.MacoApiResponse;
import com.teltavex.interfaces.SceneCallBack;
import com.teltavex.interfaces.ZoneScenePresenter;
import com.teltavex.parser.ChillIconClass;
import com.teltavex.util.ChillUtil;
import com.teltavex.widget.CustomTabLayout;
import com.zentaro.framework.gateway.Gateway;
import com.zentaro.framework.group.Group;
import com.zentaro.framework.group.GroupItem;
import com.zentaro.framework.scene.Scene;
import com.zentaro.framework.scene.SceneItem;
import com.zentaro.framework.transport.enums.IOResponseCodes;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public final class EditZoneSceneTypeGrid extends ChillBaseActivity implements ZoneScenePresenter,
        MacoApiResponse, SceneCallBack, View.OnClickListener {

    private LinearLayout onCloseLayout;

    private Scene mScene;

    /**
     * Icon key of each slot, read and written by index through getSelectedPreset and
     * setSelectedPreset; -2 marks an empty slot. onCreate sets all four before they are drawn.
     */
    private int PRESET0_ICON = -2, PRESET1_ICON, PRESET2_ICON, PRESET3_ICON;
    private int groupId = -2;

    private GridView iconGrid;
    private ProgressDialog waitDialog;
    private ZoneSceneIconAdapter iconAdapter = null;

    private TextView mDeleteButton, mTextView;

    /**
     * Scene item id per slot, looked up with mScene.ByID; -1 marks a slot without a scene.
     * updateScene shifts it together with the icons.
     */
    private byte[] sceneByteArray;

    /**
     * Null while editing icons; a non-null list switches onCreate and populatePresetView into
     * delete mode and holds the indices of the marked slots.
     */
    private ArrayList<Integer> deleteArrayList;
    private CustomTabLayout mCustomTabLayout;
    private LinearLayout mDefaultLayout,submitButtonContainer;

    /**
     * presetCount is the number of non-empty tabs counted by the last populatePresetView, which
     * deleteAction compares with the marked count. editPosition is the bound submitAction resumes
     * from after a password detour, or -1 to resume deleteAction instead.
     */
    private int presetCount, selectedPreset = -2, editPosition = 3;

    /**
     * Width available to the tab row; each of the four tabs gets a quarter of it.
     */
    private float presetWidth;
    /**
     * Used both as gateway callback request codes and as startActivityForResult request codes;
     * EDIT is also the starting bound passed to submitAction, whose loop then begins at slot 3.
     */
    private static final int DELETE = 2,DELETE_ALL=3, EDIT = 4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        setContentView(R.layout.edit_zonescene_type_grid);
        iconGrid = (GridView) findViewById(R.id.IconGrid);
        mDeleteButton = (TextView) findViewById(R.id.deleteButton);
        mTextView = (TextView) findViewById(R.id.llTextView);
        mDefaultLayout = (LinearLayout) findViewById(R.id.defaultLayout);
        onCloseLayout = (LinearLayout) findViewById(R.id.btnBack);
        mCustomTabLayout = (CustomTabLayout) findViewById(R.id.presetui);
        submitButtonContainer=(LinearLayout)findViewById(R.id.btnSubmit);
        onCloseLayout.setOnClickListener(this);
        mDeleteButton.setOnClickListener(this);
        submitButtonContainer.setOnClickListener(this);
        iconAdapter = new ZoneSceneIconAdapter(this);
        iconGrid.setAdapter(iconAdapter);

        mScene = DashBoardHelper.getScene(this);

        groupId = getIntent().getIntExtra("GROUP_ID", -2);

        presetWidth = getIntent().getFloatExtra("PRESET_WIDTH", -2);

        // Only the bundle path can restore delete mode; a fresh launch never reads a delete list,
        // so it always starts in icon editing.
        if (savedInstanceState != null) {
            for (int i = 3; i >= 0; i--) {

                setSelectedPreset(i, savedInstanceState.getInt("PRESET" + i + "_ICON"));
            }
            selectedPreset = savedInstanceState.getInt("SELECTED_PRESET");
            sceneByteArray = savedInstanceState.getByteArray("DELETE_PRESET");
            deleteArrayList = savedInstanceState.getIntegerArrayList("DELETE_PRESET_ARRAY");

            // Re-applies the delete-mode look: negative button, hidden default layout and hidden
            // hint text. mTextView's visibility is what onPresetTabClick uses to tell the two
            // modes apart.
            if (null != deleteArrayList) {

                mDeleteButton.setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.button_normal_negative));
                mDeleteButton.setText(getResources().getString(
                        deleteArrayList.isEmpty() ? R.string.str_btn_select_preset_to_delete
                                : R.string.str_btn_delete_select_preset));
                mDefaultLayout.setVisibility(View.INVISIBLE);
                mTextView.setVisibility(View.INVISIBLE);
            }
        } else {
            for (int i = 3; i >= 0; i--) {
                setSelectedPreset(i, getIntent().getIntExtra("PRESET" + i + "_ICON", -2));
            }

            // Slot 3 is selected when the caller passes no selection.
            selectedPreset = getIntent().getIntExtra("SELECTED_PRESET", 3);
            sceneByteArray = getIntent().getByteArrayExtra("DELETE_PRESET");
        }
        initPreset();
    }

    @Override
    public void initPreset() {
        // The selected position must be set before populatePresetView, which colours each tab's
        // bottom bar from getSelectedPos.
        mCustomTabLayout.setSelectedPos(selectedPreset);
        populatePresetView();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("SELECTED_PRESET", selectedPreset);
        outState.putInt("PRESET0_ICON", PRESET0_ICON);
        outState.putInt("PRESET1_ICON", PRESET1_ICON);
        outState.putInt("PRESET2_ICON", PRESET2_ICON);
        outState.putInt("PRESET3_ICON", PRESET3_ICON);
        // The scene ids travel under the key DELETE_PRESET, the same key onCreate reads from the
        // intent.
        outState.putByteArray("DELETE_PRESET", sceneByteArray);
        outState.putIntegerArrayList("DELETE_PRESET_ARRAY", deleteArrayList);
    }

    @Override
    public void onClick(final View v) {

        switch (v.getId()){
            case R.id.btnBack:
                                onBackPressed();
                                break;

            case R.id.deleteButton:
                                mDeleteButton.setBackgroundDrawable(getResources()
                                                                    .getDrawable(R.drawable.button_normal_negative));
                                // The first press enters delete mode with an empty list and
                                // rebuilds the tabs as delete tabs. A later press with at least
                                // one marked slot asks for confirmation (alert 54), whose Yes runs
                                // deleteAction; a press with nothing marked just re-enters the
                                // same empty state.
                                if (deleteArrayList == null || deleteArrayList.isEmpty()) {
                                    deleteArrayList = new ArrayList<Integer>();
                                    mDeleteButton.setText(getResources().getString(
                                                                                               R.string.str_btn_select_preset_to_delete));
                                    mDefaultLayout.setVisibility(View.INVISIBLE);
                                    mTextView.setVisibility(View.INVISIBLE);
                                    populatePresetView();
                                } else {
                                    displayAlert(54);
                                }
                                break;

            case R.id.btnSubmit:
                                submitAction(EDIT);
                                break;

            default:
                       // Tabs use this activity as click listener, so any other view reaching here
                       // is matched against the tabs by identity. A view that is no tab leaves pos
                       // at -1 and is ignored; empty tabs never get the listener.
                       int pos = -1;
                       for(int i=0;i<mCustomTabLayout.getTabCount();i++){
                               if(v==mCustomTabLayout.getTabAt(i)){
                               pos = i;
                            }
                         }
                        if(pos != -1){

                        onPresetTabClick(false, pos);
                        }
                        break;
        }

    }

    /**
     * Any index outside 0..3, including the initial selectedPreset of -2, yields -2, the empty
     * marker.
     */
    private int getSelectedPreset(int index) {
        int selectedPresetValue = -2;
        switch (index) {
            case 0:
                selectedPresetValue = PRESET0_ICON;
                break;
            case 1:
                selectedPresetValue = PRESET1_ICON;
                break;
            case 2:
                selectedPresetValue = PRESET2_ICON;
                break;

            case 3:
                selectedPresetValue = PRESET3_ICON;
                break;

        }
        return selectedPresetValue;
    }

    /**
     * Indices outside 0..3 are silently ignored.
     */
    private void setSelectedPreset(int index, int value) {
        switch (index) {
            case 0:
                PRESET0_ICON = value;
                break;
            case 1:
                PRESET1_ICON = value;
                break;
            case 2:
                PRESET2_ICON = value;
                break;
            case 3:
                PRESET3_ICON = value;
                break;

        }
    }

    /**
     * Walks slots from position-1 down to 0, comparing each slot's icon with the value the caller
     * passed in, and sends at most one icon update per call. The callback reports that slot's
     * index, and onSuccessCallBack calls submitAction(index) so the walk continues below it.
     * Example: icons changed in slots 3 and 1; submitAction(4) stores slot 3, its callback calls
     * submitAction(3), which skips 2 and stores 1, and then submitAction(1) finds slot 0 unchanged
     * and runs onClose.
     */
    private void submitAction(final int position) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showWaitDialog(getResources().getString(R.string.str_scene_update_message));
            }
        });
        for (int i = position - 1; i >= 0; i--) {

            if (getSelectedPreset(i) != getIntent().getIntExtra("PRESET" + i + "_ICON", -2)) {
                SceneItem selectedPresetScene = mScene.ByID(sceneByteArray[i]);
                if (selectedPresetScene != null) {
                    // If the request cannot be sent, the wait dialog closes and the
                    // gateway-unreachable alert (33) appears. Either way the method returns here,
                    // so only a callback can continue the chain.
                    if (!selectedPresetScene.StoreIconID(getSelectedPreset(i),
                            new QueryStoreSceneCallback(EDIT, i, this))) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissWaitDialog();
                                displayAlert(33);
                            }
                        });
                    }
                    return;
                } else if (deleteArrayList == null) {
                    deleteArrayList = new ArrayList<Integer>();
                }
            }
        }
        onClose();
    }

    /**
     * Deleting fewer slots than are filled removes single scene items, while marking every filled
     * slot removes the whole group. Example: three filled slots with two marked go to
     * deleteSceneItem; with all three marked they go to deleteSceneGroup.
     */
    private void deleteAction() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showWaitDialog(getResources().getString(R.string.str_preset_delete_message));
            }
        });
        if (deleteArrayList.size() < presetCount) {
            deleteSceneItem();
        } else {
            deleteSceneGroup();
        }
    }

    /**
     * Scans slots 3 down to 0. A marked slot with a scene item is removed on the gateway, and a
     * marked slot without one is dropped locally. An unmarked slot whose icon differs from the
     * item's stored icon gets the new icon stored. onSuccessCallBack(DELETE) shifts a deleted slot
     * out with updateScene and calls this again, so the scan restarts from slot 3 until nothing is
     * left to send and onClose runs.
     */
    private void deleteSceneItem() {
        // Sends one gateway request at a time; its callback calls this method again
        for (int i = 3; i >= 0; i--) {
            boolean callScene = false;
            SceneItem updateSceneItem = mScene.ByID(sceneByteArray[i]);
            if (deleteArrayList.contains(i)) {
                if (updateSceneItem != null) {
                    if (!mScene.RemoveScene(updateSceneItem,
                            new DeleteSceneItemCallback(DELETE, i, this))) {
                        callScene = true;
                    } else {
                        return;
                    }
                } else {
                    // updateScene moves the lower slots up into i and clears slot 0, so i++
                    // cancels the loop's decrement and slot i is checked again with its new
                    // contents.
                    updateScene(i);
                    i++;
                }
            } else if (updateSceneItem == null) {
                // For an unmarked slot that still holds an id but has no scene item, the local
                // file is deleted whenever FileItemHelper.queryGateway for that id returns
                // anything other than 1.
                if ((sceneByteArray[i] != -1)
                        && (FileItemHelper.queryGateway(getApplicationContext(),
                                3, groupId, sceneByteArray[i]) != 1)) {
                    FileItemHelper.deleteFile(getApplicationContext());
                }
            } else if (getSelectedPreset(i) != updateSceneItem.GetIconID()) {
                if (!updateSceneItem.StoreIconID(getSelectedPreset(i),
                        new QueryStoreSceneCallback(DELETE, i, this))) {
                    callScene = true;
                } else {
                    return;
                }
            }
            // Reached only when a request could not be sent. The scan stops and alert 33 offers
            // retry or relaunch.
            if (callScene) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissWaitDialog();
                        displayAlert(33);
                    }
                });
                return;
            }
        }
        onClose();
    }

    /**
     * If the group is no longer found, this only cleans the local file and finishes with result 2.
     * Otherwise it sends a group removal whose DeleteGroupCallback reports DELETE_ALL, and
     * onSuccessCallBack then does the same cleanup and finish. A request that cannot be sent only
     * shows a toast and leaves the screen open.
     */
    private void deleteSceneGroup() {
        Group group = DashBoardHelper.getGroup(EditZoneSceneTypeGrid.this);
        GroupItem groupItem = group.ByID(groupId);
        if (groupItem == null) {

            if (FileItemHelper.queryGateway(getApplicationContext(),
                    3, groupId, -1) != 1) {
                FileItemHelper.deleteFile(getApplicationContext());
            }
            setResult(2);
            dismissWaitDialog();
            finish();
        } else {
            if (!group.RemoveGroup(groupItem, 0,
                    new DeleteGroupCallback(DELETE_ALL, EditZoneSceneTypeGrid.this))) {
                this.runOnUiThread(new Runnable() {
                    public void run() {
                        dismissWaitDialog();
                        Toast.makeText(
                                getApplicationContext(),
                                SceneSelectionLightFragment
                                        .getToastMessage(-5),
                                Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    /**
     * Returns all four icons and the delete list. The result code depends on the application-wide
     * mFileByteArray entry at index groupId: 2 gives RESULT_OK with this data, and anything else
     * gives result 2 without it.
     */
    private void onClose() {
        final Intent returnIntent = new Intent();
        returnIntent.putExtra("PRESET1_ICON", PRESET1_ICON);
        returnIntent.putExtra("PRESET2_ICON", PRESET2_ICON);
        returnIntent.putExtra("PRESET3_ICON", PRESET3_ICON);
        returnIntent.putExtra("PRESET0_ICON", PRESET0_ICON);
        returnIntent.putIntegerArrayListExtra("DELETE_PRESET_ARRAY", deleteArrayList);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                byte[] tempByte = ((ChillApplication) getApplicationContext()).mFileByteArray;
                if (tempByte[groupId] == 2) {
                    setResult(RESULT_OK, returnIntent);

                    dismissWaitDialog();
                } else {

                    setResult(2);
                    dismissWaitDialog();
                }
                finish();
            }
        });

    }

    @Override
    public void populatePresetView() {
        presetCount = 0;
        mCustomTabLayout.removeAllViews();
        boolean addNewPreset = true;
        if (deleteArrayList == null) {
            addNewPreset = true;
        } else {
            addNewPreset = false;
        }

        for (int i = 0; i < 4; i++) {
            View tabContainer = null;
            boolean isEmpty = false;
            if (!addNewPreset) {
                isEmpty = (sceneByteArray[i] == -1 ? true : false);
                tabContainer = mCustomTabLayout.createDeleteTabView(this, isEmpty,
                        R.color.color_default_back_ground, (int) presetWidth / 4);

                tabContainer.findViewById(R.id.delete).setVisibility(
                        (deleteArrayList.contains(i) && !isEmpty) ? View.VISIBLE : View.GONE);

            } else {
                isEmpty = (getSelectedPreset(i) == -2 ? true : false);
                tabContainer = mCustomTabLayout.createDefaultTabView(this, isEmpty,
                        R.color.color_default_back_ground, (int) presetWidth / 4);
                tabContainer.findViewById(R.id.preset_bottomlayout).setBackgroundColor(
                        getResources().getColor(
                                mCustomTabLayout.getSelectedPos() == i ? R.color.color_chill_violet
                                        : R.color.color_default_back_ground));
            }
            if (!isEmpty) {
                presetCount++;
                ImageView tabImageVIew = (ImageView) tabContainer.findViewById(R.id.preset_image);
                tabImageVIew
                        .setImageDrawable(getResources()
                                .getDrawable(
                                        selectedPreset == i ? ChillIconClass.zoneSceneIcon
                                                .get(getSelectedPreset(i)).mSelectedPageDialogIcon
                                                : ChillIconClass.zoneSceneIcon
                                                        .get(getSelectedPreset(i)).mUnSelectedPageDialogIcon));
                tabContainer.setOnClickListener(this);
            }
            // The last tab gets a divider on its right edge, brought in front of its siblings.
            if (i == 3) {
                View llView = tabContainer.findViewById(R.id.preset_rightLayout);
                llView.bringToFront();
                llView.setBackgroundColor(getResources().getColor(R.color.line_divider_on_grey));
            }
            mCustomTabLayout.addView(tabContainer);
        }

    }

    @Override
    public void onPresetTabClick(boolean createNewPreset, int position) {
        // mTextView is hidden only in delete mode, so its visibility decides whether a tab click
        // toggles a delete mark or selects the slot for icon editing.
        if (mTextView.getVisibility() != View.VISIBLE) {
            View currentTabLayout = mCustomTabLayout.getTabAt(position);
            View view = currentTabLayout.findViewById(R.id.delete);
            int visibleState = view.getVisibility();
            // The marker's visibility drives the toggle: visible means the slot was marked, so it
            // is unmarked and removed from the list, and the reverse otherwise. Integer.valueOf
            // makes remove drop that value rather than the element at that index.
            view.setVisibility(visibleState == View.VISIBLE ? View.GONE : View.VISIBLE);
            if (visibleState == View.VISIBLE) {
                deleteArrayList.remove(Integer.valueOf(position));
            } else {
                deleteArrayList.add(Integer.valueOf(position));
            }
            mDeleteButton.setText(getResources().getString(
                    deleteArrayList.isEmpty() ? R.string.str_btn_select_preset_to_delete
                            : R.string.str_btn_delete_select_preset));
        } else {
            selectedPreset = position;
            highlightSelectPreset(position);
            iconAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void highlightSelectPreset(int position) {
        mCustomTabLayout.setSelectedPos(position);
        for (int i = 0; i < mCustomTabLayout.getTabCount(); i++) {
            if (getSelectedPreset(i) != -2) {

                View activeTab = mCustomTabLayout.getTabAt(i);
                final ImageView tabImage = (ImageView) activeTab.findViewById(R.id.preset_image);
                if (i == position) {
                    tabImage.setImageResource(ChillIconClass.zoneSceneIcon
                            .get(getSelectedPreset(i)).mSelectedPageDialogIcon);

                    activeTab.findViewById(R.id.preset_bottomlayout).setBackgroundColor(
                            getResources().getColor(R.color.color_chill_violet));
                } else {
                    tabImage.setImageResource(ChillIconClass.zoneSceneIcon
                            .get(getSelectedPreset(i)).mUnSelectedPageDialogIcon);

                    activeTab.findViewById(R.id.preset_bottomlayout).setBackgroundColor(
                            getResources().getColor(R.color.color_default_back_ground));
                }
            }
        }
    }

    /**
     * Grid of selectable icons backed by ChillIconClass.zoneSceneIcon, with grid positions mapped
     * to icon keys through keyAt. The icon whose key equals the selected slot's icon is drawn
     * highlighted.
     */
    public class ZoneSceneIconAdapter extends BaseAdapter {
        private LayoutInflater mInflator;

        private ViewHolder viewHolder;

        public ZoneSceneIconAdapter(Context context) {
            mInflator = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Reports one fewer than the map size, so the entry at the last position is never
            // shown.
            final int count = ChillIconClass.zoneSceneIcon.size() - 1;

            return count;
        }

        @Override
        public Object getItem(int i) {
            int pos = ChillIconClass.zoneSceneIcon.keyAt(i);
            return ChillIconClass.zoneSceneIcon.get(pos);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = mInflator.inflate(R.layout.grid_icon_holder, viewGroup, false);
                viewHolder = new ViewHolder();
                viewHolder.icon = (ImageView) view.findViewById(R.id.grid_item_image);
                viewHolder.icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            final ChillIconClass.SceneIconItem item = (ChillIconClass.SceneIconItem) getItem(i);
            // The >= 0 check keeps an empty slot (-2) from matching any key.
            if (getSelectedPreset(selectedPreset) >= 0
                    && getSelectedPreset(selectedPreset) == ChillIconClass.zoneSceneIcon.keyAt(i)) {
                viewHolder.icon.setImageResource(item.mSelectedPageDialogIcon);
                view.setBackgroundResource(R.drawable.circle_icon_border_on);
            } else {
                viewHolder.icon.setImageResource(item.mUnSelectedPageDialogIcon);
                view.setBackgroundResource(R.drawable.circle_icon_border);

            }
            // Picking an icon writes its key into the selected slot, draws that tab's image as
            // selected and refreshes the grid so the highlight moves.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectedPreset(selectedPreset, ChillIconClass.zoneSceneIcon.keyAt(i));
                    ImageView tabImageVIew = (ImageView) mCustomTabLayout.getTabAt(selectedPreset)
                            .findViewById(R.id.preset_image);
                    tabImageVIew.setImageDrawable(getResources().getDrawable(
                            ChillIconClass.zoneSceneIcon.get(getSelectedPreset(selectedPreset)).mSelectedPageDialogIcon));
                    iconAdapter.notifyDataSetChanged();
                }
            });

            return view;
        }

        class ViewHolder {
            ImageView icon;

        }
    }

    /**
     * Removes the slot at position: it leaves the delete list, its local file is deleted unless
     * the gateway query returns 1, slots 0..position-1 shift up by one and slot 0 is cleared.
     * Marked indices follow their moved slots. Example: ids [a,b,c,d] with slot 2 removed become
     * [-1,a,b,d], and a mark on slot 1 becomes a mark on slot 2.
     */
    private void updateScene(int position) {
        deleteArrayList.remove(Integer.valueOf(position));
        if (FileItemHelper.queryGateway(getApplicationContext(), 3,
                groupId, sceneByteArray[position]) != 1) {
            FileItemHelper.deleteFile(getApplicationContext());
        }
        for (int j = position; j > 0; j--) {
            setSelectedPreset(j, getSelectedPreset(j - 1));
            sceneByteArray[j] = sceneByteArray[j - 1];
            if (deleteArrayList.contains(j - 1)) {
                deleteArrayList.set(deleteArrayList.indexOf(j - 1), j);
            }
        }
        sceneByteArray[0] = -1;
        mDeleteButton.setText(getResources().getString(
                deleteArrayList.isEmpty() ? R.string.str_btn_select_preset_to_delete
                        : R.string.str_btn_delete_select_preset));
        populatePresetView();
    }

    /**
     * Tries at most twice to store an empty admin password. When StoreAdminPassword refuses the
     * request, it retries after 100 ms with count+1. Once count reaches 2 it gives up with the
     * wrong-PIN alert (25).
     */
    private void checkIfPasswordEnabled(final Gateway gateway, final int count) {
        if (count < 2) {
            final StoreAdminPasswordCallback adminPasswordCallback = new StoreAdminPasswordCallback(
                    this, 7, this);
            gateway.Kernel().SetAdministratorPassword("");
            if (!gateway.Kernel().StoreAdminPassword(adminPasswordCallback, "")) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkIfPasswordEnabled(gateway, count + 1);
                    }
                }, 100L);
            }
        } else {
            dismissWaitDialog();
            displayAlert(25);
        }
    }

    @Override
    public void onSuccessCallBack(final int requestCode, final int position) {
        if (requestCode == EDIT) {
            submitAction(position);
        } else if (requestCode == DELETE) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (deleteArrayList.contains(position)) {
                        updateScene(position);
                    }
                    deleteSceneItem();
                }
            });
        } else {

            if (FileItemHelper.queryGateway(getApplicationContext(), 3,
                    groupId, -1) != 1) {
                FileItemHelper.deleteFile(getApplicationContext());
            }
            setResult(2);
            dismissWaitDialog();
            finish();
        }
    }

    @Override
    public void FailureResponse(final int responseCode, final int requestCode, final int position) {

        // A wrong password first records which flow to resume, the slot above the failed one for
        // edit (submitAction starts below it) or -1 for delete, then tries an empty admin password.
        if (responseCode == IOResponseCodes.PASSWORD_INCORRECT.GetValue()) {
            if (requestCode == EDIT) {
                editPosition = position + 1;
            } else {
                editPosition = -1;
            }
            final Gateway gateway = ChillUtil.safeGetGateway(this);
            checkIfPasswordEnabled(gateway, 0);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // If a delete fails because the slot's scene item has meanwhile vanished from
                    // the scene, the slot is treated as removed and the scan continues. Other
                    // failures stop the chain: alert 33 when Wi-Fi is not connected, otherwise the
                    // message for the response code.
                    if (requestCode == DELETE) {
                        if (mScene.ByID(sceneByteArray[position]) == null
                                && deleteArrayList.contains(position)) {
                            updateScene(position);
                            deleteSceneItem();
                        } else {
                            dismissWaitDialog();
                            if (!isWifiConnected()) {
                                displayAlert(33);
                            } else {
                                displayAlert(responseCode);
                            }
                        }
                    } else {
                        dismissWaitDialog();
                        if (!isWifiConnected()) {
                            displayAlert(33);
                        } else {
                            displayAlert(responseCode);
                        }
                    }
                }
            });
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == EDIT) {
                submitAction(editPosition);
            } else {
                deleteAction();
            }
        }
    }

    /**
     * actionId picks the dialog: 25 is wrong PIN with retry through the PIN screen, 33 is gateway
     * unreachable with retry or relaunch, and 54 confirms deletion. Any other value shows a plain
     * message from SceneSelectionLightFragment.getToastMessage.
     */
    private void displayAlert(int actionId) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        if (actionId == 25) {
            alertDialogBuilder
                    .setMessage(getResources().getString(R.string.err_wrong_pin_entered))
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.confirm_message_retry),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    onPositiveClick(actionId);
                                }
                            })
                    .setNegativeButton(getResources().getString(android.R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            }).show();
        }  else if (actionId == 33) {
            alertDialogBuilder
                    .setMessage(
                            String.format(
                                    getResources().getString(
                                            R.string.confirm_connect_wifi_gateway_reach),
                                    GatewayPreferences.getInstance(getApplicationContext())
                                            .getLatestGatewayNetwork()))
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.confirm_message_retry),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    onPositiveClick(actionId);
                                }
                            })
                    .setNegativeButton(getResources().getString(R.string.re_launch),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    onNegativeClick(actionId);
                                }
                            }).show();
        }else if (actionId == 54) {
            alertDialogBuilder
                    .setMessage(getResources().getString(R.string.str_delete_scene))
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.yes),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    onPositiveClick(actionId);
                                }
                            })
                    .setNegativeButton(getResources().getString(R.string.no),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            }).show();
        }else {
            alertDialogBuilder
                    .setMessage(SceneSelectionLightFragment.getToastMessage(actionId))
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            }).show();

        }
    }

    @Override
    public void onSuccess(int admin_status) {
        if (editPosition != -1) {
            submitAction(editPosition);
        } else {
            deleteAction();
        }
    }

    @Override
    public void onFailure(int StatusOfScene, int admin_status) {
        dismissWaitDialog();
        displayAlert(25);
    }



    @Override
    public void onBackPressed() {
        final Intent returnIntent = new Intent();
        returnIntent.putIntegerArrayListExtra("DELETE_PRESET_ARRAY", deleteArrayList);
        setResult(RESULT_CANCELED,returnIntent);
        finish();
    }

    @Override
    public void showWaitDialog(String message) {
        try {
            if (waitDialog == null) {
                waitDialog = ProgressDialog.show(this, null, message, true, false);
                waitDialog.setCanceledOnTouchOutside(false);
                ChillUtil.lockScreenRotation(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void dismissWaitDialog() {
        try {
            if (waitDialog != null && waitDialog.isShowing()) {
                waitDialog.dismiss();
                waitDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ChillUtil.unlockScreenRotation(this);
        }
    }



    @Override
    public void onPositiveClick(int actionId) {
        if (actionId == 54) {
            deleteAction();
        } else if (actionId == 25) {
            Intent intent = new Intent(this, ChangePin.class);
            intent.putExtra("LAUNCH_MODE", 4);
            final Intent startIntent = intent;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissWaitDialog();
                    startActivityForResult(startIntent, editPosition != -1 ? EDIT : DELETE);
                }
            });
        }
    }

    @Override
    public void onNegativeClick(int actionId) {
        if (actionId == 33) {
                    Intent launcher = new Intent(getApplicationContext(), ChillLoading.class);
                    launcher.putExtra("LOCATE_GATEWAY", true);
                    startActivity(launcher);
                    finish();
        }
    }

}

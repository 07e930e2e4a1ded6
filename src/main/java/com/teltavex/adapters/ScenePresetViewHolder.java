/*
 * Draws a row of scene-preset tabs for one dashboard group and shows each tab as selected or
 * unselected, using a scene-id-to-boolean map taken from the adapter's per-group observable. init
 * either rebuilds the tabs with populatePresetView or recolours the existing ones with
 * updateScene. Clicking an unselected tab selects it and recomputes the other tabs by comparing
 * device levels. It then writes the map back to the group observable and, after a delay, starts a
 * runnable that runs the scene on a background thread while polling is paused.
 */
package com.teltavex.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.teltavex.R;
import com.teltavex.fragment.ChillBaseFragment;
import com.teltavex.interfaces.SwitchStatusObserver;
import com.teltavex.interfaces.ZoneScenePresenter;
import com.teltavex.parser.ChillIconClass;
import com.teltavex.util.ChillUtil;
import com.teltavex.widget.CustomTabLayout;
import com.zentaro.framework.device.DeviceItem;
import com.zentaro.framework.level.Level;
import com.zentaro.framework.scene.Scene;
import com.zentaro.framework.scene.SceneItem;
import com.zentaro.framework.transport.CommandCallback;
import com.zentaro.framework.transport.IOResponse;

import java.util.Map;
import java.util.Observable;
import java.util.TreeMap;

public class ScenePresetViewHolder
		implements
			ZoneScenePresenter,
			SwitchStatusObserver,
			View.OnClickListener {
	private Context mContext;
	private Handler mHandler = new Handler();
	private int totalSceneSize, groupPosition;
	private CustomTabLayout mCustomTabLayout;
	private TreeMap<Integer, Boolean> mSceneMap = new TreeMap<Integer, Boolean>();
	private DashBoardExpandedAdapter mAdapter;
	private SceneItem mSceneItem;
	private Scene mScene;
	public static int totalWidth;

	public ScenePresetViewHolder(Context context,
			DashBoardExpandedAdapter adapter, int groupPosition, Scene scene,
			View convertView) {
		mContext = context;
		mScene = scene;
		mAdapter = adapter;
		mCustomTabLayout = (CustomTabLayout) convertView
				.findViewById(R.id.presetui);
		// totalWidth is static, so only the first holder built computes it: four scene icon widths
		// plus three small margins. Every later holder reuses it, and each tab gets a quarter of
		// it in populatePresetView.
		if (totalWidth == 0)
			totalWidth = ChillUtil.bitmapSize(mContext,
					R.drawable.newspaper_np_zone,
					adapter.isReSizeSceneButton())
					* 4
					+ (int) (3 * mContext
							.getResources()
							.getDimension(
									R.dimen.scene_margin_small));

		init(groupPosition);
	}

	public void init(int groupPositon) {
		groupPosition = groupPositon;
		TreeMap<Integer, Boolean> tempMap = mAdapter.observables
				.get(groupPositon).mSceneMap;
		boolean refreshPreset = tempMap.size() != mSceneMap.size();
		for (Map.Entry<Integer, Boolean> entry : tempMap.entrySet()) {
			// Tabs are rebuilt when the scene count differs or the group's map holds a scene id
			// this holder lacks. Otherwise the existing tabs are just recolored.
			if (!mSceneMap.containsKey(entry.getKey())) {
				refreshPreset = true;
				break;
			}
		}
		if (refreshPreset) {
			// The group's map is cloned so that updateSceneButton's puts change only this holder's
			// copy until onClick pushes it back.
			mSceneMap = (TreeMap<Integer, Boolean>) tempMap.clone();
			initPreset();
		} else
			updateScene(tempMap);
	}

	@Override
	public void initPreset() {
		totalSceneSize = mSceneMap.size();
		// With one scene or none, the whole tab row is hidden and no tabs are created.
		if (totalSceneSize > 1) {
			populatePresetView();
		} else {
			mCustomTabLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * A true flag shows the icon's selected image with a violet bottom strip; false shows the
	 * unselected image with the dashboard child colour.
	 */
	private void enableTabView(View tabView, boolean enable, int iconId) {
		ImageView imageVIew = (ImageView) tabView
				.findViewById(R.id.preset_image);
		if (enable) {
			int imageId = ChillIconClass.zoneSceneIcon.get(iconId).mSelectedPageDialogIcon;
			imageVIew.setImageDrawable(mContext.getResources().getDrawable(
					imageId));
			tabView.findViewById(R.id.preset_bottomlayout).setBackgroundColor(
					mContext.getResources().getColor(
							R.color.color_chill_violet));
		} else {
			int imageId = ChillIconClass.zoneSceneIcon.get(iconId).mUnSelectedPageDialogIcon;
			imageVIew.setImageDrawable(mContext.getResources().getDrawable(
					imageId));
			tabView.findViewById(R.id.preset_bottomlayout).setBackgroundColor(
					mContext.getResources().getColor(
							R.color.color_control_dash_board_child));
		}
	}

	@Override
	public void populatePresetView() {
		View tabView;
		int count = 0, sceneId;
		mCustomTabLayout.setVisibility(View.VISIBLE);
		mCustomTabLayout.removeAllViews();
		// TreeMap iteration is in ascending scene id, so tab i holds the i-th smallest id. Each
		// tab is tagged with its scene id, and its R.id.icon tag holds the icon id that
		// updateScene and updateSceneButton read back later.
		for (Map.Entry<Integer, Boolean> entry : mSceneMap.entrySet()) {
			sceneId = entry.getKey();
			tabView = mCustomTabLayout.createDefaultTabView(mContext, false,
					R.color.color_control_dash_board_child, totalWidth / 4);
			tabView.setTag(sceneId);
			// set icon
			int iconId = mScene.ByID(sceneId).GetIconID();
			// A negative icon id is clamped to 0 before it is used as a key in zoneSceneIcon.
			if (iconId < 0)
				iconId = 0;
			tabView.setTag(R.id.icon, iconId);

			// managing visibility of right layout
			if (count == totalSceneSize - 1) {
				View rightView = tabView.findViewById(R.id.preset_rightLayout);
				rightView.bringToFront();
				rightView.setBackgroundColor(mContext.getResources().getColor(
						R.color.line_divider_on_grey));
			}

			tabView.setOnClickListener(this);

			mCustomTabLayout.addView(tabView);
			enableTabView(tabView, mSceneMap.get(sceneId), iconId);
			count++;
		}
	}

	@Override
	public void onPresetTabClick(boolean addNewPreset, int presetPosition) {

	}

	@Override
	public void highlightSelectPreset(int presetPosition) {

	}

	@Override
	public void update(Observable observable, Object data) {

	}

	@Override
	public void updateStatus(Observable observer, int statusFlags) {

	}

	@Override
	public void updateLevel(Observable observer, int levelFlags) {

	}

	@Override
	public void updateScene(TreeMap<Integer, Boolean> sceneMap) {
		View vi;
		// An empty map is ignored, and the holder keeps its previous selection state.
		if (!sceneMap.isEmpty()) {
			mSceneMap = (TreeMap<Integer, Boolean>) sceneMap.clone();
			totalSceneSize = mSceneMap.size();
			totalSceneSize = mSceneMap.size();
			if (totalSceneSize > 1) {
				for (int i = 0; i < totalSceneSize; i++) {
					vi = mCustomTabLayout.getTabAt(i);
					// A tab whose scene id is missing from the new map keeps its current colours.
					if (mSceneMap.containsKey((Integer) vi.getTag()))
						enableTabView(vi,
								mSceneMap.get((Integer) vi.getTag()),
								(Integer) vi.getTag(R.id.icon));
				}
			}
		}

	}

	public void updateSceneButton(int sceneID, boolean enable,
			Map<DeviceItem, Level> list) {
		int sceneId, iconId;
		boolean enableFlag;
		View tabView;
		SceneItem si;
		// When a scene is clicked, onClick passes enable=false, so that tab becomes selected. For
		// example, clicking scene 3 selects it, and scene 5 becomes selected only if compareLevel
		// returns true for scene 3's levels against scene 5's levels.
		for (int i = 0; i < totalSceneSize; i++) {
			tabView = mCustomTabLayout.getTabAt(i);
			sceneId = (Integer) tabView.getTag();
			si = mScene.ByID(sceneId);
			iconId = si.GetIconID();
			if (iconId < 0)
				iconId = 0;
			tabView.setTag(R.id.icon, iconId);
			if (sceneID == sceneId)
				enableFlag = enable == true ? false : true;

			else {
				enableFlag = ChillUtil.compareLevel(list,
						si.GetDeviceSceneLevel(), true);
			}
			mSceneMap.put(sceneId, enableFlag);
			enableTabView(tabView, enableFlag, iconId);
		}
	}

	@Override
	public void onClick(View v) {
		int tabSceneId = (Integer) v.getTag();
		// A click on a tab that is already selected does nothing.
		if (!mSceneMap.get(tabSceneId)) {
			mSceneItem = mScene.ByID(tabSceneId);
			// Removing the pending runnable before posting it again means that, after several
			// clicks within 500 ms, only the last chosen mSceneItem is sent.
			mHandler.removeCallbacks(mGotoRunnable);
			updateSceneButton(tabSceneId, false,
					mScene.ByID(tabSceneId).GetDeviceSceneLevel());
			mHandler.postDelayed(mGotoRunnable, 500);
			// The updated map goes back to the group observable so the group's shared state
			// matches these tabs.
			mAdapter.observables.get(groupPosition).updateScene(mSceneMap);
		}
	}

	public Runnable mGotoRunnable = new Runnable() {

		@Override
		public void run() {
			// The scene command runs off the handler's thread with polling stopped. Polling
			// restarts in the command callback, or straight away if GoToScene returns false.
			new Thread(new Runnable() {
				@Override
				public void run() {
					((ChillBaseFragment) mAdapter.getMasterSwitchListener())
							.stopPolling();
					if (!mSceneItem.GoToScene(new CommandCallback() {

						@Override
						public void MethodToCallback(IOResponse ioResponse, byte[] bytes) {
							((ChillBaseFragment) mAdapter
									.getMasterSwitchListener()).startPolling();
						}
					})) {
						((ChillBaseFragment) mAdapter.getMasterSwitchListener())
								.startPolling();
					}
				}
			}).start();
		}
	};
}

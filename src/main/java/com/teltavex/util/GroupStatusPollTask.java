package com.teltavex.util;

import android.app.Activity;

import com.teltavex.activity.ChillControlHome;
import com.teltavex.datahelper.DashBoardHelper;
import com.teltavex.interfaces.RemoteStatusListener;
import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.device.DeviceItem;
import com.zentaro.framework.group.Group;
import com.zentaro.framework.group.GroupItem;
import com.zentaro.framework.group.interfaces.QueryGroupLevelsCallback;
import com.zentaro.framework.level.enums.LevelStatusValues;
import com.zentaro.framework.rotarygroup.RotaryGroup;
import com.zentaro.framework.rotarygroup.RotaryGroupItem;
import com.zentaro.framework.rotarygroup.interfaces.QueryRotaryGroupLevelsCallback;
import com.zentaro.framework.scene.Scene;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

import java.util.Iterator;

/**
 * Runnable class responsible for polling the levels of the gateway rotary group
 * and real group. The class queries for the levels in order of rotary group
 * first and then real group behind it.
 * <p>
 * If both return a successful response, it notifies the
 * {@link RemoteStatusListener}: {@code hasChange()} when the cached levels
 * changed, otherwise {@code pollStatus(1)}. Failures report
 * {@code pollStatus(3)} until the failure counter exceeds 4, then the failure
 * code is reported instead.
 * <p>
 * The purpose of implementing Runnable interface with this class is to have a
 * fine control over the handling on notifying the caller to wait for the query
 * to execute completely.
 */
public class GroupStatusPollTask implements Runnable {

	private static final String TAG = GroupStatusPollTask.class.getSimpleName();
	private Activity mActivity;
	private RotaryGroup mRotaryGroup;
	private Group mRealGroup;
	private Scene mScene;
	private Object myMonitorObject = new Object();
	/** Replies handled in this run; counted under the monitor so an early reply is not lost. */
	private int replies;
	/**
	 * Static, so one failure count is shared by every poll task instance and carries over from one
	 * poll to the next. It resets to 0 on a full success and whenever a failure is reported past
	 * the limit.
	 */
	private static int failureCounter = 0;
	private RemoteStatusListener mRemoteStatusListener;
	/**
	 * Both flags start true so the first successful reply can report. A failed reply clears only
	 * its own flag. Success is reported only when neither group's last reply failed.
	 */
	private boolean pollRotaryGroupSucc = true, pollRealGroupSucc = true;

	/**
	 * 
	 * @param activity
	 *            The caller activity that made the calling of this class.
	 * @param rotarygroup
	 *            The rotary group associated to the caller activity.
	 * @param group
	 *            The real group associated to the caller activity.
	 * @param listener
	 *            The callback to be passed back to the caller activity in order
	 *            to notify process has completed.
	 */
	public GroupStatusPollTask(Activity activity, RotaryGroup rotarygroup,
			Group group, RemoteStatusListener listener) {
		mActivity = activity;
		mRotaryGroup = rotarygroup;
		mRealGroup = group;
		mRemoteStatusListener = listener;
		mScene = DashBoardHelper.getScene(activity.getApplicationContext());
	}

	/**
	 * Runnable task to be execute asynchronously. This method serves as a
	 * precaution code where it checks if any of rotary group, real group or
	 * scene is not null, then go thru the queryLevels() method.
	 */
	@Override
	public void run() { // implementation required by Runnable.
		if (mRotaryGroup != null || mRealGroup != null || mScene != null) {
			queryLevels();
		}
	}

	/**
	 * Sends a query asynchronously to the rotary group for query levels, then
	 * wait for completion via wait/notify method. When the query has completed,
	 * it will perform the same action for the real group. All steps require the
	 * success response code, otherwise the failure counter will be incremented
	 * each time a failure occurred. If the queries could not be sent and the
	 * failure counter exceeds 4, {@link RemoteStatusListener#pollStatus(int)}
	 * will be called with status code "2", otherwise with status code "3" to
	 * continue on the next try.
	 */
	public void queryLevels() {
		boolean queryRotaryGroupResult = false;
		replies = 0;
		queryRotaryGroupResult = mRotaryGroup
				.QueryRotaryGroupLevels(new QueryRotaryGroupLevelsCallback() {
					@Override
					public void MethodToCallback(IOResponse io_response,
												 DatabaseStatus db_status) {
						if (io_response.GetResponseCode() == IOResponseCodes.COMMAND_SUCCESSFUL
								.GetValue()) {
							pollRotaryGroupSucc = true;
							if (pollRotaryGroupSucc && pollRealGroupSucc) {
								failureCounter = 0;
								// While SwitchStatus is locked, isValueChanged is not called, so
								// the cache is not updated and the listener gets pollStatus(1).
								if (SwitchStatus.getInstance(mActivity)
										.isLocked() || !isValueChanged()) {
									mRemoteStatusListener.pollStatus(1);
								} else {
									mRemoteStatusListener.hasChange();
								}
							}
						} else {
							pollRotaryGroupSucc = false;
							// too much failure, notify cannot fetch remote
							// status liao.
							if ((++failureCounter) > 4) {
								failureCounter = 0;
								mRemoteStatusListener.pollStatus(io_response
										.GetResponseCode());
							} else { // let it continue on next
								mRemoteStatusListener.pollStatus(3);
							}
						}
						// Wakes the polling thread blocked in the wait below so it can go on to
						// the real group query.
						synchronized (myMonitorObject) {
							replies++;
							myMonitorObject.notify();
						}
					}
				});

		// Blocks this task's thread until the rotary reply has been handled. This keeps the two
		// queries from overlapping, and run() returns only after both replies unless the thread is
		// interrupted.
		synchronized (myMonitorObject) {
			try {
				while (queryRotaryGroupResult && replies < 1) myMonitorObject.wait();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
		// The real group is queried only if the rotary query was sent. Its send result then
		// replaces queryRotaryGroupResult, so the check at the end covers whichever send failed.
		if (queryRotaryGroupResult) {
			queryRotaryGroupResult = mRealGroup
					.QueryGroupLevels(new QueryGroupLevelsCallback() {

						@Override
						public void MethodToCallback(IOResponse io_response,
													 DatabaseStatus db_status) {
							if (io_response.GetResponseCode() == IOResponseCodes.COMMAND_SUCCESSFUL
									.GetValue()) {
								pollRealGroupSucc = true;
								if (pollRotaryGroupSucc && pollRealGroupSucc) {
									failureCounter = 0;
									if (SwitchStatus.getInstance(mActivity)
											.isLocked() || !isValueChanged()) {
										mRemoteStatusListener.pollStatus(1);
									} else {
										mRemoteStatusListener.hasChange();
									}
								}
							} else {
								pollRealGroupSucc = false;
								// too much failure, notify cannot fetch remote
								// status liao.
								if ((++failureCounter) > 4) {
									failureCounter = 0;
									mRemoteStatusListener.pollStatus(io_response
											.GetResponseCode());
								} else { // let it continue on next
									mRemoteStatusListener.pollStatus(3);
								}
							}
							synchronized (myMonitorObject) {
								replies++;
								myMonitorObject.notify();
							}

						}
					});
		}
		synchronized (myMonitorObject) {
			try {
				while (queryRotaryGroupResult && replies < 2) myMonitorObject.wait();
			} catch (InterruptedException e) {
			}
		}
		// A send failure uses the same shared counter. Past the limit it reports 2 instead of a
		// response code.
		if (!queryRotaryGroupResult) {
			if ((++failureCounter) > 4) {
				failureCounter = 0;
				mRemoteStatusListener.pollStatus(2);
			} else { // let it continue on next
				mRemoteStatusListener.pollStatus(3);
			}
		}
	}

	/**
	 * Compares each valid device and group of both groups with the SwitchStatus cache and writes
	 * new values into the cache as it goes. A second call with unchanged levels therefore returns
	 * false.
	 */
	private boolean isValueChanged() {
		boolean ret = false;

		Iterator<RotaryGroupItem> itemsGroupIterator = mRotaryGroup.iterator();
		if (itemsGroupIterator != null) {
			while (itemsGroupIterator.hasNext()) {
				RotaryGroupItem group = itemsGroupIterator.next();

				SwitchStatus switchStatus = SwitchStatus
						.getInstance(mActivity);

				DeviceItem[] devices = group.GetDeviceList();
				byte count = 0;
				for (DeviceItem device : devices) {
					// An invalid device is cached as UNKNOWN. It does not count toward the group
					// and never sets the return flag.
					if (!ChillUtil.isValidDevice(device)) {
						// NOT valid so skip
						switchStatus.setDevice_state(device.GetID(),
								LevelStatusValues.UNKNOWN.GetStatusValue());
						continue;
					}
					count++;
					if (switchStatus.getDevice_state(device.GetID()) != device
							.GetCurrentLevel().GetStatus()) {
						ret = true;
						switchStatus.setDevice_state(device.GetID(), device
								.GetCurrentLevel().GetStatus());
					}

					// Uses the state just written above, so a device that turned OFF in this poll
					// keeps its previous cached level.
					if (switchStatus.getDevice_level(device.GetID()) != device
							.GetCurrentLevel().GetLevel()
							&& switchStatus.getDevice_state(device.GetID()) != LevelStatusValues.OFF
									.GetStatusValue()) {

						ret = true;
						int dimmerProgressValue = device.GetCurrentLevel()
								.GetLevel();
						switchStatus
								.setDevice_level(device.GetID(), dimmerProgressValue);
					}
				}

				// A group with no valid device is marked UNKNOWN, under the ChillUtil.GetGroupId
				// key, only when the activity is ChillControlHome. Its own state and level are not
				// compared.
				if (count == 0) {
					if (mActivity instanceof ChillControlHome) {
						switchStatus.setSwitch_state(
								ChillUtil.GetGroupId(group),
								LevelStatusValues.UNKNOWN.GetStatusValue());
					}
					continue;
				}

				if (switchStatus.getSwitch_state(group.GetID()) != group
						.GetCurrentLevel().GetStatus()) {
					ret = true;
					switchStatus.setSwitch_state(group.GetID(), group
							.GetCurrentLevel().GetStatus());
				}
				// The cached level is left as is while the group is OFF or MIXED.
				if (switchStatus.getSwitch_level(group.GetID()) != group
						.GetCurrentLevel().GetLevel()
						&& switchStatus.getSwitch_state(group.GetID()) != LevelStatusValues.OFF
								.GetStatusValue()
						&& switchStatus.getSwitch_state(group.GetID()) != LevelStatusValues.MIXED
								.GetStatusValue()) {
					ret = true;
					int dimmerProgressValue = group.GetCurrentLevel()
							.GetLevel();

					switchStatus.setSwitch_level(group.GetID(),
							dimmerProgressValue);
				}
			}
		}

		Iterator<GroupItem> itemsGrpIterator = mRealGroup.iterator();
		if (itemsGrpIterator != null) {
			while (itemsGrpIterator.hasNext()) {
				GroupItem group = itemsGrpIterator.next();

				SwitchStatus switchStatus = SwitchStatus
						.getInstance(mActivity);
				byte count = 0;
				DeviceItem[] devices = group.GetDeviceList();
				for (DeviceItem device : devices) {
					if (!ChillUtil.isValidDevice(device)) {
						// NOT valid so skip
						switchStatus.setDevice_state(device.GetID(),
								LevelStatusValues.UNKNOWN.GetStatusValue());
						continue;
					}
					count++;
					if (switchStatus.getDevice_state(device.GetID()) != device
							.GetCurrentLevel().GetStatus()) {
						ret = true;
						switchStatus.setDevice_state(device.GetID(), device
								.GetCurrentLevel().GetStatus());
					}

					if (switchStatus.getDevice_level(device.GetID()) != device
							.GetCurrentLevel().GetLevel()
							&& switchStatus.getDevice_state(device.GetID()) != LevelStatusValues.OFF
									.GetStatusValue()) {
						ret = true;
						int dimmerProgressValue = device.GetCurrentLevel()
								.GetLevel();
						switchStatus
								.setDevice_level(device.GetID(), dimmerProgressValue);
					}
				}

				if (count == 0) {
					if (mActivity instanceof ChillControlHome) {
						switchStatus.setSwitch_state(
								ChillUtil.GetGroupId(group),
								LevelStatusValues.UNKNOWN.GetStatusValue());
					}
					continue;
				}

				// Real groups are looked up under ChillUtil.GetGroupId(group), while rotary groups
				// above use GetID().
				if (switchStatus.getSwitch_state(ChillUtil.GetGroupId(group)) != group
						.GetCurrentLevel().GetStatus()) {
					ret = true;
					switchStatus.setSwitch_state(ChillUtil.GetGroupId(group),
							group.GetCurrentLevel().GetStatus());
				}
				if (switchStatus.getSwitch_level(ChillUtil.GetGroupId(group)) != group
						.GetCurrentLevel().GetLevel()
						&& switchStatus.getSwitch_state(ChillUtil
								.GetGroupId(group)) != LevelStatusValues.OFF
								.GetStatusValue()
						&& switchStatus.getSwitch_state(ChillUtil
								.GetGroupId(group)) != LevelStatusValues.MIXED
								.GetStatusValue()) {
					ret = true;
					int dimmerProgressValue = group.GetCurrentLevel()
							.GetLevel();

					switchStatus.setSwitch_level(ChillUtil.GetGroupId(group),
							dimmerProgressValue);
				}
			}
		}
		return ret;
	}

}

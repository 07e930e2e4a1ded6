package com.teltavex.util;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.teltavex.parser.PagesDataWrapper;
import com.zentaro.framework.device.DeviceItem;
import com.zentaro.framework.gateway.Gateway;
import com.zentaro.framework.group.Group;
import com.zentaro.framework.group.GroupItem;
import com.zentaro.framework.level.enums.LevelStatusValues;
import com.zentaro.framework.rotarygroup.RotaryGroup;
import com.zentaro.framework.rotarygroup.RotaryGroupItem;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SwitchStatus {
	private Group realGroup;
	private RotaryGroup rotaryGroup;
	public Hashtable<Integer, Integer> device_state = new Hashtable<Integer, Integer>();
	public Hashtable<Integer, Integer> device_level = new Hashtable<Integer, Integer>();
	public Hashtable<Integer, Integer> switch_level = new Hashtable<Integer, Integer>();
	public Hashtable<Integer, Integer> switch_state = new Hashtable<Integer, Integer>();
	/**
	 * locked is cleared by timer tasks or Handler callbacks after a delay, not by callers;
	 * waitMore asks the pending setLock timer to hold the lock one more second.
	 */
	private boolean locked;
	private boolean waitMore;
	private static SwitchStatus switchStatus;

	/**
	 * Fills the tables only when ChillUtil.safeGetGateway returns a gateway; otherwise every table
	 * stays empty and the getters return their defaults.
	 */
	private SwitchStatus(Context context) {
		Gateway g = ChillUtil.safeGetGateway(context);

		if (g != null) {
			rotaryGroup = g.Line().ByID(0).RotaryGroup();
			if (rotaryGroup != null) {
				Iterator<RotaryGroupItem> items = rotaryGroup.iterator();

				while (items.hasNext()) {

					RotaryGroupItem item = items.next();

					Log.d("switch state", "item of id" + item.GetID()
							+ "got status"
							+ item.GetCurrentLevel().GetStatus());

					switch_state.put(item.GetID(), item.GetCurrentLevel()
							.GetStatus());
					// MAX_LEVEL keeps the live level; MIXED, DIMMING, UNKNOWN, ARC_LEVEL and OFF
					// take the level stored by PagesDataWrapper; any other status stores no level,
					// so getSwitch_level later returns 0.
					if (ChillUtil.GetGroupCurrentLevel(item).GetStatus() == LevelStatusValues.MAX_LEVEL
							.GetStatusValue()) {
						switch_level.put(item.GetID(), item.GetCurrentLevel()
								.GetLevel());
					} else if (ChillUtil.GetGroupCurrentLevel(item).GetStatus() == LevelStatusValues.MIXED
							.GetStatusValue()
							|| ChillUtil.GetGroupCurrentLevel(item).GetStatus() == LevelStatusValues.DIMMING
									.GetStatusValue()
							|| ChillUtil.GetGroupCurrentLevel(item).GetStatus() == LevelStatusValues.UNKNOWN
									.GetStatusValue()
							|| ChillUtil.GetGroupCurrentLevel(item).GetStatus() == LevelStatusValues.ARC_LEVEL
									.GetStatusValue()
							|| ChillUtil.GetGroupCurrentLevel(item).GetStatus() == LevelStatusValues.OFF
									.GetStatusValue()) {
						// get from the last stored value
						switch_level.put(item.GetID(),
								PagesDataWrapper.readAllSwitchLevel(context,
										item.GetID()));
					}

					if (item.GetID() == 0) {
						Log.d("Pages Data",
								"instance switchstatus The progress level for 0 is "
										+ switch_level.get(item.GetID())
										+ " status ="
										+ item.GetCurrentLevel().GetStatus());
					}

					List<DeviceItem> devices = Arrays.asList(item
							.GetDeviceList());

					Iterator<DeviceItem> it = devices.iterator();
					while (it.hasNext()) {
						DeviceItem device = it.next();
						if (!ChillUtil.isValidDevice(device))
							continue;

						// A device whose first DALI type byte is 6 and that is OFF takes its
						// stored level; every other valid device takes its live level, and invalid
						// ones get no entry.
						if (device.DALI().GetDeviceType()[0] == 6
								&& device.GetCurrentLevel().GetStatus() == LevelStatusValues.OFF
										.GetStatusValue()) {
							// get from the last stored value
							device_level.put(
									device.GetID(),
									PagesDataWrapper.readDeviceStatus(context,
											device.GetID()));
						} else {
							device_level.put(device.GetID(), device
									.GetCurrentLevel().GetLevel());
						}

						device_state.put(device.GetID(), device
								.GetCurrentLevel().GetStatus());
					}

				}
			}
		}

		// real
		if (g != null) {
			realGroup = g.Line().ByID(0).Group();
			if (realGroup != null) {
				Iterator<GroupItem> items = realGroup.iterator();

				while (items.hasNext()) {

					GroupItem item = items.next();
					Log.d("switch state", "item of id" + item.GetID()
							+ "1000got status"
							+ item.GetCurrentLevel().GetStatus());

					// real groups are keyed with an offset of 1000
					switch_state.put(item.GetID() + 1000, item
							.GetCurrentLevel().GetStatus());
					if (ChillUtil.GetGroupCurrentLevel(item).GetStatus() == LevelStatusValues.MAX_LEVEL
							.GetStatusValue()) {
						switch_level.put(item.GetID() + 1000, item
								.GetCurrentLevel().GetLevel());
					} else if (ChillUtil.GetGroupCurrentLevel(item).GetStatus() == LevelStatusValues.MIXED
							.GetStatusValue()
							|| ChillUtil.GetGroupCurrentLevel(item).GetStatus() == LevelStatusValues.DIMMING
									.GetStatusValue()
							|| ChillUtil.GetGroupCurrentLevel(item).GetStatus() == LevelStatusValues.UNKNOWN
									.GetStatusValue()
							|| ChillUtil.GetGroupCurrentLevel(item).GetStatus() == LevelStatusValues.ARC_LEVEL
									.GetStatusValue()
							|| ChillUtil.GetGroupCurrentLevel(item).GetStatus() == LevelStatusValues.OFF
									.GetStatusValue()) {
						// The stored level is read by ChillUtil.GetGroupId(item), while the table
						// key is the group id plus 1000, so a real group with id 3 is stored under
						// 1003.
						switch_level.put(
								item.GetID() + 1000,
								PagesDataWrapper.readAllSwitchLevel(context,
										ChillUtil.GetGroupId(item)));
					}

					List<DeviceItem> devices = Arrays.asList(item
							.GetDeviceList());

					Iterator<DeviceItem> it = devices.iterator();
					while (it.hasNext()) {
						DeviceItem device = it.next();
						if (!ChillUtil.isValidDevice(device))
							continue;

						if (device.DALI().GetDeviceType()[0] == 6
								&& device.GetCurrentLevel().GetStatus() == LevelStatusValues.OFF
										.GetStatusValue()) {
							// get from the last stored value
							device_level.put(
									device.GetID(),
									PagesDataWrapper.readDeviceStatus(context,
											device.GetID()));
						} else {
							device_level.put(device.GetID(), device
									.GetCurrentLevel().GetLevel());
						}

						// Devices share one table across rotary and real groups, so a device
						// listed in both ends with the values from this second pass.
						device_state.put(device.GetID(), device
								.GetCurrentLevel().GetStatus());
					}

				}
			}
		}
	}

	/**
	 * Drops the shared instance so the next getInstance rebuilds it from the gateway; objects
	 * already holding the old instance keep using it, lock state included.
	 */
	public void clearCache() {
		switchStatus = null;
	}

	public static SwitchStatus getInstance(Context context) {
		if (switchStatus == null) {
			switchStatus = new SwitchStatus(context);
		}
		return switchStatus;
	}

	private Handler mMinDelayHandler;

	private Runnable mMinDelayRunnable = new Runnable() {
		@Override
		public void run() {
			locked = false;
		}
	};

	public void setSwitch_level(int id, int value) {
		switch_level.put(id, value);
	}

	public void setSwitch_state(int id, int value) {
		switch_state.put(id, value);
	}

	public void setDevice_level(int id, int value) {
		device_level.put(id, value);
	}

	public void setDevice_state(int id, int value) {
		device_state.put(id, value);
	}

	/**
	 * A level never recorded reads as 0, and a state never recorded reads as OFF, the same as one
	 * recorded as OFF.
	 */
	public Integer getDevice_level(int id) {
		Integer state = device_level.get(id);
		return state == null ? 0 : state;
	}

	public Integer getDevice_state(int id) {
		Integer state = device_state.get(id);
		return state == null ? LevelStatusValues.OFF.GetStatusValue() : state;
	}

	public Integer getSwitch_level(int id) {
		Integer state = switch_level.get(id);
		return state == null ? 0 : state;
	}

	public Integer getSwitch_state(int id) {
		Integer state = switch_state.get(id);
		return state == null ? LevelStatusValues.OFF.GetStatusValue() : state;
	}

	private LockTimer lockTimer = new LockTimer();

	/**
	 * The Timer runs the unlock on its own background thread; keeping the last TimerTask lets
	 * doLock cancel it first, so at most one unlock is pending.
	 */
	public class LockTimer extends Timer {

		private TimerTask timerTask;

		private Runnable task;

		/**
		 * Set a task for scheduled execution, cancelling any pending one.
		 * 
		 * @param runnable
		 *            The runnable task to be scheduled.
		 * @param delayTime
		 *            Delay in milliseconds before the task runs.
		 */
		public void doLock(Runnable runnable, long delayTime) {
			task = runnable;
			if (timerTask != null) {
				timerTask.cancel();
			}

			timerTask = new TimerTask() {
				@Override
				public void run() {
					task.run();
				}
			};
			schedule(timerTask, delayTime);
		}
	}

	/**
	 * Example: a call at 0 ms locks and checks at 2000 ms. Another call at 1500 ms sets waitMore
	 * until 2500 ms, so the 2000 ms check reschedules for 3000 ms, where the lock clears. A call
	 * at 500 ms instead clears waitMore by 1500 ms.
	 */
	public synchronized void setLock() {
		if (!locked) {
			locked = true;
			lockTimer.doLock(new Runnable() {
				@Override
				public void run() {
					if (!waitMore) {
						locked = false;
					} else {
						lockTimer.doLock(this, 1000);
					}

				}
			}, 2000);
		} else {
			waitMore = true;
			// new Handler() binds to the calling thread's Looper, so a call reaching this branch
			// must come from a thread that has one, such as the main thread.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					waitMore = false;
				}
			}, 1000);
		}
	}

	/**
	 * Keeps the lock until 500 ms after the latest call, because removeCallbacks drops the earlier
	 * unlock before posting a new one; the setLock timer can still clear the same flag sooner.
	 */
	public synchronized void setMinDelay() {
		locked = true;
		if (mMinDelayHandler == null) {
			mMinDelayHandler = new Handler();
		}
		mMinDelayHandler.removeCallbacks(mMinDelayRunnable);
		mMinDelayHandler.postDelayed(mMinDelayRunnable, 500);
	}

	public synchronized boolean isLocked() {
		return locked;
	}
}

/*
 * Builds list rows for the devices the scene-selection fragment holds, with a slider row for LED
 * devices and an on/off image row for all others. getView picks the layout from getItemViewType,
 * reuses a ViewHolder kept in the view's tag, caches a formatted label per device id, and posts a
 * runnable on the shared Handler that redraws the control from SwitchStatus. User actions write
 * state and level into SwitchStatus, lock both it and the row's holder, and send commands through
 * ToggleLevel or CommandExecutor.changeDeviceLevel. Failures reach the activity, as a
 * CommandFailureListener, on the UI thread, and notifyDataSetChanged does nothing while
 * SwitchStatus reports locked.
 */
package com.teltavex.adapters;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.teltavex.R;
import com.teltavex.activity.ChillBaseActivity;
import com.teltavex.datahelper.DashBoardHelper;
import com.teltavex.fragment.SceneSelectionLightFragment;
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

import java.util.HashMap;

public class ZoneSceneDeviceListAdapter extends BaseAdapter {

	public static final String TAG = ZoneSceneDeviceListAdapter.class.getSimpleName();

	/**
	 * Compared with the first entry of the device's DALI device-type array in getItemViewType; a
	 * match makes the row an LED row, view type 1.
	 */
	private static final int LED = 6;
	private static final int RELAY = 7;

	private SceneSelectionLightFragment mSceneSelectionLightFragment;
	private ChillBaseActivity activity;
	private SwitchStatus switchStatus;

	private Handler mHandler;
	private Runnable mCommandRunnable;
	/**
	 * Keyed by device id; its label prefixes the device label, and getView dereferences the lookup
	 * directly, so every listed device id needs an entry.
	 */
	private HashMap<Integer, RotaryGroupItem> getGroupName = new HashMap<Integer, RotaryGroupItem>();

	// Device ID with its label
	private SparseArray<Spanned> mDeviceLabelArray = new SparseArray<Spanned>();

	/**
	 * The fragment's activity is cast to ChillBaseActivity here and later to
	 * CommandFailureListener in failed and ToggleLevel, so it has to be both.
	 */
	public ZoneSceneDeviceListAdapter(SceneSelectionLightFragment mSceneSelectionLightFragment, HashMap<Integer, RotaryGroupItem> getGroupName, Handler mHandler, SwitchStatus switchStatus) {
		this.mHandler = mHandler;
		this.getGroupName = getGroupName;
		this.mSceneSelectionLightFragment = mSceneSelectionLightFragment;
		this.activity = (ChillBaseActivity) this.mSceneSelectionLightFragment.getActivity();
		this.switchStatus = switchStatus;
	}

	@Override
	public View getView(final int position, View convert_view, ViewGroup parent) {

		// getItemViewType only yields 0 or 1, so the null holder branch below is not reached.
		final int deviceType = getItemViewType(position);
		final View view = GetWorkingView(convert_view, deviceType);

		ViewHolder tempHolder;
		if (deviceType == 1) {
			tempHolder = getLEDViewHolder(view);
		} else if (deviceType == 0) {
			tempHolder = getRelayViewHolder(view);
		} else {
			tempHolder = null;
		}

		final ViewHolder view_holder = tempHolder;
		DeviceItem temp_entry = getItem(position);

		final DeviceItem entry = temp_entry;

		int id = entry.GetID();
		if (mDeviceLabelArray.indexOfKey(id) < 0) {
			// The string resource is formatted with the group label, then the device label, and
			// the result is parsed as HTML before being cached.
			String getGrpName = getGroupName.get(id).GetLabel();
			String visibleLabel = String.format(activity.getResources().getString(R.string.text_title_dashboard_switch), getGrpName, entry.GetDeviceLabel());
			mDeviceLabelArray.put(id, Html.fromHtml(visibleLabel));
		}

		// Display the label and tag it with the device id.
		view_holder.inputHint.setText(mDeviceLabelArray.get(entry.GetID()));
		view_holder.inputHint.setTag(entry.GetID());

		if (deviceType == 0) {

			// A recycled view's holder may still have a refresh pending for the row it showed
			// before, so it is cancelled before the new one is posted.
			mHandler.removeCallbacks(view_holder.mRelayRunnable);
			// The refresh reads SwitchStatus when it runs, not now; it waits 2000 ms if the holder
			// was locked in the last 3000 ms, otherwise it runs on the next Handler turn.
			mHandler.postDelayed(view_holder.mRelayRunnable = new Runnable() {
				@Override
				public void run() {
					boolean deviceOn = (!(switchStatus.getDevice_state(entry.GetID()) == LevelStatusValues.OFF.GetStatusValue()));
					view_holder.relayDeviceStausImg.setImageResource(deviceOn ? R.drawable.button_slide_on : R.drawable.button_slide_off);
					view_holder.relayDeviceStausImg.setTag(deviceOn ? true : false);
				}
			}, view_holder.getLocked() ? 2000 : 0);

			view_holder.relayDeviceStausImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					switchStatus.setLock();
					view_holder.setLocked();

					// Any non-zero state counts as on; e.g. state 0 becomes state 3 with level
					// 254, the image switches to on, and ToggleLevel(true) then stores MAX_LEVEL
					// and sends RECALL_MAX.
					final boolean deviceOn = switchStatus.getDevice_state(entry.GetID()) != 0;

					switchStatus.setDevice_state(entry.GetID(), (deviceOn ? 0 : 3));
					switchStatus.setDevice_level(entry.GetID(), (deviceOn ? 0 : 254));

					view_holder.relayDeviceStausImg.setImageDrawable(activity.getResources().getDrawable((deviceOn ? R.drawable.button_slide_off : R.drawable.button_slide_on)));
					view_holder.relayDeviceStausImg.setTag((deviceOn ? false : true));

					ToggleLevel((deviceOn ? false : true), entry);
				}
			});
		} else if (deviceType == 1) {
			// Captured once at bind time; the delayed runnable below uses this value rather than
			// re-reading SwitchStatus.
			final boolean currentState = switchStatus.getDevice_state(entry.GetID()) == LevelStatusValues.OFF.GetStatusValue() ? false : true;
			view_holder.ledItemSeekBar.setSeekBar(currentState);

			mHandler.removeCallbacks(view_holder.mLEdRunnable);
			mHandler.postDelayed(view_holder.mLEdRunnable = new Runnable() {
				@Override
				public void run() {
					view_holder.ledItemSeekBar.setCurrentState(currentState);
					// The old progress drawable's bounds are saved and reapplied to the
					// replacement, which otherwise starts without these bounds.
					final Rect bounds = view_holder.ledItemSeekBar.getProgressDrawable().getBounds();
					Drawable drawable = activity.getResources().getDrawable((currentState ? R.drawable.button_slide_on : R.drawable.button_slide_off));
					drawable.setColorFilter(null);
					view_holder.ledItemSeekBar.setThumb(drawable);
					view_holder.ledItemSeekBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.zonescene_progress));
					view_holder.ledItemSeekBar.getProgressDrawable().setBounds(bounds);
                    /**
                     * Unless the led is in Dimming State,
                     * show the progress for its stored level.
                     */
                    int stateValue = switchStatus.getDevice_state(entry.GetID());
                    // While the LED is dimming the slider keeps its position; otherwise progress
                    // is derived from the stored level by DashBoardHelper.getDeviceProgress.
                    if (stateValue != LevelStatusValues.DIMMING.GetStatusValue()) {
                        int progress = DashBoardHelper.getDeviceProgress(switchStatus.getDevice_level(
                                entry.GetID()));
                        view_holder.ledItemSeekBar.setProgress(progress);
                    }
				}
			}, view_holder.getLocked() ? 2000 : 0);

			view_holder.ledItemSeekBar.setOnSeekBarThumbTapListener(new ChillTapActionSeekBar.OnSeekBarThumbTapListener() {
				@Override
				public void onStateChanged(SeekBar seekBar, boolean onOff) {
					switchStatus.setLock();
					view_holder.setLocked();

					final boolean deviceOn = switchStatus.getDevice_state(entry.GetID()) == LevelStatusValues.OFF.GetStatusValue() ? false : true;
					if (deviceOn) {
						ToggleLevel((deviceOn ? false : true), entry);
					} else {
						int progress = seekBar.getProgress();
						CommandExecutor.changeDeviceLevel(activity, view_holder.ledItemSeekBar, entry, progress > 0 ? progress : 1, true);
					}
					final Rect bounds = view_holder.ledItemSeekBar.getProgressDrawable().getBounds();
					// The thumb shows the opposite of the state read before the command, matching
					// the state the tap requests.
					view_holder.ledItemSeekBar.setThumb(activity.getResources().getDrawable((deviceOn ? R.drawable.button_slide_off : R.drawable.button_slide_on)));
					view_holder.ledItemSeekBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.zonescene_progress));
					view_holder.ledItemSeekBar.getProgressDrawable().setBounds(bounds);
				}
			});

			view_holder.ledItemSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, final int value, boolean fromUser) {
					final ChillTapActionSeekBar chillTapActionSeekBar = (ChillTapActionSeekBar) seekBar;
					if (fromUser) {
						boolean deviceOn = !(switchStatus.getDevice_state(entry.GetID()) == LevelStatusValues.OFF.GetStatusValue());
						int level = ChillUtil.getArcValueForSlider((value > 0 ? value : 1));
						switchStatus.setDevice_level(entry.GetID(), level);
						PagesDataWrapper.writeDevicesStatus(activity, entry.GetID(), ChillUtil.GetGroupId(activity), level);
						if (deviceOn) {
							switchStatus.setLock();
							view_holder.setLocked();
							// mCommandRunnable is one field shared by all rows, so each drag event
							// cancels the previous pending send and only the latest value within
							// 100 ms is sent, on a new thread.
							mHandler.removeCallbacks(mCommandRunnable);
							mHandler.postDelayed(mCommandRunnable = new Runnable() {
								public void run() {
                                    new Thread(new Runnable() {
										@Override
										public void run() {
											CommandExecutor.changeDeviceLevel(activity, chillTapActionSeekBar, entry, value > 0 ? value : 1, true);
										}
									}).start();
								}
							}, 100);

							if (value >= 0) {
								chillTapActionSeekBar.setThumb(activity.getResources().getDrawable(R.drawable.button_slide_on));
								chillTapActionSeekBar.setSeekBar(true);
							} else {
								Drawable drawable = activity.getResources().getDrawable(R.drawable.button_slide_off);
								drawable.setColorFilter(null);
								chillTapActionSeekBar.setThumb(drawable);
								chillTapActionSeekBar.setSeekBar(false);
							}
						}
					}
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					view_holder.setLocked();
					if (switchStatus.getDevice_state(entry.GetID()) != LevelStatusValues.OFF.GetStatusValue()) {
						mHandler.removeCallbacks(mCommandRunnable);
						mHandler.postDelayed(mCommandRunnable = new Runnable() {
							public void run() {
                                new Thread(new Runnable() {
									@Override
									public void run() {
										CommandExecutor.changeDeviceLevel(activity, view_holder.ledItemSeekBar, entry, view_holder.ledItemSeekBar.getProgress() > 0 ? view_holder.ledItemSeekBar.getProgress() : 1, true);
									}
								}).start();
							}
						}, 300);
					}
				}
			});

		}

		return view;
	}

	@Override
	public DeviceItem getItem(int position) {
		// Rows index straight into the fragment's list, so getCount and getItem must see the same
		// list.
		return (DeviceItem) mSceneSelectionLightFragment.getSelected_device_items_when_entered().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// A device with an empty type array, or any first type other than LED, is shown as a relay
		// row.
		DeviceItem deviceItem = this.getItem(position);
		return (deviceItem.DALI().GetDeviceType().length > 0 && deviceItem.DALI().GetDeviceType()[0] == LED ? 1 : 0);
	}

	/**
	 * A holder is created only when the view has no ViewHolder tag; otherwise the tagged one is
	 * reused as is.
	 */
	private ViewHolder getRelayViewHolder(View working_view) {

		ViewHolder view_holder = null;

		Object tag = working_view.getTag();

		if (tag == null || !(tag instanceof ViewHolder)) {
			view_holder = new ViewHolder();
			view_holder.relayDeviceStausImg = (ImageView) working_view.findViewById(R.id.identify_ivLevel);
			view_holder.inputHint = (TextView) working_view.findViewById(R.id.nameHint);
			working_view.setTag(view_holder);
		} else {
			view_holder = (ViewHolder) tag;
		}

		return view_holder;
	}

	private ViewHolder getLEDViewHolder(View working_view) {

		ViewHolder view_holder = null;

		Object tag = working_view.getTag();

		if (tag == null || !(tag instanceof ViewHolder)) {
			view_holder = new ViewHolder();
			view_holder.ledItemSeekBar = (ChillTapActionSeekBar) working_view.findViewById(R.id.seekLevel);
			// Set only when the holder is first built, since a recycled LED view keeps the same
			// seek bar.
			view_holder.ledItemSeekBar.setZoneSceneDevice(true);
			view_holder.inputHint = (TextView) working_view.findViewById(R.id.nameHint);
			working_view.setTag(view_holder);
		} else {
			view_holder = (ViewHolder) tag;
		}

		return view_holder;
	}

	@Override
	public int getCount() {
		return mSceneSelectionLightFragment.getSelected_device_items_when_entered().size();
	}

	/**
	 * A non-null convert_view is reused unchanged; with two view types declared, the list hands
	 * back a view of the same type, which keeps the holder casts valid.
	 */
	private View GetWorkingView(View convert_view, int deviceType) {
		View working_view = null;
		if (convert_view == null) {
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (deviceType == 1) {
				working_view = inflater.inflate(R.layout.zonescene_device_led, null);
			} else if (deviceType == 0) {
				working_view = inflater.inflate(R.layout.zonescene_device_relay, null);
			}
		} else {
			working_view = convert_view;
		}

		return working_view;
	}

	/**
	 * Refresh the view unless a switch is in progress
	 */
	@Override
	public void notifyDataSetChanged() {
		if (!switchStatus.isLocked()) {
			super.notifyDataSetChanged();
		}
	}

	/**
	 * Without Wi-Fi, -99 is reported at once on the calling thread and no state is changed;
	 * otherwise the state is stored before the command is sent.
	 */
	private void ToggleLevel(final boolean recall_max, DeviceItem device_item) {

		if (!ChillUtil.isWifiConnected(activity)) {
			((CommandFailureListener) activity).onFailure(-99);
			return;
		}

		GenericCommand command;

		if (recall_max) {
			switchStatus.setDevice_state(device_item.GetID(), LevelStatusValues.MAX_LEVEL.GetStatusValue());
			command = new GenericCommand(DALICommands.Standard.CMD_RECALL_MAX);
		} else {
			switchStatus.setDevice_state(device_item.GetID(), LevelStatusValues.OFF.GetStatusValue());
			command = new GenericCommand(DALICommands.Standard.CMD_OFF);
		}

		boolean started = device_item.Command(command, new CommandCallback() {
			@Override
			public void MethodToCallback(IOResponse io_response, byte[] response_bytes) {

				// COMMAND_SUCCESSFUL, NO_ANSWER and TRASH_RECEIVED are all treated as no failure;
				// any other code is passed to failed.
				if (io_response.GetResponseCode() != IOResponseCodes.COMMAND_SUCCESSFUL.GetValue() &&
						io_response.GetResponseCode() != IOResponseCodes.NO_ANSWER.GetValue() &&
						io_response.GetResponseCode() != IOResponseCodes.TRASH_RECEIVED.GetValue()) {
					failed(io_response.GetResponseCode());
				}
			}
		});

		// A false return from Command means the command did not start, reported as -1.
		if (!started) {
			failed(-1);
		}
	}

	/**
	 * Wi-Fi is checked again, so a lost connection is reported as -99 in place of the given code;
	 * runOnUiThread lets callback threads report safely to the listener.
	 */
	private void failed(final int reasonCode) {
		if (!ChillUtil.isWifiConnected(activity)) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					((CommandFailureListener) activity).onFailure(-99);
				}
			});
		} else {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					((CommandFailureListener) activity).onFailure(reasonCode);
				}
			});
		}
	}

	/**
	 * Holds one row's views plus its pending refresh runnable and a short per-row lock; relay rows
	 * leave the seek bar null and LED rows leave the image null.
	 */
	private static class ViewHolder {
		public TextView inputHint;
		public ChillTapActionSeekBar ledItemSeekBar;
		public Runnable mLEdRunnable;
		public ImageView relayDeviceStausImg;
		public Runnable mRelayRunnable;

		public boolean locked = false;

		/**
		 * The lock clears 3000 ms after it is first set; calls while locked do not extend it, and
		 * the clearing Handler is bound to the calling thread's Looper.
		 */
		public void setLocked() {
			if (!locked) {
				locked = true;
				new Handler().postDelayed(new Runnable() {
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
	}

}

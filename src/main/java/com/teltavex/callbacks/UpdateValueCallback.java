/*
 * Walks a list of device items one at a time and, for each valid item, stores the trimmed label
 * held under its ID in the sparse array when it differs from the item's current label.
 * storeDeviceItemLabels handles the item at currentIndex. The store reply arrives through
 * MethodToCallback, and a skip posts directly; either way run() executes on the UI thread,
 * advances the index and starts the next item, so items never overlap. Finishing sends message 5
 * to the handler, a wrong-password reply sends 6 and any other failure sends 4, resetting the
 * index to 0.
 */
package com.teltavex.callbacks;

import android.os.Handler;
import android.util.SparseArray;

import com.teltavex.activity.ChillBaseActivity;
import com.teltavex.util.ChillUtil;
import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.device.DeviceItem;
import com.zentaro.framework.device.interfaces.StoreCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

import java.util.List;

public class UpdateValueCallback implements StoreCallback, Runnable
{
	private static final String TAG = UpdateValueCallback.class.getSimpleName();

	IOResponse response;
	
	private SparseArray<String> mSetOfLabels = null;
	private List<DeviceItem> mDeviceItems = null;
	boolean noChange = false;
	private int currentIndex = 0;
	private Handler mHandler;
	ChillBaseActivity mActivity;
	
	public UpdateValueCallback(ChillBaseActivity activity,
			SparseArray<String> deviceLabelSparseArray,
			List<DeviceItem> deviceItems, Handler handler)
	{
		mActivity = activity;
		mSetOfLabels = deviceLabelSparseArray;
		mDeviceItems = deviceItems;
		mHandler = handler;
	}

	@Override
	public void MethodToCallback(IOResponse response,
			DatabaseStatus databaseStatus)
	{
		this.response = response;
		mActivity.runOnUiThread(this);		
	}
	
	public void storeDeviceItemLabels() {
    	// If either collection is null or empty, or the index is past the end, nothing is posted
    	// and the handler receives no message.
    	if ((mDeviceItems != null)
    			&& (mSetOfLabels != null)
    			&& (mSetOfLabels.size() > 0)
    			&& (mDeviceItems.size() > 0)
    			&& (currentIndex < mDeviceItems.size())) {
    		
    		// get the next device item
    		DeviceItem deviceItem = mDeviceItems.get(currentIndex);
    		if (!ChillUtil.isValidDevice(deviceItem)) {
    			// skip if this isn't a valid device
    			noChange = true;
    			mActivity.runOnUiThread(this);
    		} else {
    			// An ID with no entry gives null, which is treated as unchanged.
    			String storedValue = mSetOfLabels.get(deviceItem.GetID());
    			// only update labels that are not the same
	    		if ((storedValue != null)
	    				&& (!storedValue.equals(deviceItem.GetDeviceLabel())))
	    		{
	    			String value = storedValue.trim();
	    			// Passing this routes the reply back through MethodToCallback.
	    			deviceItem.StoreDeviceLabel(value, this);
	    		} else {
	    			// treat label as saved if it doesn't change
					noChange = true;
					mActivity.runOnUiThread(this);
	    		}
    		}
    	}
	}

	@Override
	public void run()
	{
		// && binds tighter than ||, so a set noChange takes the success path whatever response
		// holds.
		if(response != null && response.GetResponseCode() == IOResponseCodes.COMMAND_SUCCESSFUL.GetValue() || noChange)
		{
			// Cleared so the next item's own reply decides its outcome.
			noChange = false;
			
			// start the next one
			if (currentIndex < mDeviceItems.size() - 1 ) {
			    // With three items, success at index 0 and 1 moves on to 1 and 2; at index 2 the
			    // test 2 < 2 fails and message 5 is sent.
			    currentIndex++;
				storeDeviceItemLabels();
			} else {		
				mHandler.sendEmptyMessage(5);
			}
		}
		else if(response != null && 
				response.GetResponseCode() == IOResponseCodes.PASSWORD_INCORRECT.GetValue())
		{
			mHandler.sendEmptyMessage(6);
			
			// reset to start
			currentIndex = 0;
		}
		else
		{
			mHandler.sendEmptyMessage(4);
			
			// reset to start
			currentIndex = 0;
		}
	}
}

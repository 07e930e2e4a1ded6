/*
 * Reports the result of a rotary store request on the activity's UI thread. A COMMAND_SUCCESSFUL
 * response calls onSuccess, and any other response passes its code to onFailure. The activity is
 * cast to MacoApiResponse, so it must implement that interface.
 */
package com.teltavex.callbacks;

import android.app.Activity;

import com.teltavex.interfaces.MacoApiResponse;
import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.rotarygroup.interfaces.RotaryStoreCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

public class UpdateFadeSettings implements RotaryStoreCallback,Runnable{
       private Activity mActivity;
       private IOResponse mResponse;
       private int mRequestCode;
	public UpdateFadeSettings(Activity activity,int requestCode){
		this.mActivity = activity;
		this.mRequestCode = requestCode;
	}


	@Override
	public void MethodToCallback(IOResponse response,
			DatabaseStatus databaseStatus) {
		// Saved for run, which runOnUiThread executes on the UI thread; the database status is not
		// used.
		mResponse = response;
		mActivity.runOnUiThread(this);
		
	}


	@Override
	public void run() {
		// A non-success code is passed through unchanged as the failure code.
		if (mResponse.GetResponseCode() == IOResponseCodes.COMMAND_SUCCESSFUL
				.GetValue()) {
			((MacoApiResponse)mActivity).onSuccess(mRequestCode);
		}else{
			((MacoApiResponse)mActivity).onFailure(mRequestCode, mResponse.GetResponseCode());
		}
	}
 
}

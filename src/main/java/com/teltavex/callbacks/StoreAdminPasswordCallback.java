/*
 * Maps the result of storing a password to a MacoApiResponse on the activity's UI thread. Success
 * calls onSuccess. An incorrect password is reported with 201, 202 or 203, chosen by the request
 * code. Any other response is reported with 204, and the raw response code is not passed on.
 */
package com.teltavex.callbacks;

import com.teltavex.activity.ChillBaseActivity;
import com.teltavex.interfaces.MacoApiResponse;
import com.zentaro.framework.kernel.interfaces.StorePasswordCallback;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

public class StoreAdminPasswordCallback implements Runnable,
		StorePasswordCallback {

	public static final String TAG = StoreAdminPasswordCallback.class.getSimpleName();

	private IOResponse response;
	private ChillBaseActivity mActivity;
	private int mRequestCode;
	private MacoApiResponse mApiResponseCallBack;

	public StoreAdminPasswordCallback(ChillBaseActivity activity,
			int RequestCode, MacoApiResponse apiResponse) {
		mActivity = activity;
		this.mRequestCode = RequestCode;
		this.mApiResponseCallBack = apiResponse;
	}

	@Override
	public void MethodToCallback(IOResponse response) {
		// Saved for run, which executes on the UI thread through runOnUiThread.
		this.response = response;
		mActivity.runOnUiThread(this);

	}

	@Override
	public void run() {

		// With no listener, the response is ignored entirely.
		if (mApiResponseCallBack != null) {
			if (response.GetResponseCode() == IOResponseCodes.COMMAND_SUCCESSFUL
					.GetValue()) {
				mApiResponseCallBack.onSuccess(mRequestCode);

			} else if (response.GetResponseCode() == IOResponseCodes.PASSWORD_INCORRECT
					.GetValue()) {
				// For example, a rejected password with request code 12 reports onFailure(12,
				// 202), and request code 5 reports 203.
				if (mRequestCode == 8)
					mApiResponseCallBack.onFailure(mRequestCode, 201);
				else if (mRequestCode == 12)
					mApiResponseCallBack.onFailure(mRequestCode, 202);
				else
					mApiResponseCallBack.onFailure(mRequestCode, 203);

			} else
				mApiResponseCallBack.onFailure(mRequestCode, 204);
		}
	}

}

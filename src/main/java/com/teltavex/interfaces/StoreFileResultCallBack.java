/*
 * File-store result callback: success takes nothing, failure takes an id and reason.
 */
package com.teltavex.interfaces;

public interface StoreFileResultCallBack {

	public void onSuccessCallBack();
	public void FailureResponse(int id, int failReason);
}

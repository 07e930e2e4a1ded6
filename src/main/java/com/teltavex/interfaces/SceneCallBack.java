/*
 * Scene result callback; both methods carry the scene action with the id.
 */
package com.teltavex.interfaces;

public interface SceneCallBack {

	public void onSuccessCallBack(int id,int sceneAction);
	public void FailureResponse(int id,int sceneAction, int failReason);
}

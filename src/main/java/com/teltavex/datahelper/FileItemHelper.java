/*
 * Keeps an 80-byte layout on gateway file item 0 in step with the gateway's groups and scenes.
 * Bytes 0–15 hold one status per group: 0 for no group, 1 for a group without scenes, 2 for a
 * group with scenes. Bytes 16–79 hold four scene slots per group, with -1 marking a free slot.
 * getQueryResponse dispatches on step codes and builds each query callback with the code of the
 * next step; updateGroup and deleteGroup patch the held bytes and store them. queryGateway wraps
 * the asynchronous flow in a blocking wait, and stores report through the StoreFileResultCallBack
 * when one is given.
 */
package com.teltavex.datahelper;

import android.content.Context;
import android.util.Log;

import com.teltavex.ChillApplication;
import com.teltavex.callbacks.QueryFileCallback;
import com.teltavex.callbacks.QueryGroupCallback;
import com.teltavex.callbacks.QueryRotaryGroupCallback;
import com.teltavex.callbacks.QuerySceneCallback;
import com.teltavex.interfaces.StoreFileResultCallBack;
import com.teltavex.util.ChillUtil;
import com.zentaro.framework.database.enums.DatabaseStatus;
import com.zentaro.framework.file.FileHolder;
import com.zentaro.framework.file.FileItem;
import com.zentaro.framework.file.enums.FileStatus;
import com.zentaro.framework.file.interfaces.StoreFileItemCallback;
import com.zentaro.framework.group.Group;
import com.zentaro.framework.rotarygroup.RotaryGroup;
import com.zentaro.framework.scene.Scene;
import com.zentaro.framework.scene.SceneItem;
import com.zentaro.framework.transport.IOResponse;
import com.zentaro.framework.transport.enums.IOResponseCodes;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class FileItemHelper {
	/**
	 * Mirrors the latest queryGateway result: -100 while a request is pending, 1 on success, or
	 * the failure code.
	 */
	public static int responseCode;

	/**
	 * Step codes for getQueryResponse; for example QUERY_ALL hands its callback
	 * QUERY_GROUP_AND_SCENE, which hands on QUERY_SCENE, which hands on STORE_FILE.
	 */
	public static final int QUERY_ALL = 0;
	public static final int QUERY_FILE = 1;
	public static final int QUERY_EDIT_FILE = 2;
	public static final int QUERY_DELETE_FILE = 3;
	public static final int QUERY_GROUP_AND_SCENE = 4;
	public static final int QUERY_SCENE = 5;
	public static final int QUERY_GROUP = 6;
	public static final int STORE_FILE = 7;
	public static final int EDIT_FILE = 8;
	public static final int DELETE_FILE = 9;

	/**
	 * No case in getQueryResponse matches DEFAULT, so that step does nothing there.
	 */
	public static final int DEFAULT = 10;

	/**
	 * Blocks the caller until one of the two callbacks runs; if that callback were delivered on
	 * this same thread, the wait would never end.
	 */
	public static int queryGateway(final Context context, int msgWhat, final int grpIndex, final int sceneId) {
		final Object fileMonitorObject;

		fileMonitorObject = new Object();
		// -100 is the pending sentinel; a one-element array lets the anonymous callback write the
		// result that this method returns.
		final int[] result = { -100 };
		responseCode = -100;
		getQueryResponse(context, msgWhat,grpIndex,sceneId, new StoreFileResultCallBack() {

			@Override
			public void onSuccessCallBack() {
				responseCode = result[0] = 1;
                synchronized (fileMonitorObject){
                    fileMonitorObject.notify();
                }
			}

			@Override
			public void FailureResponse(int errorCode, int msg) {
				responseCode = result[0] = errorCode;
                createFile(context,DashBoardHelper.getScene(context));
                synchronized (fileMonitorObject){
                    fileMonitorObject.notify();
                }

			}
		});
		synchronized (fileMonitorObject) {
			// Looping on the sentinel covers spurious wakeups, and if the callback already ran
			// before this block, the value is no longer -100 and no wait happens.
			while (result[0] == -100) {
				// wait until getting response
				try {
					fileMonitorObject.wait();
				} catch (Exception e) {
				}
			}
		}
		return result[0];
	}

	public static void getQueryResponse(Context  context, int msgWhat,final int grpIndex, int sceneId, final StoreFileResultCallBack storeFileResultCallBack){
		Group mGroup;
		switch (msgWhat) {
		case QUERY_ALL:
			RotaryGroup mRotaryGroup = DashBoardHelper.getRotaryGroup(context);
			mRotaryGroup.QuerySettingsChange(new QueryRotaryGroupCallback(context, QUERY_GROUP_AND_SCENE, grpIndex,sceneId, storeFileResultCallBack));
			break;
		case QUERY_EDIT_FILE:
			FileItem file_item = ChillUtil.safeGetGateway(context).File().ByID(0);
			file_item.QueryFile(new QueryFileCallback(context, EDIT_FILE, grpIndex,sceneId, storeFileResultCallBack));
			break;
		case QUERY_DELETE_FILE:
			FileItem file_Item = ChillUtil.safeGetGateway(context).File().ByID(0);
			file_Item.QueryFile(new QueryFileCallback(context, DELETE_FILE, grpIndex,sceneId, storeFileResultCallBack));
			break;
		// Builds the file from the locally held scene and stores it at once, without querying the
		// gateway.
		case STORE_FILE:
		    byte[] mFile=createFile(context,DashBoardHelper.getScene(context));
            storeFile(context,storeFileResultCallBack,mFile);
            break;
		case QUERY_FILE:
			FileItem fileItem = ChillUtil.safeGetGateway(context).File().ByID(0);
			fileItem.QueryFile(new QueryFileCallback(context, DEFAULT, grpIndex,sceneId, storeFileResultCallBack));
			break;
		case QUERY_GROUP_AND_SCENE:
			mGroup = DashBoardHelper.getGroup(context);
			mGroup.QuerySettingsChange(new QueryGroupCallback(context, QUERY_SCENE, grpIndex,sceneId, storeFileResultCallBack));
			break;
		case QUERY_SCENE:
			Scene mScene = DashBoardHelper.getScene(context);
			mScene.QuerySettingsChange(new QuerySceneCallback(context, STORE_FILE, grpIndex,sceneId, storeFileResultCallBack));
			break;
		case QUERY_GROUP:
			mGroup = DashBoardHelper.getGroup(context);
			mGroup.QuerySettingsChange(new QueryGroupCallback(context, STORE_FILE, grpIndex,sceneId, storeFileResultCallBack));
			break;
		// Both cases patch the bytes already held for file item 0 rather than rebuilding them.
		case EDIT_FILE:
			updateGroup(context, storeFileResultCallBack, grpIndex, sceneId);
			break;
		case DELETE_FILE:
			deleteGroup(context, storeFileResultCallBack, grpIndex, sceneId);
			break;
		}
	}

	/**
	 * Collects each target group ID once, in order of first appearance; scene items aimed at
	 * groups 3, 1, 3 give [3, 1].
	 */
	public static ArrayList<Integer> getSceneSwitch(Scene scene){
		ArrayList<Integer> scene_switch =new ArrayList<>();
		Iterator<SceneItem> sceneIterator=scene.iterator();
		while (sceneIterator.hasNext()){
			SceneItem mSceneItem = sceneIterator.next();
			int grpId= mSceneItem.GetTargetGroupID();
			if(!scene_switch.contains(grpId)){
				scene_switch.add(grpId);
			}
		}
		return scene_switch;
	}

	public static ByteBuffer getSceneList(int groupId, byte[] byteArray) {
		// Group g's slots start at 16 + 4g, so group 3 reads bytes 28–31; group 16 would index
		// past an 80-byte array.
		int index = 4 * groupId + 16;
		ByteBuffer byteBuffer = ByteBuffer.allocate(4);
		for (int i = index; i < (index + 4); i++) {
			byteBuffer.put(byteArray[i]);
		}
		return byteBuffer;
	}

	public static byte[] getBytesFromFileItem(Context context) {
		// With a null callback the query reports nothing, and the bytes read below come from
		// whatever file item 0 holds now.
		getQueryResponse(context, QUERY_FILE,0,0,null);
		FileItem fileItem = ChillUtil.safeGetGateway(context).File().ByID(0);
		FileHolder file_holder = fileItem.GetFile();
		byte[] data = null;
		// Returns null unless the held file is marked VALID.
		if (file_holder.GetFileStatus() == FileStatus.VALID) {
			data = file_holder.GetFile();
		}
		return data;
	}

	public static ArrayList<Integer> getSceneGroupId(Context context) {
		ArrayList<Integer> scene_switch = new ArrayList<Integer>();
		byte byteArray[] = getBytesFromFileItem(context);

		// Any other length yields an empty list; statuses {2,1,0,2,…} give [0, 3].
		if (byteArray != null && byteArray.length == 80) {
			for (int i = 0; i < 16; i++) {
				if (byteArray[i] == 2) {
					scene_switch.add(i);
				}
			}
		}
		return scene_switch;
	}

	public static ArrayList<Integer> getSceneGroupId(byte[] byteArray) {
		ArrayList<Integer> scene_switch = new ArrayList<Integer>();
		byte[] data = byteArray;

		if (data != null && data.length == 80) {
			for (int i = 0; i < 16; i++) {
				if (data[i] == 2) {
					scene_switch.add(i);
				}
			}
		}
		return scene_switch;
	}

	private static int getEmptyLocation(byte[] byteArray) {
		int i = 0;
		for (Byte b : byteArray) {
			// (byte) 255 equals -1, the free-slot marker; for {5,-1,-1,-1} this returns 1, and -1
			// means no slot is free.
			if (b == (byte) 255)
				return i;
			i++;
		}
		return -1;
	}

	public static void updateGroup(Context context, StoreFileResultCallBack storeFileResultCallBack, int grpIndex, int sceneId) {
		FileItem file_item = ChillUtil.safeGetGateway(context).File().ByID(0);
		FileHolder file_holder = file_item.GetFile();
		byte[] bytes = file_holder.GetFile();
		ByteBuffer byteBuffer = ByteBuffer.allocate(80);
		// Without a valid 80-byte file, the edit is not applied here; the group-and-scene query
		// chain starts instead with the same callback.
		if (bytes == null  || bytes.length != 80) {
			getQueryResponse(context,QUERY_GROUP_AND_SCENE,grpIndex,sceneId,storeFileResultCallBack);
			return;
		} else {
			byteBuffer.put(bytes);
		}
		if (sceneId != -1) {
			// scene is assigned for
			// corresponding group
			byteBuffer.put(grpIndex, (byte) 2);

			// For grpIndex 2 and sceneId 5, status byte 2 becomes 2 and the first -1 among bytes
			// 24–27 becomes 5; only the low byte is kept, so 300 is stored as 44.
			int index = 4 * grpIndex + 16;
			byte sceneIdByte = 0x00;
			if (sceneId != 0) {
				sceneIdByte = (byte) ((sceneId >> 0) & 0xFF);
			}
			// When all four slots are taken, no ID is written, yet the status is still set to 2.
			for (int i = index; i < (index + 4); i++) {
				if (byteBuffer.get(i) == -1) {
					byteBuffer
							.put(i, sceneIdByte);
					break;
				}
			}
		} else {
			// making only group
			byteBuffer.put(grpIndex,
					(byte) 1);

			// Without a scene the group drops to status 1 and all four of its slots are cleared.
			int index = 4 * grpIndex + 16;
			for (int i = index; i < (index + 4); i++) {
				byteBuffer.put(i, (byte) -1);
			}
		}
		byte[] data = byteBuffer.array();
		storeFile(context, storeFileResultCallBack, data);
	}

	public static void deleteGroup(Context context, StoreFileResultCallBack storeFileResultCallBack, int grpIndex, int sceneId) {
		FileItem fileItem = ChillUtil.safeGetGateway(context).File().ByID(0);
		ByteBuffer byteBuffer = ByteBuffer.allocate(80);
		FileHolder fileHolder = fileItem.GetFile();
		byte[] bytes = fileHolder.GetFile();

		// No valid file yet: query groups and scenes first
		if (bytes == null  || bytes.length != 80 ) {
			getQueryResponse(context,QUERY_GROUP_AND_SCENE,grpIndex,sceneId,storeFileResultCallBack);
			return;
		}
		int index = 4 * grpIndex + 16;
		byteBuffer.put(bytes);

		int count = 0;

		// Count includes slots that were already free; group 1 with {5,7,-1,-1} losing scene 5
		// gives count 3, so its status stays 2 while 7 remains.
		for (int i = index; i < (index + 4); i++) {
			if (sceneId == -1 || byteBuffer.get(i) == -1
					|| byteBuffer.get(i) == (byte) sceneId) {
				byteBuffer.put(i, (byte) -1);
				count++;
			}
		}
		// Status becomes 0 for sceneId -1, 1 when all four slots end up free after a scene
		// removal, and 2 otherwise.
		if (count != 4) {
			byteBuffer.put(grpIndex, (byte) 2);
		} else {
			byteBuffer.put(grpIndex, (byte) (sceneId == -1 ? 0 : 1));
		}
		byte[] data = byteBuffer.array();
		storeFile(context, storeFileResultCallBack, data);
	}

	/**
	 * Rebuilds the whole 80-byte layout from the scene's items and the current group list.
	 */
	static public byte[] createFile(Context context,Scene scene) {
		Group group = DashBoardHelper.getGroup(context);
		HashMap<Integer, byte[]> mHashMap = new HashMap<>();
		Iterator<SceneItem> sceneIterator = scene.iterator();
		ByteBuffer mGroupByteBuffer = ByteBuffer.allocate(80);
		ByteBuffer mSceneByteBuffer = ByteBuffer.allocate(64);
		while (sceneIterator.hasNext()) {
			ByteBuffer mByteBuffer = ByteBuffer.allocate(4);
			SceneItem mSceneItem = sceneIterator.next();
			int grpId= mSceneItem.GetTargetGroupID();
			byte sceneByte;
			if (mSceneItem.GetID() == 0x00) {
				sceneByte = 0x00;
			} else {
				sceneByte = (byte) ((mSceneItem.GetID() >> 0) & 0xFF);
			}
			if (mHashMap.containsKey(grpId)) {
				mByteBuffer.put(mHashMap.get(grpId));
				// A group holds at most four scene IDs; when getEmptyLocation finds no free slot,
				// the extra scene is dropped.
				int emptyByte = getEmptyLocation(mHashMap.get(grpId));
				if (emptyByte != -1) {
					mByteBuffer.put(emptyByte, sceneByte);
					mHashMap.put(grpId, mByteBuffer.array());
				}
			} else {
				mHashMap.put(grpId, new byte[] { sceneByte, -1, -1, -1 });
			}
		}
		// Group statuses are set here: 0 when ByID(i) is null, 2 when the group has scenes, 1
		// otherwise; scene items aimed at groups outside 0–15 never reach the file.
		for (int i = 0; i < 16; i++) {
			if (group.ByID(i) == null) {
				mGroupByteBuffer.put((byte) 0);
				mSceneByteBuffer.put(new byte[] { -1, -1, -1, -1 });
			} else if (mHashMap.containsKey(i)) {
				mGroupByteBuffer.put((byte) 2);
				mSceneByteBuffer.put(mHashMap.get(i));
			} else {
				mGroupByteBuffer.put((byte) 1);
				mSceneByteBuffer.put(new byte[] { -1, -1, -1, -1 });
			}
		}
		// 16 status bytes followed by 64 slot bytes give 80.
		return mGroupByteBuffer.put(mSceneByteBuffer.array()).array();
	}
	
	// send file to gateway
	public static void storeFile(Context context,
			final StoreFileResultCallBack storeFileResultCallBack, byte[] file) {
        // The cast below needs a ChillApplication, so other contexts are swapped for the
        // application context; the bytes are then kept in mFileByteArray before the store is sent.
        if(!(context instanceof ChillApplication)){
            context= ChillApplication.context;
            Log.e("test-","reassign context="+context);
        }
        Log.e("test-","context="+context);
        ((ChillApplication)context).mFileByteArray =file;
		FileItem file_item = ChillUtil.safeGetGateway(context).File().ByID(0);
		if (!file_item.StoreFile(file, new StoreFileItemCallback() {

			@Override
			public void MethodToCallback(IOResponse io_response,
					DatabaseStatus database_status) {
				// With a null callback the gateway's answer is ignored; failures pass the response
				// code with STORE_FILE as the message.
				if (storeFileResultCallBack != null) {
					if (io_response.GetResponseCode() == IOResponseCodes.COMMAND_SUCCESSFUL
							.GetValue()) {
						storeFileResultCallBack.onSuccessCallBack();
					} else {
						storeFileResultCallBack.FailureResponse(
								io_response.GetResponseCode(), STORE_FILE);
					}
				}
			}
		})) {
			// When StoreFile returns false, the failure is reported at once with code -3 rather
			// than through the gateway callback.
			if (storeFileResultCallBack != null) {
				storeFileResultCallBack.FailureResponse(-3, STORE_FILE);
			}
		}
	}

	/**
	 * Asks the gateway to remove file item 0 and ignores the response.
	 */
	public static void deleteFile(Context context) {
		FileItem file_item = ChillUtil.safeGetGateway(context).File().ByID(0);
		file_item.RemoveFile(new StoreFileItemCallback() {

			@Override
			public void MethodToCallback(IOResponse io_response,
					DatabaseStatus database_status) {
			}
		});
	}

}

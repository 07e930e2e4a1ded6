/*
 * Holds the result of a bootloader poll: a response code, a current index and a total, none
 * changed after construction. The empty constructor yields ERROR with 0 of 0, which HasCompleted
 * treats as finished.
 */
package com.zentaro.framework.line;

import com.zentaro.mncp.bootloader.enums.BootloaderResponseCodes;

public class PollResponse {
	
	private int currentIndex,
				total;
	
	private BootloaderResponseCodes responseCode;
	
	public PollResponse(){
		
		this.responseCode = BootloaderResponseCodes.ERROR;
		this.currentIndex = 0;
		this.total = 0;
		
	}
	
	public PollResponse(BootloaderResponseCodes code, int currentIndex, int total){
		
		this.responseCode = code;
		this.currentIndex = currentIndex;
		this.total = total;
		
	}

	public int GetCurrentIndex() {
		return currentIndex;
	}

	public BootloaderResponseCodes GetResponseCode() {
		return responseCode;
	}

	public int GetTotal() {
		return total;
	}
	
	/**
	 * Only the seven in-progress codes listed return false, and every other value, ERROR included,
	 * counts as completed. A null code passed to the three-argument constructor makes the switch
	 * throw.
	 */
	public boolean HasCompleted(){

		switch(this.responseCode){
		
		case REQUEST_COMMENCEMENT:
		case READY_TO_BEGIN_DALI:
		case SENDING_DEVICE_INTO_BOOTLOAD:
		case CHECKING_EANS:
		case TRANSMITTING_FIRMWARE:
		case EXITING_BOOTLOAD_AND_VERIFYING:
		case RUNNING_POST_BOOTLOAD_SCAN:
			return false;
		default:
			return true;
		
		}
		
	}

}

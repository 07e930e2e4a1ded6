/*
 * Lists the states a poll can report, including completion and error.
 */
package com.zentaro.framework.gateway.enums;

public enum PollResponseCodes {
	
	COMPLETED,
	STOPPED,
	SCANNING,
	REFRESHING_FROM_LINE,
	REFRESHING_FROM_DATABASE,
	DELETING_FROM_LINE,
	
	ERROR
}

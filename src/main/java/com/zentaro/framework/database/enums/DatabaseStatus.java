/*
 * The two cache states that database callbacks report alongside each result.
 */
package com.zentaro.framework.database.enums;

public enum DatabaseStatus
{
	SYNCHRONISED,
	OUT_OF_SYNC,
}

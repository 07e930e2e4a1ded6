/*
 * Debug source categories with numeric codes; from TCP_CONNECTION on, GetValue equals ordinal plus
 * one.
 */
package com.zentaro.framework.mncp.enums;

public enum DebugType {
	CODEC(0),
	TCP_CONNECTION(2),
	MNCP_BASE(3),
	MNCP_STREAM(4),
	MNCP_CLIENT(5),
	MNCP_SERVER(6),
	VERSION_PAYLOAD(7);

	private int value;

	private DebugType(int value) {
		this.value = value;
	}

	public final int GetValue() {
		return value;
	}
}

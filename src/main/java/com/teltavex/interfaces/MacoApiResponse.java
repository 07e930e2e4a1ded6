/*
 * Result callback; the id echoes the request code, and failReason is a response or handler code.
 */
package com.teltavex.interfaces;

public interface MacoApiResponse {
	public void onSuccess(int id);
	public void onFailure(int id , int failReason);
}

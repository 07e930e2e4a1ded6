/*
 * Click callbacks for a dialog's three buttons, each given an int id.
 */
package com.teltavex.interfaces;

public interface DialogActions {

	public void onPositiveClick(int id);
	public void onNegativeClick(int id) ;
	public void onNeutralClick(int id);
}

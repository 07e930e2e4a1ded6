package com.teltavex.interfaces;

public interface OnAction {
	  
	/**
	 * Performs the action of the given type.
	 * @param type  action type
	 * @param requestCode :  requestCode can be used optionally. This helps to pass an additional argument when required.
	 */
	public void performAction(int type,int requestCode);
	
}

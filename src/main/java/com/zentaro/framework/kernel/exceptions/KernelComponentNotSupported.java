/*
 * Unchecked exception with an empty and a message constructor, so throwing it needs no throws
 * clause.
 */
package com.zentaro.framework.kernel.exceptions;

public class KernelComponentNotSupported extends RuntimeException {

	private static final long serialVersionUID = -4667503052019464074L;
	
	public KernelComponentNotSupported() {

		super();
		
	}
	
	public KernelComponentNotSupported(String message) {

		super(message);

	}

}

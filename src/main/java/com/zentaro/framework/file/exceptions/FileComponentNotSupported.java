/*
 * Unchecked exception, so callers need not declare it; the base Gateway's File() throws it.
 */
package com.zentaro.framework.file.exceptions;

public class FileComponentNotSupported extends RuntimeException {

	private static final long serialVersionUID = 4066937966526999756L;

	public FileComponentNotSupported() {
		super();
	}

	public FileComponentNotSupported(String message) {
		super(message);
	}
}

/*
 * Checked exception for the platform, built from a message, a cause, both or neither by passing
 * them straight to Exception.
 */
package com.garratec.fmp.core.exception;

/**
 * 平台异常基类。
 */

public class FMPException extends Exception {

	private static final long serialVersionUID = 1L;

	public FMPException() {
		super();
	}

	public FMPException(String message) {
		super(message);
	}

	public FMPException(Throwable cause) {
		super(cause);
	}

	public FMPException(String message, Throwable cause) {
		super(message, cause);
	}

}

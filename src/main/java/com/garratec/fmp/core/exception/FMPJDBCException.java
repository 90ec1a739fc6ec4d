/*
 * Exception type for JDBC failures. Each constructor only hands its message and/or cause on to
 * FMPException.
 */
package com.garratec.fmp.core.exception;

/**
 * JDBC异常封装。
 */

public class FMPJDBCException extends FMPException {

	private static final long serialVersionUID = 1L;

	public FMPJDBCException() {
		super();
	}

	public FMPJDBCException(String message) {
		super(message);
	}

	public FMPJDBCException(Throwable cause) {
		super(cause);
	}

	public FMPJDBCException(String message, Throwable cause) {
		super(message, cause);
	}

}

package com.garratec.fmp.core.exception;

/**
 * XML DOM解析异常。
 */

public class FMPXmlDomException extends FMPException {

	private static final long serialVersionUID = 1L;
	/**
	 * 构造函数.
	 */
	public FMPXmlDomException() {
		super();
	}

	/**
	 * 构造函数.
	 * @param msg 异常信息
	 */
	public FMPXmlDomException(String msg) {
		super(msg);
	}

	/**
	 * 构造函数.
	 * @param cause 继承的异常
	 */
	public FMPXmlDomException(Throwable cause) {
		super(cause);
	}

	/**
	 * 构造函数.
	 * @param msg 异常信息
	 * @param cause 继承的异常
	 */
	public FMPXmlDomException(String msg, Throwable cause) {
		super(msg, cause);
	}

}

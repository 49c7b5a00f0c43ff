/*
 * Stand-in for the 21cn framework's BusinessRuntimeException: a runtime exception carrying an error code.
 */
package com._21cn.framework.exception;

public class BusinessRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final String errorCode;

	public BusinessRuntimeException(String errorCode) {
		super(errorCode);
		this.errorCode = errorCode;
	}

	public BusinessRuntimeException(String errorCode, Throwable cause) {
		super(errorCode, cause);
		this.errorCode = errorCode;
	}

	public String getErrorCode() {
		return errorCode;
	}
}

/*
 * Stand-in for the 21cn framework's RPCException: a failed remote call.
 */
package com._21cn.framework.message.rpc;

public class RPCException extends Exception {

	private static final long serialVersionUID = 1L;

	public RPCException(String message) {
		super(message);
	}

	public RPCException(String message, Throwable cause) {
		super(message, cause);
	}
}

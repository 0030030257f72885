package com.quanora.framework.pahybrid.refect;

/**
 * A failed reflective create or call.
 */
public class ReflectException extends RuntimeException {
	public ReflectException(String message, Throwable cause) {
		super(message, cause);
	}
}

/*
 * Unchecked failure type with the four standard Error constructors, passing message and cause
 * through unchanged.
 */
package ru.g4.jrde;

public class EJRDEError extends Error {
	public EJRDEError() {
		super();
	}

	public EJRDEError(String message) {
		super(message);
	}

	public EJRDEError(String message, Throwable cause) {
		super(message, cause);
	}

	public EJRDEError(Throwable cause) {
		super(cause);
	}
}

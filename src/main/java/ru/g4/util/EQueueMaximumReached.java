/*
 * Checked exception for a queue over its size limit; FileQueueProxy.checkQueueSize throws it when
 * the database holds more than MAX_OBJECT_IN_DB objects.
 */
package ru.g4.util;

public class EQueueMaximumReached extends Exception {

	private static final long serialVersionUID = 625724899410057086L;

	public EQueueMaximumReached() {
		super();
	}

	public EQueueMaximumReached(String message, Throwable cause) {
		super(message, cause);
	}

	public EQueueMaximumReached(String message) {
		super(message);
	}

	public EQueueMaximumReached(Throwable cause) {
		super(cause);
	}
}

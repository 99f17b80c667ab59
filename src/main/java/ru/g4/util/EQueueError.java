/*
 * Queue failure signalled as an unchecked Error; FileQueueProxy throws it when its constructor
 * cannot read the database object count.
 */
package ru.g4.util;

public class EQueueError extends Error {
	private static final long serialVersionUID = -8125959237621535136L;

	public EQueueError() {
		super();
	}

	public EQueueError(String message) {
		super(message);
	}

	public EQueueError(String message, Throwable cause) {
		super(message, cause);
	}

	public EQueueError(Throwable cause) {
		super(cause);
	}

}

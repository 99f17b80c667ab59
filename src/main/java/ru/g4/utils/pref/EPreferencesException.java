/*
 * Checked exception thrown by the preference registry helpers; the cause-only constructor wraps
 * the BackingStoreException raised when reading a node's keys.
 */
package ru.g4.utils.pref;

/**
 * 
 *         Исключение, выбрасываемое при некорректной работе с базой настроек
 *         (Preferences)
 * 
 */
public class EPreferencesException extends Exception {
	private static final long serialVersionUID = -4427286610734329306L;

	public EPreferencesException() {
		super();
	}

	public EPreferencesException(String message, Throwable cause) {
		super(message, cause);
	}

	public EPreferencesException(String message) {
		super(message);
	}

	public EPreferencesException(Throwable cause) {
		super(cause);
	}

}

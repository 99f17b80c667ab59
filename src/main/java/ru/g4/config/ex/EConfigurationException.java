/*
 * Root checked exception of the configuration exceptions; its constructors add no state and only
 * pass a message, a cause or both to Exception.
 */
package ru.g4.config.ex;

/**
 * Инкапсулирует исключения при работе с конфигурацией.
 * 
 */
public class EConfigurationException
		extends Exception {

	private static final long serialVersionUID = -5477306763640276787L;

	public EConfigurationException() {
		super();
	}
	
	/**
	 * With only a cause, Exception takes the cause's toString() as the message.
	 */
	public EConfigurationException(Throwable cause) {
		super(cause);
	}

	public EConfigurationException(String msg) {
		super(msg);
	}

	public EConfigurationException(String msg, Throwable cause) {
		super(msg, cause);
	}
}

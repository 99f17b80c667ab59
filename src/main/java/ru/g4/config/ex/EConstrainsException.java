package ru.g4.config.ex;

/**
 * При проверке целостности конфигурационного объекта возникла ошибка.
 * 
 * 
 */
public class EConstrainsException
		extends EConfigurationException {

	/**
	 * Carries the exception thrown by a descriptor's integrity check as its cause.
	 */
	private static final long serialVersionUID = -9167010132936493308L;

	public EConstrainsException() {
		super();
	}
	
	public EConstrainsException(Throwable cause) {
		super(cause);
	}
}

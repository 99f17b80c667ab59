/*
 * Checked exception for failures while parsing or building a configuration; each constructor only
 * forwards its message and cause to EConfigurationException.
 */
package ru.g4.config.ex;

/**
 * В процессе парсинга конфигурации произошла ошибка
 * 
 */
public class EBuildConfigurationException
		extends EConfigurationException {
	private static final long serialVersionUID = 7534942169019739330L;

	public EBuildConfigurationException() {
		super();
	}

	public EBuildConfigurationException(String msg) {
		super(msg);
	}

	public EBuildConfigurationException(String msg, Throwable cause) {
		super(msg, cause);
	}
}

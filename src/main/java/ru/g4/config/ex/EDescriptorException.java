/*
 * Checked exception for faulty descriptor classes, a kind of build failure; its constructors only
 * forward message and cause upward.
 */
package ru.g4.config.ex;

/**
 * Исключения от некорректных классов-дескрипторов
 * 
 */
public class EDescriptorException
		extends EBuildConfigurationException {
	private static final long serialVersionUID = -6668110025628928249L;

	public EDescriptorException() {
		super();
	}

	public EDescriptorException(String msg) {
		super(msg);
	}

	public EDescriptorException(String msg, Throwable cause) {
		super(msg, cause);
	}
}

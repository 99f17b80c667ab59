package ru.g4.config.ex;

/**
 * Попытка найти классы, помеченные как дескрипторы но реально таковыми не
 * являющиеся
 * 
 */
public class EUnknownDescriptorException extends EDescriptorException {

	/**
	 * For classes marked as descriptors that turn out not to be descriptors.
	 */
	private static final long serialVersionUID = 1475515752604831076L;

	public EUnknownDescriptorException() {
		super();
	}

	public EUnknownDescriptorException(String msg) {
		super(msg);
	}

	public EUnknownDescriptorException(String msg, Throwable cause) {
		super(msg, cause);
	}

}

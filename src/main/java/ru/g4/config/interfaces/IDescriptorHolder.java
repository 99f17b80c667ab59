package ru.g4.config.interfaces;

/**
 * Дескриптор, хранящий сконфигурированный объект, который можно получить
 * через {@link #getObject()}.
 * 
 */
public interface IDescriptorHolder {
	/**
	 * Returns the configured value that stands in for this descriptor.
	 */
	public Object getObject();
}

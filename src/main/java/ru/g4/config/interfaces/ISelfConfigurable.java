package ru.g4.config.interfaces;

/**
 * Дескриптор является самоконфигурируемой сущностью. Через {@link #add(Object)}
 * дескриптору передаются дочерние объекты, через {@link #add(String, Object)} -
 * именованные объекты.
 * 
 */
public interface ISelfConfigurable {
	/**
	 * Called once for every child object of the tag, in source order.
	 */
	public void add(Object obj);
	public void add(String name, Object obj);
}

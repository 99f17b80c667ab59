package ru.g4.config.descr;

import java.lang.reflect.InvocationTargetException;

/**
 * Класс, описывающий свойство конкретного класса, позволяющее проинициализировать
 * конкретное свойство.
 * 
 */
public abstract class Property {
	
	private String namePattern;
	
	/**
	 * Type and pattern together define equality and hash, so neither may be null once the property
	 * is stored in a set.
	 */
	private Class<?> type = null;
	
	public Property(String name, Class<?> type) {
		setNamePattern(name);
		setType(type);
	}
	
	public void setNamePattern(String name) {namePattern = name;}
	
	public String getNamePattern() {return namePattern;}
	
	public void setType(Class<?> type) {this.type = type;}
	
	public Class getType() {return type;}
	
	/**
	 * Устанавливает значение свойства.
	 * 
	 * @param target объект, у которого нужно установить свойство.
	 * @param propName паттерн идентификации для извлечения свойства.
	 * @param value значение, которое нужно установить.
	 */
	public abstract void invoke(Object target, String propName, Object value) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException;

	@Override
	public String toString() {return getClass().getSimpleName() + " " + getNamePattern() + ", " + getType();}

	/**
	 * Subclasses with the same pattern and type are equal, so a field and a setter property for
	 * one name collapse into a single entry.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj instanceof Property) {
			Property attr = (Property)obj;
			return attr.getNamePattern().equals(getNamePattern()) && attr.getType().equals(getType());
		}
		else return false;
	}
	
	@Override
	public int hashCode() {return getNamePattern().hashCode() ^ getType().hashCode();}
}

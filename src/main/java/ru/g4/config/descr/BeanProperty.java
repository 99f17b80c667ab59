/*
 * Sets one named configuration value on a target object by reflection, using a setter method if
 * one was given and a field otherwise; both start null and are supplied separately through
 * setSetter and setField.
 */
package ru.g4.config.descr;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Свойство, устанавливаемое через сеттер, а при его отсутствии - через поле.
 */
public class BeanProperty extends Property {

	private Method setter = null;
	
	private Field field = null;
	
	public BeanProperty(String name, Class<?> type) {
		super(name, type);
	}

	public void setSetter(Method setter) {this.setter = setter;}

	public void setField(Field field) {this.field = field;}

	@Override
	public void invoke(Object target, String propName, Object value) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		if (setter != null) setter.invoke(target, value);
		else if (field != null) field.set(target, value);
	}

}

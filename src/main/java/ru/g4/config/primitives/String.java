/*
 * Descriptor holder keeping the toString form of the last value given to either add overload;
 * getObject returns it.
 */
package ru.g4.config.primitives;

import ru.g4.config.interfaces.IDescriptorHolder;
import ru.g4.config.interfaces.ISelfConfigurable;

/**
 * Хранит строковое представление переданного объекта
 * 
 *
 */
public class String implements ISelfConfigurable, IDescriptorHolder {
	private java.lang.String value = null;
	
	public void add(Object obj) {			
		// A null argument resets the value to null instead of failing.
		value = (obj != null ? obj.toString() : null);
	}
	
	public void add(java.lang.String name, Object obj) {
		add(obj);
	}
	
	public Object getObject() {
		return value;
	}
}

/*
 * Collects the objects handed to it in an internal list and returns that same list instance from
 * getObject, so later adds show through; the named form of add discards the name.
 */
package ru.g4.config.primitives;

import java.util.ArrayList;

import ru.g4.config.interfaces.IDescriptorHolder;
import ru.g4.config.interfaces.ISelfConfigurable;

/**
 * Хранит список переданных объектов
 */
public class List implements ISelfConfigurable, IDescriptorHolder {
	/**
	 * java.util.List is written in full because this class's own name List shadows it.
	 */
	private java.util.List<Object> value = new ArrayList<Object>();
	
	public void add(Object obj) {
		value.add(obj);
	}
	
	public void add(java.lang.String name, Object obj) {
		add(obj);
	}
	
	public Object getObject() {
		return value;
	}
}

/*
 * Descriptor holder for an integer: either add overload accepts only a Number, and getObject
 * returns the stored value boxed as Integer.
 */
package ru.g4.config.primitives;

import ru.g4.config.interfaces.IDescriptorHolder;
import ru.g4.config.interfaces.ISelfConfigurable;

public class Int implements ISelfConfigurable, IDescriptorHolder {
	
	/**
	 * Stays -1 until add succeeds.
	 */
	private int value = -1;

	public void add(Object obj) {
		if (obj instanceof Number) {
			// intValue truncates, e.g. 3.9 gives 3.
			value = ((Number) obj).intValue();
		} else {
			throw new IllegalArgumentException("Значение " + Int.class.getSimpleName() + " должно быть целым числом.");
		}
	}
	
	public void add(java.lang.String name, Object obj) {
		add(obj);
	}
	
	public Object getObject() {
		return value;
	}
}

/*
 * A property that passes both the matched name and the value to a two-argument setter; invoke does
 * nothing while no setter is set.
 */
package ru.g4.config.descr;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SelfConfigurableProperty extends Property {

	private Method setter = null;
	
	public SelfConfigurableProperty(String name, Class<?> type) {
		super(name, type);
	}

	public void setSetter(Method setter) {this.setter = setter;}

	public Method getSetter() {return setter;}

	@Override
	public void invoke(Object target, String propName, Object value) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		if (setter != null) setter.invoke(target, propName, value);
	}

}

/*
 * Descriptor holder that turns a zone ID string into a java.util.TimeZone; both add overloads
 * share one path, and getObject returns null until add succeeds.
 */
package ru.g4.config.primitives;

import ru.g4.config.interfaces.IDescriptorHolder;
import ru.g4.config.interfaces.ISelfConfigurable;

public class TimeZone implements IDescriptorHolder, ISelfConfigurable {

	java.util.TimeZone tz;
	
	@Override
	public java.util.TimeZone getObject() {
		return tz;
	}
	
	@Override
	public void add(Object obj) {
		if (obj instanceof java.lang.String) {
			java.lang.String name = (java.lang.String) obj;
			// getTimeZone does not reject unknown IDs; it returns GMT for them.
			tz = java.util.TimeZone.getTimeZone(name);
		} else {
			// Non-string values, null included, are rejected.
			throw new IllegalArgumentException();
		}
	}
	
	@Override
	public void add(java.lang.String name, Object obj) {
		add(obj);
	}
}

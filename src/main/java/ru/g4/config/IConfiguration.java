/*
 * Contract for a configuration node that holds string attributes, lists of property values keyed
 * by name, and an ordered list of nested objects, with typed lookups that return arrays.
 */
package ru.g4.config;

import java.util.List;
import java.util.Map;

public interface IConfiguration {
	String getAttribute(String attrName);
	Map<String, String> getAttributes();
	void setAttribute(String attrName, String attrValue);
	<U> U[] getProperties(String propName, Class<U> propType);
	Object[] getPropertiesByName(String propName);
	Map<String, List<Object>> getProperties();
	void addProperty(Object property, String propName);
	List<Object> getObjects();
	<U> U[] getObjectsByType(Class<U> objType);
	void addObject(Object obj);
}

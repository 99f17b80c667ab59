/*
 * Stores a configuration node in memory. Attributes live in a HashMap where the last set wins,
 * properties are lists per name in insertion order with duplicates allowed, and objects are kept
 * in an ordered list. The parent is only stored in a protected field that this class's methods do
 * not read. The plain getters return the live internal collections, while the typed lookups copy
 * matching entries into new arrays.
 */
package ru.g4.config.confact;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.g4.config.IConfiguration;

public class Configuration implements IConfiguration {
	
	private List<Object> objs = new ArrayList<Object>();
	private Map<String, String> attrs = new HashMap<String, String>();
	private Map<String, List<Object>> propsByName = new HashMap<String, List<Object>>();
	protected IConfiguration parent = null;
	
	public Configuration(){
	}
	
	public Configuration(IConfiguration parent){
		this.parent = parent;
	}
	
	@Override
	public void addObject(Object obj) {
		objs.add(obj);
	}

	@Override
	public void addProperty(Object property, String propName) {
		// A name's list is created on its first use.
		List<Object> byName = propsByName.get(propName);
		if(byName == null){
			byName = new ArrayList<Object>();
			propsByName.put(propName, byName);
		}
		byName.add(property);
	}

	@Override
	public String getAttribute(String attrName) {
		return attrs.get(attrName);
	}
	
	@Override
	public Map<String, String> getAttributes() {
		return attrs;
	}

	@Override
	public List<Object> getObjects() {
		return objs;
	}

	@Override
	public Object[] getPropertiesByName(String propName) {
		List<Object> byName = propsByName.get(propName);
		// An unknown name gives an empty array, never null.
		return byName == null ? new Object[0] : byName.toArray();
	}
	
	@Override
	public Map<String, List<Object>> getProperties() {
		return propsByName;
	}

	/**
	 * Entries are filtered by their runtime class, so asking "one" for Number after adding 1, 1.0
	 * and true returns [1, 1.0]. An unknown name gives an empty array of propType, and a null
	 * entry throws at getClass.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <U> U[] getProperties(String propName, Class<U> propType) {
		List<Object> byName = propsByName.get(propName);
		if(byName == null){
			return (U[]) Array.newInstance(propType, 0);
		}else{
			List<U> res = new ArrayList<U>();
			for(Object obj : byName){
				if(propType.isAssignableFrom(obj.getClass())){
					res.add((U)obj);
				}
			}
			return res.toArray((U[])Array.newInstance(propType, 0));
		}
	}

	@Override
	public void setAttribute(String attrName, String attrValue) {
		attrs.put(attrName, attrValue);
	}

	
	@SuppressWarnings("unchecked")
	@Override
	public <U> U[] getObjectsByType(Class<U> objType) {
		List<U> result = new ArrayList<U>();
		for(Object obj : objs){
			if(objType.isAssignableFrom(obj.getClass())){
				result.add(objType.cast(obj));
			}
		}
		return result.toArray((U[])Array.newInstance(objType, 0));
	}
	
	
	/**
	 * Demonstration: all four objects print in insertion order, then property "one" prints 1, 1.0
	 * and true.
	 */
	public static void main(String[] args) {
		IConfiguration c = new Configuration();
		c.addObject(new Integer(1));
		c.addObject(new Float(2));
		c.addObject(new Long(3));
		c.addObject(new Boolean(true));
		for(Object n : c.getObjectsByType(Object.class)){
			System.out.println(n);
		}
		c.addProperty(1, "one");
		c.addProperty(1D, "one");
		c.addProperty(true, "one");
		c.addProperty("t", "t");
		for(Object obj : c.getProperties("one", Object.class)){
			System.out.println(obj);
		}
	}

}

/*
 * Tracks nested entities as a stack of Level frames linked through topLevel.
 * setConfigurationFactory must come before openConfiguration, which creates the root level.
 * openEntity pushes a level holding a child configuration, and the add methods write into the
 * current level. closeEntity pops a level, has the factory build an object from that level's
 * configuration and path, and files the object in the parent. closeConfiguration unwinds any open
 * levels and returns the root configuration.
 */
package ru.g4.config.confact;

import java.util.Map;

import ru.g4.config.IConfiguration;
import ru.g4.config.ex.EBuildConfigurationException;
import ru.g4.config.ex.EConstrainsException;
import ru.g4.config.interfaces.IDescriptorHolder;

public class BaseEntityManager implements IEntityManager{
	
	/**
	 * When an entity has this attribute, its built object becomes a named property of the parent
	 * instead of a plain object.
	 */
	public static final String PROP_NAME_ATTRIBUTE = "prop-name";
	
	/**
	 * path joins names from the root with slashes. The root has name "" and path "", so child "a"
	 * gets path "/a" and its child "b" gets "/a/b". level is the depth, 0 at the root.
	 */
	protected static class Level{
		public Level topLevel = null;
		public StringBuilder path = null;
		public String name = null;
		public IConfiguration config = null;
		public int level = 0;
		
		public Level(Level topLevel, String name, IConfiguration config){
			this.topLevel = topLevel;
			this.name = name;
			this.path = new StringBuilder((topLevel==null?"": (topLevel.path + "/"))).append(name);
			this.config = config;
			if(topLevel != null){
				this.level = topLevel.level +1;
			}
		}
	}
	
	private IConfigurationFactory factory = null;
	private Level curLevel = null;

	@Override
	public void openConfiguration() {
		curLevel = new Level(null, "", factory.createConfiguration(null));
	}

	@Override
	public IConfiguration closeConfiguration()throws  EBuildConfigurationException, EConstrainsException{
		// Open entities are closed innermost first, so each child reaches its parent before the
		// parent is built.
		while(curLevel.topLevel != null){
			closeEntity();
		}
		return getCurrentConfiguration();
	}

	@Override
	public void addAttribute(String attrName, String attrValue) {
		curLevel.config.setAttribute(attrName, attrValue);
	}

	@Override
	public void addObject(Object value) {
		curLevel.config.addObject(value);
	}

	@Override
	public void addProperty(String name, Object value) {
		// The key is prefixed with the current entity's name, so "b" inside entity "a" is stored
		// as "a/b", and at the root as "/b".
		String fullName = curLevel.name + "/" + name;
		curLevel.config.addProperty(value, fullName);
	}

	@Override
	public Object closeEntity() throws EBuildConfigurationException, EConstrainsException {
		IConfiguration cfg = curLevel.config;
		String path = curLevel.path.toString();
		if(curLevel.topLevel != null){
			// The level is popped before the factory call, so apply prefixes the key with the
			// parent's name, matching the keys addProperty makes. If the factory throws, the level
			// stays popped.
			curLevel = curLevel.topLevel;
			Object entity = factory.apply(cfg, path);
			apply(entity, cfg.getAttributes(), curLevel.config);
			return entity;
		}else{
			throw new EBuildConfigurationException("Нет открытой сущьности");
		}
	}


	public void apply(Object entity, Map<String, String> attributes, IConfiguration config) {
		// Holders are unwrapped, so the parent receives the result of getObject() and not the
		// holder itself.
		if(entity instanceof IDescriptorHolder) entity = ((IDescriptorHolder)entity).getObject();
		String propName = attributes.get(PROP_NAME_ATTRIBUTE);
		if(propName != null){
			config.addProperty(entity, curLevel.name+"/"+propName);
		}else{
			config.addObject(entity);
		}
	}

	@Override
	public void openEntity(String name) {
		// Calling this before openConfiguration throws NullPointerException, because curLevel is
		// still null.
		curLevel = new Level(curLevel, name, factory.createConfiguration(curLevel.config));
	}

	@Override
	public void setConfigurationFactory(IConfigurationFactory factory) {
		this.factory = factory;
	}

	@Override
	public IConfiguration getCurrentConfiguration() {
		return curLevel.config;
	}

	@Override
	public int getCurrentLevel() {
		return curLevel.level;
	}

	@Override
	public String getCurrentPath() {
		return curLevel.path.toString();
	}

}

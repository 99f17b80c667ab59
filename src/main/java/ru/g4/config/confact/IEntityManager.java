/*
 * Contract for a stateful builder of nested entities. The required order is: set the factory, open
 * the configuration, then use nested openEntity/closeEntity pairs while adding attributes,
 * properties and objects to the current entity. closeConfiguration then returns the root.
 */
package ru.g4.config.confact;

import ru.g4.config.IConfiguration;
import ru.g4.config.ex.EBuildConfigurationException;
import ru.g4.config.ex.EConstrainsException;

public interface IEntityManager {
	
	void setConfigurationFactory(IConfigurationFactory factory);
	
	void openConfiguration();
	IConfiguration closeConfiguration() throws EBuildConfigurationException, EConstrainsException;
	
	void openEntity(String name); 
	
	void addAttribute(String attrName, String attrValue);
	void addProperty(String name, Object value);
	void addObject(Object value);
	
	Object closeEntity() throws EBuildConfigurationException, EConstrainsException;
	
	IConfiguration getCurrentConfiguration();
	String getCurrentPath();
	int getCurrentLevel();
	
}

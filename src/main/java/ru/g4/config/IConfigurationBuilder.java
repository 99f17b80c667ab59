/*
 * Contract for builders that first collect descriptor classes and then turn a source of type
 * SourceClass into an IConfiguration.
 */
package ru.g4.config;

import ru.g4.config.ex.EBuildConfigurationException;

public interface IConfigurationBuilder<SourceClass> {
	
	IConfigurationBuilder<SourceClass> addDescriptor(Class<?> descr);
	
	IConfiguration buildConfiguration(SourceClass source) throws EBuildConfigurationException;

}

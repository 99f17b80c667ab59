/*
 * Collects descriptor classes and turns them into parsed descriptors for a configuration factory.
 * It also holds an entity manager and a descriptor parser, and null-checked setters can replace
 * any of the three. The constructor installs default implementations and registers four primitive
 * descriptor types. buildConfiguration parses every registered class in registration order and
 * prints each result. It then gives the list to the factory, gives the factory to the entity
 * manager, and returns a new Configuration. The entity manager field is protected, so subclasses
 * can use it directly.
 */
package ru.g4.config;

import java.util.ArrayList;
import java.util.List;

import ru.g4.config.confact.BaseConfigurationFactory;
import ru.g4.config.confact.BaseEntityManager;
import ru.g4.config.confact.Configuration;
import ru.g4.config.confact.IConfigurationFactory;
import ru.g4.config.confact.IEntityManager;
import ru.g4.config.descr.DefaultsDescriptorParser;
import ru.g4.config.descr.Descriptor;
import ru.g4.config.descr.IDescriptorParser;
import ru.g4.config.ex.EBuildConfigurationException;
import ru.g4.config.primitives.Int;
import ru.g4.config.primitives.TimeZone;

public abstract class ConfigurationBuilder<SourceClass> implements IConfigurationBuilder<SourceClass>{

	protected IEntityManager entityManager;
	private IConfigurationFactory configurationFactory;
	private IDescriptorParser descriptorParser;
	/**
	 * Registration order is kept and duplicates are skipped; the factory later tries descriptors
	 * in this same order, so an earlier class wins when several create patterns match one path.
	 */
	private List<Class<?>> descrClasses = new ArrayList<Class<?>>();
	
	/**
	 * Defaults are installed before the primitives are registered, so a setter called afterwards
	 * replaces only the collaborator and leaves the registered classes untouched.
	 */
	public ConfigurationBuilder(){
		setEntityManager(new BaseEntityManager());
		setConfigurationFactory(new BaseConfigurationFactory());
		setDescriptorParser(new DefaultsDescriptorParser());
		addDescriptor(ru.g4.config.primitives.List.class);
		addDescriptor(Int.class);
		addDescriptor(ru.g4.config.primitives.String.class);
		addDescriptor(TimeZone.class);
	}

	public IConfigurationBuilder<SourceClass> setEntityManager(IEntityManager entityManager) {
		if(entityManager == null) throw new NullPointerException();
		this.entityManager = entityManager;
		return this;
	}

	public IConfigurationBuilder<SourceClass> setConfigurationFactory(IConfigurationFactory configurationFactory) {
		if(configurationFactory == null) throw new NullPointerException();
		this.configurationFactory = configurationFactory;
		return this;
	}

	public IConfigurationBuilder<SourceClass> setDescriptorParser(IDescriptorParser descriptorParser) {
		if(descriptorParser == null) throw new NullPointerException();
		this.descriptorParser = descriptorParser;
		return this;
	}
	
	@Override
	public IConfigurationBuilder<SourceClass> addDescriptor(Class<?> descrClass) {
		// contains compares with equals, so adding the same Class again keeps its first position.
		if(!descrClasses.contains(descrClass)){
			descrClasses.add(descrClass);
		}
		return this;
	}
	
	@Override
	public IConfiguration buildConfiguration(SourceClass source) throws EBuildConfigurationException {
		List<Descriptor> descriptors = new ArrayList<Descriptor>();
		System.out.println("DESCRIPTORS:");
		for(Class<?> type : descrClasses){
			Descriptor d = descriptorParser.parse(type);
			System.out.println("\t"+d);
			descriptors.add(d);
		}
		// Each build parses the classes anew and replaces the factory's whole list, so classes
		// added after an earlier build are included.
		configurationFactory.setDescriptors(descriptors);
		entityManager.setConfigurationFactory(configurationFactory);
		return new Configuration();
	}

}

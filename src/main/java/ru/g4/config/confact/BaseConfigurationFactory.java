/*
 * Builds an object for a tag path from a filled IConfiguration by means of descriptors.
 * findDescriptor picks the first descriptor with a create pattern that matches the whole path, and
 * createObject instantiates its class. The configuration's property values are then pushed through
 * the descriptor's properties and its nested objects through its adders. Only after that does each
 * constraint check the finished instance.
 */
package ru.g4.config.confact;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import ru.g4.config.IConfiguration;
import ru.g4.config.ParseUtils;
import ru.g4.config.descr.Constrain;
import ru.g4.config.descr.Descriptor;
import ru.g4.config.descr.Property;
import ru.g4.config.ex.EBuildConfigurationException;
import ru.g4.config.ex.EConstrainsException;
import ru.g4.config.ex.EUnknownDescriptorException;

public class BaseConfigurationFactory implements IConfigurationFactory {

	/**
	 * List order is priority: the first descriptor with any matching pattern is used.
	 */
	protected List<Descriptor> descriptors = new ArrayList<Descriptor>();

	@Override
	public IConfiguration createConfiguration(IConfiguration parent) {
		return new Configuration(parent);
	}

	@Override
	public void setDescriptors(List<Descriptor> descriptors) {
		this.descriptors = descriptors;
	}

	protected Descriptor findDescriptor(String path) throws EUnknownDescriptorException{
		for(Descriptor d : descriptors){
			for(String pattern : d.getCreatePatterns()){
				if(Pattern.matches(pattern, path)){
					return d;
				}
			}
		}
		throw new EUnknownDescriptorException("Неизвестный тег "+path);
	}
	
	/**
	 * The class needs an accessible no-argument constructor. Every failure, including Errors, is
	 * wrapped together with the descriptor and the path.
	 */
	protected Object createObject(Descriptor d, String path) throws EBuildConfigurationException{
		try {
			return d.getClass_().newInstance();
		} catch (Throwable e) {
			throw new EBuildConfigurationException("Не удалось создать объект "+d+" для тега "+path, e);
		}
	}
	
	@Override
	public Object apply(IConfiguration config, String path) throws EBuildConfigurationException, EConstrainsException {
		Descriptor d = findDescriptor(path);
		Object instance = createObject(d, path);
		// Properties are applied first, then objects, and constraints run last, so constraints see
		// the fully filled instance. Values under one name are applied in list order; with
		// Configuration, different names come in HashMap order.
		for(Map.Entry<String, List<Object>> ent : config.getProperties().entrySet()){
			String name = ent.getKey();
			List<Object> props = ent.getValue();
			for(Object value : props){
				fillProperty(instance, d, name, value);
			}
		}
		for(Object obj : config.getObjects()){
			addObject(instance, d, obj);
		}
		for(Constrain constrain : d.getConstrains()){
			constrain.check(instance);
		}
		return instance;
	}

	/**
	 * Adders are tried in descriptor order, and the first one whose parameter type yields a
	 * non-null cast receives the object. If that invoke fails, the error is thrown without trying
	 * later adders. A NumberFormatException from cast escapes unwrapped, and a null obj ends in
	 * NullPointerException while the message is being built.
	 */
	private void addObject(Object instance, Descriptor d, Object obj) throws EBuildConfigurationException {
		for(Method adder : d.getAdders()){
			Object pureVal = ParseUtils.cast(obj, adder.getParameterTypes()[0]);
			if(pureVal != null){
				try{
					adder.invoke(instance, pureVal);
					return;
				}catch(Throwable e){
					throw new EBuildConfigurationException("Через метод "+adder+" не удалось добавить объект "+obj, e);
				}
			}
		}
		//TODO проверять на присвавиемость и тип null
		throw new EBuildConfigurationException("Неизвестный объект для "+d+" со значеним "+obj +"("+obj.getClass().getSimpleName()+")");
	}

	/**
	 * The name is the full key, such as "a/b", matched against each property's pattern. A match
	 * whose cast gives null falls through to later properties. The first successful cast is
	 * invoked together with the name, and an invoke failure is printed to stderr and then wrapped.
	 */
	private void fillProperty(Object instance, Descriptor d, String name, Object value) throws EBuildConfigurationException{
		for(Property prop : d.getProperties()){
			String pattern = prop.getNamePattern();
			if(Pattern.matches(pattern, name)){
				Object pureVal = ParseUtils.cast(value, prop.getType());
				if(pureVal != null){
				try{
					prop.invoke(instance, name, pureVal);
					return;
				}catch(Throwable e){
					System.err.println("Свойству "+prop+" не удалось присвоить значение "+value);
					throw new EBuildConfigurationException("Свойству "+prop+" не удалось присвоить значение "+value, e);
				}}
			}
		}
		//TODO проверять на присвавиемость и тип null
		throw new EBuildConfigurationException("Неизвестный аттрибут "+name+" для "+d+" со значеним "+value+"("+value.getClass().getSimpleName()+")");
	}

}

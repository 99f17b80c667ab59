/*
 * Holds the reflection-derived description of one class: the class, its creation patterns,
 * properties, add methods and integrity checks. The constructor starts every collection as an
 * empty set, and each setter replaces a collection with the one passed in. Equality and hashing
 * depend only on the described class, so two descriptors for the same class are equal whatever
 * they contain.
 */
package ru.g4.config.descr;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashSet;

/**
 * Класс, содержащий описание конкретного класса, позволяющее проинициализировать
 * его свойства.
 * 
 */
public class Descriptor {
	
	private Class<?> class_;
	
	private Collection<String> createPatterns;
	
	private Collection<Property> properties;
	
	private Collection<Method> adders;
	
	private Collection<Constrain> constrains;
	
	/**
	 * Создает дескриптор для указанного класса.
	 * 
	 * @param class_ класс, для которого нужно создавать дескриптор
	 */
	public Descriptor(Class<?> class_) {
		createPatterns = new HashSet<String>();
		properties = new HashSet<Property>();
		// This unordered set is only a default; DefaultsDescriptorParser replaces it with a sorted
		// list, whose order is then kept.
		adders = new HashSet<Method>();
		constrains = new HashSet<Constrain>();
		setClass_(class_);
	}
	
	public void setClass_(Class<?> class_) {this.class_ = class_;}

	public Class<?> getClass_() {return class_;}
	
	public void setCreatePatterns(Collection<String> createPatterns) {this.createPatterns = createPatterns;}
	
	public Collection<String> getCreatePatterns() {return createPatterns;}
	
	public void setProperties(Collection<Property> attributes) {properties = attributes;}

	public Collection<Property> getProperties() {return properties;}
	
	public void setAdders(Collection<Method> adders) {this.adders = adders;}
	
	public Collection<Method> getAdders() {return adders;}
	
	public void setConstrains(Collection<Constrain> constrains) {this.constrains = constrains;}

	public Collection<Constrain> getConstrains() {return constrains;}
	
	@Override
	public String toString() {return getClass().getSimpleName() + " for " + getClass_();}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj instanceof Descriptor) return ((Descriptor)obj).getClass_().equals(getClass_());
		else return false;
	}
	
	@Override
	public int hashCode() {return getClass_().hashCode();}
}

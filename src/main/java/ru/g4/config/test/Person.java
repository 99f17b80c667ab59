/*
 * A bean with name, age and sex that rejects a missing or empty name, plus a main that builds a
 * configuration from an XML file with Person registered as a descriptor. It then prints every
 * Person and every List found in it, and the first value under /ints.
 */
package ru.g4.config.test;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import ru.g4.config.IConfiguration;
import ru.g4.config.ex.EBuildConfigurationException;
import ru.g4.config.interfaces.IConstrainCheckable;
import ru.g4.config.xml.XMLConfigBuilder;

public class Person implements IConstrainCheckable {
	
	private String name;
	
	public int age;
	
	public boolean male;
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	
	public void setAge(int age) {
		this.age = age;
	}
	
	public int getAge() {
		return age;
	}
	
	public void setMale(boolean male) {
		this.male = male;
	}
	
	public boolean isMale() {
		return male;
	}
	
	@Override
	public String toString() {
		return "Person : name=" + name + " male=" + male + " age=" + age;
	}
	
	@Override
	public void checkConstrains() throws Throwable {
		System.out.println("CONSTRAINS");
		// Both null and "" fail the check; a name made only of spaces passes.
		if (name == null || "".equals(name)) {
			throw new IllegalArgumentException("Не указанно имя.");
		}
	}
	
	public static void main(String[] args) throws EBuildConfigurationException, IOException {
		
		XMLConfigBuilder builder = new XMLConfigBuilder();
		builder.addDescriptor(Person.class);
		
		IConfiguration cfg;
		// try-with-resources closes the stream once building ends, whether it succeeds or throws.
		try (FileInputStream in = new FileInputStream( "D:/config.xml" )) {
			cfg = builder.buildConfiguration( in );
		}

		Person[] pers = cfg.getObjectsByType( Person.class );
		for (Person p : pers) {
			System.out.println(p);
		}
		
		@SuppressWarnings("rawtypes")
		List[] lists = cfg.getObjectsByType( List.class );
		for (List l : lists) {
			System.out.println(l);
		}

		@SuppressWarnings("rawtypes")
		List[] list = cfg.getProperties("/ints", List.class);
		// Only the first element of the returned array is printed.
		System.out.println("INT_LIST : " + list[0] );
	}
}

/*
 * Checks the xml-package builder: registered classes and built-in tags such as List, String and
 * TimeZone become objects, and root attributes are read with their leading underscore dropped. A
 * List that carries _prop-name is stored as a property under that path instead of as an object. A
 * failed constraint, an unregistered tag or an unknown attribute is expected to abort the build
 * with EBuildConfigurationException.
 */
package ru.g4.config.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;

import ru.g4.config.IConfiguration;
import ru.g4.config.ex.EBuildConfigurationException;
import ru.g4.config.test.Person;

public class XMLConfigBuilderTest {

	/** Дескриптор, заполняемый через публичное поле. */
	public static class Server {
		/**
		 * There is no setter, so the port attribute can only reach this public field.
		 */
		public int port;
	}

	private static IConfiguration build(String xml, Class<?>... descriptors) throws Exception {
		XMLConfigBuilder builder = new XMLConfigBuilder();
		for (Class<?> d : descriptors) builder.addDescriptor(d);
		return builder.buildConfiguration(new ByteArrayInputStream(xml.getBytes("UTF-8")));
	}

	@Test
	public void buildsRegisteredObjectsNamedListsAndPrimitives() throws Exception {
		IConfiguration cfg = build("<config _ver=\"1\">"
				+ "<Person name=\"Ivan\" age=\"30\" male=\"true\" _id=\"p1\"/>"
				+ "<List _prop-name=\"ints\"><String value=\"a\"/><String value=\"b\"/></List>"
				+ "<TimeZone value=\"Europe/Moscow\"/>"
				+ "<Server port=\"8080\"/>"
				+ "</config>", Person.class, Server.class);
		// _ver on the root is looked up as ver.
		assertEquals("1", cfg.getAttribute("ver"));
		Person[] persons = cfg.getObjectsByType(Person.class);
		assertEquals(1, persons.length);
		assertEquals("Ivan", persons[0].getName());
		assertEquals(30, persons[0].getAge());
		assertTrue(persons[0].isMale());
		@SuppressWarnings("rawtypes")
		List[] ints = cfg.getProperties("/ints", List.class);
		// The property holds the String values converted into a plain java.util.List of their
		// text.
		assertEquals(Arrays.asList("a", "b"), ints[0]);
		// The named List is kept only as the property, so no java.util.List appears among the
		// objects.
		assertEquals(0, cfg.getObjectsByType(List.class).length);
		assertEquals("Europe/Moscow", cfg.getObjectsByType(TimeZone.class)[0].getID());
		assertEquals(8080, cfg.getObjectsByType(Server.class)[0].port);
	}

	@Test
	public void failingConstraintUnknownTagOrAttributeStopTheBuild() throws Exception {
		for (String xml : new String[] {
				"<c><Person age=\"3\"/></c>",
				"<c><Car name=\"x\"/></c>",
				"<c><Person name=\"x\" height=\"2\"/></c>" }) {
			try {
				build(xml, Person.class);
				fail(xml);
			} catch (EBuildConfigurationException expected) {
			}
		}
	}
}

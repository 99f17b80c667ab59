/*
 * Exercises this package's XMLConfigBuilder with three registered descriptor classes. Each tag
 * names a class, attributes reach setters with their text converted to the parameter type, nested
 * tags go to the parent's add method, and checkConstrains runs on the built object. Any rejected
 * tag, type, attribute or value, and any exception from a setter, add or checkConstrains, is
 * expected to end the build with EBuildConfigurationException.
 */
package ru.g4.config.simple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import ru.g4.config.IConfiguration;
import ru.g4.config.ex.EBuildConfigurationException;

public class XMLConfigBuilderTest {

	public static class Server {
		String host;
		int port;
		List<Object> children = new ArrayList<Object>();

		public void setHost(String host) {
			if (host.isEmpty()) throw new IllegalArgumentException("host");
			this.host = host;
		}

		public void setPort(int port) {
			this.port = port;
		}

		public void add(Object child) {
			if (child instanceof Server) throw new IllegalArgumentException("server");
			children.add(child);
		}

		/**
		 * The port=0 case below expects this check to stop the build; a zero or negative port is
		 * refused.
		 */
		public void checkConstrains() {
			if (port <= 0) throw new IllegalArgumentException("port");
		}
	}

	public static class SecureServer extends Server {
		boolean tls;

		public void setTls(boolean tls) {
			this.tls = tls;
		}
	}

	public static class Channel {
		char mode;

		public void setMode(char mode) {
			this.mode = mode;
		}
	}

	private static IConfiguration build(String xml) throws Exception {
		XMLConfigBuilder builder = new XMLConfigBuilder();
		// addDescriptor returns the builder, so registrations can be chained.
		builder.addDescriptor(Server.class).addDescriptor(SecureServer.class).addDescriptor(Channel.class);
		return builder.buildConfiguration(new ByteArrayInputStream(xml.getBytes("UTF-8")));
	}

	@Test
	public void nestedTagsBecomeDescriptorsFilledThroughSettersAndAdd() throws Exception {
		IConfiguration cfg = build("<root version=\"2\">"
				+ "<Server host=\"h\" port=\"80\"><Channel mode=\"r\"/></Server>"
				+ "<Server type=\"SecureServer\" host=\"s\" port=\"443\" tls=\"true\"/>"
				+ "</root>");
		// A root attribute is read by its plain name; the two Server tags come back as objects in
		// document order.
		assertEquals("2", cfg.getAttribute("version"));
		List<Object> objects = cfg.getObjects();
		assertEquals(2, objects.size());
		Server plain = (Server) objects.get(0);
		assertEquals("h", plain.host);
		assertEquals(80, plain.port);
		assertEquals('r', ((Channel) plain.children.get(0)).mode);
		SecureServer secure = (SecureServer) objects.get(1);
		assertEquals(443, secure.port);
		assertTrue(secure.tls);
	}

	@Test
	public void badTagsTypesAttributesAndFailedChecksStopTheBuild() throws Exception {
		// In order: port 0 fails checkConstrains, Car is not registered, a Server cannot stand in
		// for a Channel, Server has no size property, rw does not fit a char, Channel has no add
		// for a nested tag, an empty host makes the setter throw, and Server.add refuses a nested
		// Server.
		for (String xml : new String[] {
				"<root><Server port=\"0\"/></root>",
				"<root><Car/></root>",
				"<root><Channel type=\"Server\"/></root>",
				"<root><Server port=\"1\" size=\"3\"/></root>",
				"<root><Channel mode=\"rw\"/></root>",
				"<root><Channel mode=\"r\"><Channel/></Channel></root>",
				"<root><Server host=\"\" port=\"1\"/></root>",
				"<root><Server port=\"1\"><Server port=\"2\"/></Server></root>" }) {
			try {
				build(xml);
				fail(xml);
			} catch (EBuildConfigurationException expected) {
			}
		}
	}
}

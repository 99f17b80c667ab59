/*
 * Runs two demos in turn: a disk-backed FileQueue in a temporary folder takes objects one by one
 * and as a collection, then shows and drops its top buffer. An XMLConfigBuilder then turns an
 * inline XML string into a configuration that holds Person objects and a named list property. The
 * queue is closed before the configuration part starts.
 */
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import ru.g4.config.IConfiguration;
import ru.g4.config.test.Person;
import ru.g4.config.xml.XMLConfigBuilder;
import ru.g4.util.FileQueue;

/**
 * Пример: очередь на диске и конфигурация из XML.
 */
public class Example {
	public static void main(String[] args) throws Exception {
		// список буферов в папке читается сразу, а не через 90 секунд
		System.setProperty("ru.g4.file_queue.read_buffers_delay", "0");
		File dir = Files.createTempDirectory("g4-queue").toFile();
		FileQueue<String> queue = new FileQueue<String>(dir, 4096);
		queue.putObject("first");
		queue.putObject("second");
		queue.putObjectsCollection(Arrays.asList("third", "fourth"));
		// getTopBuffer can still be null right after the puts, so the loop polls every 50 ms until
		// a buffer is available; it has no time limit.
		while (queue.getTopBuffer() == null) {
			Thread.sleep(50);
		}
		System.out.println("Top buffer: " + queue.getTopBuffer());
		// removeTopBufer drops the buffer just printed, so the next getTopBuffer shows the one
		// after it.
		queue.removeTopBufer();
		System.out.println("Next buffer: " + queue.getTopBuffer());
		queue.close();

		String xml = "<config _name=\"demo\">"
				+ "<Person name=\"Ivan\" age=\"42\" male=\"true\"/>"
				+ "<List _prop-name=\"ints\"><String value=\"1\"/><String value=\"2\"/></List>"
				+ "</config>";
		XMLConfigBuilder builder = new XMLConfigBuilder();
		builder.addDescriptor(Person.class);
		IConfiguration cfg = builder.buildConfiguration(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		System.out.println("Persons: " + Arrays.toString(cfg.getObjectsByType(Person.class)));
		// List here is java.util.List from the imports; the List tag's _prop-name places its
		// contents under the path /ints.
		System.out.println("ints: " + cfg.getProperties("/ints", List.class)[0]);
	}
}

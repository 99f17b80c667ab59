/*
 * Builds a configuration tree from an XML stream with a SAX parser whose callbacks keep a stack of
 * Level records in the curLevel field. The root element becomes the top configuration. Every
 * nested element pushes a Level with its own descriptor and configuration. On its closing tag the
 * descriptor is filled from that configuration, attached to the parent under the tag name, and
 * popped. The root Level is never popped, so after parsing it is the one buildConfiguration
 * returns.
 */
package ru.g4.config.simple;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

import ru.g4.config.IConfiguration;
import ru.g4.config.ex.EBadConfigError;
import ru.g4.config.ex.EBuildConfigurationException;
import ru.g4.utils.log.LoggingUtils;

/**
 * Конструктор &quot;облегченной&quot; конфигурации на основе файла XML.
 * 
 * <p>Корневой элемент XML файла образует конфигурацию верхнего уровня,
 * каждый вложенный тэг - объект-свойство родительской конфигурации.</p>
 */
public class XMLConfigBuilder extends AbstractConfigBuilder<InputStream>{

	/**
	 * Текущей уровень разбора дерева 
	 */
	private Level curLevel = null;
	
	@Override
	public IConfiguration buildConfiguration(InputStream source)
			throws EBuildConfigurationException {
		
		try {
			
			InputSource is = new InputSource(source);
			XMLReader sax = XMLReaderFactory.createXMLReader();
			try {
				// Turns off external general and parameter entities and the external DTD; a reader
				// that rejects one of these throws, which ends this block and leaves the remaining
				// features at their defaults.
				sax.setFeature("http://xml.org/sax/features/external-general-entities", false);
				sax.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				sax.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			} catch (SAXException ignored) {
				// Парсер не поддерживает отключение внешних сущностей
			}
			sax.setDTDHandler(handler);
			sax.setContentHandler(handler);
			sax.setErrorHandler(handler);
			// parse drives all handler callbacks before it returns, so curLevel holds the finished
			// tree afterwards.
			sax.parse(is);
		} catch (SAXException e) {
			throw new EBuildConfigurationException("Ошибка в формате XML-файла", e);
		} catch (IOException e) {
			throw new EBuildConfigurationException("Ошибка ввода-вывода", e);
		} catch (EBadConfigError e) {
			log.warning(
					"Работа парсера останавливается: Неразрешимая ошибка конфигурации.\n" +
					LoggingUtils.dumpThrowable(e)
			);
			throw new EBuildConfigurationException("Не удалось прочитать конфигурацию", e);
		}
		return curLevel.config;
	}

	private DefaultHandler handler = new DefaultHandler(){
		
		@Override
		public void endDocument() throws SAXException {
			log.info("Разбор xml окончен.");
		}

		@Override
		public void endElement(String uri, String localName, String name)
				throws SAXException {
			// Only the root Level has no topLevel; leaving it in place is what lets
			// buildConfiguration return its config.
			if (curLevel.topLevel == null) return;	// Игнорируем базовый тэг
			
			// The descriptor is applied only at the closing tag, after every nested child has
			// already been attached to this level's config.
			applyConfig( curLevel.descriptor, curLevel.config );
			addConfigDescriptor(curLevel.topLevel.config, curLevel.descriptor, name);
			curLevel = curLevel.topLevel;
		}

		@Override
		public void startDocument() throws SAXException {
			log.info("Начало разбора xml");
			// Resetting here makes the next startElement treat its tag as the root, so a reused
			// builder starts a fresh tree for each stream.
			curLevel = null;
		}

		@Override
		public void startElement(String uri, String localName, String name,
				Attributes attributes) throws SAXException {
			if (curLevel == null) {

				// Создаем конфигурацию верхнего уровня
				curLevel = new Level();
				curLevel.config = createConfigurationObject(name, null);
				addAttributes( curLevel.config, attributes, name );
				
			} else {
				
				// Создаем свойство
				Level l = new Level();
				l.topLevel = curLevel;
				// The optional "type" attribute feeds the descriptor, yet addAttributes below
				// still copies it into the config along with all other attributes.
				l.descriptor = createEmptyDescriptor(name, attributes.getValue("type"));
				l.config = createConfigurationObject(name, curLevel.config);
				addAttributes(l.config, attributes, name); 
				
				curLevel = l; // переходим на новый уровень
			}
		}
		
		private void addAttributes(IConfiguration config, Attributes attributes, String name) {
			for (int i = 0; i < attributes.getLength(); i++) {
				// Attributes are keyed by qualified name, so a prefixed attribute keeps its prefix
				// in the key.
				config.setAttribute(attributes.getQName(i), attributes.getValue(i));
			}
		}
		
	};
	
	/**
	 * Контекст разбора одного уровня xml  
	 */
	private static class Level {

		/**
		 * Parent link forming the parse stack; null only for the root level.
		 */
		public Level topLevel = null;
		/**
		 * Дескриптор, первоначально полученный для обработки
		 */
		public Object descriptor = null;
		public IConfiguration config = null;
	}
	
}

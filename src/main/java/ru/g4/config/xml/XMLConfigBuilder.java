/*
 * Builds a configuration from an XML stream by forwarding SAX callbacks to the entity manager
 * inherited from the base class. startDocument opens the configuration and arms skipRootTag. The
 * first element then only adds attributes; each later element opens an entity on its start tag and
 * closes it on its end tag, and the document end closes the configuration. Checked errors from the
 * manager become EBadConfigError, which buildConfiguration wraps in EBuildConfigurationException;
 * on success it returns the manager's current configuration.
 */
package ru.g4.config.xml;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

import ru.g4.config.ConfigurationBuilder;
import ru.g4.config.IConfiguration;
import ru.g4.config.ex.EBadConfigError;
import ru.g4.config.ex.EBuildConfigurationException;
import ru.g4.config.ex.EConstrainsException;

/**
 * Конструктор для XML конфигурации.
 * <p>
 * Корневой тэг не образует сущности: его аргументы добавляются как атрибуты
 * конфигурации (без первого символа имени).
 * Каждый вложенный тэг открывает новую сущность. Аргументы тэга, имя которых начинается
 * с {@link #ATTR_PREFIX}, добавляются как атрибуты (без префикса), остальные - как свойства.
 * </p>
 */
public class XMLConfigBuilder extends ConfigurationBuilder<InputStream>{
	
	/**
	 * Marks a nested tag's argument as an attribute: _id="7" becomes attribute id, while id="7"
	 * becomes property id.
	 */
	public static final String ATTR_PREFIX = "_"; 
	
	/**
	 * Флаг пропуска первого тэга
	 */
	private boolean skipRootTag = false;
	
	@Override
	public IConfiguration buildConfiguration(InputStream source)
			throws EBuildConfigurationException {
		
		// Runs the base-class step on the same source before parsing starts.
		super.buildConfiguration(source);
		
		try {
			
			InputSource is = new InputSource(source);
			XMLReader sax = XMLReaderFactory.createXMLReader();
			try {
				// Turns off external entities and the external DTD; if the reader rejects one, the
				// rest of this block is skipped and parsing goes on with its defaults.
				sax.setFeature("http://xml.org/sax/features/external-general-entities", false);
				sax.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				sax.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			} catch (SAXException ignored) {
				// Парсер не поддерживает отключение внешних сущностей
			}
			sax.setDTDHandler(handler);
			sax.setContentHandler(handler);
			sax.setErrorHandler(handler);
			sax.parse(is);
		} catch (SAXException e) {
			throw new EBuildConfigurationException("Ошибка в формате XML-файла", e);
		} catch (IOException e) {
			throw new EBuildConfigurationException("Ошибка ввода-вывода", e);
		} catch (EBadConfigError e) {
			throw new EBuildConfigurationException("Не удалось прочитать конфигурацию", e);
		}
		return entityManager.getCurrentConfiguration();
	}

	private DefaultHandler handler = new DefaultHandler(){
		
		@Override
		public void endDocument() throws SAXException {
			try {
				// Closing the configuration at document end can fail on constraints, which is
				// reported as "Неверная конфигурация".
				entityManager.closeConfiguration();
			}catch(EBuildConfigurationException e) {
				System.err.println("Ошибка при разборе конфига\n" + e.getMessage());
				// The checked error is printed and rethrown as EBadConfigError, which can leave a
				// callback declared with only SAXException.
				throw new EBadConfigError("Ошибка разбора конфига", e);
			}catch(EConstrainsException e) {
				System.err.println("Неверная конфигурация : " + e.getMessage());
				throw new EBadConfigError("Неверная конфигурация.", e);
			}
		}

		@Override
		public void endElement(String uri, String localName, String name)
				throws SAXException {
			
			// A level of zero means no entity is open, which holds only at the root's closing tag.
			if ( entityManager.getCurrentLevel()==0 ) return;	// Игнорируем базовый тэг
			try {
				// Constraint failures name the tag that was just closed, so the message points at
				// the offending element.
				entityManager.closeEntity();
			}catch(EBuildConfigurationException e) {
				System.err.println("Ошибка при разборе конфига\n" + e.getMessage());
				throw new EBadConfigError("Ошибка разбора конфига", e);
			}catch(EConstrainsException e) {
				System.err.println("Не верно сконфигурировано объект " + name + ": " + e.getMessage());
				throw new EBadConfigError("Неверно сконфигурирован объект " + name, e);
			}
		}

		@Override
		public void startDocument() throws SAXException {
			entityManager.openConfiguration();
			// Set for each document, so every parse treats its first tag as the root.
			skipRootTag = true;
		}

		@Override
		public void startElement(String uri, String localName, String name,
				Attributes attributes) throws SAXException {
			
			if (skipRootTag) {
				skipRootTag = false;
				for (int i = 0; i < attributes.getLength(); i++) {
					String attrName = attributes.getQName(i);
					String attrValue = attributes.getValue(i);
					// The first character is dropped whatever it is: both _mode="x" and xmode="x"
					// give attribute mode.
					entityManager.addAttribute(attrName.substring(1), attrValue);
				}
				return;
			}
			
			// The entity must be open before its arguments are added, since the manager stores
			// them on the current entity.
			entityManager.openEntity(name);
			for (int i = 0; i < attributes.getLength(); i++) {
				String attrName = attributes.getQName(i);
				String attrValue = attributes.getValue(i);
				// Only nested tags split arguments by prefix; root arguments were all turned into
				// attributes above.
				if (attrName.startsWith(ATTR_PREFIX)) {
					entityManager.addAttribute(attrName.substring(1), attrValue);
				} else {
					entityManager.addProperty(attrName, attrValue);
				}
			}
		}
		
	};
}

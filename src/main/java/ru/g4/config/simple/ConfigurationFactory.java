package ru.g4.config.simple;

import java.util.Map;

import ru.g4.config.IConfiguration;
import ru.g4.config.confact.Configuration;

public abstract class ConfigurationFactory {

	/**
	 * The default factory; both methods ignore the tag name and the tag map and only link a new
	 * configuration to its parent, with null for the root.
	 */
	public static final ConfigurationFactory SIMPLE = new ConfigurationFactory() {

		/** 
		* {@inheritDoc}
		*/
		@Override
		public IConfiguration nextConfiguration(String tag, IConfiguration parent) {
			return new Configuration(parent);
		}

		/** 
		* {@inheritDoc}
		*/
		@Override
		public IConfiguration newConfiguration(String tag, Map<String, Class<?>> tagTypes) {
			return new Configuration(null);
		}

	};

	/**
	 * Создаёт вложенную конфигурацию в контексте родительской
	 * 
	 * @param tag имя тега
	 * @param parent родительская конфигурация
	 * @return новая конфигурация
	 */
	public abstract IConfiguration nextConfiguration(String tag, IConfiguration parent);

	/**
	 * Создаёт корневую конфигурацию
	 * 
	 * @param tag имя тега
	 * @param tagTypes карта зарегистрированных тегов и классов дескрипторов
	 * @return новая конфигурация
	 */
	public abstract IConfiguration newConfiguration(String tag, Map<String, Class<?>> tagTypes);	
}

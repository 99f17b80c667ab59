/*
 * Applies a parsed configuration to descriptor objects by reflection and creates empty descriptors
 * from tag names. Descriptor classes are registered under their simple class names;
 * createEmptyDescriptor looks them up, optionally narrowing to a registered subtype. applyConfig
 * then calls setters for attributes after parsing each string value, passes child objects to
 * add(Object), and finally runs a checkConstrains method if the descriptor has one. Most failures
 * are logged and rethrown as EBadConfigError. The tag map, the sysAttrs set and the
 * ConfigurationFactory are shared state used across these steps.
 */
package ru.g4.config.simple;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import ru.g4.config.IConfiguration;
import ru.g4.config.IConfigurationBuilder;
import ru.g4.config.ex.EBadConfigError;
import ru.g4.config.ex.EConstrainsException;
import ru.g4.config.interfaces.IConstrainCheckable;
import ru.g4.utils.log.LoggingUtils;

/**
 * Разбор простого конфигурационного файла
 * 
 * 
 */
public abstract class AbstractConfigBuilder<SourceType> implements IConfigurationBuilder<SourceType> {

	/**
	 * Each constructor sets this; every log call below relies on it.
	 */
	protected Logger log = null;
	/**
	 * Used by createConfigurationObject; replace it before building configurations, not midway.
	 */
	private ConfigurationFactory factory = ConfigurationFactory.SIMPLE;
	/**
	 * Набор служебных атрибутов. Данные атрибуты не применяются с помощью
	 * сеттеров.
	 */
	protected Set<String> sysAttrs = new HashSet<>();
	/** Имя тега -> класс дескриптора */
	private Map<String, Class<?>> map = new HashMap<>();

	/**
	 * The logger is named after the runtime subclass; "type" is registered so applyAttributes
	 * skips it.
	 */
	public AbstractConfigBuilder() {
		this.log = Logger.getLogger(getClass().getSimpleName());
		sysAttrs.add("type");
	}
	
	public AbstractConfigBuilder(Logger log) {
		this.log = log;
		sysAttrs.add("type");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IConfigurationBuilder<SourceType> addDescriptor(Class<?> descrClass) {
		// Keyed by simple name, so a second class with the same simple name replaces the first;
		// returning this allows chained registration.
		map.put(descrClass.getSimpleName(), descrClass);
		return this;
	}

	/**
	 * Order matters: attributes and children must be applied before the integrity check can judge
	 * the finished object.
	 */
	protected void applyConfig(Object descriptor, IConfiguration config) {
		applyAttributes(descriptor, config);
		applyLists(descriptor, config);
		// Checkers and etc...
		try {
			checkConstrains(descriptor);
		} catch (EConstrainsException e) {
			throw new EBadConfigError("Неверно сконфигурирован объект " + descriptor, e);
		}
	}

	/**
	 * Passes each child object, in list order, to the descriptor's public add(Object).
	 */
	protected void applyLists(Object descriptor, IConfiguration config) {
		List<Object> list = config.getObjects();
		// With no children the descriptor needs no add method at all.
		if (list.isEmpty()) {
			return;
		}
		String adderName = "add";
		try {
			// getMethod matches only a public method whose parameter is declared exactly as
			// Object.
			Method adder = descriptor.getClass().getMethod(adderName, Object.class);
			for (Object obj : list) {
				adder.invoke(descriptor, obj);
			}
		} catch (NoSuchMethodException e) {
			log.warning("Не найден метод "
					+ adderName + "(Object) в дескрипторе " + descriptor.getClass().getSimpleName() + "\n"
					+ LoggingUtils.dumpThrowable(e));
			throw new EBadConfigError("Не найден метод "
					+ adderName + "(Object) в дескрипторе " + descriptor.getClass().getSimpleName(), e);
		} catch (SecurityException e) {
			log.warning("Недоступен метод "
					+ adderName + "(Object) в дескрипторе " + descriptor.getClass().getSimpleName() + "\n"
					+ LoggingUtils.dumpThrowable(e));
			throw new EBadConfigError("Недоступен метод "
					+ adderName + "(Object) в дескрипторе " + descriptor.getClass().getSimpleName(), e);
		} catch (IllegalArgumentException e) {
			log.warning("Не найден метод "
					+ adderName + "(Object) в дескрипторе " + descriptor.getClass().getSimpleName() + "\n"
					+ LoggingUtils.dumpThrowable(e));
			throw new EBadConfigError("Не найден метод "
					+ adderName + "(Object) в дескрипторе " + descriptor.getClass().getSimpleName(), e);
		} catch (IllegalAccessException e) {
			// This case is only logged; no error is thrown and the objects not yet added are
			// skipped.
			log.severe("Ошибка логики парсера. " + "В объекте "
					+ descriptor + " нет доступа к методу " + adderName + "(Object)\n"
					+ LoggingUtils.dumpThrowable(e));
		} catch (InvocationTargetException e) {
			// The exception thrown inside add is unwrapped and becomes the cause of the error.
			log.severe("Ошибка при вызове метода "
					+ adderName + "(Object)" + " в объекте " + descriptor + "\n"
					+ LoggingUtils.dumpThrowable(e.getCause()));
			throw new EBadConfigError("Ошибка при вызове метода "
					+ adderName + "(Object) в дескрипторе " + descriptor.getClass().getSimpleName(), e.getCause());
		}
	}

	/**
	 * E.g. tag "port" gives "setPortList".
	 */
	protected String buildListSetterName(String tag) {
		return buildSetterName(tag) + "List";
	}

	/**
	 * For each attribute outside sysAttrs, derives a setter name and hands every matching overload
	 * to parseAndInvoke; e.g. port="8080" targets setPort.
	 */
	protected void applyAttributes(Object descriptor, IConfiguration config) {
		for (Map.Entry<String, String> ent : config.getAttributes().entrySet()) {
			String attrName = ent.getKey();
			if (sysAttrs.contains(attrName)) {
				continue;
			}
			String val = ent.getValue();
			String setterName = buildSetterName(attrName);
			List<Method> setters = null;
			
			try {
				// An empty list is possible; parseAndInvoke then throws the no-setter error.
				setters = findMethods(descriptor, setterName);
				// Разбираем парсинг
				parseAndInvoke(setters, descriptor, val, attrName);
			} catch (SecurityException e) {
				log.warning("Нет доступа сеттерам в дескрипторе "
						+ descriptor.getClass().getSimpleName() + "\n"
						+ LoggingUtils.dumpThrowable(e));
				throw new EBadConfigError("Нет доступа к сеттерам дескрипторе "
						+ descriptor.getClass().getSimpleName(), e);
			} 
		}
	}

	/**
	 * Пытаемся распарсить через разбор всех параметров
	 * 
	 * @param setters
	 * @param descriptor
	 * @param val
	 * @param attr
	 */
	protected void parseAndInvoke(List<Method> setters, Object descriptor, String val, String attr) {
		// Overloads are tried in getMethods order, which the JDK leaves unspecified, so with
		// setPort(int) and setPort(String) either may receive "8080".
		for (Method setter : setters) {
			Class<?> parClass = setter.getParameterTypes()[0];
			Object parsed = parse(parClass, val);
			// A null from parse means this overload's type did not fit, so the next one is tried.
			if (parsed != null) {
				try {
					setter.invoke(descriptor, parsed);
				} catch (IllegalArgumentException e) {
					log.warning("Не подходит параметр "
							+ parsed + " для вызова [" + setter + "] в дескрипторе "
							+ descriptor.getClass().getSimpleName() + "\n"
							+ LoggingUtils.dumpThrowable(e));
					throw new EBadConfigError("Конфликт атрибута "
							+ val + " методом " + setter + ". Не верный тип аргумента.", e);
				} catch (IllegalAccessException e) {
					// Only logged; the method still returns as though the value was set.
					log.severe("Ошибка логики парсера. "
							+ "В объекте "+ descriptor
							+ " нет доступа к методу " + setter + "\n"
							+ LoggingUtils.dumpThrowable(e));
				} catch (InvocationTargetException e) {
					log.severe("Ошибка при вызове метода "
							+ setter + " в объекте " 	+ descriptor + "\n"
							+ LoggingUtils.dumpThrowable(e.getCause()));
					throw new EBadConfigError("Ошибка при вызове метода "
							+ setter + " для атрибута " + attr + "('" + val + "')", e.getCause());
				}
				// After a parse succeeds no other overload is tried.
				return;
			} 
		}
		// Reached when there are no one-argument overloads or none of their types parsed the
		// value.
		log.warning("Не найден сеттер для атрибута "
				+ attr + "('" + val + "') в дескрипторе "
				+ descriptor.getClass().getSimpleName());
		throw new EBadConfigError("Нет сеттера для "
				+ attr + "('" + val + "') в дескрипторе "
				+ descriptor.getClass().getSimpleName());
	}

	/**
	 * Пытаемся распарсить значение
	 * 
	 * @param parClass
	 * @param val
	 * @return Разобранный объект или <code>null</code>, если разбор не удался
	 */
	protected Object parse(Class<?> parClass, String val) {
		// Supports boolean, int, double, String, long, float, byte and short, plus their wrappers,
		// and char; any other type yields null.
		try {
			if (parClass.equals(Boolean.class) || parClass.equals(boolean.class)) {
				// Never fails: anything but "true" in any letter case gives false, e.g. "yes"
				// becomes false.
				return Boolean.parseBoolean(val);
			} else if (parClass.equals(Integer.class) || parClass.equals(int.class)) {
				return Integer.parseInt(val);
			} else if (parClass.equals(Double.class) || parClass.equals(double.class)) {
				return Double.parseDouble(val);
			} else if (parClass.equals(String.class)) {
				return val;
			} else if (parClass.equals(Long.class) || parClass.equals(long.class)) {
				return Long.parseLong(val);
			} else if (parClass.equals(Float.class) || parClass.equals(float.class)) {
				return Float.parseFloat(val);
			} else if (parClass.equals(Byte.class) || parClass.equals(byte.class)) {
				return Byte.parseByte(val);
			} else if (parClass.equals(Short.class) || parClass.equals(short.class)) {
				return Short.parseShort(val);
			} else if (parClass.equals(Character.class) || parClass.equals(char.class)) {
				// Only a one-character string fits, so "ab" yields null.
				if (val.length() == 1) {
					return val.charAt(0);
				} else {
					return null;
				}
			} else {
				// Unsupported parameter types are logged at info level and fall through to null.
				log.info("Не удалось распарсить " + parClass.getSimpleName() + " из " + val);
			}
		} catch (Throwable e) { // NOSONAR Глобальный обработчик
			log.info("Не удалось распарсить " + parClass.getSimpleName() + " из " + val);
		}
		return null;
	}

	/**
	 * Collects public methods, inherited ones included, with this name and exactly one parameter;
	 * the parameter type is checked later by parse.
	 */
	protected List<Method> findMethods(Object descriptor, String setterName) {
		Method[] ms = descriptor.getClass().getMethods();
		List<Method> result = new ArrayList<>();
		for (Method m : ms) {
			if (m.getName().equals(setterName) && m.getParameterTypes().length == 1) {
				result.add(m);
			}
		}
		return result;
	}

	protected String buildSetterName(String attrName) {
		// E.g. "port" gives "setPort"; an empty name throws StringIndexOutOfBoundsException, which
		// applyAttributes does not catch.
		return "set" + attrName.substring(0, 1).toUpperCase() + attrName.substring(1);
	}

	/**
	 * Вызывает у дескриптора метод проверки целостности, объявленный в
	 * {@link IConstrainCheckable}, если такой метод есть.
	 * 
	 * @param descriptor
	 * @throws EConstrainsException
	 */
	protected void checkConstrains(Object descriptor) throws EConstrainsException {
		// IConstrainCheckable declares one method, so its name is looked up as a public
		// no-argument method on the descriptor even if the descriptor does not implement the
		// interface.
		Method[] checks = IConstrainCheckable.class.getMethods();
		if (checks.length > 0) {
			String methodString = checks[0].getName();
			try {
				Method checker = descriptor.getClass().getMethod(methodString);
				checker.invoke(descriptor);
			} catch (SecurityException e) {
				log.warning("Не удалость проверить целостность :\n"
						+ LoggingUtils.dumpThrowable(e));
			} catch (NoSuchMethodException e) {
				// Нет метода проверки - проверять нечего
			} catch (IllegalArgumentException e) {
			} catch (IllegalAccessException e) {
				log.warning("Не удалость проверить целостность :\n"
						+ LoggingUtils.dumpThrowable(e));
			} catch (InvocationTargetException e) {
				// The check's own exception becomes the cause of EConstrainsException, which
				// applyConfig turns into EBadConfigError; its message may be null.
				log.warning("Не прошла проверка целостности :\n"
						+ e.getCause().getMessage());
				throw new EConstrainsException(e.getCause());
			}
		}
	}

	/**
	 * Adds the descriptor to config's object list; tagName is not used here.
	 */
	protected void addConfigDescriptor(IConfiguration config, Object descriptor, String tagName) {
		config.addObject(descriptor);
	}

	/**
	 * A root configuration receives the tag map; a nested one is derived from its parent.
	 */
	protected IConfiguration createConfigurationObject(String tagName, IConfiguration parentConfig) {
		if (parentConfig == null) {
			return getConfigurationFactory().newConfiguration(tagName, map);
		} else {
			return getConfigurationFactory().nextConfiguration(tagName, parentConfig);
		}
	}

	/**
	 * Создаёт объект пустой дескриптор.
	 * 
	 * @param tagName имя тега, зарегистрированного через
	 *            IConfigurationBuilder#addDescriptor(Class)
	 * @param type имя зарегистрированного подтипа или <code>null</code>
	 * @return новый дескриптор
	 * @throws EBadConfigError Возбуждается в случае неизвестного тега или типа
	 */
	protected Object createEmptyDescriptor(String tagName, String type) throws EBadConfigError {
		// ищем класс 1
		Class<?> baseClass = map.get(tagName);
		// Unknown tags fail at once; with a type, it must also be a registered tag whose class is
		// assignable to the tag's class, so tag "Int" with type "String" fails.
		if (baseClass == null) {
			throw new EBadConfigError("Неизвестный тег '" + tagName + "'");
		} else if (type != null) {
			Class<?> currentClass = map.get(type);
			if (currentClass == null) {
				throw new EBadConfigError("Не известный тег '" + type + "'");
			} else if (baseClass.isAssignableFrom(currentClass)) {
				try {
					// Needs an accessible no-argument constructor; any failure, including one
					// thrown by the constructor, is wrapped in EBadConfigError.
					return currentClass.newInstance();
				} catch (Throwable e) { // NOSONAR
					throw new EBadConfigError("Не удалось создать дескриптор " + currentClass.getName() + " для тега '" + tagName + "' "
							+ "с типом '" + type + "'", e);
				}
			} else {
				throw new EBadConfigError("Тег '" + tagName
						+ "' не может иметь тип '" + type + "'. "
						+ "Классы " + baseClass + " и " + currentClass + " несовместимы."
				);
			}
		} else {
			try {
				// Without a type the tag's own class is instantiated, with the same failure
				// handling.
				return baseClass.newInstance();
			} catch (Throwable e) { // NOSONAR
				throw new EBadConfigError("Не удалось создать дескриптор " + baseClass.getName() + " для тега '" + tagName + "'", e);
			}
		}
	}

	/**
	 * Affects only configurations created after this call.
	 */
	public void setConfigurationFactory(ConfigurationFactory factory) {
		this.factory = factory;
	}

	public ConfigurationFactory getConfigurationFactory() {
		return factory;
	}
}

/*
 * Builds a Descriptor for a class by reflection: a creation pattern from its simple name,
 * properties from one-argument setters and public fields, add methods sorted by parameter type,
 * and an optional integrity-check method. parse fills fresh collections through the protected
 * helpers and hands them to the descriptor, so a subclass can override any step. A class that
 * directly implements ISelfConfigurable skips setter and field scanning and gets one catch-all
 * property plus one adder.
 */
package ru.g4.config.descr;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.g4.config.ex.EDescriptorException;
import ru.g4.config.interfaces.IConstrainCheckable;
import ru.g4.config.interfaces.ISelfConfigurable;
import ru.g4.utils.log.LoggingUtils;

/**
 * Стандартный разборщик дескрипторов.
 * 
 */
public class DefaultsDescriptorParser implements IDescriptorParser {

	/**
	 * Имя метода проверки целостности.
	 */
	protected static final String CONSTRAINS_METHOD_NAME;
	
	/**
	 * Имя метода самоконфигурации.
	 */
	protected static final String SELFCONFIGURABLE_METHOD_NAME;
	
	static {
		// Each name comes from the first public method reflection reports on the interface; the
		// literal fallback is used only when the interface exposes no methods.
		Method[] constrainsMethods = IConstrainCheckable.class.getMethods();
		CONSTRAINS_METHOD_NAME = constrainsMethods.length > 0 ? constrainsMethods[0].getName() : "checkConstrains";
		Method[] selfConfigurableMethods = ISelfConfigurable.class.getMethods();
		SELFCONFIGURABLE_METHOD_NAME = selfConfigurableMethods.length > 0 ? selfConfigurableMethods[0].getName() : "add";
	}

	public Descriptor parse(Class<?> descrClass) throws EDescriptorException {
		Descriptor descriptor = new Descriptor(descrClass);
		Set<String> createPatterns = new HashSet<String>();
		parsePatterns(descrClass, createPatterns);
		descriptor.setCreatePatterns(createPatterns);
		Set<Property> props = new HashSet<Property>();
		List<Method> adders = new ArrayList<Method>();
		parseEntities(descrClass, props, adders);
		descriptor.setProperties(props);
		// Sorting must follow collection, and the list keeps this order in the descriptor, so more
		// specific parameter types come first.
		Collections.sort(adders, getAddersComparator());
		descriptor.setAdders(adders);
		Set<Constrain> constrains = new HashSet<Constrain>();
		parseConstrains(descrClass, constrains);
		descriptor.setConstrains(constrains);
		return descriptor;
	}

	/**
	 * Сортирует перечисление адд методов, для возможности выбора такого метода,
	 * который выполнится для самого нужного параметра.
	 * 
	 * @return компаратор
	 */
	protected static Comparator<? super Method> getAddersComparator() {
		return new Comparator<Method>() {
			
			// Only first parameter types are compared. Example: add(Object) vs add(String) has
			// type1 Object assignable from String, so it returns 1 and add(String) sorts first.
			// For unrelated types String goes last (String vs Integer gives 1), otherwise
			// canonical names order them; methods with no parameters compare equal.
			public int compare(Method o1, Method o2) {
				Class<?>[] types1 = o1.getParameterTypes(), types2 = o2.getParameterTypes();
				if (types1.length >= 1 && types2.length >= 1) {
					Class<?> type1 = types1[0], type2 = types2[0];
					if (type1.equals(type2)) return 0;
					else {
						if (type1.isAssignableFrom(type2)) return 1;
						else if (type2.isAssignableFrom(type1)) return -1;
						else {
							if (type1.equals(String.class)) return 1;
							else if (type2.equals(String.class)) return -1;
							else return type1.getCanonicalName().compareTo(type2.getCanonicalName());
						}
					}
				}
				else return 0;
			}
			
		};
	}

	protected void parseConstrains(Class<?> descrClass, Set<Constrain> constrains) throws EDescriptorException {
		try {
			// Looks up a public no-argument method with that name, inherited ones included;
			// NoSuchMethodException just means no check, so no Constrain is added.
			Method m = descrClass.getMethod(CONSTRAINS_METHOD_NAME);
			constrains.add(new Constrain(m, ICheck.CALL));
		} catch (SecurityException e) {
			System.err.println("Ошибка доступа к классу " + descrClass.getSimpleName() + "\n" + LoggingUtils.dumpThrowable(e));
			throw new EDescriptorException("Ошибка доступа к классу " + descrClass.getSimpleName(), e);
		} catch (NoSuchMethodException e) {
		}
	}

	/**
	 * Создает перечень свойств и добавлялок.
	 * 
	 * @param descrClass разбираемый класс
	 * @param properties перечень, куда класть свойства
	 * @param adders перечень, куда класть добавлялки
	 */
	protected void parseEntities(Class<?> descrClass, Collection<Property> properties, Collection<Method> adders) throws EDescriptorException {
		
		// getInterfaces lists only interfaces the class declares itself, so one inherited from a
		// superclass does not trigger this branch.
		for (Class<?> interf : descrClass.getInterfaces()) {
			if (interf.equals(ISelfConfigurable.class)) {
				try {
					Method setter = descrClass.getMethod(SELFCONFIGURABLE_METHOD_NAME, String.class, Object.class);
					SelfConfigurableProperty prop = new SelfConfigurableProperty(".*/.*", Object.class);
					prop.setSetter(setter);
					properties.add(prop);
				} catch (Throwable e) {
					System.err.println("Не найден add(String, Object) для ISelfConfigurable-объекта\n" + LoggingUtils.dumpThrowable(e));
				}
				try {
					Method adder = descrClass.getMethod(SELFCONFIGURABLE_METHOD_NAME, Object.class);
					adders.add(adder);
				} catch (Throwable e) {
					System.err.println("Не найден add(Object) для ISelfConfigurable-объекта\n" + LoggingUtils.dumpThrowable(e));
				}
				// Returning skips setter and field scanning; missing add methods are only logged,
				// so the descriptor may lack the property or the adder.
				return;
			}
		}

		// Methods are scanned before fields, so a field whose property equals one already added
		// from a setter is not added again.
		Method[] methods = descrClass.getMethods();
		for (Method method : methods) parseMethod(method, properties, adders);

		Field[] fields = descrClass.getFields();
		for (Field field : fields) parseField(field, properties);
	}

	/**
	 * Если поле не "private", то добавляет соответствующее ему свойство
	 */
	protected void parseField(Field field, Collection<Property> attrs) {
		if (!Modifier.isPrivate(field.getModifiers()) && !Modifier.isPrivate(field.getModifiers())) {
			String namePattern = ".*/" + field.getName();
			Class<?> type = field.getType();
			BeanProperty attr = new BeanProperty(namePattern, type);
			if (!attrs.contains(attr)) {
				attr.setField(field);
				attrs.add(attr);
			}
		}
	}

	/**
	 * Если метод не "private", не "abstract" и не "static", имеет 1 параметр
	 * и имя вида "setPropName", то формирует соответствующее свойство.
	 * Если метод "add", то добавляет в список добавлялок.
	 */
	protected void parseMethod(Method method, Collection<Property> attrs, Collection<Method> adders) {
		// private, abstract и static методы нас не интересуют
		if (!Modifier.isPrivate(method.getModifiers()) && !Modifier.isAbstract(method.getModifiers())
						&& !Modifier.isStatic(method.getModifiers())) {
			Class<?>[] types = method.getParameterTypes();
			if (types.length == 1) {
				String name = method.getName();
				if (name.startsWith("set")) {
					// Getting property name...
					String propName = getPropertyName(name);
					if (propName != null && !"".equals(propName)) {
						String namePattern = ".*/" + propName;
						BeanProperty attr = new BeanProperty(namePattern, types[0]);
						attr.setSetter(method);
						attrs.add(attr);
					}
				}
				// Every one-argument add overload is kept; the comparator orders them later.
				if (name.equals("add"))
					adders.add(method);
			}
		}
	}

	/**
	 * Assumes a "set" prefix: strips three characters and lowercases the next, so "setURL" becomes
	 * "uRL" and "set" becomes "".
	 */
	protected static String getPropertyName(String name) {
		name = name.substring(3);
		if (name.length() > 0) {
			name = Character.toLowerCase(name.charAt(0)) + name.substring(1);
		}
		return name;
	}

	/**
	 * Создает перечень паттернов по которым можно идентифицировать их свойство.
	 * 
	 * @param descrClass разбираемый класс
	 * @param patterns перечень, куда класть паттерны идентификации
	 */
	protected void parsePatterns(Class<?> descrClass, Set<String> patterns) throws EDescriptorException {
		patterns.add(".*/" + descrClass.getSimpleName());
	}

}

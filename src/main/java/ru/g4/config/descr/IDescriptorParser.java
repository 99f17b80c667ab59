package ru.g4.config.descr;

import ru.g4.config.ex.EDescriptorException;

/**
 * Интерфейс, описывающий методы классов, занимающихся разбором дескрипторов
 * классов. Разборщиков может быть несколько, даже по числу конфигурируемых
 * классов.
 * 
 */
public interface IDescriptorParser {
	
	/**
	 * Выполняет разбор класса.
	 * 
	 * @param descrClass разбираемый класс
	 * @throws EDescriptorException поднимает исключение, если какие-то проблемы не позволили получить дескриптор
	 * @return описатель класса
	 */
	public Descriptor parse(Class<?> descrClass) throws EDescriptorException;
}

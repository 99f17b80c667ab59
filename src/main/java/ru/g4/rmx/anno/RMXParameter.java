package ru.g4.rmx.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Аннотация, показывающая что параметр должен кастоваться к клиентскому типу данных перед вызовом метода
 */
@Inherited
@Target(value={ElementType.PARAMETER})
@Retention(value= RetentionPolicy.RUNTIME)
public @interface RMXParameter {
	/** Оригинальный класс, с которым работает рмх. При ремоте во всех параметрах и полях
	 * делается тонкое заменение класс в класс согласно даной аннотации. */
	String originalType();

	/** Класс кастера, который будет превращать параметр к виду, который понимает метод. 
	 * Класс должен реализовывать {@link ru.g4.rmx.reflect.IParameterCaster} -интерфейс*/
	String caster() default "ru.g4.rmx.reflect.RMXReflect$DefaultParameterCaster";
}

package ru.g4.rmx.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Аннотация, обозначающая метод как метод, который можно вызывать из РМХа.
 */
@Inherited
@Target(value={ElementType.METHOD})
@Retention(value= RetentionPolicy.RUNTIME)
public @interface RMXMethod {
	/** Имя метода, под которым он идет. */
    String name();

    /** Класс кастера, который будет превращать реальный результат метода к виду, который понимает рмх. 
     * Класс должен реализовывать {@link ru.g4.rmx.reflect.IResultCaster} -интерфейс*/
    String caster() default "ru.g4.rmx.reflect.RMXReflect$DefaultResultCaster";

}

package ru.g4.rmx.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Аннотация, которую должны иметь классы, использующие рефлексию. Дает указание на классы, которые нужно использовать как RMXServiceob т.е.
 * классы к которым теоретически можно сделать через Proxy.
 */
@Inherited
@Target(value={ElementType.TYPE})
@Retention(value= RetentionPolicy.RUNTIME)
public @interface RMXInterface {
    /** Имя класса, которое нужно использовать. */
    String className();
}

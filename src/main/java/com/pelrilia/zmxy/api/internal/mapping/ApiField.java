/*
 * Runtime-retained field annotation holding a name string, empty by default, readable by
 * reflection.
 */
package com.pelrilia.zmxy.api.internal.mapping;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface ApiField {
    String value() default "";
}

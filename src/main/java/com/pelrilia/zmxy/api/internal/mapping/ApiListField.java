/*
 * Same shape as ApiField: a runtime field annotation holding a name string, empty by default.
 */
package com.pelrilia.zmxy.api.internal.mapping;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface ApiListField {
    String value() default "";
}

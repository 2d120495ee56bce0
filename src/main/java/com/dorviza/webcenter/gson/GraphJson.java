package com.dorviza.webcenter.gson;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field for de-/serialization in a JSON output for an entity graph.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface GraphJson {

    /**
     * Whether the field is excluded from the JSON output for an entity graph.
     */
    boolean exclude() default false;
}

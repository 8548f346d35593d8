// Stand-in for dlib (com.syvafen.fabric.dlib.config.Nest): config model annotation; only what DJobs calls.
package com.syvafen.fabric.dlib.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a field whose object's own fields are options, keyed {@code <field>.<name>}. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Nest {
}

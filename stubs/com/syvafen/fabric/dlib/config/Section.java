// Stand-in for dlib (com.syvafen.fabric.dlib.config.Section): config model annotation; only what DJobs calls.
package com.syvafen.fabric.dlib.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Starts a section of options at this field. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Section {
    String value();
}

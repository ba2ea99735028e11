/*
 * Stand-in for React Native (com.facebook.react), the host that loads this library. Its bridge is
 * native code that cannot run here and no registry serves it, so this is a plain Java copy of the
 * members this repository calls, written from those callers.
 */
package com.facebook.react.uimanager.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a view manager setter for the JS prop of that name. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ReactProp {
    String name();

    boolean defaultBoolean() default false;
}

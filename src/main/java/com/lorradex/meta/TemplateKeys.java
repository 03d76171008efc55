/*
 * Runtime-retained class annotation listing the integer template keys that a template class
 * supplies, readable by reflection.
 */
package com.lorradex.meta;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 模板类提供的模板 key
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TemplateKeys {

    int[] keys();
}

/*
 * Class-level annotation kept at runtime, so a layout resource id can be read from a class by
 * reflection.
 */
package com.zennorel.business.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * description：布局注解
 *  用法:layout=R.layout.xxx
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface LayoutRes {
    @androidx.annotation.LayoutRes
    int layout();
}

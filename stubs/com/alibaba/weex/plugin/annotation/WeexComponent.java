/* Stand-in for the Weex SDK's plugin annotation: the tag names a component is registered under. */
package com.alibaba.weex.plugin.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface WeexComponent {
    String[] names();
}

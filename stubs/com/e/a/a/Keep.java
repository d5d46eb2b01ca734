// Stands in for an outside library's marker annotation (obfuscated as com.e.a.a.Keep): it marks a
// type that shrinkers must keep, and has no effect at run time.
package com.e.a.a;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Keep {
}

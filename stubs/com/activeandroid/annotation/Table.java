// Stand-in for ActiveAndroid's @Table: a small working replacement written from this app's
// callers. Names the SQLite table of a Model class (default: the class's simple name).
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
    String name();
}

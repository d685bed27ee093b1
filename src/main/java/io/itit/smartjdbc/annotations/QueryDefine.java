package io.itit.smartjdbc.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the domain class that a query class reads.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface QueryDefine {
	/**
	 * Read by reflection at run time, which is why retention is RUNTIME.
	 */
	Class<?> domainClass();
}

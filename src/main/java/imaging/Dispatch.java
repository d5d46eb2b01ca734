package imaging;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an invocation stub with the kind of member it calls and the overload slot it stands for.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@interface Dispatch {
	int kind();

	/** -1 for the form that takes its arguments as an array. */
	int slot() default -1;
}

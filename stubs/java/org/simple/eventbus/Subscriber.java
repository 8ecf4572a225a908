// Replacement of AndroidEventBus (not served by any registry), written from this app's callers:
// marks a one-parameter method that EventBus.register subscribes under this tag.
package org.simple.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Subscriber {
	String tag() default "";

	ThreadMode mode() default ThreadMode.MAIN;
}

package no.obsavik.posprinters.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method with one parameter as a receiver of the events of that parameter's type.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscriber {

    ThreadMode mode() default ThreadMode.MAIN;

    String tag() default EventType.DEFAULT_TAG;
}

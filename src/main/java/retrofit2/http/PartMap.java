/*
 * Runtime-retained parameter annotation that carries only an encoding, binary unless set, for
 * reflection to read.
 */
package retrofit2.http;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Parameter annotation kept at runtime that holds only an encoding, which defaults to "binary".
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface PartMap {
    String encoding() default "binary";
}

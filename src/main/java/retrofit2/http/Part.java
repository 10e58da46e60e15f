/*
 * Runtime-retained parameter annotation that carries a part name and an encoding for reflection to
 * read. The encoding is binary unless set.
 */
package retrofit2.http;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Parameter annotation kept at runtime. value defaults to an empty string and encoding to
 * "binary".
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Part {
    String value() default "";
    String encoding() default "binary";
}

/*
 * Field marker kept at run time, so reflection can find annotated fields and read an optional
 * string.
 */
package it.callefen.ethecore.utils.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface AutoSerialize {
    String value() default "";
}

/*
 * Declares a runtime-retained type qualifier with no validator, whose when() element defaults to
 * When.ALWAYS; other annotations here use it as a meta-annotation.
 */
package annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.annotation.meta.TypeQualifier;
import javax.annotation.meta.When;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@TypeQualifier
public @interface Always {

    When when() default When.ALWAYS;
}

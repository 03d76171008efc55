package annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import meta.TypeQualifier;
import meta.When;

/**
 * General qualifier, with when() defaulting to ALWAYS. It has no nested validator.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@TypeQualifier
public @interface Qualifier {

    When when() default When.ALWAYS;
}

/*
 * Plain runtime type qualifier with no validator or parameters other than when(), which defaults
 * to ALWAYS.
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
public @interface Qualifier {

    When when() default When.ALWAYS;
}

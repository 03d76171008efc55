/*
 * Runtime type qualifier whose when() defaults to ALWAYS. Its nested validator maps a null
 * constant to NEVER and any other constant to ALWAYS.
 */
package annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.annotation.meta.TypeQualifier;
import javax.annotation.meta.TypeQualifierValidator;
import javax.annotation.meta.When;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@TypeQualifier
public @interface Nonnull {

    When when() default When.ALWAYS;

    class NonnullChecker implements TypeQualifierValidator<Nonnull> {

        @Override
        public When forConstantValue(Nonnull annotation, Object value) {
            return value == null ? When.NEVER : When.ALWAYS;
        }
    }
}

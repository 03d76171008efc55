/*
 * Runtime type qualifier for Number values, with a nested validator for constants. Negative
 * numbers map to NEVER and all other numbers map to ALWAYS. A value that is not a Number also maps
 * to NEVER.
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
@TypeQualifier(applicableTo = Number.class)
public @interface Nonnegative {

    When when() default When.ALWAYS;

    class NonnegativeChecker implements TypeQualifierValidator<Nonnegative> {

        @Override
        public When forConstantValue(Nonnegative annotation, Object value) {
            // Null fails the instanceof test too, so a null constant is reported as NEVER.
            if (!(value instanceof Number)) return When.NEVER;

            Number number = (Number) value;
            boolean isNegative = false;
            // Long, Double and Float are compared in their own type, because intValue() truncates.
            // For example, -0.5 would become 0 and pass, and a long past int range could change
            // sign.
            if (number instanceof Long) {
                isNegative = ((Long) number) < 0;
            } else if (number instanceof Double) {
                isNegative = (Double) number < 0;
            } else if (number instanceof Float) {
                isNegative = (Float) number < 0;
            } else {
                // Types such as Integer, Short and Byte fit in an int, so intValue() keeps their
                // sign.
                isNegative = number.intValue() < 0;
            }

            return isNegative ? When.NEVER : When.ALWAYS;
        }
    }
}

/*
 * Nickname for StringSyntax("RegEx") that marks strings holding a regular expression. Its nested
 * checker reports ALWAYS only for a String constant that Pattern.compile accepts.
 */
package annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.annotation.meta.TypeQualifierNickname;
import javax.annotation.meta.TypeQualifierValidator;
import javax.annotation.meta.When;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@StringSyntax("RegEx")
@TypeQualifierNickname
public @interface ValidRegex {

    When when() default When.ALWAYS;

    class ValidRegexChecker implements TypeQualifierValidator<ValidRegex> {

        @Override
        public When forConstantValue(ValidRegex annotation, Object value) {
            if (value instanceof String) {
                try {
                    // The pattern is compiled only to test its syntax and then discarded. An
                    // unbalanced "(" throws PatternSyntaxException, which yields NEVER.
                    Pattern.compile((String) value);
                } catch (PatternSyntaxException e) {
                    return When.NEVER;
                }
                return When.ALWAYS;
            }
            // Null and non-String constants are reported as NEVER.
            return When.NEVER;
        }
    }
}

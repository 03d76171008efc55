/*
 * Runtime qualifier for String values that carries a pattern and Pattern flags. Its nested checker
 * compiles the pattern on each call and reports whether a constant matches it in full.
 */
package annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.meta.TypeQualifier;
import javax.annotation.meta.TypeQualifierValidator;
import javax.annotation.meta.When;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@TypeQualifier(applicableTo = String.class)
public @interface Regex {

    /**
     * Marked ValidRegex, so the pattern text itself is declared to be regex syntax.
     */
    @ValidRegex
    String value();

    int flags() default 0;

    class RegexChecker implements TypeQualifierValidator<Regex> {

        @Override
        public When forConstantValue(Regex annotation, Object value) {
            Pattern pattern = Pattern.compile(annotation.value(), annotation.flags());
            // matches() requires the whole input to match. With pattern a+, "aaa" gives ALWAYS but
            // "baa" gives NEVER.
            Matcher matcher = pattern.matcher((String) value);
            if (matcher.matches()) return When.ALWAYS;
            else return When.NEVER;
        }
    }
}

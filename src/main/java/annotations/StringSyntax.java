/*
 * Runtime qualifier for CharSequence values; value() names the syntax the text follows, and when()
 * defaults to ALWAYS.
 */
package annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.annotation.meta.TypeQualifier;
import javax.annotation.meta.When;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@TypeQualifier(applicableTo = CharSequence.class)
public @interface StringSyntax {

    String value();

    When when() default When.ALWAYS;
}

/*
 * Combines Nonnull with TypeQualifierDefault(PARAMETER), so an element annotated with it makes
 * Nonnull the default for parameters in its scope.
 */
package annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.annotation.meta.TypeQualifierDefault;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Nonnull
@TypeQualifierDefault(ElementType.PARAMETER)
public @interface NonnullParameter {
}

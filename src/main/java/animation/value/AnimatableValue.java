package animation.value;

import java.util.List;

/**
 * Keyframed value that can build its animation.
 */
public interface AnimatableValue<K, A> {

    v2.a_2<K, A> createAnimation();

    List<e3.a_2<K>> getKeyframes();

    boolean isStatic();
}

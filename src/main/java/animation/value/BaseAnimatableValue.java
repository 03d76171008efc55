/*
 * Base for values backed by a keyframe list: it stores, returns, prints and judges the keyframes
 * for being static, so subclasses only supply createAnimation.
 */
package animation.value;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import com.airbnb.lottie.value.Keyframe;

public abstract class BaseAnimatableValue<V, O> implements AnimatableValue<V, O> {

    public final List<Keyframe<V>> keyframes;

    /**
     * Wraps one value in an immutable one-element list, so the value is a single constant
     * keyframe.
     */
    public BaseAnimatableValue(V value) {
        this(Collections.singletonList(new Keyframe<>(value)));
    }

    public BaseAnimatableValue(List<Keyframe<V>> keyframes) {
        this.keyframes = keyframes;
    }


    @Override
    public List<Keyframe<V>> getKeyframes() {
        return keyframes;
    }

    @Override
    public boolean isStatic() {
        // Static when there are no keyframes or exactly one that is itself static; two or more
        // keyframes always count as animated.
        return keyframes.isEmpty() || (keyframes.size() == 1 && keyframes.get(0).isStatic());
    }


    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        // With no keyframes the result is an empty string.
        if (!keyframes.isEmpty()) {
            sb.append("values=");
            sb.append(Arrays.toString(keyframes.toArray()));
        }
        return sb.toString();
    }
}

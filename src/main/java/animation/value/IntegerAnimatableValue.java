/*
 * Integer keyframes turned into an integer keyframe animation; the no-argument form is a single
 * constant keyframe of 100.
 */
package animation.value;

import java.util.List;
import com.airbnb.lottie.value.Keyframe;
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.IntegerKeyframeAnimation;

public class IntegerAnimatableValue extends BaseAnimatableValue<Integer, Integer> {


    public IntegerAnimatableValue(List<Keyframe<Integer>> keyframes) {
        super(keyframes);
    }

    public IntegerAnimatableValue() {
        super(100);
    }

    @Override
    public BaseKeyframeAnimation<Integer, Integer> createAnimation() {
        // Each call builds a new animation over the same keyframe list.
        return new IntegerKeyframeAnimation(keyframes);
    }
}

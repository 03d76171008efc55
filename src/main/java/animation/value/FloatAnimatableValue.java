/*
 * Float keyframes turned into a float keyframe animation; the no-argument form is a single
 * constant keyframe of 0.
 */
package animation.value;

import java.util.List;
import com.airbnb.lottie.value.Keyframe;
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.FloatKeyframeAnimation;

public class FloatAnimatableValue extends BaseAnimatableValue<Float, Float> {

    public FloatAnimatableValue(List<Keyframe<Float>> keyframes) {
        super(keyframes);
    }

    public FloatAnimatableValue() {
        super(0f);
    }

    @Override
    public BaseKeyframeAnimation<Float, Float> createAnimation() {
         // Each call builds a new animation over the same keyframe list.
         return new FloatKeyframeAnimation(keyframes);
    }
}

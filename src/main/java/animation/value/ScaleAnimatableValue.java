/*
 * Scale keyframes turned into a scale animation; the no-argument form chains to the single-value
 * constructor with scale (1,1), meaning unscaled.
 */
package animation.value;

import java.util.List;
import com.airbnb.lottie.value.ScaleXY;
import com.airbnb.lottie.value.Keyframe;
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.ScaleKeyframeAnimation;

public class ScaleAnimatableValue extends BaseAnimatableValue<ScaleXY, ScaleXY> {

    public ScaleAnimatableValue(List<Keyframe<ScaleXY>> keyframes) {
        super(keyframes);
    }

    public ScaleAnimatableValue() {
        this(new ScaleXY(1,1));
    }

    /**
     * Wraps one ScaleXY as a single constant keyframe through the base class.
     */
    public ScaleAnimatableValue(ScaleXY value) {
        super(value);
    }

    @Override
    public BaseKeyframeAnimation<ScaleXY, ScaleXY> createAnimation() {
        return new ScaleKeyframeAnimation(keyframes);
    }
}

/*
 * Point keyframes whose animation type is picked from the first keyframe: a static first keyframe
 * gives a point animation, any other gives a path animation. The no-argument form is one constant
 * keyframe at (0,0).
 */
package animation.value;

import android.graphics.PointF;

import java.util.Collections;
import java.util.List;
import com.airbnb.lottie.value.Keyframe;
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.PointKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.PathKeyframeAnimation;

public class PointAnimatableValue implements AnimatableValue<PointF, PointF> {

    public final List<Keyframe<PointF>> keyframes;


    public PointAnimatableValue(List<Keyframe<PointF>> keyframes) {
        this.keyframes = keyframes;
    }

    public PointAnimatableValue() {
        this.keyframes = Collections.singletonList(new Keyframe<>(new PointF(0,0)));
    }

    @Override
    public BaseKeyframeAnimation<PointF, PointF> createAnimation() {

        // Needs a non-empty list; get(0) on an empty list throws IndexOutOfBoundsException.
        if (keyframes.get(0).isStatic()) {
            return new PointKeyframeAnimation(keyframes);
        } else {
            return new PathKeyframeAnimation(keyframes);
        }
    }

    @Override
    public List<Keyframe<PointF>> getKeyframes() {
        return keyframes;
    }

    @Override
    public boolean isStatic() {
        // Unlike the base-class rule, an empty list is not static here; only a single static
        // keyframe is.
        return keyframes.size() == 1 && keyframes.get(0).isStatic();
    }
}

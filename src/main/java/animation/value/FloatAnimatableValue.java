package animation.value;

import java.util.List;

public class FloatAnimatableValue extends BaseAnimatableValue<Float, Float> {

    public FloatAnimatableValue(List<e3.a_2<Float>> keyframes) {
        super(keyframes);
    }

    public FloatAnimatableValue() {
        // Default is a single keyframe holding 0.
        super(0f);
    }

    @Override
    public v2.a_2<Float, Float> createAnimation() {
         return new v2.c_2(keyframes);
    }
}

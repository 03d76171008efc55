package animation.value;

import java.util.List;

public class ScaleAnimatableValue extends BaseAnimatableValue<e3.k_2, e3.k_2> {

    public ScaleAnimatableValue(List<e3.a_2<e3.k_2>> keyframes) {
        super(keyframes);
    }

    public ScaleAnimatableValue() {
        // Default is a single keyframe holding scale 1 on both axes.
        this(new e3.k_2(1,1));
    }

    public ScaleAnimatableValue(e3.k_2 value) {
        super(value);
    }

    @Override
    public v2.a_2<e3.k_2, e3.k_2> createAnimation() {
        return new v2.k_2(keyframes);
    }
}

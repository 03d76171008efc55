package animation.value;

import java.util.List;

public class IntegerAnimatableValue extends BaseAnimatableValue<Integer, Integer> {


    public IntegerAnimatableValue(List<e3.a_2<Integer>> keyframes) {
        super(keyframes);
    }

    public IntegerAnimatableValue() {
        // Default is a single keyframe holding 100.
        super(100);
    }

    @Override
    public v2.a_2<Integer, Integer> createAnimation() {
        return new v2.e_2(keyframes);
    }
}

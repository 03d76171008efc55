package animation.value;

import android.graphics.PointF;

import java.util.Collections;
import java.util.List;

/**
 * Point value whose animation kind depends on its first keyframe.
 */
public class PointAnimatableValue implements AnimatableValue<PointF, PointF> {

    public final List<e3.a_2<PointF>> keyframes;


    public PointAnimatableValue(List<e3.a_2<PointF>> keyframes) {
        this.keyframes = keyframes;
    }

    public PointAnimatableValue() {
        this.keyframes = Collections.singletonList(new e3.a_2<>(new PointF(0,0)));
    }

    @Override
    public v2.a_2<PointF, PointF> createAnimation() {

        // Reads the first keyframe, so the list must not be empty.
        if (keyframes.get(0).h()) {
            return new v2.j_2(keyframes);
        } else {
            return new v2.i_2(keyframes);
        }
    }

    @Override
    public List<e3.a_2<PointF>> getKeyframes() {
        return keyframes;
    }

    @Override
    public boolean isStatic() {
        // Unlike BaseAnimatableValue, an empty list counts as not static here.
        return keyframes.size() == 1 && keyframes.get(0).h();
    }
}

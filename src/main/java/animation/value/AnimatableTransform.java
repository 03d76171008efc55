/*
 * Holds the optional animatable properties of a transform (anchor point, position, scale,
 * rotation, opacity, skew, skew angle, and start and end opacity) as public final fields set once
 * in the constructor. It is a passive model: toContent yields no content, and each getter returns
 * its field unchanged, so callers may use either. Any property may be null, and consumers must
 * treat null as "not set".
 */
package animation.value;

import android.graphics.PointF;

import androidx.annotation.Nullable;
import com.airbnb.lottie.animation.content.ModifierContent;
import com.airbnb.lottie.model.content.ContentModel;
import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.layer.BaseLayer;

public class AnimatableTransform implements ModifierContent, ContentModel {

    /**
     * Each property stays null when the transform does not define it.
     */
    @Nullable
    public final PointAnimatableValue anchorPoint;
    @Nullable
    public final AnimatableValue<PointF, PointF> position;
    @Nullable
    public final ScaleAnimatableValue scale;
    @Nullable
    public final FloatAnimatableValue rotation;
    @Nullable
    public final IntegerAnimatableValue opacity;
    @Nullable
    public final FloatAnimatableValue skew;
    @Nullable
    public final FloatAnimatableValue skewAngle;
    @Nullable
    public final FloatAnimatableValue startOpacity;
    @Nullable
    public final FloatAnimatableValue endOpacity;

    /**
     * Leaves every property null, giving a transform with nothing animated.
     */
    public AnimatableTransform() {
        this(null, null, null, null, null, null, null, null, null);
    }

    /**
     * Stores each argument as given, nulls included, with no validation.
     */
    public AnimatableTransform(@Nullable PointAnimatableValue anchorPoint,
                              @Nullable AnimatableValue<PointF, PointF> position,
                              @Nullable ScaleAnimatableValue scale,
                              @Nullable FloatAnimatableValue rotation,
                              @Nullable IntegerAnimatableValue opacity,
                              @Nullable FloatAnimatableValue skew,
                              @Nullable FloatAnimatableValue skewAngle,
                              @Nullable FloatAnimatableValue startOpacity,
                              @Nullable FloatAnimatableValue endOpacity) {
        this.anchorPoint = anchorPoint;
        this.position = position;
        this.scale = scale;
        this.rotation = rotation;
        this.opacity = opacity;
        this.skew = skew;
        this.skewAngle = skewAngle;
        this.startOpacity = startOpacity;
        this.endOpacity = endOpacity;
    }

    /**
     * Returns null, so this model adds no content object to a layer; callers of toContent must
     * handle null.
     */
    @Nullable
    @Override
    public Content toContent(LottieDrawable drawable, BaseLayer layer) {
        return null;
    }


    @Nullable
    public PointAnimatableValue getAnchorPoint() {
        return anchorPoint;
    }

    @Nullable
    public FloatAnimatableValue getSkewAngle() {
        return skewAngle;
    }

    @Nullable
    public IntegerAnimatableValue getOpacity() {
        return opacity;
    }

    @Nullable
    public AnimatableValue<PointF, PointF> getPosition() {
        return position;
    }

    @Nullable
    public FloatAnimatableValue getRotation() {
        return rotation;
    }

    @Nullable
    public ScaleAnimatableValue getScale() {
        return scale;
    }

    @Nullable
    public FloatAnimatableValue getStartOpacity() {
        return startOpacity;
    }

    @Nullable
    public FloatAnimatableValue getEndOpacity() {
        return endOpacity;
    }

    @Nullable
    public FloatAnimatableValue getSkew() {
        return skew;
    }
}

package anim;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * 点赞、收藏等操作图标的弹跳动画
 */
public class AnimationHelper {

    private static final AnimationHelper INSTANCE = new AnimationHelper();

    public static AnimationHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Scales the view up to 1.3x around its centre and back, 150 ms each way. A new animation
     * is made on every call, because one Animation should not run on two views at once.
     */
    public Animation createAnimation() {
        ScaleAnimation animation = new ScaleAnimation(1f, 1.3f, 1f, 1.3f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(150);
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        return animation;
    }

    public Animation createActionAnimation() {
        return createAnimation();
    }

    public Animation getFavorAnimation() {
        return createAnimation();
    }
}

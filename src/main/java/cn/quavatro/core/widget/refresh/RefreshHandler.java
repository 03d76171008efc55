package cn.quavatro.core.widget.refresh;

import android.view.View;

/**
 * Callbacks for a refresh header or footer while the content is dragged and released. The state
 * codes below run in order from STATE_RESET (1) to STATE_DONE (5).
 */
public interface RefreshHandler {


    byte STATE_RESET = 1;//重置状态
    byte STATE_PULL = 2;//拉取状态
    byte STATE_READY = 3;//释放刷新
    byte STATE_REFRESHING = 4;//刷新中
    byte STATE_DONE = 5;//刷新完成


    void onBeginDrag(View scrollView);

    /**
     * state carries one of the byte STATE_ codes, widened to int.
     */
    void onDragOffset(View scrollView,int state,float percent, float dragPercent, float offset,float footPercent, float footOffset);

    boolean canPull(View target);

    void onRefreshState(View scrollView,boolean isBottom);

    RefreshParamConfig getRefreshParamConfig();

    /**
     * 动画实体配置
     */
    class RefreshParamConfig{

        public int animDuration ;//动画时长
        public float dragRate;//头部下拉比率
        public float headHeight;//头高度
        public float footHeight;//尾高度
        public int duration;
        public int style;

        /**
         * Leaves every field at zero, so the values must be filled in through the setters.
         */
        public RefreshParamConfig() {
        }

        /**
         * Each argument goes into the field of the same name.
         */
        public RefreshParamConfig(int animDuration, float dragRate, float headHeight, float footHeight, int duration, int style) {
            this.animDuration = animDuration;
            this.dragRate = dragRate;
            this.headHeight = headHeight;
            this.footHeight = footHeight;
            this.duration = duration;
            this.style = style;
        }

        public int getAnimDuration() {
            return animDuration;
        }

        public int getDuration() {
            return duration;
        }

        public float getDragRate() {
            return dragRate;
        }

        public float getHeadHeight() {
            return headHeight;
        }

        public int getStyle() {
            return style;
        }

        public float getFootHeight() {
            return footHeight;
        }

        public void setAnimDuration(int animDuration) {
            this.animDuration = animDuration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public void setDragRate(float dragRate) {
            this.dragRate = dragRate;
        }

        public void setHeadHeight(float headHeight) {
            this.headHeight = headHeight;
        }

        public void setStyle(int style) {
            this.style = style;
        }

        public void setFootHeight(float footHeight) {
            this.footHeight = footHeight;
        }
    }


}

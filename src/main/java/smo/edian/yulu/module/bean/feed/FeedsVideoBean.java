/*
 * Video post with a parameter string and the video's pixel width and height.
 */
package smo.edian.yulu.module.bean.feed;

/**
 * 视频动态: params 为视频地址(http开头)或视频参数, w/h 为视频宽高
 */
public class FeedsVideoBean extends BaseFeedsBean {

    private static final long serialVersionUID = 7647609904908352929L;

    private String params;
    private int w;
    private int h;

    public int getH() {
        return h;
    }

    public String getParams() {
        return params;
    }

    /**
     * 宽高比, 宽或高未知时按 16:9
     */
    public float getVideoRatio() {
        // Example: w=720 and h=1280 give 0.5625. A zero or negative side falls back to 16/9, about
        // 1.78.
        return w > 0 && h > 0 ? ((float) w) / ((float) h) : 16f / 9f;
    }

    public int getW() {
        return w;
    }
}

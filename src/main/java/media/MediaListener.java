package media;

/**
 * 广告回调: type 为广告平台 id
 */
public interface MediaListener {

    /**
     * 广告已展示
     */
    void onMediaPresent(int type);

    /**
     * 没有广告或展示失败
     */
    void onMediaFailed(int type, String message);

    /**
     * 广告被点击; isMediaFull 为 true 时打开的是页面(返回后继续), false 时是应用下载或打开
     */
    void onMediaClick(int type, boolean isMediaFull);

    /**
     * 开屏倒计时, 剩余毫秒数
     */
    void onMediaTick(int type, long millisUntilFinished);

    /**
     * 广告结束或被关闭
     */
    void onMediaDismissed(int type);
}

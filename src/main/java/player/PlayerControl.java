package player;

import render.AspectRatio;
import source.DataSource;

/**
 * Playback control contract. Positions, start positions, seek targets and durations are int
 * milliseconds. The render type passed to setRenderType should be checked first with
 * isRenderTypeSupported. getState and the render type use int codes whose values are set by the
 * implementation, not here.
 */
public interface PlayerControl {

    /**
     * 准备播放
     */
    void prepare();

    /**
     * 设置播放地址
     * @param dataSource DataSource
     */
    void setDataSource(DataSource dataSource);

    /**
     * 设置播放渲染类型
     * @param type render type
     */
    void setRenderType(int type);

    /**
     * 设置自适应比例
     * @param aspectRatio aspect ratio
     */
    void setAspectRatio(AspectRatio aspectRatio);

    /**
     * 获取当前渲染视图
     * @return RenderView
     */
    com.kk.taurus.playerbase.render.a_2 getRender();

    /**
     * 判断所支持的渲染类型
     * @param renderType render type
     * @return true support
     */
    boolean isRenderTypeSupported(int renderType);

    /**
     * 设置起始播放位置
     * @param msec milli second
     */
    void setStartPosition(int msec);

    /**
     * 获取当前播放位置
     * @return position
     */
    int getCurrentPosition();

    /**
     * 获取播放总时长
     * @return duration
     */
    int getDuration();

    /**
     * 获取缓存百分比
     * @return percent
     */
    int getBufferPercentage();

    /**
     * 设置播放速度
     * @param speed speed
     */
    void setSpeed(float speed);

    /**
     * 获取音频Session Id
     * @return audio session id
     */
    int getAudioSessionId();

    /**
     * 循环播放
     * @param loop true is loop
     */
    void setLooping(boolean loop);

    /**
     * 设置音量
     * @param leftVolume left
     * @param rightVolume right
     */
    void setVolume(float leftVolume, float rightVolume);

    /**
     * 当前是否正在播放
     * @return true is playing
     */
    boolean isPlaying();

    /**
     * 是否准备好了
     * @return true is prepared
     */
    boolean isPrepared();

    /**
     * 执行播放
     */
    void start();

    /**
     * 恢复播放
     */
    void resume();

    /**
     * 暂停播放
     */
    void pause();

    /**
     * 跳转至指定位置
     * @param msec milli second
     */
    void seekTo(int msec);

    /**
     * 获取当前播放状态
     * @return state
     */
    int getState();

    /**
     * 停止播放
     */
    void stop();
}

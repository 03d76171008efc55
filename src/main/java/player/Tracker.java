package player;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;

import smo.edian.yulu.module.bean.feed.FeedsVideoBean;

import video.VideoPlayer;

/**
 * 视频播放管理: 同一时间只有一个播放器, 放在最近一次 attach 的容器里.
 * 播放器离开容器时, 容器的层级监听会恢复播放按钮
 */
public class Tracker {

    private static final Tracker INSTANCE = new Tracker();

    public ViewGroup container;
    public VideoPlayer player;
    public boolean autoStart;
    /**
     * Set when pause() stopped a playing video, so resume() only restarts what it paused.
     */
    public boolean paused;

    public static Tracker getInstance() {
        return INSTANCE;
    }

    /**
     * Takes the container for the next video. A video playing in another container stops first.
     *
     * @param autoStart whether setVideoData starts playback at once
     */
    public void attach(ViewGroup container, boolean autoStart) {
        if (this.container != container) {
            stop();
        }
        this.container = container;
        this.autoStart = autoStart;
    }

    public void attachView(ViewGroup container, boolean autoStart) {
        attach(container, autoStart);
    }

    /**
     * Puts a player for the video into the attached container. The player made last by the caller
     * is used when there is one; otherwise one is made from the video's params.
     */
    public void setVideoData(FeedsVideoBean bean) {
        if (container == null || bean == null) {
            return;
        }
        VideoPlayer next = VideoPlayer.take();
        if (next == null) {
            if (TextUtils.isEmpty(bean.getParams())) {
                return;
            }
            new VideoPlayer(getVideoUrl(bean.getParams())).setTitle(bean.getTitle());
            next = VideoPlayer.take();
        }
        removePlayer();
        player = next;
        container.addView(player, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (autoStart) {
            player.start();
        }
    }

    public void setVideo(FeedsVideoBean bean) {
        setVideoData(bean);
    }

    /**
     * params is a full http URL or the id of a video on the app's server.
     */
    public static String getVideoUrl(String params) {
        return params.startsWith("http") ? params : ("https://api.example/api/rest/app/video/" + params);
    }

    /**
     * 停止播放并把播放器移出容器
     */
    public void stop() {
        paused = false;
        if (player != null) {
            player.stop();
        }
        removePlayer();
    }

    private void removePlayer() {
        if (player == null) {
            return;
        }
        ViewParent parent = player.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(player);
        }
        player = null;
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
            paused = true;
        }
    }

    public void resume() {
        if (player != null && paused) {
            player.resume();
        }
        paused = false;
    }

    /**
     * Stops playback and forgets the container.
     */
    public void reset() {
        stop();
        container = null;
    }

    /**
     * Like reset, and also drops a player made but not yet shown.
     */
    public void release() {
        reset();
        VideoPlayer.take();
    }

    /**
     * The page changed: the video of the page left behind stops.
     */
    public void notifyPageChanged() {
        stop();
    }

    public void reportPageView() {
        stop();
    }

    public void refresh() {
        stop();
    }

    /**
     * The stand-in player has no full-screen or rotation state to leave, so it is never busy.
     */
    public boolean isBusy() {
        return false;
    }

    /**
     * Back would close a full-screen player first; the stand-in player is never full screen, so
     * Back is not consumed.
     */
    public boolean onBackPressed() {
        return false;
    }

    public boolean handleBackPressed() {
        return onBackPressed();
    }
}

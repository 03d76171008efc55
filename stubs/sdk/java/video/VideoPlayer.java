/*
 * Each new player, a black TextView on the app context, becomes the pending one that take()
 * returns once; start, pause, resume and stop only move state and relabel the text.
 */
package video;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import app.AppContext;

/**
 * Stand-in for the device's video player (media decoding is the device's): this view only shows
 * the current play state.
 * 新建的播放器在被取走前是下一次播放所用的播放器, 见 {@link #take()}
 */
public class VideoPlayer extends TextView {

    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_STOPPED = 3;

    private static VideoPlayer pending;

    public final String url;
    public String title;
    public int state = STATE_IDLE;

    public VideoPlayer(String url) {
        super(AppContext.get());
        this.url = url;
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.BLACK);
        setTextColor(Color.WHITE);
        pending = this;
    }

    /**
     * Hands out the player made last, once; null when it was already taken.
     */
    public static VideoPlayer take() {
        VideoPlayer player = pending;
        pending = null;
        return player;
    }

    public VideoPlayer setTitle(String title) {
        this.title = title;
        render();
        return this;
    }

    public String getUrl() {
        return url;
    }

    public int getState() {
        return state;
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    public void start() {
        state = STATE_PLAYING;
        render();
    }

    public void pause() {
        if (state == STATE_PLAYING) {
            state = STATE_PAUSED;
            render();
        }
    }

    public void resume() {
        if (state == STATE_PAUSED) {
            state = STATE_PLAYING;
            render();
        }
    }

    public void stop() {
        state = STATE_STOPPED;
        render();
    }

    private void render() {
        String name = title == null ? "" : title;
        switch (state) {
            case STATE_PLAYING:
                setText("播放中 " + name);
                break;
            case STATE_PAUSED:
                setText("已暂停 " + name);
                break;
            default:
                setText(name);
                break;
        }
    }
}

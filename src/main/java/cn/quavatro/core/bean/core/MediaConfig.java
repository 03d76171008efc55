/*
 * Configuration holder with a status flag, an integer platform, a tactics map of strings, and nine
 * named groups (config, splash, banner, card, feed, reward, video, cover, params), each mapping a
 * key to a string map. Keyed getters for config, feed, reward, splash and tactics return null when
 * the map or the key is null, so callers don't have to check the container first. Whole-map
 * getters return the field objects themselves, and setters store the maps they are given, so a
 * change made through either alters this object.
 */
package cn.quavatro.core.bean.core;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class MediaConfig implements Serializable {

    private static final long serialVersionUID = 8186278512560371719L;
    /**
     * status and platform stay false and 0 until they are set.
     */
    private boolean status;
    private int platform;

    /**
     * tactics maps a key directly to a string, while each group below maps a key to a further
     * string map.
     */
    private HashMap<String, String> tactics;
    /**
     * LinkedHashMap keeps each group's keys in insertion order when it is iterated.
     */
    private LinkedHashMap<String, HashMap<String, String>> config;
    private LinkedHashMap<String, HashMap<String, String>> splash;
    private LinkedHashMap<String, HashMap<String, String>> banner;
    private LinkedHashMap<String, HashMap<String, String>> card;
    private LinkedHashMap<String, HashMap<String, String>> feed;
    private LinkedHashMap<String, HashMap<String, String>> reward;
    private LinkedHashMap<String, HashMap<String, String>> video;
    private LinkedHashMap<String, HashMap<String, String>> cover;
    private LinkedHashMap<String, HashMap<String, String>> params;

    public LinkedHashMap<String, HashMap<String, String>> getBanner() {
        return banner;
    }

    public LinkedHashMap<String, HashMap<String, String>> getCard() {
        return card;
    }

    public HashMap<String, String> getConfig(String key) {
        // A null map, a null key or a missing key all give null; for example, getConfig("a") with
        // no "a" entry returns null.
        return (config == null || key == null) ? null : config.get(key);
    }

    public LinkedHashMap<String, HashMap<String, String>> getCover() {
        return cover;
    }

    public HashMap<String, String> getFeed(String key) {
        return (feed == null || key == null) ? null : feed.get(key);
    }

    public LinkedHashMap<String, HashMap<String, String>> getParams() {
        return params;
    }

    public int getPlatform() {
        return platform;
    }

    public HashMap<String, String> getReward(String key) {
        return (reward == null || key == null) ? null : reward.get(key);
    }

    public HashMap<String, String> getSplash(String key) {
        return (splash == null || key == null) ? null : splash.get(key);
    }

    public String getTactics(String key) {
        return (tactics == null || key == null) ? null : tactics.get(key);
    }

    public LinkedHashMap<String, HashMap<String, String>> getVideo() {
        return video;
    }

    public boolean isStatus() {
        return status;
    }

    public void setBanner(LinkedHashMap<String, HashMap<String, String>> banner) {
        this.banner = banner;
    }

    public void setCard(LinkedHashMap<String, HashMap<String, String>> card) {
        this.card = card;
    }

    public void setConfig(LinkedHashMap<String, HashMap<String, String>> config) {
        this.config = config;
    }

    public void setCover(LinkedHashMap<String, HashMap<String, String>> cover) {
        this.cover = cover;
    }

    public void setFeed(LinkedHashMap<String, HashMap<String, String>> feed) {
        this.feed = feed;
    }

    public void setParams(LinkedHashMap<String, HashMap<String, String>> params) {
        this.params = params;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setReward(LinkedHashMap<String, HashMap<String, String>> reward) {
        this.reward = reward;
    }

    public void setSplash(LinkedHashMap<String, HashMap<String, String>> splash) {
        this.splash = splash;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setTactics(HashMap<String, String> tactics) {
        this.tactics = tactics;
    }

    public void setVideo(LinkedHashMap<String, HashMap<String, String>> video) {
        this.video = video;
    }

    @Override
    public String toString() {
        // params is left out of this string.
        return "MediaConfig{" +
                "status=" + status +
                ", platform=" + platform +
                ", tactics=" + tactics +
                ", config=" + config +
                ", splash=" + splash +
                ", banner=" + banner +
                ", card=" + card +
                ", feed=" + feed +
                ", reward=" + reward +
                ", video=" + video +
                ", cover=" + cover +
                '}';
    }

    /**
     * The declared return type is HashMap, but the object returned is the stored LinkedHashMap
     * itself, so iteration order is kept.
     */
    public HashMap<String, HashMap<String, String>> getConfig() {
        return config;
    }

    public LinkedHashMap<String, HashMap<String, String>> getFeed() {
        return feed;
    }

    public LinkedHashMap<String, HashMap<String, String>> getReward() {
        return reward;
    }

    public LinkedHashMap<String, HashMap<String, String>> getSplash() {
        return splash;
    }

    public HashMap<String, String> getTactics() {
        return tactics;
    }
}

package media;

/**
 * 插屏广告回调
 */
public interface InteractionListener extends MediaListener {
}

/*
 * String constants for the hosts and page addresses the app uses. Each endpoint or page URL is a
 * host constant joined to a fixed path at class initialisation.
 */
package common;

public class Urls {

    public static final String FEEDS_BASE_URL = "https://feeds.cdn.example/web/share/feeds/";
    /**
     * Fallback for avatar_host in FeedUtils.getAvatarUrl. That method appends relative avatar
     * paths directly, and no slash is inserted between host and path.
     */
    public static final String AVATAR_HOST = "http://avatar.example";

    /**
     * VIDEO_API_URL and SHARE_URL are built on this host, so changing it moves both.
     */
    public static final String API_HOST = "https://api.example";
    public static final String CDN_HOST = "https://static.example";

    /**
     * Only CLIENT_PARAM_URL is built on this host.
     */
    public static final String COMMON_HOST = "https://common.example";
    /**
     * api base url
     */
    public static final String VIDEO_API_URL = API_HOST + "/api/rest/app/video/";

    /**
     * html 不用api的url
     */
    public static final String SHARE_URL = API_HOST + "/app/view/share.html?id=";
    /**
     * Page addresses on CDN_HOST. SHARE_URL above and SHARE_POSTS_URL below end in "id=", so the
     * caller must append the id.
     */
    public static final String FAQ_URL = CDN_HOST + "/app/view/faq.html";
    public static final String DOWNLOAD_URL = CDN_HOST + "/app/view/download.html?d=android&s=share";
    public static final String APPOINTMENT_URL = CDN_HOST + "/app/view/appointment.html";
    public static final String DECLARATION_URL = CDN_HOST + "/app/view/declaration.html";
    public static final String CHILDREN_PRIVACY_URL = CDN_HOST + "/app/view/children_sprivacy.html?t=1";
    public static final String PRIVACY_URL = CDN_HOST + "/app/view/privacy.html?t=1";
    public static final String USER_AGREEMENT_URL = CDN_HOST + "/app/view/user_agreement.html?t=1";
    public static final String CANCEL_AGREEMENT_URL = CDN_HOST + "/app/view/cancel_agreement.html?t=1";

    /**
     * 分享内容地址
     */
    public static final String SHARE_POSTS_URL = CDN_HOST + "/app/share/posts.html?id=";

    /**
     * 获取客户端参数的接口地址
     */
    public static final String CLIENT_PARAM_URL = COMMON_HOST + "/api/rest/security/client/param";
}

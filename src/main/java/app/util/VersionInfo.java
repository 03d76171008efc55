/*
 * Exposes a fixed application version string through a static getter.
 */
package app.util;

public class VersionInfo {
    public static final String VERSION = "1.1.5.304";

    public static String getVersion() {
        return VERSION;
    }
}

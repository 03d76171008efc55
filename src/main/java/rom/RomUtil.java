/*
 * Matches the device by substring against the lower-cased manufacturer and brand, read once in the
 * constructor, so "honor" counts as Huawei and "redmi" as Xiaomi.
 */
package rom;

import android.os.Build;

/**
 * 手机品牌判断, 按 Build.MANUFACTURER 与 Build.BRAND(不区分大小写)
 */
public class RomUtil {

    public final String manufacturer;
    public final String brand;

    public RomUtil() {
        // A null value becomes "", so contains never throws.
        this.manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        this.brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase();
    }

    public boolean isHuawei() {
        return is("huawei") || is("honor");
    }

    public boolean isOppo() {
        return is("oppo");
    }

    public boolean isVivo() {
        return is("vivo");
    }

    public boolean isXiaomi() {
        return is("xiaomi") || is("redmi");
    }

    public final boolean is(String name) {
        return manufacturer.contains(name) || brand.contains(name);
    }
}

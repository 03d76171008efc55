package app.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import logging.ErrorReporter;

/**
 * AES 解密(CBC/PKCS5Padding), 用于服务器加密返回的数据
 */
public final class AesUtils {

    private AesUtils() {
    }

    /**
     * @param data Base64 编码的密文
     * @param key  16 个字符的密钥
     * @param iv   16 个字符的向量
     * @return 明文, 解密失败时为 null
     */
    public static String decrypt(String data, String key, String iv) {
        if (data == null || key == null || iv == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE,
                    new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            byte[] plain = cipher.doFinal(Base64.decode(data.trim(), Base64.DEFAULT));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            ErrorReporter.report("数据解密失败", e);
            return null;
        }
    }
}

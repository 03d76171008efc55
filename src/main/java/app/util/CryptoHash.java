package app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要, 结果为 32 位小写十六进制字符串
 */
public final class CryptoHash {

    private CryptoHash() {
    }

    public static String hash(String text) {
        MessageDigest digest = md5();
        return toHex(digest.digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * @return 文件内容的摘要, 读取失败时为 null
     */
    public static String hashFile(File file) {
        try (InputStream in = new FileInputStream(file)) {
            return fromStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 读完并关闭输入流, 返回其内容的摘要, 读取失败时为 null
     */
    public static String fromStream(InputStream in) {
        MessageDigest digest = md5();
        byte[] buffer = new byte[8192];
        try (InputStream input = in) {
            int len;
            while ((len = input.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
        } catch (IOException e) {
            return null;
        }
        return toHex(digest.digest());
    }

    private static MessageDigest md5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}

/*
 * Restricted mode is two independent switches stored in the "restricted_mode" SharedPreferences.
 * One is a browse-session boolean; the other is minor mode, which is on whenever a PIN hash is
 * saved. isEnabled and isRestricted are true if either switch is on. The failure count and lock
 * deadline live only in memory. A process restart therefore clears them, while the saved PIN
 * survives.
 */
package smo.edian.yulu.module.restricted;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import app.AppContext;
import app.util.CryptoHash;

/**
 * 受限模式: 浏览模式(未同意协议时的会话标记)与未成年模式(设置了4位数字密码时开启).
 * 连续输错密码 5 次后锁定 60 秒
 */
public class RestrictedModeManager {

    public static final int MAX_FAILURES = 5;
    public static final long LOCK_MILLIS = 60_000L;

    private static final String PREFS_NAME = "restricted_mode";
    private static final String KEY_SESSION = "browse_session";
    private static final String KEY_PIN = "minor_pin";

    /**
     * volatile so the double-checked creation in getInstance publishes a fully built object.
     */
    private static volatile RestrictedModeManager instance;

    /**
     * Consecutive wrong attempts. It resets on success, on reaching MAX_FAILURES, and in setPin
     * and clearPin.
     */
    private int failures;
    /**
     * elapsedRealtime in ms until which verifyPin refuses; 0 means not locked.
     */
    private long lockedUntil;

    public static RestrictedModeManager getInstance() {
        if (instance == null) {
            synchronized (RestrictedModeManager.class) {
                if (instance == null) {
                    instance = new RestrictedModeManager();
                }
            }
        }
        return instance;
    }

    private SharedPreferences preferences() {
        return AppContext.get().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isValidPin(String pin) {
        // Only exactly four ASCII digits match, because matches covers the whole string. "0123"
        // passes; "123", "12345" and null fail.
        return pin != null && pin.matches("\\d{4}");
    }

    public boolean isSessionActive() {
        return preferences().getBoolean(KEY_SESSION, false);
    }

    public void setSessionActive(boolean active) {
        preferences().edit().putBoolean(KEY_SESSION, active).apply();
    }

    public boolean isMinorModeEnabled() {
        // Minor mode depends only on whether the key exists, not on its value.
        return preferences().contains(KEY_PIN);
    }

    /**
     * 是否处于受限模式(未成年模式或浏览模式)
     */
    public boolean isEnabled() {
        return isMinorModeEnabled() || isSessionActive();
    }

    public boolean isRestricted() {
        return isEnabled();
    }

    /**
     * 设置密码并开启未成年模式
     */
    public Boolean setPin(String pin) {
        if (!isValidPin(pin)) {
            return false;
        }
        failures = 0;
        lockedUntil = 0;
        // Only the hash is stored. commit writes synchronously and its result is returned.
        return preferences().edit().putString(KEY_PIN, CryptoHash.hash(pin)).commit();
    }

    /**
     * 校验密码, 锁定期间一律不通过
     */
    public synchronized Boolean verifyPin(String pin) {
        // During a lock the check fails before the PIN is read and without counting as a failure.
        if (getRemainingLockSeconds() > 0) {
            return false;
        }
        String saved = preferences().getString(KEY_PIN, null);
        // A badly formed PIN, or no saved PIN at all, counts as a wrong attempt.
        if (saved != null && isValidPin(pin) && saved.equals(CryptoHash.hash(pin))) {
            failures = 0;
            return true;
        }
        // Example: on the fifth wrong attempt in a row, failures reaches 5 and is reset to 0, and
        // a 60 s lock starts. After the lock, five more misses are needed to lock again.
        if (++failures >= MAX_FAILURES) {
            failures = 0;
            lockedUntil = SystemClock.elapsedRealtime() + LOCK_MILLIS;
        }
        return false;
    }

    /**
     * 清除密码, 关闭未成年模式
     */
    public void clearPin() {
        failures = 0;
        lockedUntil = 0;
        preferences().edit().remove(KEY_PIN).commit();
    }

    public int getRemainingLockSeconds() {
        long left = lockedUntil - SystemClock.elapsedRealtime();
        // Rounds up to whole seconds: 59,001 ms left gives (59001 + 999) / 1000 = 60, and 1 ms
        // gives 1.
        return left > 0 ? (int) ((left + 999) / 1000) : 0;
    }
}

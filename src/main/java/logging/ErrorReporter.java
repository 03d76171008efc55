/*
 * Static logging front end over android.util.Log with a single tag. Debug and info messages print
 * only after init(true), while warnings and errors always print. Varargs are appended to the
 * message, and the first Throwable among them is attached as the stack trace.
 */
package logging;

import android.util.Log;

import java.util.Arrays;

/**
 * 日志与错误上报: 调试模式下输出全部日志, 否则只输出警告与错误
 */
public final class ErrorReporter {

    private static final String TAG = "ErrorReporter";
    /**
     * Volatile so that a value set by init on one thread is seen by logging calls on other
     * threads; it is false until init runs.
     */
    private static volatile boolean debug;

    private ErrorReporter() {
    }

    public static void init(boolean debugMode) {
        debug = debugMode;
    }

    public static void report(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    /**
     * 上报一条错误信息, 参数中的异常会连同堆栈一起输出
     */
    public static void report(String msg, Object... args) {
        Log.e(TAG, format(msg, args), findThrowable(args));
    }

    public static void log(String msg, Object... args) {
        if (debug) {
            Log.d(TAG, format(msg, args));
        }
    }

    public static void logInfo(String msg, Object... args) {
        if (debug) {
            Log.i(TAG, format(msg, args));
        }
    }

    public static void logError(String msg, Object... args) {
        Log.e(TAG, format(msg, args), findThrowable(args));
    }

    public static void info(String msg) {
        // Routed through logInfo, so it stays silent unless debug mode is on.
        logInfo(msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }

    /**
     * 记录一次用户操作
     */
    public static void record(String event) {
        // Goes through log, so recorded events appear only in debug mode.
        log(event);
    }

    private static String format(String msg, Object[] args) {
        if (args == null || args.length == 0) {
            return String.valueOf(msg);
        }
        // For example, format("load", 3, "x") gives "load [3, x]". A Throwable argument is printed
        // here and is also attached by findThrowable.
        return msg + " " + Arrays.deepToString(args);
    }

    private static Throwable findThrowable(Object[] args) {
        if (args != null) {
            for (Object arg : args) {
                if (arg instanceof Throwable) {
                    return (Throwable) arg;
                }
            }
        }
        return null;
    }
}

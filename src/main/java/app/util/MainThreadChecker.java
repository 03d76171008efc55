/*
 * Reports whether the calling thread runs the main looper.
 */
package app.util;

import android.os.Looper;

/**
 * MainThreadChecker可以检查代码是否已经运行在主线程。
 */
public class MainThreadChecker
{
	public static boolean isMainThread()
	{
		return Looper.getMainLooper() == Looper.myLooper();
	}
}

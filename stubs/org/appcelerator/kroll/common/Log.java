// Stand-in for the JavaScript runtime framework, which is not in the source: only what this app calls.
package org.appcelerator.kroll.common;

public class Log
{
	public static int e(String tag, String msg)
	{
		return android.util.Log.e(tag, msg);
	}

	public static int e(String tag, String msg, Throwable t)
	{
		return android.util.Log.e(tag, msg, t);
	}
}

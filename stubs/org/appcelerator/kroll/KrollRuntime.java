// Stand-in for the JavaScript runtime framework, which is not in the source: only what this app calls.
package org.appcelerator.kroll;

import android.content.Context;

public abstract class KrollRuntime
{
	private static KrollRuntime instance;

	public static void init(Context context, KrollRuntime runtime)
	{
		instance = runtime;
	}

	public static KrollRuntime getInstance()
	{
		return instance;
	}

	/**
	 * Runs a script's source under its file name.
	 */
	public abstract void runScript(String source, String filename);
}

// Stand-in for the JavaScript runtime framework, which is not in the source: only what this app calls.
// The V8 engine is not rebuilt: a script is logged with its size and the registered modules, and not executed.
package org.appcelerator.kroll.runtime.v8;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

import org.appcelerator.kroll.KrollRuntime;

public final class V8Runtime extends KrollRuntime
{
	private static final String TAG = "V8Runtime";

	private static final Map<String, Class<?>> externalCommonJsModules = new LinkedHashMap<String, Class<?>>();
	private final Map<String, Class<?>> externalModules = new LinkedHashMap<String, Class<?>>();

	public void addExternalModule(String libName, Class<?> moduleClass)
	{
		externalModules.put(libName, moduleClass);
	}

	public static void addExternalCommonJsModule(String id, Class<?> sourceProvider)
	{
		externalCommonJsModules.put(id, sourceProvider);
	}

	@Override
	public void runScript(String source, String filename)
	{
		Log.i(TAG, "run " + filename + " (" + source.length() + " bytes), modules " + externalModules.keySet()
			+ ", CommonJS modules " + externalCommonJsModules.keySet());
	}
}

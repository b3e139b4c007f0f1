// Stand-in for the JavaScript runtime framework, which is not in the source: only what this app calls.
package org.appcelerator.titanium;

import android.app.Application;

public class TiApplication extends Application
{
	private static TiApplication instance;

	protected ITiAppInfo appInfo;

	public static TiApplication getInstance()
	{
		return instance;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		instance = this;
	}

	public ITiAppInfo getAppInfo()
	{
		return appInfo;
	}

	// Hooks of the full framework; the stand-in has nothing to do after these steps.
	public void postAppInfo()
	{
	}

	public void postOnCreate()
	{
	}

	// The full framework verifies its bundled modules here; the stand-in bundles none.
	public void verifyCustomModules(TiRootActivity rootActivity)
	{
	}
}

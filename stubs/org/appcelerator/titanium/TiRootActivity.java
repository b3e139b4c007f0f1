// Stand-in for the JavaScript runtime framework, which is not in the source: only what this app calls.
package org.appcelerator.titanium;

import android.app.Activity;
import android.os.Bundle;

import org.appcelerator.kroll.KrollRuntime;
import org.appcelerator.kroll.util.KrollAssetHelper;

/**
 * Verifies the custom modules, then hands the app's entry script to the runtime.
 */
public class TiRootActivity extends Activity
{
	private static final String MAIN_SCRIPT = "ti.main.js";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		TiApplication.getInstance().verifyCustomModules(this);
		KrollRuntime.getInstance().runScript(KrollAssetHelper.readAsset(MAIN_SCRIPT), MAIN_SCRIPT);
	}
}

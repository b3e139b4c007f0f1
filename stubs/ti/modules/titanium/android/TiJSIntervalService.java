// Stand-in for the JavaScript runtime framework, which is not in the source: only what this app calls.
package ti.modules.titanium.android;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.appcelerator.kroll.KrollRuntime;
import org.appcelerator.kroll.util.KrollAssetHelper;

/**
 * Hands its script to the runtime when started, then again at each interval until destroyed.
 */
public class TiJSIntervalService extends Service
{
	public static final long INTERVAL_MS = 60000;

	private final String url;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable runScript = new Runnable() {
		@Override
		public void run()
		{
			KrollRuntime.getInstance().runScript(KrollAssetHelper.readAsset(url), url);
			handler.postDelayed(this, INTERVAL_MS);
		}
	};

	public TiJSIntervalService(String url)
	{
		this.url = url;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		handler.removeCallbacks(runScript);
		runScript.run();
		return START_STICKY;
	}

	@Override
	public void onDestroy()
	{
		handler.removeCallbacks(runScript);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
}

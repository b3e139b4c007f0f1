/*
 * Tests run under Robolectric, which starts the application before each test, and check its
 * start-up through the logs the runtime writes. Each script handed to V8Runtime.runScript leaves
 * one "V8Runtime" log line with the script's name, length and registered module ids. runsLogged
 * counts these lines to show how often a screen or service ran its script. Other tests read the
 * installed app info, the assets and a resource string directly.
 */
package com.telnelia.timescapelive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.InputStream;
import java.time.Duration;

import org.appcelerator.kroll.KrollRuntime;
import org.appcelerator.kroll.runtime.v8.V8Runtime;
import org.appcelerator.kroll.util.KrollAssetHelper;
import org.appcelerator.titanium.ITiAppInfo;
import org.appcelerator.titanium.TiApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import ti.modules.titanium.android.TiJSIntervalService;

@RunWith(RobolectricTestRunner.class)
public class TimescapeliveApplicationTest
{
    /**
     * Module ids appear in the order they were registered, because V8Runtime keeps them in
     * insertion-ordered maps, so this text must follow that same order.
     */
    private static final String MODULES = "modules [ti.playservices, ti.barcode, ti.map], CommonJS modules [ti.playservices]";

    private static long runsLogged(String script)
    {
        // The message must match exactly, so a different script length, module set or module order
        // yields a count of 0, not a partial match.
        return ShadowLog.getLogsForTag("V8Runtime").stream().filter(item -> item.msg.equals("run " + script + ", " + MODULES)).count();
    }

    @Test
    public void appStartInstallsRuntimeAndAppInfo()
    {
        assertSame(RuntimeEnvironment.getApplication(), TiApplication.getInstance());
        assertTrue(TiApplication.getInstance() instanceof TimescapeliveApplication);
        assertTrue(KrollRuntime.getInstance() instanceof V8Runtime);
        ITiAppInfo info = TiApplication.getInstance().getAppInfo();
        assertEquals("TimeScapeLive", info.getName());
        assertEquals("4.18.12", info.getVersion());
        assertEquals("production", info.getDeployType());
    }

    @Test
    public void launcherScreenRunsEntryScript()
    {
        Robolectric.buildActivity(TimescapeliveActivity.class).setup();
        assertEquals(1, runsLogged("ti.main.js (289392 bytes)"));
    }

    @Test
    public void assetsServeListedRangesOnly() throws Exception
    {
        assertEquals(112, KrollAssetHelper.readAsset("alloy/CFG.js").length());
        assertEquals(16, KrollAssetHelper.readAsset("ti.internal/bootstrap.json").length());
        // Asset lookup is case-sensitive: the listed path is "alloy/CFG.js", so the lower-case
        // name finds nothing.
        assertNull(KrollAssetHelper.readAsset("alloy/cfg.js"));
        AssetCryptImpl crypt = new AssetCryptImpl();
        assertNull(crypt.openAsset("missing.js"));
        try (InputStream in = crypt.openAsset("_app_props_.json")) {
            assertArrayEquals(new byte[128], in.readAllBytes());
        }
        assertEquals(162, crypt.getAssetPaths().size());
    }

    @Test
    public void locationServiceRunsScriptAtIntervalUntilDestroyed()
    {
        ServiceController<AndroidLocationServiceService> service =
            Robolectric.buildService(AndroidLocationServiceService.class).create().startCommand(0, 1);
        String script = "androidLocationService.js (4768 bytes)";
        assertEquals(1, runsLogged(script));
        // Starting the service runs the script once at once and reposts it on the main looper, so
        // one interval later the count reaches 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TiJSIntervalService.INTERVAL_MS));
        assertEquals(2, runsLogged(script));
        service.destroy();
        // onDestroy removed the pending callback, so two more intervals pass with no further run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2 * TiJSIntervalService.INTERVAL_MS));
        assertEquals(2, runsLogged(script));
    }

    @Test
    public void cronetProviderNameResolves()
    {
        assertEquals("com.google.android.gms.net.PlayServicesCronetProvider",
            RuntimeEnvironment.getApplication().getString(com.google.android.gms.cronet.R.string.CronetProviderClassName));
    }
}

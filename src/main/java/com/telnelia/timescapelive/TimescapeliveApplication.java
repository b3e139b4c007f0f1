/*
 * Boots the Titanium app. After the base onCreate it installs this app's metadata and an
 * AssetCryptImpl, builds a V8 runtime, and registers three native module bootstraps plus one
 * CommonJS source provider on it. Only then does it initialize the Kroll runtime with that
 * runtime. Module classes are looked up by name, so a missing class stops startup with a
 * RuntimeException. Once the runtime is up it records descriptive info for the same three modules.
 * Custom module verification does nothing.
 */
package com.telnelia.timescapelive;

import android.util.Log;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollModuleInfo;
import org.appcelerator.kroll.KrollRuntime;
import org.appcelerator.kroll.runtime.v8.V8Runtime;
import org.appcelerator.kroll.util.KrollAssetHelper;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.TiRootActivity;

public final class TimescapeliveApplication extends TiApplication {

    private static final String TAG = "TimescapeliveApplication";

    @Override
    public void onCreate()
    {
        super.onCreate();
        // appInfo is assigned first so that postAppInfo runs with this app's metadata.
        appInfo = new TimescapeliveAppInfo(this);
        postAppInfo();
        // Set before the runtime is created and initialized.
        KrollAssetHelper.setAssetCrypt(new AssetCryptImpl());
        V8Runtime runtime = new V8Runtime();

        // bModuleName and bModuleClassName are reused for each module, and each class is resolved
        // with Class.forName.
        String bModuleName = "ti.playservices";
        String bModuleClassName = "ti.playservices.PlayServicesBootstrap";
        try {
            runtime.addExternalModule(bModuleName, Class.forName(bModuleClassName));
        } catch (Throwable t) {
            Log.e(TAG, "Failed to add external module: " + bModuleClassName);
            // Already-unchecked errors are rethrown as they are, and anything else is wrapped, so
            // onCreate fails rather than continuing without the module.
            throw (t instanceof RuntimeException) ? (RuntimeException) t : new RuntimeException(t);
        }
        try {
            // Registered statically under the same module name as the playservices bootstrap.
            V8Runtime.addExternalCommonJsModule(bModuleName, Class.forName("ti.playservices.CommonJsSourceProvider"));
        } catch (Throwable t) {
            Log.e(TAG, "Failed to add external CommonJS module: " + "ti.playservices.CommonJsSourceProvider");
            throw (t instanceof RuntimeException) ? (RuntimeException) t : new RuntimeException(t);
        }
        bModuleName = "ti.barcode";
        bModuleClassName = "ti.barcode.BarcodeBootstrap";
        try {
            runtime.addExternalModule(bModuleName, Class.forName(bModuleClassName));
        } catch (Throwable t) {
            Log.e(TAG, "Failed to add external module: " + bModuleClassName);
            throw (t instanceof RuntimeException) ? (RuntimeException) t : new RuntimeException(t);
        }
        bModuleName = "ti.map";
        bModuleClassName = "ti.map.MapBootstrap";
        try {
            runtime.addExternalModule(bModuleName, Class.forName(bModuleClassName));
        } catch (Throwable t) {
            Log.e(TAG, "Failed to add external module: " + bModuleClassName);
            throw (t instanceof RuntimeException) ? (RuntimeException) t : new RuntimeException(t);
        }
        // All external modules are added to runtime before it is handed to KrollRuntime.init.
        KrollRuntime.init(this, runtime);
        postOnCreate();

        KrollModuleInfo moduleInfo;
        // Registered after runtime init. Only the playservices entry is flagged as a JavaScript
        // module.
        moduleInfo = new KrollModuleInfo("playservices", "ti.playservices", "32184149-411f-436b-92a8-c6ddb98a5fb6", "16.1.3", "Titanium Google Play Services module.", "", "Apache Public License v2", "Copyright (c) 2017-2019 by Axway Appcelerator");
        moduleInfo.setIsJSModule(true);
        KrollModule.addCustomModuleInfo(moduleInfo);

        KrollModule.addCustomModuleInfo(new KrollModuleInfo("barcode", "ti.barcode", "fe2e658e-0eaf-44a6-b6d1-c074d6b986a3", "4.0.2", "Lets you process 1D/2D barcodes.", "Example Author & Example Contributor", "Apache License, Version 2.0", "Copyright (c) 2010-2016 by Appcelerator, Inc."));

        KrollModule.addCustomModuleInfo(new KrollModuleInfo("map", "ti.map", "f0d8fd44-86d2-4730-b67d-bd454577aeee", "4.3.1", "External version of Map module to support new Google Map v2 sdk", "Appcelerator", "Apache Public License v2", "Copyright (c) 2013-present by Axway, Inc."));
    }

    /**
     * Left empty, so no check runs against the root activity.
     */
    @Override
    public void verifyCustomModules(TiRootActivity rootActivity)
    {
    }
}

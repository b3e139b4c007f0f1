/*
 * Serves the app's bundled scripts and data files to the Titanium runtime from one packed asset
 * blob, through the KrollAssetHelper.AssetCrypt interface. At class load, a static initializer
 * reads the whole blob into memory, and a second one builds a fixed table that maps each asset
 * path to an offset and length within it. openAsset and readAsset both go through
 * fetchFilteredAssetBytes. That method stops the process when the app is a production build and a
 * debugger is attached, then looks up the path's range. The bytes for that range are produced by a
 * static filterDataInRange method on TiVerify, which is found by reflection at each call.
 */
package com.telnelia.timescapelive;

import android.os.Debug;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.util.KrollAssetHelper;
import org.appcelerator.titanium.TiApplication;

/**
 * Serves bundled application assets. Builds the table of asset ranges, opens or reads
 * assets by path, lists asset paths, and extracts byte ranges through a verifier.
 */
public class AssetCryptImpl implements KrollAssetHelper.AssetCrypt
{
    /**
     * Locates one asset inside assetsBytes. It holds no reference to the array and is never
     * checked against its size here, so any bounds handling is left to the reflective extractor.
     */
    private static class Range
    {
        /**
         * Start index of the asset within the packed array, counted in bytes from zero.
         */
        int offset;
        /**
         * Number of bytes the asset occupies, starting at offset.
         */
        int length;
        public Range(int offset, int length)
        {
            this.offset = offset;
            this.length = length;
        }
    }

    /**
     * Static field initializers run in textual order, so the blob is loaded before the table is
     * built. Both run once, when the class is first initialized. The blob may be null if the read
     * failed.
     */
    private static final byte[] assetsBytes = initAssetsBytes();
    /**
     * Unmodifiable lookup from asset path to its Range. Paths are matched exactly and
     * case-sensitively with no normalization, so a leading slash or a different separator finds
     * nothing.
     */
    private static final Map<String,Range> assets = initAssets();

    /**
     * Reads the packed bytes that the table's ranges index from the app's assets. A failed read
     * gives null, so every later extraction fails and yields an empty result.
     */
    private static byte[] initAssetsBytes() {
        // The asset stream is opened through the application singleton and closed by
        // try-with-resources. Only IOException is caught here.
        try (InputStream in = TiApplication.getInstance().getAssets().open("app_scripts.bin")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies in 8 KiB chunks until read returns -1, so the blob's size need not be known
            // in advance.
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            Log.e("AssetCryptImpl", "Unable to read the packed assets.", e);
            return null;
        }
    }

    /**
     * Builds the path table. Each range shown starts where the previous one ends: ti.main.js
     * covers 0 to 289392, and alloy/CFG.js starts at 289392 with 112 bytes, so the next asset
     * begins at 289392 + 112 = 289504. By the same sum, the last entry ends at 1250896 + 16 =
     * 1250912.
     */
    private static Map<String,Range> initAssets() {
        Map<String,Range> m = new HashMap<String,Range>();
        m.put("ti.main.js",new Range(0,289392));
        m.put("alloy/CFG.js",new Range(289392,112));
        m.put("alloy/moment/lang/en-SG.js",new Range(289504,1488));
        m.put("alloy/moment/lang/en-au.js",new Range(290992,1488));
        m.put("alloy/moment/lang/en-ca.js",new Range(292480,1472));
        m.put("alloy/moment/lang/en-gb.js",new Range(293952,1488));
        m.put("alloy/moment/lang/en-ie.js",new Range(295440,1488));
        m.put("alloy/moment/lang/en-il.js",new Range(296928,1456));
        m.put("alloy/moment/lang/en-nz.js",new Range(298384,1488));
        m.put("alloy/moment/lang/es-do.js",new Range(299872,2624));
        m.put("alloy/moment/lang/es-us.js",new Range(302496,2624));
        m.put("alloy/moment/lang/es.js",new Range(305120,2608));
        m.put("alloy/moment.js",new Range(307728,88720));
        m.put("app.js",new Range(396448,2080));
        m.put("CollectionView.js",new Range(398528,1792));
        m.put("TiPicker.js",new Range(400320,3392));
        m.put("XMLTools.js",new Range(403712,1472));
        m.put("alloy/backbone.js",new Range(405184,32896));
        m.put("alloy/constants.js",new Range(438080,6704));
        m.put("alloy/controllers/BaseController.js",new Range(444784,3536));
        m.put("alloy/controllers/activeTrackingView.js",new Range(448320,3728));
        m.put("alloy/controllers/appAuthCode.js",new Range(452048,10976));
        m.put("alloy/controllers/assetID.js",new Range(463024,5152));
        m.put("alloy/controllers/assignDevice.js",new Range(468176,7536));
        m.put("alloy/controllers/branchRoute.js",new Range(475712,11632));
        m.put("alloy/controllers/clockInOut.js",new Range(487344,7568));
        m.put("alloy/controllers/comments.js",new Range(494912,3760));
        m.put("alloy/controllers/createEmployee.js",new Range(498672,9456));
        m.put("alloy/controllers/crew_status.js",new Range(508128,1856));
        m.put("alloy/controllers/dailyHoursDetails.js",new Range(509984,8544));
        m.put("alloy/controllers/employeeEfficiency.js",new Range(518528,7024));
        m.put("alloy/controllers/employeePhotoPinView.js",new Range(525552,4784));
        m.put("alloy/controllers/employeeStatus.js",new Range(530336,11744));
        m.put("alloy/controllers/employee_info.js",new Range(542080,4704));
        m.put("alloy/controllers/employees.js",new Range(546784,4912));
        m.put("alloy/controllers/employeesOnClock.js",new Range(551696,5584));
        m.put("alloy/controllers/equipmentStatus.js",new Range(557280,11760));
        m.put("alloy/controllers/extra_info.js",new Range(569040,6176));
        m.put("alloy/controllers/extras.js",new Range(575216,4848));
        m.put("alloy/controllers/forms.js",new Range(580064,4224));
        m.put("alloy/controllers/fr_picture_view.js",new Range(584288,10720));
        m.put("alloy/controllers/hoursInfo.js",new Range(595008,8032));
        m.put("alloy/controllers/index-20180306.js",new Range(603040,11808));
        m.put("alloy/controllers/index.js",new Range(614848,26400));
        m.put("alloy/controllers/info.js",new Range(641248,2656));
        m.put("alloy/controllers/items.js",new Range(643904,848));
        m.put("alloy/controllers/job_info.js",new Range(644752,6080));
        m.put("alloy/controllers/jobs.js",new Range(650832,4768));
        m.put("alloy/controllers/map_view.js",new Range(655600,1872));
        m.put("alloy/controllers/material_info.js",new Range(657472,5344));
        m.put("alloy/controllers/materials.js",new Range(662816,4928));
        m.put("alloy/controllers/menu_btn.js",new Range(667744,32432));
        m.put("alloy/controllers/pin.js",new Range(700176,3728));
        m.put("alloy/controllers/qty.js",new Range(703904,3056));
        m.put("alloy/controllers/quantities.js",new Range(706960,4960));
        m.put("alloy/controllers/quantity_info.js",new Range(711920,7648));
        m.put("alloy/controllers/quick_scan-20180531.js",new Range(719568,2720));
        m.put("alloy/controllers/quick_scan.js",new Range(722288,9472));
        m.put("alloy/controllers/register_employee_view.js",new Range(731760,25264));
        m.put("alloy/controllers/route_categories.js",new Range(757024,4256));
        m.put("alloy/controllers/routes-20180802.js",new Range(761280,6544));
        m.put("alloy/controllers/routes.js",new Range(767824,6608));
        m.put("alloy/controllers/rowScanHistory.js",new Range(774432,1632));
        m.put("alloy/controllers/rowTwoLines.js",new Range(776064,1424));
        m.put("alloy/controllers/scan_instr.js",new Range(777488,2048));
        m.put("alloy/controllers/selectEmployee.js",new Range(779536,4816));
        m.put("alloy/controllers/send_picture-backup.js",new Range(784352,1952));
        m.put("alloy/controllers/send_picture.js",new Range(786304,5072));
        m.put("alloy/controllers/setup.js",new Range(791376,24192));
        m.put("alloy/controllers/statusHelpView.js",new Range(815568,5648));
        m.put("alloy/controllers/task_info.js",new Range(821216,3824));
        m.put("alloy/controllers/tasks.js",new Range(825040,4640));
        m.put("alloy/controllers/training.js",new Range(829680,8720));
        m.put("alloy/controllers/viewAndSignTimesheet.js",new Range(838400,4816));
        m.put("alloy/controllers/work_orders.js",new Range(843216,8704));
        m.put("alloy/controllers/workorder_categories.js",new Range(851920,6512));
        m.put("alloy/controllers/workorder_info.js",new Range(858432,4960));
        m.put("alloy/models/ScanHistory.js",new Range(863392,7856));
        m.put("alloy/styles/activeTrackingView.js",new Range(871248,3360));
        m.put("alloy/styles/appAuthCode.js",new Range(874608,4080));
        m.put("alloy/styles/assetID.js",new Range(878688,4368));
        m.put("alloy/styles/assignDevice.js",new Range(883056,4176));
        m.put("alloy/styles/branchRoute.js",new Range(887232,4432));
        m.put("alloy/styles/clockInOut.js",new Range(891664,4048));
        m.put("alloy/styles/comments.js",new Range(895712,3952));
        m.put("alloy/styles/createEmployee.js",new Range(899664,4912));
        m.put("alloy/styles/crew_status.js",new Range(904576,3504));
        m.put("alloy/styles/dailyHoursDetails.js",new Range(908080,6384));
        m.put("alloy/styles/employeeEfficiency.js",new Range(914464,4512));
        m.put("alloy/styles/employeePhotoPinView.js",new Range(918976,4048));
        m.put("alloy/styles/employeeStatus.js",new Range(923024,7392));
        m.put("alloy/styles/employee_info.js",new Range(930416,3776));
        m.put("alloy/styles/employees.js",new Range(934192,3744));
        m.put("alloy/styles/employeesOnClock.js",new Range(937936,3408));
        m.put("alloy/styles/equipmentStatus.js",new Range(941344,7184));
        m.put("alloy/styles/extra_info.js",new Range(948528,3776));
        m.put("alloy/styles/extras.js",new Range(952304,3744));
        m.put("alloy/styles/forms.js",new Range(956048,3968));
        m.put("alloy/styles/fr_picture_view.js",new Range(960016,4560));
        m.put("alloy/styles/hoursInfo.js",new Range(964576,4512));
        m.put("alloy/styles/index-20180306.js",new Range(969088,32));
        m.put("alloy/styles/index.js",new Range(969120,6496));
        m.put("alloy/styles/info.js",new Range(975616,3648));
        m.put("alloy/styles/items.js",new Range(979264,3776));
        m.put("alloy/styles/job_info.js",new Range(983040,3776));
        m.put("alloy/styles/jobs.js",new Range(986816,3792));
        m.put("alloy/styles/map_view.js",new Range(990608,3360));
        m.put("alloy/styles/material_info.js",new Range(993968,3776));
        m.put("alloy/styles/materials.js",new Range(997744,3744));
        m.put("alloy/styles/menu_btn.js",new Range(1001488,7520));
        m.put("alloy/styles/pin.js",new Range(1009008,4448));
        m.put("alloy/styles/qty.js",new Range(1013456,4160));
        m.put("alloy/styles/quantities.js",new Range(1017616,3744));
        m.put("alloy/styles/quantity_info.js",new Range(1021360,3776));
        m.put("alloy/styles/quick_scan-20180531.js",new Range(1025136,32));
        m.put("alloy/styles/quick_scan.js",new Range(1025168,4784));
        m.put("alloy/styles/register_employee_view.js",new Range(1029952,6480));
        m.put("alloy/styles/route_categories.js",new Range(1036432,3696));
        m.put("alloy/styles/routes-20180802.js",new Range(1040128,32));
        m.put("alloy/styles/routes.js",new Range(1040160,3696));
        m.put("alloy/styles/rowScanHistory.js",new Range(1043856,3840));
        m.put("alloy/styles/rowTwoLines.js",new Range(1047696,3760));
        m.put("alloy/styles/scan_instr.js",new Range(1051456,3616));
        m.put("alloy/styles/selectEmployee.js",new Range(1055072,4032));
        m.put("alloy/styles/send_picture-backup.js",new Range(1059104,3856));
        m.put("alloy/styles/send_picture.js",new Range(1062960,4336));
        m.put("alloy/styles/setup.js",new Range(1067296,5760));
        m.put("alloy/styles/statusHelpView.js",new Range(1073056,4368));
        m.put("alloy/styles/task_info.js",new Range(1077424,3776));
        m.put("alloy/styles/tasks.js",new Range(1081200,3760));
        m.put("alloy/styles/training.js",new Range(1084960,5728));
        m.put("alloy/styles/viewAndSignTimesheet.js",new Range(1090688,4080));
        m.put("alloy/styles/work_orders.js",new Range(1094768,3696));
        m.put("alloy/styles/workorder_categories.js",new Range(1098464,3744));
        m.put("alloy/styles/workorder_info.js",new Range(1102208,3360));
        m.put("alloy/sync/localStorage.js",new Range(1105568,1536));
        m.put("alloy/sync/properties.js",new Range(1107104,1472));
        m.put("alloy/sync/sql.js",new Range(1108576,9968));
        m.put("alloy/underscore.js",new Range(1118544,29008));
        m.put("alloy/widget.js",new Range(1147552,1024));
        m.put("alloy/widgets/com.mcongrove.navigationBar/controllers/widget.js",new Range(1148576,6736));
        m.put("alloy/widgets/com.mcongrove.navigationBar/styles/widget.js",new Range(1155312,4768));
        m.put("alloy.js",new Range(1160080,9792));
        m.put("androidLocationService.js",new Range(1169872,4768));
        m.put("appSettings.js",new Range(1174640,1792));
        m.put("barcode.js",new Range(1176432,432));
        m.put("barcodeScanner.js",new Range(1176864,4384));
        m.put("breadcrumb.js",new Range(1181248,5136));
        m.put("breadcrumbsCache.js",new Range(1186384,3616));
        m.put("dispatcher.js",new Range(1190000,16));
        m.put("indicator.js",new Range(1190016,1088));
        m.put("networkUtil.js",new Range(1191104,496));
        m.put("photoUploadsCache.js",new Range(1191600,5968));
        m.put("processor-20180206.js",new Range(1197568,3872));
        m.put("processor.js",new Range(1201440,5792));
        m.put("queue-backup.js",new Range(1207232,5984));
        m.put("queue.js",new Range(1213216,5936));
        m.put("serverAPI.js",new Range(1219152,23888));
        m.put("soap.js",new Range(1243040,5456));
        m.put("weatherAPI.js",new Range(1248496,2272));
        m.put("_app_props_.json",new Range(1250768,128));
        m.put("ti.internal/bootstrap.json",new Range(1250896,16));
        // The wrapper makes the table read-only, so the key set that getAssetPaths hands out
        // cannot be used to add or remove assets.
        return Collections.unmodifiableMap(m);
    }

    /**
     * Returns null for a path that is not in the table. A known path whose extraction failed gives
     * an empty stream instead, because filterDataInRange returns a zero-length array rather than
     * null.
     */
    public InputStream openAsset(String path)
    {
        // This call may terminate the process before returning; see fetchFilteredAssetBytes.
        byte[] data = fetchFilteredAssetBytes(path);
        return data != null ? new ByteArrayInputStream(data) : null;
    }

    /**
     * Decodes the extracted bytes as UTF-8. Like openAsset, it gives null only for an unknown
     * path, and an empty string when extraction failed.
     */
    public String readAsset(String path)
    {
        byte[] data = fetchFilteredAssetBytes(path);
        return data != null ? new String(data, StandardCharsets.UTF_8) : null;
    }

    /**
     * Returns a read-only view of the table's keys. Because the backing map is a HashMap,
     * iteration order is unspecified and does not follow the order of insertion.
     */
    public Collection<String> getAssetPaths()
    {
        return assets.keySet();
    }

    /**
     * Shared by openAsset and readAsset. It runs the debugger check on every call, before the path
     * lookup, so even a request for an unknown path can end the process.
     */
    private static byte[] fetchFilteredAssetBytes(String path)
    {
        TiApplication app = TiApplication.getInstance();
        // Enforcement applies only when the application instance exists and its deploy type is
        // exactly "production". Putting the literal first makes a null deploy type compare as
        // false instead of throwing.
        boolean enforce = app != null && "production".equals(app.getAppInfo().getDeployType());
        if (enforce && Debug.isDebuggerConnected()) {
            Log.e("AssetCryptImpl", "Illegal State. Exit.");
            // Ends the whole process with status 1 instead of throwing, so callers never see a
            // return value in this case.
            System.exit(1);
        }
        Range range = assets.get(path);
        // An unknown path returns null without touching the blob. A known path is handed to the
        // extractor with its stored offset and length, for example 396448 and 2080 for app.js.
        return range != null ? filterDataInRange(assetsBytes, range.offset, range.length) : null;
    }

    // Delegates range extraction to TiVerify, looked up by reflection.
    private static byte[] filterDataInRange(byte[] data, int start, int len)
    {
        // Any failure on the way lands in the catch below and yields an empty array. That includes
        // the class or method not being found, an exception from invoke, and a null blob, since
        // data.getClass() then throws.
        try {
            Class<?> clz=Class.forName("org.appcelerator.titanium.TiVerify");
            // The signature looked up is (byte[], int, int). Integer.TYPE is the primitive int
            // class, so a method declared with Integer parameters would not match.
            Method method=clz.getMethod("filterDataInRange",new Class[]{data.getClass(),Integer.TYPE,Integer.TYPE});
            // Passes the Class object as the receiver; invoke ignores the receiver when the target
            // method is static. The boxed start and len are unboxed to the int parameters.
            return (byte[])method.invoke(clz,data,start,len);

        }
        catch (Exception e) {
            Log.e("AssetCryptImpl", "Unable to load asset data.", e);
        }
        // Reached only after an exception. Callers receive a non-null, zero-length array, which
        // openAsset and readAsset turn into an empty stream or empty string.
        return new byte[0];
    }
}

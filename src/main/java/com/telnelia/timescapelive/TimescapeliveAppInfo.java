/*
 * Supplies fixed application metadata to the Titanium runtime through the ITiAppInfo interface.
 * Every getter returns a constant, and the constructor ignores its application argument, so the
 * object holds no state and any instance answers the same way.
 */
package com.telnelia.timescapelive;

import org.appcelerator.titanium.ITiAppInfo;
import org.appcelerator.titanium.TiApplication;

public final class TimescapeliveAppInfo implements ITiAppInfo
{
	private static final String LCAT = "AppInfo";
	

	public TimescapeliveAppInfo(TiApplication app)
	{
		
	}
		
	/**
	 * Fixed at production, so the reported deploy type never follows the actual build.
	 */
	@Override
	public String getDeployType() {
		return "production";
	}
	
	@Override
	public String getId() {
		return "com.telnelia.timescapelive";
	}
	
	@Override
	public String getName() {
		return "TimeScapeLive";
	}
	
	@Override
	public String getVersion() {
		return "4.18.12";
	}
				
	@Override
	public String getPublisher() {
		return "Example Software Inc";
	}

	@Override
	public String getUrl() {
		return "http://vendor.example";
	}

	@Override
	public String getCopyright() {
		return "2019 by Example Software";
	}

	@Override
	public String getDescription() {
		return "undefined";
	}

	@Override
	public String getIcon() {
		return "appicon.png";
	}

	/**
	 * A constant, so analytics can only be turned on by changing this method.
	 */
	@Override
	public boolean isAnalyticsEnabled() {
		return false;
	}
	
	@Override
	public String getGUID() {
		return "00000000-0000-0000-0000-000000000000";
	}
		
	@Override
	public boolean isFullscreen() {
		return false;
	}
		
	@Override
	public String getBuildType() {
		return "";
	}
}

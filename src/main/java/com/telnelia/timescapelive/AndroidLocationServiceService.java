/*
 * Runs the script androidLocationService.js as a Titanium interval service and adds no behavior of
 * its own.
 */
package com.telnelia.timescapelive;

import ti.modules.titanium.android.TiJSIntervalService;

public final class AndroidLocationServiceService extends TiJSIntervalService
{
	public AndroidLocationServiceService()
	{
		super("androidLocationService.js");
	}
}

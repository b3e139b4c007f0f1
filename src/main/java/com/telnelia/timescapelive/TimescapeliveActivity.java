/*
 * Launch activity that takes all of its behavior from the Titanium root activity.
 */
package com.telnelia.timescapelive;

import org.appcelerator.titanium.TiRootActivity;

public final class TimescapeliveActivity extends TiRootActivity
{
}

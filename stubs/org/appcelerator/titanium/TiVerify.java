// Stand-in for the JavaScript runtime framework, which is not in the source: only what this app calls.
package org.appcelerator.titanium;

import java.util.Arrays;

public class TiVerify
{
	/**
	 * Returns the bytes of the range as they are: the stand-in decrypts nothing.
	 */
	public static byte[] filterDataInRange(byte[] data, int offset, int length)
	{
		return Arrays.copyOfRange(data, offset, offset + length);
	}
}

/*
 * Holds the names of the Native Format and Proof Report presets, taken from the Perspectives enum,
 * and three short enablement flag values.
 */
package com.dorviza.webcenter.downloadpresets;

import com.dorviza.webcenter.enums.Perspectives;

public interface DownloadPresetsConstants
{
	public static final String NATIVE_FORMAT = Perspectives.NATIVE_FORMAT.getName();	
	public static final String PROOF_REPORT = Perspectives.PROOF_REPORT.getName();	

	//Enablement flags
	public static final short DISABLED = 0; 
	public static final short SYSTEM_WIDE = 1;
	public static final short GROUP_USER = 2;
}

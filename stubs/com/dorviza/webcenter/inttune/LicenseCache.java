// Stand-in for the licence library (package inttune, the FlexLib wrapper whose native part,
// inttunewrapper*.dll, is not in this repository and cannot be had here). With no licence source
// it always refuses: every count is NO_LICENSE, there are neither counted nor concurrent
// licences, and every option is absent. No key, setting or date changes that.
package com.dorviza.webcenter.inttune;

/**
 * The licence counts and options the license managers read. Counted licence types for
 * {@link #getNumberCountedLicenses(int)}: 0 SDK sessions, 1 administrator/project manager,
 * 2 regular, 3 project creator.
 */
public final class LicenseCache
{
	/** The count of a licence that is not held. */
	public static final int NO_LICENSE = -1;

	private static final LicenseCache INSTANCE = new LicenseCache();

	private final LicenseData _licenses = new LicenseData();

	private LicenseCache()
	{
	}

	public static LicenseCache getInstance()
	{
		return INSTANCE;
	}

	public int getNumConcurrentLicenses()
	{
		return NO_LICENSE;
	}

	public int getNumPowerBaseLicenses()
	{
		return NO_LICENSE;
	}

	public int getNumEditorLicenses()
	{
		return NO_LICENSE;
	}

	public int getNumPkgContentMgmtLicenses()
	{
		return NO_LICENSE;
	}

	public int getNumberCountedLicenses(int licenseType)
	{
		return NO_LICENSE;
	}

	public boolean hasCountedLicenses()
	{
		return false;
	}

	public boolean hasConcurrentLicenses()
	{
		return false;
	}

	public boolean checkOption(Option option)
	{
		return false;
	}

	public LicenseData getLicenses()
	{
		return _licenses;
	}

	/**
	 * Re-reads the licences: there is no licence source here, so nothing changes.
	 */
	public void refreshCache()
	{
	}
}

// Stand-in for the licence library (package inttune, the FlexLib wrapper whose native part,
// inttunewrapper*.dll, is not in this repository and cannot be had here): the licensed modules.
// Like LicenseCache it refuses: no module is licensed and every Structured Content count is
// LicenseCache.NO_LICENSE.
package com.dorviza.webcenter.inttune;

public final class LicenseData
{
	LicenseData()
	{
	}

	public boolean hasAdobeConnectLicense()
	{
		return false;
	}

	public boolean hasAdvancedApprovalLicense()
	{
		return false;
	}

	public boolean hasAdvancedColorLicense()
	{
		return false;
	}

	public boolean hasAdvancedConnect()
	{
		return false;
	}

	public boolean hasAdvancedTaskManagementLicense()
	{
		return false;
	}

	public boolean hasAssistedQALicense()
	{
		return false;
	}

	public boolean hasAutomatedArtworkGenerationLicense()
	{
		return false;
	}

	public boolean hasAutomatedArtworkLicense()
	{
		return false;
	}

	public boolean hasBasicColorLicense()
	{
		return false;
	}

	public boolean hasCHILILicense()
	{
		return false;
	}

	public boolean hasCloudConnectionLicense()
	{
		return false;
	}

	public boolean hasCloudConvertLicense()
	{
		return false;
	}

	public boolean hasCloudOBGELicense()
	{
		return false;
	}

	public boolean hasCloudPackshotsLicense()
	{
		return false;
	}

	public boolean hasCloudUsageTrackingLicense()
	{
		return false;
	}

	public boolean hasCloudVideoLicense()
	{
		return false;
	}

	public boolean hasCloudViewingLicense()
	{
		return false;
	}

	public boolean hasForwardActionLicense()
	{
		return false;
	}

	public boolean hasInDesignLicense()
	{
		return false;
	}

	public boolean hasPCMLicenses()
	{
		return false;
	}

	public boolean hasReportingLicense()
	{
		return false;
	}

	public boolean hasSSOAdvancedLicense()
	{
		return false;
	}

	public boolean hasStructuredContentConcurrentLicense()
	{
		return false;
	}

	public boolean hasStructuredContentLicense()
	{
		return false;
	}

	public boolean hasStructuredContentNamedLicense()
	{
		return false;
	}

	public boolean hasTaskManagementLicense()
	{
		return false;
	}

	public boolean hasVDPLicense()
	{
		return false;
	}

	public boolean hasViewableOtherLicense()
	{
		return false;
	}

	public boolean hasVisualAILicense()
	{
		return false;
	}

	public int getSCConcurrentEditorLicenses()
	{
		return LicenseCache.NO_LICENSE;
	}

	public int getSCConcurrentReviewerLicenses()
	{
		return LicenseCache.NO_LICENSE;
	}

	public int getSCEditorLicenses()
	{
		return LicenseCache.NO_LICENSE;
	}

	public int getSCReviewerLicenses()
	{
		return LicenseCache.NO_LICENSE;
	}
}

package com.dorviza.webcenter.comparator;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.chili.ChiliSetup;

/**
 * CHILIConfigurationComparator 
 * void compare(ChiliSetup obj1, ChiliSetup obj2): 
 * - environment name -> handleEnvironmentNameDifference 
 * - if not equal userLogin -> handleUserLoginDifference 
 * - if not equal userPassword -> handleUserPasswdDifference 
 * - if not equal names -> handleNameDifference 
 * - if not equal urls -> handleUrlDifference 
 * - if share differ -> handleShareDifference
 * - if not equal useSideBySideView -> handleUseSideBySideViewDifference 
 * - if not equal syncTrimText -> handleSyncTrimTextDifference 
 * - if not equal legacyPreview -> handleLegacyPreviewDifference 
 * - if not equal saveLoadNewVersion -> handleSaveLoadNewVersionDifference 
 * - if not equal useRestApi -> handleUseRestApiDifference 
 * - if not equal cloudChiliServer -> handleCloudChiliServerDifference
 */
public interface CHILIConfigurationComparator extends ConfigurationComparator<ChiliSetup> {

	/**
	 * String fields are compared with StringUtils.valueEquals, while flags are compared with != on
	 * the getter results.
	 */
	@Override
	default void compare(ChiliSetup obj1, ChiliSetup obj2) {
		if(!StringUtils.valueEquals(obj1.getEnvironmentName(), obj2.getEnvironmentName())) {
			handleEnvironmentNameDifference(obj1, obj2);
		}
		if(!StringUtils.valueEquals(obj1.getUserLogin(), obj2.getUserLogin())) {
			handleUserLoginDifference(obj1, obj2);
		}
		// The password is compared like any other field, so a handler sees both old and new
		// values.
		if(!StringUtils.valueEquals(obj1.getUserPassword(), obj2.getUserPassword())) {
			handleUserPasswdDifference(obj1, obj2);
		}
		if(!StringUtils.valueEquals(obj1.getName(), obj2.getName())) {
			handleNameDifference(obj1, obj2);
		}
		if(!StringUtils.valueEquals(obj1.getUrl(), obj2.getUrl())) {
			handleUrlDifference(obj1, obj2);
		}
		if(!StringUtils.valueEquals(obj1.getShare(), obj2.getShare())) {
			handleShareDifference(obj1, obj2);
		}
		// If these getters return boxed Boolean, != compares references rather than values.
		if(obj1.getUseSideBySideView() != obj2.getUseSideBySideView()) {
			handleUseSideBySideViewDifference(obj1, obj2);
		}
		if(obj1.getSyncTrimText() != obj2.getSyncTrimText()) {
			handleSyncTrimTextDifference(obj1, obj2);
		}
		if(obj1.getLegacyPreview() != obj2.getLegacyPreview()) {
			handleLegacyPreviewDifference(obj1, obj2);
		}
		if(obj1.getSaveLoadNewVersion() != obj2.getSaveLoadNewVersion()) {
			handleSaveLoadNewVersionDifference(obj1, obj2);
		}
		if(obj1.getUseRestApi() != obj2.getUseRestApi()) {
			handleUseRestApiDifference(obj1, obj2);
		}
		if(obj1.getCloudChiliServer() != obj2.getCloudChiliServer()) {
			handleCloudChiliServerDifference(obj1, obj2);
		}
	}

	/**
	 * called when the environment names denote differently
	 * 
	 * @param oldCHILIsetup  the old ChiliSetup in comparison
	 * @param newCHILIsetup  the new ChiliSetup in comparison
	 */
	void handleEnvironmentNameDifference(ChiliSetup oldCHILIsetup, ChiliSetup newCHILIsetup);
	
	/**
	 * called when the user login  denotes differently
	 * 
	 * @param oldCHILIsetup  the old ChiliSetup in comparison
	 * @param newCHILIsetup  the new ChiliSetup in comparison
	 */
	void handleUserLoginDifference(ChiliSetup oldCHILIsetup, ChiliSetup newCHILIsetup);
	
	/**
	 * called when the user password  denotes differently
	 * 
	 * @param oldCHILIsetup  the old ChiliSetup in comparison
	 * @param newCHILIsetup  the new ChiliSetup in comparison
	 */
	void handleUserPasswdDifference(ChiliSetup oldCHILIsetup, ChiliSetup newCHILIsetup);

	/**
	 * called when the CHILI names  denotes differently
	 * 
	 * @param oldNameResource  the old ChiliSetup in comparison
	 * @param newNameResource  the new ChiliSetup in comparison
	 */
	void handleNameDifference(ChiliSetup oldNameResource, ChiliSetup newNameResource);
	
	/**
	 * called when the CHILI URLs  denotes differently
	 * 
	 * @param oldUrlResource  the old ChiliSetup in comparison
	 * @param newUrlResource  the new ChiliSetup in comparison
	 */
	void handleUrlDifference(ChiliSetup oldUrlResource, ChiliSetup newUrlResource);
	
	/**
	 * called when the CHILI share names  denotes differently
	 * 
	 * @param oldShareResource  the old ChiliSetup in comparison
	 * @param newShareResource  the new ChiliSetup in comparison
	 */
	void handleShareDifference(ChiliSetup oldShareResource, ChiliSetup newShareResource);
	
	/**
	 * called when the CHILI useSideBySideView flags  denote differently
	 * 
	 * @param oldCHILIsetup  the old ChiliSetup in comparison
	 * @param newCHILIsetup  the new ChiliSetup in comparison
	 */
	void handleUseSideBySideViewDifference(ChiliSetup oldCHILIsetup, ChiliSetup newCHILIsetup);
	
	/**
	 * called when the CHILI syncTrimText flags  denote differently
	 * 
	 * @param oldCHILIsetup  the old ChiliSetup in comparison
	 * @param newCHILIsetup  the new ChiliSetup in comparison
	 */
	void handleSyncTrimTextDifference(ChiliSetup oldCHILIsetup, ChiliSetup newCHILIsetup);
	
	/**
	 * called when the CHILI legacy preview flags denote differently
	 * 
	 * @param oldCHILIsetup  the old ChiliSetup in comparison
	 * @param newCHILIsetup  the new ChiliSetup in comparison
	 */
	void handleLegacyPreviewDifference(ChiliSetup oldCHILIsetup, ChiliSetup newCHILIsetup);
	
	/**
	 * called when the CHILI SaveLoadNewVersionDifference flags  denote differently
	 * 
	 * @param oldCHILIsetup  the old ChiliSetup in comparison
	 * @param newCHILIsetup  the new ChiliSetup in comparison
	 */
	void handleSaveLoadNewVersionDifference(ChiliSetup oldCHILIsetup, ChiliSetup newCHILIsetup);
	
	/**
	 * called when useRestApi flag denotes differently
	 * 
	 * @param oldCHILIsetup  the old ChiliSetup in comparison
	 * @param newCHILIsetup  the new ChiliSetup in comparison
	 */
	void handleUseRestApiDifference(ChiliSetup oldCHILIsetup, ChiliSetup newCHILIsetup);
	
	/**
	 * called when the cloudChiliServer flags  denote differently
	 * 
	 * @param oldCHILIsetup  the old ChiliSetup in comparison
	 * @param newCHILIsetup  the new ChiliSetup in comparison
	 */
	void handleCloudChiliServerDifference(ChiliSetup oldCHILIsetup, ChiliSetup newCHILIsetup);

}

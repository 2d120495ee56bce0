/*
 * Extends PCMConfig, built from a ProfileDefault, with flags for the license and the translation
 * key. Its setters write the inherited holder fields through their set methods. The no-argument
 * setHasTranslationKey takes the flag from whether getPcmTranslationKey has a value and then
 * clears translationKey, so after that call the flag holds the result of the check.
 */
package com.dorviza.webcenter.graph.data;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.deploy.PCMConfig;
import com.dorviza.webcenter.profile.defaults.ProfileDefault;
import com.dorviza.webcenter.src.root.ContentPermission;

import java.util.List;

public class ResolvedPCMConfiguration extends PCMConfig {
	private static final long serialVersionUID = 1L;

	private boolean hasPCMLicense = false;
	private boolean hasTranslationKey = false;

	public ResolvedPCMConfiguration(ProfileDefault pd) {
		super(pd);
	}

	public boolean hasTranslationKey() {
		return hasTranslationKey;
	}

	/**
	 * True when the inherited delimiters value passes StringUtils.checkForValue.
	 */
	public boolean hasPCMDelimiters() {
		return StringUtils.checkForValue(getPcmDelimiters());
	}

	/**
	 * Besides storing the flag, this always sets translationKey to null, whatever value is passed.
	 */
	public void setHasTranslationKey(boolean hasTranslationKey) {
		this.hasTranslationKey = hasTranslationKey;
		translationKey.set(null);
	}

	/**
	 * The order matters: getPcmTranslationKey is checked before the overload above clears
	 * translationKey.
	 */
	public void setHasTranslationKey() {
		setHasTranslationKey(StringUtils.checkForValue(getPcmTranslationKey()));
	}

	public boolean hasPCMLicense() {
		return hasPCMLicense;
	}

	public void setHasPCMLicense(boolean hasLicense) {
		hasPCMLicense = hasLicense;
	}

	/**
	 * These setters store values through the inherited holders' set methods instead of replacing
	 * the holders themselves.
	 */
	public void setPcmLangEditorRolePrefix(String editorRolePrefix) {
		langEditorRolePrefix.set(editorRolePrefix);
	}

	public void setPcmLangEditorRoleSuffix(String editorRoleSuffix) {
		langEditorRoleSuffix.set(editorRoleSuffix);
	}

	public void setPcmLangApproverRolePrefix(String approverRolePrefix) {
		langApproverRolePrefix.set(approverRolePrefix);
	}

	public void setPcmLangApproverRoleSuffix(String approverRoleSuffix) {
		langApproverRoleSuffix.set(approverRoleSuffix);
	}

	public void setPcmAddLangRolePrefix(String addLangRolePrefix) {
		this.addLangRolePrefix.set(addLangRolePrefix);
	}

	public void setPcmAddLangRoleSuffix(String addLangRoleSuffix) {
		this.addLangRoleSuffix.set(addLangRoleSuffix);
	}

	public void setPcmRaiseRevision(String pcmRaiseRevision) {
		this.raiseRevision.set(pcmRaiseRevision);
	}

	public void setPcmClearOrKeepComments(String cleanOrKeepComments) {
		this.clearOrKeepComments.set(cleanOrKeepComments);
	}

	public void setPcmAutoAddLang(String pcmAutoAddLang) {
		this.autoAddLang.set(pcmAutoAddLang);
	}

	public void setPcmPermission(String pcmPermissionConfig) {
		this.permissionConfig.set(pcmPermissionConfig);
	}

	public void setEnableSpellCheck(String enableSpellCheck) {
		this.enableSpellCheck.set(enableSpellCheck);
	}

	public void setGlobalPermissionConfig(List<ContentPermission> globalPermissions) {
		this.globalPermissionConfig.set(globalPermissions);
	}
}

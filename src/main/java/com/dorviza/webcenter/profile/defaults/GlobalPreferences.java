/*
 * Serializable container that pairs one preference type with its resolved settings groups. Five
 * fields carry Gson JsonAdapter annotations, so Gson reads and writes those fields through the
 * named adapter class instead of its reflective default. Values are plain references set through
 * the setters, copy or the type constructor, and each getter hands back the same object it was
 * given.
 */
package com.dorviza.webcenter.profile.defaults;

import com.dorviza.webcenter.enums.GlobalPreferenceType;
import com.dorviza.webcenter.graph.data.ResolvedPCMConfiguration;
import com.dorviza.webcenter.graph.data.ResolvedProfileDefault;
import com.dorviza.webcenter.graph.data.ResolvedSecuritySettings;
import com.dorviza.webcenter.graph.json.DocumentTypesSettingAdapter;
import com.dorviza.webcenter.graph.json.NotificationSettingsAdapter;
import com.dorviza.webcenter.graph.json.PCMConfigAdapter;
import com.dorviza.webcenter.graph.json.ResolvedSecuritySettingsAdapter;
import com.dorviza.webcenter.graph.json.StructuredContentConfigAdapter;
import com.dorviza.webcenter.src.root.DocumentTypeSettings;
import com.dorviza.webcenter.src.root.NotificationSettings;
import com.dorviza.webcenter.src.root.PDFDownloadOptions;
import com.dorviza.webcenter.src.root.PasswordSettings;
import com.dorviza.webcenter.structuredcontent.ResolvedStructuredContentConfig;
import com.google.gson.annotations.JsonAdapter;

import java.io.Serializable;

public class GlobalPreferences implements Serializable {

	private static final long serialVersionUID = -2785878243398034778L;

	/**
	 * Set by the type constructor, setPreferenceType, setPreferenceTypeAsString or copy; the
	 * no-argument constructor leaves it null.
	 */
	private GlobalPreferenceType type;

	private ResolvedProfileDefault generalPreferences;

	private PDFDownloadOptions pdfDownloadOptions;

	/**
	 * Only Gson honours this adapter, and only for this field; Java serialization of the class
	 * ignores the annotation.
	 */
	@JsonAdapter(PCMConfigAdapter.class)
	private ResolvedPCMConfiguration pcmConfigurations;

	@JsonAdapter(DocumentTypesSettingAdapter.class)
	private DocumentTypeSettings docTypes;
	private PasswordSettings passwordSettings;

	@JsonAdapter(ResolvedSecuritySettingsAdapter.class)
	private ResolvedSecuritySettings securitySettings;

	@JsonAdapter(NotificationSettingsAdapter.class)
	private NotificationSettings notifications;

	@JsonAdapter(StructuredContentConfigAdapter.class)
	private ResolvedStructuredContentConfig structuredContentConfigs;

	/**
	 * Leaves every field null, type included.
	 */
	public GlobalPreferences() {
	}

	public GlobalPreferences(GlobalPreferenceType type) {
		this.type = type;
	}

	/**
	 * Takes the type and six settings fields from the given instance by reference, so afterwards
	 * both objects share those settings objects. passwordSettings and securitySettings keep their
	 * current values. A null argument throws NullPointerException.
	 */
	public void copy(GlobalPreferences globalPreferences) {
		type = globalPreferences.type;
		generalPreferences = globalPreferences.getGeneralPreferences();
		docTypes = globalPreferences.getDocTypes();
		notifications = globalPreferences.getNotifications();
		structuredContentConfigs = globalPreferences.getStructuredContentConfigs();
		pcmConfigurations = globalPreferences.getPCMConfigurations();
		pdfDownloadOptions = globalPreferences.getPdfDownloadOptions();
	}

	public GlobalPreferenceType getPreferenceType() {
		return type;
	}

	public void setPreferenceType(GlobalPreferenceType type) {
		this.type = type;
	}

	public ResolvedProfileDefault getGeneralPreferences() {
		return generalPreferences;
	}

	public void setGeneralPreferences(ResolvedProfileDefault generalPreferences) {
		this.generalPreferences = generalPreferences;
	}

	public DocumentTypeSettings getDocTypes() {
		return docTypes;
	}

	public void setDocTypes(DocumentTypeSettings docTypes) {
		this.docTypes = docTypes;
	}

	public NotificationSettings getNotifications() {
		return notifications;
	}

	public void setNotifications(NotificationSettings notifications) {
		this.notifications = notifications;
	}

	public ResolvedSecuritySettings getSecuritySettings() {
		return securitySettings;
	}

	public void setSecuritySettings(ResolvedSecuritySettings securitySettings) {
		this.securitySettings = securitySettings;
	}

	public PasswordSettings getPasswordSettings() {
		return passwordSettings;
	}

	public void setPasswordSettings(PasswordSettings passwordSettings) {
		this.passwordSettings = passwordSettings;
	}

	public ResolvedStructuredContentConfig getStructuredContentConfigs() {
		return structuredContentConfigs;
	}

	public void setStructuredContentConfigs(ResolvedStructuredContentConfig structuredContentConfigs) {
		this.structuredContentConfigs = structuredContentConfigs;
	}

	/**
	 * Enum.valueOf needs the exact constant name, case included. An unknown name throws
	 * IllegalArgumentException and null throws NullPointerException, and in either case type is
	 * left unchanged.
	 */
	public void setPreferenceTypeAsString(String prefTypeAsString) {
		type = GlobalPreferenceType.valueOf(prefTypeAsString);
	}

	public ResolvedPCMConfiguration getPCMConfigurations() {
		return pcmConfigurations;
	}

	public void setPCMConfigurations(ResolvedPCMConfiguration pcmConfigurations) {
		this.pcmConfigurations = pcmConfigurations;
	}

	public PDFDownloadOptions getPdfDownloadOptions() {
		return pdfDownloadOptions;
	}

	public void setPdfDownloadOptions(PDFDownloadOptions pdfDownloadOptions) {
		this.pdfDownloadOptions = pdfDownloadOptions;
	}

}

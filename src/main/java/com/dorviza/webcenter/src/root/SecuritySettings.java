/*
 * Pairs a ProfileDefault with a DownloadLinkSettingsConfig in two final fields set once by the
 * constructor and read through getters; because the class is Serializable, both referenced objects
 * must be serializable too.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.document.DownloadLinkSettingsConfig;
import com.dorviza.webcenter.profile.defaults.ProfileDefault;

import java.io.Serializable;

public class SecuritySettings implements Serializable {
	private static final long serialVersionUID = 1L;
	private final ProfileDefault profDefault;
	private final DownloadLinkSettingsConfig linkSettings;

	public SecuritySettings(ProfileDefault profDefault, DownloadLinkSettingsConfig linkSettings) {
		super();
		this.profDefault = profDefault;
		this.linkSettings = linkSettings;
	}

	public ProfileDefault getProfileDefault() {
		return profDefault;
	}

	public DownloadLinkSettingsConfig getLinkSettings() {
		return linkSettings;
	}

}

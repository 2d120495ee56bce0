package com.dorviza.webcenter.src.root;

import java.util.Objects;

/**
 * A class representing metadata used to configure and export profile reports, including the default name,
 * its value, and the export format.
 *
 * Instances of this class store profile-related settings that can be used for reporting and exporting purposes.
 * It is designed to encapsulate data about a default name, its associated value, and the format in which the data is exported.
 */

public class ProfileDefaultBlob extends BaseObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Stays null when a name string matches no enum constant.
	 */
	private DefaultName defaultName;

	public enum DefaultName {
		PDF_DOWNLOAD_OPTIONS("WC_PROOF_REPORT_PDF_DOWNLOAD_OPTIONS");

		private final String value;

		DefaultName(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}

		/**
		 * Returns the stored database key, not the constant name, so string concatenation yields
		 * that key.
		 */
		@Override
		public String toString() {
			return value;
		}
	}
	/**
	 * Every setter here marks the object modified only when the new value differs (null-safe), so
	 * setting an equal value keeps it clean.
	 */
	private String value = ""; // Value of the default
	private String valueFormat = ""; // Format in which the value is exported


	/**
	 * @return defaultName
	 */
	public DefaultName getDefaultName() {
		return defaultName;
	}

	public void setDefaultName(DefaultName defaultName) {
		if (!Objects.equals(this.defaultName, defaultName)) {
			this.defaultName = defaultName;
			setModified(true);
		}
	}

	/**
	 * Matches on the stored database key, with exact case. An unknown string or null sets
	 * defaultName to null, which marks the object modified if it had a name before.
	 */
	public void setDefaultName(String defaultName) {
		DefaultName defaultNameEnum = null;
		for (DefaultName defName : DefaultName.values()) {
			if (defName.getValue().equals(defaultName)) {
				defaultNameEnum = defName;
				break;
			}
		}
		this.setDefaultName(defaultNameEnum);
	}

	/**
	 * @return value
	 */
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		if (!Objects.equals(this.value, value)) {
			this.value = value;
			setModified(true);
		}
	}

	/**
	 * @return valueFormat
	 */
	public String getValueFormat() {
		return valueFormat;
	}
	public void setValueFormat(String valueFormat) {
		if (!Objects.equals(this.valueFormat, valueFormat)) {
			this.valueFormat = valueFormat;
			setModified(true);
		}
	}
	/**
	 * Update unique settings of the current report.
	 * @param loadedProfileDefaultBlob The ProfileDefaultBlob instance loaded from the user profile.
	 */
	public void setProofReportSettings(ProfileDefaultBlob loadedProfileDefaultBlob) {
		// Only fields that differ set the modified flag, so copying identical settings leaves the
		// object clean.
		this.setDefaultName(loadedProfileDefaultBlob.getDefaultName());
		this.setValue(loadedProfileDefaultBlob.getValue());
		this.setValueFormat(loadedProfileDefaultBlob.getValueFormat());
	}
}

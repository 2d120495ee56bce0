/*
 * Decides from the old and new password settings whether every password must expire, and leaves
 * the actual expiry to the implementing saver's no-argument expirePasswords.
 */
package com.dorviza.webcenter.graph.saver.preferences;

import com.dorviza.webcenter.src.root.PasswordSettings;

import java.sql.SQLException;

public interface IPasswordSettingsSaver {

	default void expirePasswords(PasswordSettings newPasswordSettings, PasswordSettings existingPasswordSettings)
			throws SQLException {

		// Expiry needs complex passwords on in the new settings, and either off before or a
		// changed minimum length: "0"→"1" expires, "1"→"1" with length 8→10 expires, and any new
		// value other than "1" never does.
		boolean shouldExpireAllPasswords = newPasswordSettings.getComplexPasswordsRequired().equalsIgnoreCase("1")
				&& (!existingPasswordSettings.getComplexPasswordsRequired().equalsIgnoreCase("1") || existingPasswordSettings
						.getMinimumPasswordLength() != newPasswordSettings.getMinimumPasswordLength());

		if (shouldExpireAllPasswords) {
			expirePasswords();
		}
	}

	void expirePasswords() throws SQLException;
}

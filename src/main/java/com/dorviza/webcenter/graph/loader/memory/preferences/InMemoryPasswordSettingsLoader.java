/*
 * Merges imported password settings into the existing in-memory global preferences and records
 * whether a password expiry was requested. The update first hands both settings to
 * expirePasswords, then copies fields through a local copy overload. That overload skips some
 * fields when their governing flag is off or their value is zero. A call to the no-argument
 * expirePasswords sets a flag that isPasswordExpired later reports.
 */
package com.dorviza.webcenter.graph.loader.memory.preferences;

import com.dorviza.webcenter.enums.GlobalPreferenceType;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.importer.ImportData;
import com.dorviza.webcenter.graph.loader.memory.InMemoryGlobalPreferencesLoader;
import com.dorviza.webcenter.graph.saver.preferences.IPasswordSettingsSaver;
import com.dorviza.webcenter.profile.defaults.GlobalPreferences;
import com.dorviza.webcenter.src.root.PasswordSettings;

import java.util.Optional;

public class InMemoryPasswordSettingsLoader extends InMemoryGlobalPreferencesLoader implements IPasswordSettingsSaver {

    /**
     * Starts false and is set true only by expirePasswords(); nothing in this class resets it, so
     * once set it stays set for this instance.
     */
    private boolean expirePassword;

    @Override
    public void load(final GlobalPreferences globalPreferences) {
        Optional<GlobalPreferences> passwordSettingsFromGraph = datamodel.getByKey(EntityType.GLOBAL_PREFERENCES, GlobalPreferenceType.PASSWORD_SETTINGS.getName());
        passwordSettingsFromGraph.ifPresent(gp -> globalPreferences.setPasswordSettings(gp.getPasswordSettings()));
    }

    @Override
    public GlobalPreferences update(
            GlobalPreferences data,
            final ImportData<GlobalPreferences> existing) throws Exception {
        PasswordSettings existingPasswordSettings = existing.getData().getPasswordSettings();
        PasswordSettings incomingPasswordSettings = data.getPasswordSettings();

        // Runs before the copy, so it receives the existing settings while they still hold their
        // previous values.
        expirePasswords(incomingPasswordSettings, existingPasswordSettings);

        copy(incomingPasswordSettings, existingPasswordSettings);

        return existing.getData();
    }

    /**
     * Overloads the inherited copy with password-specific parameters, so the call above binds here
     * by argument type.
     */
    private void copy(PasswordSettings incomingPasswordSettings, PasswordSettings existingPasswordSettings) {
        existingPasswordSettings.setComplexPasswordsRequired(incomingPasswordSettings.getComplexPasswordsRequired());
        existingPasswordSettings.setMaxPasswordAgeDays(incomingPasswordSettings.getMaxPasswordAgeDays());
        existingPasswordSettings.setApprovalPasswordRequired(incomingPasswordSettings.getApprovalPasswordRequired());
        // The user-name retype option is stored as its int value and copied only when an approval
        // password is required; otherwise the existing value stays.
        if (incomingPasswordSettings.isApprovalPasswordRequired()) {
            existingPasswordSettings.setRequireUserNameRetype(incomingPasswordSettings.getRequireUserNameRetype().getIntValue());
        }
        existingPasswordSettings.setSignatureAutoCompleteEnabled(incomingPasswordSettings.isSignatureAutoCompleteEnabled());
        existingPasswordSettings.setAllowAlternativePassword(incomingPasswordSettings.getAllowAlternativePassword());
        existingPasswordSettings.setMaxConsecutiveFailedLoginsEnabled(incomingPasswordSettings.isMaxConsecutiveFailedLoginsEnabled());
        // The failed-login limit follows only when the incoming limit is enabled.
        if (incomingPasswordSettings.isMaxConsecutiveFailedLoginsEnabled()) {
            existingPasswordSettings.setMaxConsecutiveFailedLogins(incomingPasswordSettings.getMaxConsecutiveFailedLogins());
        }

        // Minimum length and history are taken only when complex passwords are required and the
        // incoming value is positive. For example, an incoming minimum length of 0 leaves the
        // existing minimum length as it was.
        if (incomingPasswordSettings.isComplexPasswordRequired()) {
            if (incomingPasswordSettings.getMinimumPasswordLength() > 0) {
                existingPasswordSettings.setMinimumPasswordLength(incomingPasswordSettings.getMinimumPasswordLength());
            }
            if (incomingPasswordSettings.getEnforcedPasswordHistory() > 0) {
                existingPasswordSettings.setEnforcedPasswordHistory(incomingPasswordSettings.getEnforcedPasswordHistory());
            }
        }

    }

    public boolean isPasswordExpired() {
        return expirePassword;
    }

    @Override
    public void expirePasswords() {
        expirePassword = true;
    }
}

/*
 * Records differences between two email configurations under the twelve tags in fields, which are
 * added to the difference collection when it is created. Most settings go through accessors, and
 * the authentication protocol is compared by its label. The basic-auth password and the Office 365
 * client secret are recorded only as masked values.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.comparator.EmailConfigComparator;
import com.dorviza.webcenter.mail.EmailConfig;
import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;
import com.google.common.collect.ImmutableList;

import java.util.Collection;

public class EmailConfigComparison extends ConfigComparison<EmailConfig> implements EmailConfigComparator {

    /**
     * ImmutableList.of gives a fixed list of the tags this class reports under; createDifferences
     * adds all of them.
     */
    public static final Collection<String> fields = ImmutableList.of(
            "ENABLED",
            "DEBUG",
            "HOST_URL",
            "HOST_PORT",
            "FROM_ADDRESS",
            "TLS_VERSION",
            "EMAIL_AUTH_PROTOCOL",
            "BASIC_AUTH_USERNAME",
            "BASIC_AUTH_PASSWORD",
            "OFFICE365_ENTRA_ID",
            "OFFICE365_APPLICATION_ID",
            "OFFICE365_CLIENT_SECRET"
            );

    public EmailConfigComparison(EmailConfig source, EmailConfig target) {
        super(source, target);
    }

    @Override
    protected DifferenceCollection createDifferences() {
        // Keeps the base-class setup of the collection and adds the email tags on top of it.
        final DifferenceCollection coll = super.createDifferences();
        coll.addFields(fields);
        return coll;
    }


    @Override
    public void handleEnabledDifference(EmailConfig obj1, EmailConfig obj2) {
        addDifference("ENABLED", EmailConfig::isEnabled);
    }

    @Override
    public void handleDebugDifference(EmailConfig obj1, EmailConfig obj2) {
        addDifference("DEBUG", EmailConfig::isDebug);
    }

    @Override
    public void handleHostUrlDifference(EmailConfig obj1, EmailConfig obj2) {
        addDifference("HOST_URL", EmailConfig::getHostUrl);
    }

    @Override
    public void handleHostPortDifference(EmailConfig obj1, EmailConfig obj2) {
        addDifference("HOST_PORT", EmailConfig::getHostPort);
    }

    @Override
    public void handleFromAddressDifference(EmailConfig obj1, EmailConfig obj2) {
        addDifference("FROM_ADDRESS", EmailConfig::getFromAddress);
    }

    @Override
    public void handleTLSVersionDifference(EmailConfig obj1, EmailConfig obj2) {
        addDifference("TLS_VERSION", EmailConfig::getTLSVersion);
    }

    @Override
    public void handleEmailAuthenticationProtocolDifference(EmailConfig obj1, EmailConfig obj2) {
        // The protocol's label is recorded, not the protocol object; getEmailAuthProtocol() must
        // return non-null on both sides.
        addDifference("EMAIL_AUTH_PROTOCOL", config -> config.getEmailAuthProtocol().getLabel());
    }

    @Override
    public void handleBasicAuthenticationUsernameDifference(EmailConfig obj1, EmailConfig obj2) {
        addDifference("BASIC_AUTH_USERNAME", EmailConfig::getUsername);
    }

    @Override
    public void handleBasicAuthenticationPasswordDifference(EmailConfig obj1, EmailConfig obj2) {
        // Both sides are written as the same mask, so the entry shows that the password changed
        // without revealing either value.
        addDifference("BASIC_AUTH_PASSWORD", "********", "********");
    }

    @Override
    public void handleOffice365EntraIDDifference(EmailConfig obj1, EmailConfig obj2) {
        addDifference("OFFICE365_ENTRA_ID", EmailConfig::getEntraId);
    }

    @Override
    public void handleOffice365ApplicationIDDifference(EmailConfig obj1, EmailConfig obj2) {
        addDifference("OFFICE365_APPLICATION_ID", EmailConfig::getApplicationId);
    }

    @Override
    public void handleOffice365ClientSecretDifference(EmailConfig obj1, EmailConfig obj2) {
        // Masked like the basic-auth password, so the secret itself never enters the differences.
        addDifference("OFFICE365_CLIENT_SECRET", "********", "********");
    }

}

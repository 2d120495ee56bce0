/*
 * Compares two email configurations. It calls a handler for each connection setting that differs,
 * then checks credentials per authentication protocol. Each credential block runs when either side
 * uses its protocol, not only when both do, so a protocol switch also compares that protocol's
 * credentials. The two blocks are independent if statements, so when the sides use different
 * protocols both can run.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.enums.EmailAuthProtocols;
import com.dorviza.webcenter.mail.EmailConfig;

public interface EmailConfigComparator extends ConfigurationComparator<EmailConfig> {
	@Override
	default void compare(EmailConfig obj1, EmailConfig obj2) {
		if (obj1.isEnabled() != obj2.isEnabled()) {
			handleEnabledDifference(obj1, obj2);
		}
		if (obj1.isDebug() != obj2.isDebug()) {
			handleDebugDifference(obj1, obj2);
		}
		// The host, sender address and TLS version strings go through StringUtils.equals rather
		// than Objects.equals, unlike the other comparators.
		if (!StringUtils.equals(obj1.getHostUrl(), obj2.getHostUrl())) {
			handleHostUrlDifference(obj1, obj2);
		}
		if (obj1.getHostPort() != obj2.getHostPort()) {
			handleHostPortDifference(obj1, obj2);
		}
		if (!StringUtils.equals(obj1.getFromAddress(), obj2.getFromAddress())) {
			handleFromAddressDifference(obj1, obj2);
		}
		if (!StringUtils.equals(obj1.getTLSVersion(), obj2.getTLSVersion())) {
			handleTLSVersionDifference(obj1, obj2);
		}
		if (obj1.getEmailAuthProtocol() != obj2.getEmailAuthProtocol()) {
			handleEmailAuthenticationProtocolDifference(obj1, obj2);
		}
		// Example: obj1 on BASIC_AUTH and obj2 on OFFICE365_AUTH fire the protocol handler above.
		// The code then compares username and password here and the three Office 365 fields below,
		// and each handler fires only where its values differ.
		if (obj1.getEmailAuthProtocol() == EmailAuthProtocols.BASIC_AUTH || obj2.getEmailAuthProtocol() == EmailAuthProtocols.BASIC_AUTH) {
			if (!StringUtils.equals(obj1.getUsername(), obj2.getUsername())) {
				handleBasicAuthenticationUsernameDifference(obj1, obj2);
			}
			if (!StringUtils.equals(obj1.getPassword(), obj2.getPassword())) {
				handleBasicAuthenticationPasswordDifference(obj1, obj2);
			}
		}
		// Entra ID, application ID and client secret are compared only when one side uses
		// OFFICE365_AUTH. When neither side uses BASIC_AUTH or OFFICE365_AUTH, no credential field
		// is compared.
		if (obj1.getEmailAuthProtocol() == EmailAuthProtocols.OFFICE365_AUTH || obj2.getEmailAuthProtocol() == EmailAuthProtocols.OFFICE365_AUTH) {
			if (!StringUtils.equals(obj1.getEntraId(), obj2.getEntraId())) {
				handleOffice365EntraIDDifference(obj1, obj2);
			}
			if (!StringUtils.equals(obj1.getApplicationId(), obj2.getApplicationId())) {
				handleOffice365ApplicationIDDifference(obj1, obj2);
			}
			if (!StringUtils.equals(obj1.getClientSecret(), obj2.getClientSecret())) {
				handleOffice365ClientSecretDifference(obj1, obj2);
			}
		}
	}

	void handleEnabledDifference(EmailConfig obj1, EmailConfig obj2);
	void handleDebugDifference(EmailConfig obj1, EmailConfig obj2);
	void handleHostUrlDifference(EmailConfig obj1, EmailConfig obj2);
	void handleHostPortDifference(EmailConfig obj1, EmailConfig obj2);
	void handleFromAddressDifference(EmailConfig obj1, EmailConfig obj2);
	void handleTLSVersionDifference(EmailConfig obj1, EmailConfig obj2);
	void handleEmailAuthenticationProtocolDifference(EmailConfig obj1, EmailConfig obj2);
	void handleBasicAuthenticationUsernameDifference(EmailConfig obj1, EmailConfig obj2);
	void handleBasicAuthenticationPasswordDifference(EmailConfig obj1, EmailConfig obj2);
	void handleOffice365EntraIDDifference(EmailConfig obj1, EmailConfig obj2);
	void handleOffice365ApplicationIDDifference(EmailConfig obj1, EmailConfig obj2);
	void handleOffice365ClientSecretDifference(EmailConfig obj1, EmailConfig obj2);
}

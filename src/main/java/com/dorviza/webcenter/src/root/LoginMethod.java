package com.dorviza.webcenter.src.root;

import java.io.Serializable;
import java.util.Optional;

/**
 * Holds the enums recording how a session began, ended or failed to start; each value carries a
 * display label and a language key.
 */
public abstract class LoginMethod {


	/**
	 * criteria for logout
	 * 
	 *
	 */
	public static enum LogoutBy implements Serializable {
		TIMEOUT("Timeout", "LOGOUTBY_TIMEOUT"), 
		BEFORE_LOGIN("New Login", "LOGOUTBY_BEFORE_LOGIN"), 
		USER("User", "LOGOUTBY_BUTTON"), 
		SYSTEM_CRASH("By system failure", "LOGOUTBY_SYSTEM_CRASH"), 
		SYSTEM_SHUTDOWN("By system shutdown", "LOGOUTBY_SYSTEM_SHUTDOWN"),
		FORCE_ADMIN("By admin", "LOGOUTBY_FORCE_ADMIN"), 
		AUTO_EXPIRE("By session limit", "LOGOUTBY_AUTO_EXPIRE"), 
		LOGOUTBY_USER_NO_LONGER_VALID("By user deactivated/deleted", "LOGOUTBY_USER_NO_LONGER_VALID"),
		LOGOUTBY_USER_BLOCKED("User Blocked", "LOGOUTBY_USER_BLOCKED"),
		UNKNOWN("By system", "LOGOUTBY_UNKNOWN"),
		LOGOUTBY_USER_FORWARD_NO_LONGER_VALID("Forward Link Invalid", "LOGOUTBY_USER_FORWARD_NO_LONGER_VALID"),

			/**
			 * Language keys here use the LOGOUT_BY_ prefix while the others use LOGOUTBY_.
			 */
			RIGHTS_CHANGED("By rights changed", "LOGOUT_BY_RIGHTS_CHANGED"),
		PASSWORD_CHANGED("By password changed", "LOGOUT_BY_PASSWORD_CHANGE");

		private String _displayName = "";

		private String _langKey = "";

		LogoutBy(String	label, String langKey) {
			_displayName = label;
			_langKey = langKey;
		}

		/**
		 * gets logout by display name
		 * @return displayName
		 */
		public String getDisplayName() {
			return _displayName;
		}

		/**
		 * gets logout by language key
		 * @return
		 */
		public String getLangKey() {
			return _langKey;
		}

		/**
		 * returns the logout criteria whose name matches the given value, ignoring case
		 * @param value
		 * return value
		 */
		public static Optional<LogoutBy> fromString(String value) {
			boolean bMatch = false;
			for (LogoutBy v : LogoutBy.values()) {
				bMatch = v.name().equalsIgnoreCase(value);
				
				if (bMatch) {
					// valueOf on the upper-cased input works because every constant name is all
					// upper case; an input that upper-cases differently under a non-English
					// default locale could throw here despite the match above.
					return Optional.of(LogoutBy.valueOf(value.toUpperCase()));
				}
			}
			
			return Optional.empty();
		}
	}

	/**
	 * criteria for Login
	 * 
	 *
	 */
	public static enum LoginBy implements Serializable {
		BROWSER("By Browser", "LOGINBY_BROWSER"), 
		SDK("By SDK", "LOGINBY_SDK"),
		UNKNOWN("Unknown", "LOGINBY_UNKNOWN");

		private String _displayName = "";

		private String _langKey = "";

		LoginBy(String	label, String langKey) {
			_displayName = label;
			_langKey = langKey;
		}

		/**
		 * gets Login by display name
		 * @return displayName
		 */
		public String getDisplayName() {
			return _displayName;
		}

		/**
		 * gets login by language key
		 * @return
		 */
		public String getLangKey() {
			return _langKey;
		}
	}
	
	/**
	 * criteria for login failure
	 * 
	 *
	 */
	public static enum LoginFailBy implements Serializable {
		INVALID_CREDENTIALS("Invalid credentials", "LOGINFAILBY_INVALID_CREDENTIALS"),
		ALL_LIC_USED("No available licenses", "LOGINFAILBY_NO_LIC"),
		MAX_SESSIONS("Max sessions reached", "LOGINFAILBY_MAX_SESSIONS"),
		WC_NOT_LICENSED("WebCenter is not Licensed", "LOGINFAILBY_WC_NOT_LICENSED"),
		USER_NOT_ACTIVE("User is not Active", "LOGINFAILBY_USER_NOT_ACTIVE"),
        USER_UNREGISTERED("Unregistered User", "LOGINFAILBY_UNREGISTERED"),
		UNKNOWN("Unknown", "LOGINFAILBY_UNKNOWN");

		private String _displayName = "";

		private String _langKey = "";

		LoginFailBy(String	label, String langKey) {
			_displayName = label;
			_langKey = langKey;
		}

		/**
		 * gets loginfail by display name
		 * @return displayName
		 */
		public String getDisplayName() {
			return _displayName;
		}

		/**
		 * gets loginfail by language key
		 * @return
		 */
		public String getLangKey() {
			return _langKey;
		}
	}

}

/*
 * Holds mail server settings as a fixed set of typed value wrappers, each with a storage key and a
 * default, which the TypeAwareProperties base reaches through initValueWrappers. Each getter and
 * setter reads or writes its matching wrapper; the password and client secret use encrypted-string
 * wrappers. The copy constructor clones another config by passing each wrapper's DB string across.
 * The nested Adapter lets Gson handle the class through TypeAwarePropertiesAdapter, creating
 * instances with the no-arg constructor.
 */
package com.dorviza.webcenter.mail;

import com.dorviza.webcenter.enums.EmailAuthProtocols;
import com.dorviza.webcenter.typeaware.TypeAwareProperties;
import com.dorviza.webcenter.typeaware.TypeAwarePropertiesAdapter;
import com.dorviza.webcenter.typeaware.valuewrapper.AValueWrapper;
import com.dorviza.webcenter.typeaware.valuewrapper.BooleanValueWrapper;
import com.dorviza.webcenter.typeaware.valuewrapper.EncryptedStringValueWrapper;
import com.dorviza.webcenter.typeaware.valuewrapper.EnumValueWrapper;
import com.dorviza.webcenter.typeaware.valuewrapper.IntValueWrapper;
import com.dorviza.webcenter.typeaware.valuewrapper.StringValueWrapper;
import com.google.gson.annotations.JsonAdapter;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

@JsonAdapter(EmailConfig.Adapter.class)
public class EmailConfig extends TypeAwareProperties implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * These defaults hold until a value is set: enabled, debug off, smtp on port 25 (the standard
     * SMTP port), no authentication, and empty strings elsewhere.
     */
    private final BooleanValueWrapper enabled = new BooleanValueWrapper("wc_mailsettings_enabled", true);
    private final BooleanValueWrapper debug = new BooleanValueWrapper("wc_mailsettings_debug", false);
    private final StringValueWrapper protocol = new StringValueWrapper("wc_mailsettings_protocol", "smtp");
    private final StringValueWrapper tlsVersion = new StringValueWrapper("wc_mailsettings_tlsversion", "");
    private final StringValueWrapper hostURL = new StringValueWrapper("wc_mailsettings_host_url", "");
    private final IntValueWrapper hostPort = new IntValueWrapper("wc_mailsettings_host_port", 25);
    private final StringValueWrapper fromAddress = new StringValueWrapper("wc_mailsettings_from_address", "");
    private final EnumValueWrapper<EmailAuthProtocols> emailAuthProtocol = new EnumValueWrapper<EmailAuthProtocols>("wc_mailsettings_auth_protocol", EmailAuthProtocols.NO_AUTH, EmailAuthProtocols.class);
    private final StringValueWrapper username = new StringValueWrapper("wc_mailsettings_user_name", "");
    /**
     * The password and the client secret below use the encrypted wrapper; the other text settings
     * use plain string wrappers.
     */
    private final EncryptedStringValueWrapper password = new EncryptedStringValueWrapper("wc_mailsettings_user_password", "");
    private final StringValueWrapper entraId = new StringValueWrapper("wc_mailsettings_entra_id", "");
    private final StringValueWrapper applicationId = new StringValueWrapper("wc_mailsettings_application_id", "");
    private final EncryptedStringValueWrapper clientSecret = new EncryptedStringValueWrapper("wc_mailsettings_client_secret", "");
    
    public EmailConfig() {
    }

    /**
     * Wrappers are paired by index, which works because initValueWrappers returns them in a fixed
     * order for every instance; otherConfig must not be null.
     */
    public EmailConfig(EmailConfig otherConfig) {
    	List<AValueWrapper<?>> myWrappers = this.initValueWrappers();
    	List<AValueWrapper<?>> otherWrappers = otherConfig.initValueWrappers();
    	
    	for (int i=0;i<myWrappers.size();i++) {
    		AValueWrapper<?> mine = myWrappers.get(i);
    		AValueWrapper<?> other = otherWrappers.get(i);
    		
    		// Copying through the DB string form gives this config its own wrapper objects, and
    		// the port and enum values are rebuilt from text.
    		mine.setFromDBString(other.getDBString());
    	}
    }
    
	@Override
	protected List<AValueWrapper<?>> initValueWrappers() {
		// List order is a contract: the copy constructor pairs entries by position, so a new
		// wrapper field must be added here in one fixed place.
		return Arrays.asList(
				enabled, 
				debug, 
				protocol, 
				tlsVersion, 
				hostURL, 
				hostPort, 
				fromAddress, 
				emailAuthProtocol, 
				username, 
				password,
				entraId,
				applicationId,
				clientSecret);
	}
    
	public int getHostPort() {
		return hostPort.get();
	}

	public void setHostPort(int hostPort) {
		this.hostPort.set(hostPort);
	}

	public String getHostUrl() {
		return hostURL.get();
	}

	public void setHostURL(String hostURL) {
		this.hostURL.set(hostURL);
	}

	public String getPassword() {
		return password.get();
	}

	public void setPassword(String password) {
		this.password.set(password);
	}

	public String getProtocol() {
		return protocol.get();
	}

	public void setProtocol(String protocol) {
		this.protocol.set(protocol);
	}

	public String getUsername() {
		return username.get();
	}

	public void setUsername(String username) {
		this.username.set(username);
	}

	public String getFromAddress() {
		return fromAddress.get();
	}

	public void setFromAddress(String fromAddress) {
		this.fromAddress.set(fromAddress);
	}

	public boolean isEnabled() {
		return enabled.get();
	}

	public void setEnabled(boolean enabled) {
		this.enabled.set(enabled);
	}

	public boolean isDebug() {
		return debug.get();
	}

	public void setDebug(boolean debug) {
		this.debug.set(debug);
	}

	public String getTLSVersion() {
		return tlsVersion.get();
	}

	public void setTLSVersion(String tlsVersion) {
		this.tlsVersion.set(tlsVersion);
	}

	public EmailAuthProtocols getEmailAuthProtocol() {
		return emailAuthProtocol.get();
	}

	public void setEmailAuthProtocol(EmailAuthProtocols emailAuthProtocol) {
		this.emailAuthProtocol.set(emailAuthProtocol);
	}

	public String getEntraId() {
		return entraId.get();
	}

	public void setEntraId(String entraId) {
		this.entraId.set(entraId);
	}

	public String getApplicationId() {
		return applicationId.get();
	}

	public void setApplicationId(String applicationId) {
		this.applicationId.set(applicationId);
	}

	public String getClientSecret() {
		return clientSecret.get();
	}

	public void setClientSecret(String clientSecret) {
		this.clientSecret.set(clientSecret);
	}

	/**
	 * The factory passed to the base adapter is the no-arg constructor, so each instance the
	 * adapter creates starts from the field defaults.
	 */
	public static class Adapter extends TypeAwarePropertiesAdapter<EmailConfig> {
        public Adapter() {
            super(EmailConfig::new);
        }
    }	
}

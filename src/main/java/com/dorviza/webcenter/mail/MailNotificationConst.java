/*
 * Holds string key constants: mail settings names sharing one prefix, and property names used on
 * JMS messages.
 */
package com.dorviza.webcenter.mail;

public abstract class MailNotificationConst
{

    //mail settings
    public static final String WC_MAILSETTINGS = "wc_mailsettings_";
    /**
     * Each mail settings key is the prefix plus a suffix, so this one is
     * "wc_mailsettings_protocol"; changing WC_MAILSETTINGS renames every settings key at once.
     */
    public static final String PROTOCOL = WC_MAILSETTINGS + "protocol";
    public static final String HOSTURL = WC_MAILSETTINGS + "host_url";
    public static final String HOSTPORT = WC_MAILSETTINGS + "host_port";
    public static final String AUTHENTICATE = WC_MAILSETTINGS + "authenticate";
    public static final String EMAIL_AUTH_PROTOCOL  = WC_MAILSETTINGS+"auth_protocol";
    public static final String FROMADDRESS = WC_MAILSETTINGS + "from_address";
    public static final String USERNAME = WC_MAILSETTINGS + "user_name";
    public static final String PASSWORD = WC_MAILSETTINGS + "user_password";
    public static final String ENTRA_ID = WC_MAILSETTINGS + "entra_id";
    public static final String APPLICATION_ID = WC_MAILSETTINGS+"application_id";
    public static final String CLIENT_SECRET  = WC_MAILSETTINGS+"client_secret";
    public static final String ENABLED = WC_MAILSETTINGS + "enabled";

    public static final String DEBUG = WC_MAILSETTINGS + "debug";
    public static final String TLSVERSION = WC_MAILSETTINGS + "tlsversion";

    /**
     * JMS properties
     */
    public static final String JMSTESTMAILFLAGKEY = "isTestMail";
    /**
     * These JMS property names do not use the mail settings prefix.
     */
    public static final String JMSTESTMAILKEYKEY = "testKey";
    public static final String JMSRECIPIENTPROPERTYKEY = "recipient";
    public static final String JMSSUBJECTPROPERTYKEY = "subject";
    public static final String JMSOUTPUTPROPERTYKEY = "output";

}

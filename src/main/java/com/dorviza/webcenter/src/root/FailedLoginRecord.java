/*
 * Records one failed login attempt: its time, IP address, login method, failure cause, user name
 * and an optional SSO ID. Each setter marks the record modified. The full constructor and the
 * setters for IP address, time, method and cause reject null, while the default constructor leaves
 * every field null until it is loaded. An empty SSO ID, or one equal to a fixed default string, is
 * stored as null, and getSSOID returns that default string in its place.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.StringUtils;

import jakarta.annotation.Nullable;

import java.sql.Timestamp;
import java.util.Objects;

public class FailedLoginRecord extends BaseObject {
    private static final long serialVersionUID = 1L;

    private String ssoiid;
    private Timestamp loginTime;
    private String userName;
    private String userId;
    private String ipAddress;
    private LoginMethod.LoginBy loginBy;
    private LoginMethod.LoginFailBy loginFailBy;

    public FailedLoginRecord() {
    }


    /**
     * The login time is taken from the clock at construction; userName and ssoid may be null.
     */
    public FailedLoginRecord(String ssoiid, String ipAddress, String userName, LoginMethod.LoginBy loginMethod, LoginMethod.LoginFailBy loginFailBy) {
        if (ipAddress != null && loginMethod != null && loginFailBy != null) {
            this.loadSSOIDValue(ssoiid);
            this.loginTime = new Timestamp(System.currentTimeMillis());
            this.ipAddress = ipAddress;
            this.loginBy = loginMethod;
            this.loginFailBy = loginFailBy;
            this.userName = userName;
            // Set explicitly, whatever loadSSOIDValue decided just before.
            this._Modified = true;
            this._Deleted = false;
        } else {
            throw new IllegalArgumentException("The parameters ipAddress, loginBy and loginFailBy can not be null!");
        }
    }


    /**
     * Returns the fixed default string instead of null when no SSO ID is stored; writeSSOIDValue
     * gives the raw, possibly null, value.
     */
    public String getSSOID() {
        if( !StringUtils.checkForValue(this.ssoiid)) {
            return "00001_0000000001";
        }
        return this.ssoiid;
    }


    public String writeSSOIDValue() {
        return this.ssoiid;
    }


    public void loadSSOIDValue(@Nullable String ssoid) {
        // an empty value and the "not linked" marker are both stored as null
        if (!StringUtils.checkForValue(ssoid) || "00001_0000000001".equals(ssoid)) {
            ssoid = null;
        }
        // Only a real change marks the record modified, so loading the default string onto a null
        // field leaves the flag as it was.
        if (!Objects.equals(this.ssoiid, ssoid)) {
            this._Modified = true;
        }
        this.ssoiid = ssoid;
    }

    public Timestamp getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(Timestamp loginTime) {
        if (loginTime == null) {
            throw new IllegalArgumentException("loginTime can not be null!");
        }
        this.loginTime = loginTime;
        this._Modified = true;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
        this._Modified = true;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        if (ipAddress == null) {
            throw new IllegalArgumentException("ipAddress can not be null!");
        }
        this.ipAddress = ipAddress;
        this._Modified = true;
    }

    public LoginMethod.LoginBy getLoginMethod() {
        return loginBy;
    }

    public void setLoginMethod(LoginMethod.LoginBy loginBy) {
        if (loginBy == null) {
            throw new IllegalArgumentException("loginBy can not be null!");
        }
        this.loginBy = loginBy;
        this._Modified = true;
    }

    public LoginMethod.LoginFailBy getLoginFailCause() {
        return loginFailBy;
    }

    public void setLoginFailedCause(LoginMethod.LoginFailBy loginFailBy) {
        if (loginFailBy == null) {
            throw new IllegalArgumentException("loginFailBy can not be null!");
        }
        this.loginFailBy = loginFailBy;
        this._Modified = true;
    }


}

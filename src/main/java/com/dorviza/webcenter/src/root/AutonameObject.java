/*
 * Holds autoname settings (prefix, suffix, length and counter id) as a serializable value with
 * copy and reset helpers. Setters filter their input rather than reject it: null strings and
 * negative lengths are ignored, so setters never store null or a negative length. Both clone and
 * copy read the source object through its getters.
 */
package com.dorviza.webcenter.src.root;

import java.io.Serializable;

/**
 * 
 * class for additional Autoname attributes
 * 
 */
public class AutonameObject implements Serializable {

    private static final long serialVersionUID = 4209544460139857837L;

    protected String _AutonamePrefix = "";
    protected String _AutonameSuffix = "";
    protected short _AutonameLength = 0;
    protected String _AutonameCounterId = "";

    /**
     * Builds a new instance from the argument's values, not from this object's. A null argument
     * fails at the first getter call with a NullPointerException.
     */
    public AutonameObject clone(AutonameObject company){

        AutonameObject cloned = new AutonameObject();

        cloned._AutonamePrefix = company.getAutonamePrefix();
        cloned._AutonameSuffix = company.getAutonameSuffix();
        cloned._AutonameLength = company.getAutonameLength();
        cloned._AutonameCounterId = company.getAutonameCounterId();

        return cloned;
    }

    /**
     * Overwrites every field of this object in place; unlike clone, it rejects null explicitly.
     */
    public void copy(AutonameObject company){

        if(company == null){
            throw new IllegalArgumentException("Argument cannot be null");
        }

        _AutonamePrefix = company.getAutonamePrefix();
        _AutonameSuffix = company.getAutonameSuffix();
        _AutonameLength = company.getAutonameLength();
        _AutonameCounterId = company.getAutonameCounterId();
    }

    public void clear(){
        _AutonamePrefix = "";
        _AutonameSuffix = "";
        _AutonameLength = 0;
        _AutonameCounterId = "";
    }

    public String getAutonameCounterId() {
        return _AutonameCounterId;
    }

    public void setAutonameCounterId(String autonameCounterId) {
        if (null == autonameCounterId){
            return;
        }

        // compareTo returns 0 only for equal text, so this assigns exactly when the value differs.
        if (0 != autonameCounterId.compareTo(_AutonameCounterId)){
            _AutonameCounterId = autonameCounterId;
        }
    }

    public short getAutonameLength() {
        return _AutonameLength;
    }

    public void setAutonameLength(short autonameLength) {
        // Zero is accepted; a negative value such as -1 is ignored and the old length is kept.
        if (autonameLength >= 0){
            _AutonameLength = autonameLength;
        }
    }

    public String getAutonamePrefix() {
        return _AutonamePrefix;
    }

    public void setAutonamePrefix(String autonamePrefix) {
        if (null == autonamePrefix){
            return;
        }

        if (0 != autonamePrefix.compareTo(_AutonamePrefix)){
            _AutonamePrefix = autonamePrefix;
        }
    }

    public String getAutonameSuffix() {
        return _AutonameSuffix;
    }

    public void setAutonameSuffix(String autonameSuffix) {
        if (null == autonameSuffix){
            return;
        }

        if (0 != autonameSuffix.compareTo(_AutonameSuffix)){
            _AutonameSuffix = autonameSuffix;
        }
    }

    
}

/*
 * Holds a parameter's declared type name, optional nested type name and value. ReportParameterUtil
 * converts the value according to the type string.
 */
package com.dorviza.webcenter.reports;

import com.dorviza.util.StringUtils;

import java.io.Serializable;

/**
 * ReportParameterValue holds information about the value of a report parameter.
 */
public class ReportParameterValue implements Serializable {

    protected String type;
    protected String nestedTypeName;
    protected Object value;

    public ReportParameterValue() {
    }

    public ReportParameterValue(String type, String nestedTypeName, Object value) {
        this.type = type;
        this.nestedTypeName = nestedTypeName;
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public void setNestedTypeName(String nestedTypeName) {
        this.nestedTypeName = nestedTypeName;
    }

    public String getNestedTypeName() {
        return nestedTypeName;
    }

    /**
     * Matches type ignoring case, and also nestedTypeName only when this object has one. A missing
     * own type gives false. Example: "java.lang.String" against "JAVA.LANG.STRING" with no nested
     * name gives true. param must be non-null.
     */
    public Boolean isSameType(ReportParameterValue param) {
        Boolean ret = false;
        if (StringUtils.checkForValue(type)) {
            ret = (type.compareToIgnoreCase(param.getType()) == 0);
            if (ret) {
                if (StringUtils.checkForValue(nestedTypeName)) {
                    ret = (nestedTypeName.compareToIgnoreCase(param.getNestedTypeName()) == 0);
                }
            }
        }
        return ret;
    }
}

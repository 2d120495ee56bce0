/*
 * Converts report parameter values between the Java class name stored as their type and the other
 * forms callers need: strings, Timestamps and GUI widget kinds. Date types become
 * epoch-millisecond strings. Type names are matched with compareToIgnoreCase against ten supported
 * class names. Conversion failures are logged and returned as false, null or "" rather than
 * thrown. The list helpers find parameters by name or by ID kind. processReportParameters fills a
 * parameter list from a ReportParameterValueXml, giving a supplied project ID priority for the
 * first PROJECT ID parameter.
 */
package com.dorviza.webcenter.reports;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.log.LogMgr;

import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ReportParameterUtil {

    //Supported types
    private static final String TYPE_JAVA_BOOL = "java.lang.Boolean";

    private static final String TYPE_JAVA_SHORT = "java.lang.Short";

    private static final String TYPE_JAVA_INT = "java.lang.Integer";

    private static final String TYPE_JAVA_LONG = "java.lang.Long";

    private static final String TYPE_JAVA_FLOAT = "java.lang.Float";

    private static final String TYPE_JAVA_DOUBLE = "java.lang.Double";

    private static final String TYPE_JAVA_STRING = "java.lang.String";

    private static final String TYPE_UTIL_DATE = "java.util.Date";

    private static final String TYPE_SQL_TIMESTAMP = "java.sql.Timestamp";

    private static final String TYPE_SQL_TIME = "java.sql.Time";

    private static final Logger _logger = LogMgr.getLogger(ReportParameterUtil.class);
    
    //Supported GUI types
    public class GuiType {
    	/**
    	 * Several kinds share a value: Short, Integer and Long all show as "Integer", and Float
    	 * and Double as "Float". The GUI cannot tell them apart, so converting back relies on the
    	 * parameter's own type.
    	 */
    	public static final String GUI_BOOL = "Boolean";
    	public static final String GUI_SHORT = "Integer";
    	public static final String GUI_INT = "Integer";
    	public static final String GUI_LONG = "Integer";
    	public static final String GUI_FLOAT = "Float";
    	public static final String GUI_DOUBLE = "Float";
    	public static final String GUI_STRING = "Text";
    	public static final String GUI_DATE = "DateTime";
    	public static final String GUI_ID = "Id";
    	public static final String GUI_ATTR = "Attr";
    	public static final String GUI_UNKNOWN = "Unknown";
    }
    
    //Supported GUI types for ID types
    public class GuiTypeId {
    	/**
    	 * isIDTypeParam compares these case-insensitively with a parameter's UI type id.
    	 */
    	public static final String GUI_ID_USER = "USER";
    	public static final String GUI_ID_GROUP = "GROUP";
    	public static final String GUI_ID_PROJECT = "PROJECT";
    	public static final String GUI_ID_DOCUMENT = "DOCUMENT";
    	public static final String GUI_ID_DOCUMENTVER = "DOCUMENTVER";
    	public static final String GUI_ID_CUSTOMER = "CUSTOMER";
    	public static final String GUI_ID_COMPAMY = "COMPANY";
    	public static final String GUI_ID_LOCATION = "LOCATION";
    	public static final String GUI_ID_ATTR = "ATTR";
    	public static final String GUI_ID_TASKSPEC = "TASKSPEC";
		public static final String GUI_ID_TASKTYPE = "TASKTYPE";
    }

    /**
     * Only Timestamp, Time, Date and String types accept a timestamp. Any other type, a null obj
     * or a null newValue leaves the value unchanged and returns false. A String type gets the
     * epoch milliseconds as text, so a Timestamp whose getTime is 1000 is stored as "1000".
     */
    public static Boolean setParamValueFromTimestamp(ReportParameterValue obj, Timestamp newValue) {
        Boolean ret = false;
        if (obj != null) {
            String paramType = obj.getType();
            if (newValue != null && StringUtils.checkForValue(paramType)) {
                try {
                    if (paramType.compareToIgnoreCase(TYPE_SQL_TIMESTAMP) == 0) {
                        obj.setValue(newValue);
                        ret = true;
                    } else if (paramType.compareToIgnoreCase(TYPE_SQL_TIME) == 0) {
                        // Time and Date copies keep the millisecond value; any sub-millisecond
                        // nanos of the Timestamp are lost.
                        obj.setValue(new java.sql.Time(newValue.getTime()));
                        ret = true;
                    } else if (paramType.compareToIgnoreCase(TYPE_UTIL_DATE) == 0) {
                        obj.setValue(new java.util.Date(newValue.getTime()));
                        ret = true;
                    } else if (paramType.compareToIgnoreCase(TYPE_JAVA_STRING) == 0) {
                        Long val = newValue.getTime();
                        obj.setValue(val.toString());
                        ret = true;
                    }
                } catch (Exception ex) {
                    _logger.logp(Level.SEVERE, (String) null, "setParamValueFromTimestamp", ex.getMessage());
                }
            }
        }
        return ret;
    }

    /**
     * Inverse of getParamValueAsString. obj must be non-null, because getType is called before any
     * check. A null or empty newValue, or a missing type, returns false without touching the
     * value.
     */
    public static Boolean setParamValueFromString(ReportParameterValue obj, String newValue) {
        Boolean ret = false;
        String paramType = obj.getType();
        if (StringUtils.checkForValue(newValue) && StringUtils.checkForValue(paramType)) {
            try {
                if (paramType.compareToIgnoreCase(TYPE_SQL_TIMESTAMP) == 0) {
                    // Date types expect a decimal epoch-millisecond string: "1000" becomes
                    // Timestamp(1000). A value such as "12.5" or an ISO date throws
                    // NumberFormatException, which the catch below logs before the method returns
                    // false.
                    Long timestamp = new Long(newValue);
                    obj.setValue(new Timestamp(timestamp.longValue()));
                    ret = true;
                } else if (paramType.compareToIgnoreCase(TYPE_SQL_TIME) == 0) {
                    Long timestamp = new Long(newValue);
                    obj.setValue(new java.sql.Time(timestamp.longValue()));
                    ret = true;
                } else if (paramType.compareToIgnoreCase(TYPE_UTIL_DATE) == 0) {
                    Long timestamp = new Long(newValue);
                    obj.setValue(new java.util.Date(timestamp.longValue()));
                    ret = true;
                } else if (paramType.compareToIgnoreCase(TYPE_JAVA_SHORT) == 0) {
                    Short value = Short.parseShort(newValue);
                    obj.setValue(value);
                    ret = true;
                } else if (paramType.compareToIgnoreCase(TYPE_JAVA_INT) == 0) {
                    Integer value = Integer.parseInt(newValue);
                    obj.setValue(value);
                    ret = true;
                } else if (paramType.compareToIgnoreCase(TYPE_JAVA_LONG) == 0) {
                    Long value = Long.parseLong(newValue);
                    obj.setValue(value);
                    ret = true;
                } else if (paramType.compareToIgnoreCase(TYPE_JAVA_FLOAT) == 0) {
                    Float value = Float.parseFloat(newValue);
                    obj.setValue(value);
                    ret = true;
                } else if (paramType.compareToIgnoreCase(TYPE_JAVA_DOUBLE) == 0) {
                    Double value = Double.parseDouble(newValue);
                    obj.setValue(value);
                    ret = true;
                } else if (paramType.compareToIgnoreCase(TYPE_JAVA_BOOL) == 0) {
                    // parseBoolean never throws: anything other than "true" in any case gives
                    // false. So "yes" stores false and the method still returns true.
                    Boolean value = Boolean.parseBoolean(newValue);
                    obj.setValue(value);
                    ret = true;
                } else if (paramType.compareToIgnoreCase(TYPE_JAVA_STRING) == 0) {
                    obj.setValue(newValue);
                    ret = true;
                } else {
                    // The value is left unset and the method returns false.
                    _logger.logp(Level.WARNING, (String) null, "setParamValueFromString", "Unknown type: " + paramType);
                }
            } catch (Exception ex) {
                // The logged message is the input followed directly by the exception text.
                _logger.logp(Level.SEVERE, (String) null, "setParamValueFromString", newValue + ex.getMessage());
            }
        }
        return ret;
    }

    /**
     * Falls back to the parameter's own default when its value is null. obj must be non-null here.
     */
    public static Timestamp getParamValueAsTimestamp(ReportParameter obj) {
        return getParamValueAsTimestamp(obj, obj.getDefaultValue());
    }

    /**
     * Returns null for a null obj, for no value and no default, for a type other than the three
     * date types, or when the value is not of the declared class (the ClassCastException is
     * logged).
     */
    public static Timestamp getParamValueAsTimestamp(ReportParameterValue obj, Object defaultValue) {
        if (obj != null) {
            Object paramValue = obj.getValue() == null ? defaultValue : obj.getValue();
            String paramType = obj.getType();
            if (paramValue != null && StringUtils.checkForValue(paramType)) {
                try {
                    if (paramType.compareToIgnoreCase(TYPE_SQL_TIMESTAMP) == 0) {
                        // The cast returns the stored Timestamp reference itself. Time and Date
                        // values are wrapped in new Timestamps.
                        return (Timestamp) paramValue;
                    } else if (paramType.compareToIgnoreCase(TYPE_SQL_TIME) == 0) {
                        long timestamp = ((Time) paramValue).getTime();
                        return new Timestamp(timestamp);
                    } else if (paramType.compareToIgnoreCase(TYPE_UTIL_DATE) == 0) {
                        long timestamp = ((Date) paramValue).getTime();
                        return new Timestamp(timestamp);
                    }
                } catch (Exception ex) {
                    _logger.logp(Level.SEVERE, (String) null, "getParamValueAsTimestamp", ex.getMessage());
                }
            }
        }
        return null;
    }

    /**
     * Uses the same default fallback as the timestamp overload. obj must be non-null.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static String getParamValueAsString(ReportParameter obj) {
        return getParamValueAsString(obj, obj.getDefaultValue());
    }

    /**
     * Date types yield epoch milliseconds, e.g. a Time with getTime 5000 gives "5000". The other
     * supported types yield toString, e.g. Integer 42 gives "42". Every failure or unsupported
     * type yields "" rather than null, so callers treat "" as "no value".
     */
    @SuppressWarnings("unchecked")
    public static String getParamValueAsString(ReportParameterValue obj, Object defaultValue) {
        if (obj != null) {
            Object paramValue = obj.getValue() == null ? defaultValue : obj.getValue();
            String paramType = obj.getType();
            if (paramValue != null && StringUtils.checkForValue(paramType)) {
                try {
                    if (paramType.compareToIgnoreCase(TYPE_SQL_TIMESTAMP) == 0) {
                        long timestamp = ((Timestamp) paramValue).getTime();
                        return Long.toString(timestamp);
                    } else if (paramType.compareToIgnoreCase(TYPE_SQL_TIME) == 0) {
                        long timestamp = ((Time) paramValue).getTime();
                        return Long.toString(timestamp);
                    } else if (paramType.compareToIgnoreCase(TYPE_UTIL_DATE) == 0) {
                        long timestamp = ((Date) paramValue).getTime();
                        return Long.toString(timestamp);
                    } else if (paramType.compareToIgnoreCase(TYPE_JAVA_SHORT) == 0
                            || paramType.compareToIgnoreCase(TYPE_JAVA_INT) == 0
                            || paramType.compareToIgnoreCase(TYPE_JAVA_LONG) == 0
                            || paramType.compareToIgnoreCase(TYPE_JAVA_FLOAT) == 0
                            || paramType.compareToIgnoreCase(TYPE_JAVA_DOUBLE) == 0
                            || paramType.compareToIgnoreCase(TYPE_JAVA_BOOL) == 0
                            || paramType.compareToIgnoreCase(TYPE_JAVA_STRING) == 0) {
                        // The cast checks the value really is the declared class. A Long stored
                        // under type java.lang.Integer throws ClassCastException, which is logged,
                        // and "" is returned.
                        Class paramClass = Class.forName(paramType);
                        return paramClass.cast(paramValue).toString();
                    } else {
                        _logger.logp(Level.WARNING, (String) null, "getParamValueAsString", "Unsupported type: " + paramType);
                        return "";
                    }
                } catch (Exception ex) {
                    _logger.logp(Level.SEVERE, (String) null, "getParamValueAsString", ex.getMessage());
                }
            }
        }
        return "";
    }

    /**
     * These are the three types that the string converters store as epoch milliseconds.
     */
    public static Boolean isTypeDate(ReportParameterValue obj) {
        if (obj != null && StringUtils.checkForValue(obj.getType())) {
            String paramType = obj.getType();
            if (paramType.compareToIgnoreCase(TYPE_SQL_TIMESTAMP) == 0
                    || paramType.compareToIgnoreCase(TYPE_SQL_TIME) == 0
                    || paramType.compareToIgnoreCase(TYPE_UTIL_DATE) == 0) {
                return true;
            }
        }
        return false;
    }

    public static Boolean isTypeBoolean(ReportParameterValue obj) {
        if (obj != null && StringUtils.checkForValue(obj.getType())) {
            String paramType = obj.getType();
            if (paramType.compareToIgnoreCase(TYPE_JAVA_BOOL) == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Date types are checked first. String parameters are split by their UI hints: a UI type id
     * means an ID picker and takes priority over an attribute name or id; neither gives plain
     * text. A missing or unsupported type gives Unknown.
     */
    public static String getGuiType(ReportParameter obj) {
        if (obj != null && StringUtils.checkForValue(obj.getType())) {
            String paramType = obj.getType();
            if (isTypeDate(obj)) {
                return GuiType.GUI_DATE;
            } else if (paramType.compareToIgnoreCase(TYPE_JAVA_BOOL) == 0) {
                return GuiType.GUI_BOOL;
            } else if (paramType.compareToIgnoreCase(TYPE_JAVA_SHORT) == 0) {
                return GuiType.GUI_SHORT;
            } else if (paramType.compareToIgnoreCase(TYPE_JAVA_INT) == 0) {
                return GuiType.GUI_INT;
            } else if (paramType.compareToIgnoreCase(TYPE_JAVA_LONG) == 0) {
                return GuiType.GUI_LONG;
            } else if (paramType.compareToIgnoreCase(TYPE_JAVA_FLOAT) == 0) {
                return GuiType.GUI_FLOAT;
            } else if (paramType.compareToIgnoreCase(TYPE_JAVA_DOUBLE) == 0) {
                return GuiType.GUI_DOUBLE;
            } else if (paramType.compareToIgnoreCase(TYPE_JAVA_STRING) == 0) {
                if (StringUtils.checkForValue(obj.getUiTypeId())) {
                    return GuiType.GUI_ID;
                } else if (StringUtils.checkForValue(obj.getUiTypeAttrName()) || StringUtils.checkForValue(obj.getUiTypeAttrId())) {
                    return GuiType.GUI_ATTR;
                } else {
                    return GuiType.GUI_STRING;
                }
            } else {
                _logger.logp(Level.WARNING, (String) null, "getGuiType", "Unsupported type: " + paramType);
            }
        }
        return GuiType.GUI_UNKNOWN;
    }

    /**
     * True only for String parameters whose UI type id equals type, ignoring case. For example,
     * uiTypeId "project" matches GUI_ID_PROJECT. type must be non-null whenever a UI type id is
     * set, because compareToIgnoreCase(null) throws.
     */
    public static boolean isIDTypeParam(ReportParameter obj, String type) {
        boolean ret = false;
        if (obj != null && StringUtils.checkForValue(obj.getType())) {
            if (obj.getType().compareToIgnoreCase(TYPE_JAVA_STRING) == 0) {
                ret = StringUtils.checkForValue(obj.getUiTypeId())
                        && (obj.getUiTypeId().compareToIgnoreCase(type) == 0);
            }
        }
        return ret;
    }

    /**
     * Returns the first match in list order, or null when none matches. paramList must not be
     * null.
     */
    public static ReportParameter getIDTypeParam(List<ReportParameter> paramList, String type) {
        ReportParameter ret = null;
        for (ReportParameter param : paramList) {
            if (isIDTypeParam(param, type)) {
                ret = param;
                break;
            }
        }
        return ret;
    }

    /**
     * null means no such parameter, which differs from the "" returned for a parameter whose value
     * cannot be converted.
     */
    public static String getIDTypeParamValue(List<ReportParameter> paramList, String type) {
        ReportParameter param = getIDTypeParam(paramList, type);
        return param == null ? null : getParamValueAsString(param);
    }

    public static boolean containsIDTypeParam(List<ReportParameter> paramList, String type) {
        return getIDTypeParam(paramList, type) != null;
    }

    /**
     * Exact, case-sensitive name match, unlike the type comparisons. The first match wins, and
     * every parameter name must be non-null.
     */
    public static ReportParameter getParamByName(List<ReportParameter> paramList, String name) {
        ReportParameter ret = null;
        for (ReportParameter param : paramList) {
            if (param.getName().equals(name)) {
                ret = param;
                break;
            }
        }
        return ret;
    }

    /**
     * Changes the given parameters in place and returns the same list. The project ID fills only
     * the first PROJECT ID parameter; the flag is then cleared, so later PROJECT parameters fall
     * through to the XML lookup. With a null paramsValueXml, every other parameter keeps its
     * current value.
     */
    public static List<ReportParameter> processReportParameters(List<ReportParameter> rptParameters, ReportParameterValueXml paramsValueXml, String projectID) {
        boolean handleProjectParam = StringUtils.checkForValue(projectID);
        for (ReportParameter rptParam : rptParameters) {
            if (handleProjectParam && isIDTypeParam(rptParam, GuiTypeId.GUI_ID_PROJECT)) {
                rptParam.setValue(projectID);
                handleProjectParam = false;
            } else if (paramsValueXml != null) {
                ReportParameterValue paramValue = paramsValueXml.getReportParameterValue(rptParam.getName());
                if (paramValue != null) {
                    // Compares type and, when the stored value has one, nested type name. On a
                    // mismatch the parameter keeps its existing value and only a warning is
                    // logged.
                    if (paramValue.isSameType(rptParam)) {
                        rptParam.setValue(paramValue.getValue());
                    } else {
                        _logger.logp(Level.WARNING, (String) null, "processReportParameters", "Wrong type of the report parameter value for " + rptParam.getName());
                    }
                } else if (rptParam.isRequired()) {
                    _logger.logp(Level.WARNING, (String) null, "processReportParameters", "Mandatory report parameter value not found for " + rptParam.getName());
                } else {
                    _logger.logp(Level.FINEST, (String) null, "processReportParameters", "Report parameter value not found for " + rptParam.getName());
                }
            }
        }
        return rptParameters;
    }

}

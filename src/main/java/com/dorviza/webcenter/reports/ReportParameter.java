package com.dorviza.webcenter.reports;

/**
 * A parameter declared by a report definition: its name, description and declared Java type, whether
 * it is required, its default value, and the UI hints for picking a value (the document or list
 * it refers to, or an attribute by name or id). The current value is held by the
 * {@link ReportParameterValue} part.
 */
public class ReportParameter extends ReportParameterValue {

    private static final long serialVersionUID = 1L;

    private String name;
    private String description;
    private boolean required;
    private Object defaultValue;
    /**
     * uiTypeAttrId and uiTypeAttrName are the two ways of naming the attribute; either may be
     * null.
     */
    private String uiTypeId;
    private String uiTypeAttrId;
    private String uiTypeAttrName;

    /**
     * Leaves every field null or false until the setters fill it.
     */
    public ReportParameter() {
    }

    /**
     * The declared type goes to the ReportParameterValue part, with null for its other two
     * arguments. defaultValue is only stored here; it is not copied into that part.
     */
    public ReportParameter(String name, String description, String type, boolean required, Object defaultValue) {
        super(type, null, null);
        this.name = name;
        this.description = description;
        this.required = required;
        this.defaultValue = defaultValue;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getUiTypeId() {
        return uiTypeId;
    }

    public void setUiTypeId(String uiTypeId) {
        this.uiTypeId = uiTypeId;
    }

    public String getUiTypeAttrId() {
        return uiTypeAttrId;
    }

    public void setUiTypeAttrId(String uiTypeAttrId) {
        this.uiTypeAttrId = uiTypeAttrId;
    }

    public String getUiTypeAttrName() {
        return uiTypeAttrName;
    }

    public void setUiTypeAttrName(String uiTypeAttrName) {
        this.uiTypeAttrName = uiTypeAttrName;
    }
}

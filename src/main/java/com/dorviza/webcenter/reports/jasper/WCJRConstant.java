/*
 * Holds string constants shared by the Jasper report code: request parameter names, property-path
 * keys for document text content, attribute, scope and image keys, type values, and report
 * parameter and section names. Code reads them as static fields through the class.
 */
package com.dorviza.webcenter.reports.jasper;

/**
 * Constant class used for Report
 */
public class WCJRConstant
{

    /* class name for passing data source class to the jasper report as input. */
    public static final String JRDATASOURCECLASS="JR_BEAN_CLASS";
    
    public static final String PARAM_DOC_ID="documentId";
    public static final String PARAM_DOC_VER_ID="documentVerId";
    public static final String PARAM_PROJECT_ID="projectId";
    public static final String PARAM_PROJECT_NAME="projectName";
    public static final String PARAM_CATEGORY_NAME="categoryName";
    public static final String PARAM_LANGUAGE_LIST="languageList";
    public static final String PARAM_REF_PROP_FILTER_LIST="refpropfilter";
    public static final String PARAM_REPORT_NAME="reportName";
    public static String PARAM_DISPLAY_COLUMNS="DISPLAY_COLUMNS";
    
    /**
     * Keys come as name and value twins, such as attr.name with attr.val and scope.name with
     * scope.val.
     */
    public static final String ATTRIBUTE_NAME_KEY="attr.name";
    public static final String ATTRIBUTE_VALUE_KEY="attr.val";
    public static final String SCOPE_NAME_KEY="scope.name";
    public static final String SCOPE_VALUE_KEY="scope.val";
    public static final String ATTRIBUTE_LABEL_I18N="i18n!";
    
    public static final String DOC_THUMBNAIL_KEY="doc.thumbnail";
    public static final String DOC_IMAGE_KEY="doc.image";
    public static final String PROJ_THUMBNAIL_KEY="proj.thumbnail";
    
    public static final String ELEMENT_TYPE_KEY="ElementType";
    
    
    public static final String LANGUAGE_KEY="doc.content.textcontent.language";
    public static final String TEXT_CONTENT_TEXT_KEY="doc.content.textcontent.text";
    public static final String TEXT_CONTENT_TEXT_MODIFIED="doc.content.textcontent.modified";
    /**
     * The prefix opens a bracket that only its suffix closes; a value placed between them, such as
     * en, yields doc.content.textcontent.statements[en;any].
     */
    public static final String TEXT_CONTENT_LANG_PREFIX="doc.content.textcontent.statements[";
    public static final String TEXT_CONTENT_LANG_SUFFIX=";any]";
    /**
     * Same wrapping with a plain closing bracket: en yields doc.content.textcontent.modified[en].
     */
    public static final String TEXT_CONTENT_LANG_MODIFY_PREFIX="doc.content.textcontent.modified[";
    public static final String TEXT_CONTENT_LANG_MODIFY_SUFFIX="]";
    /**
     * Prefix and suffix join around a value, with the underscores as the only separators; for
     * example, en gives textcontent_en_Any.
     */
    public static final String TEXT_CONTENT_PREFIX="textcontent_";
    public static final String TEXT_CONTENT_SUFFIX="_Any";
    
    /**
     * Likewise, en gives languagemodified_en_updated.
     */
    public static final String TEXT_CONTENT_LANG_MODIFIED_PREFIX="languagemodified_";
    public static final String TEXT_CONTENT_LANG_MODIFIED_SUFFIX="_updated";
    
    public static final String DOCUMENT = "document";
	public static final String PROJECT = "project";
	public static final String TYPE = "type";
	public static final String COLMUNS = "columns";
    public static final String TYPE_ATTRIBUTES = "attributes";
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_OTHERS = "others";
    public static final String TYPE_ALLDOC = "alldoc";
    
    //constants for report parameter names
    public static final String DOCUMENT_DETAILS_REPORT_PARAMETER = "DOCUMENT_DETAILS";
	public static final String PROJECT_DETAILS_REPORT_PARAMETER = "PROJECT_DETAILS";
	public static final String TEXT_DOCREF_LANGGRP_REPORT_PARAMETER = "TEXT_DOCREF_LANGGRP";
	public static final String TEXT_DOCREF_DOCGRP_REPORT_PARAMETER = "TEXT_DOCREF_DOCGRP";
	/**
	 * Unlike the upper-case parameter keys around it, this is a readable report title that
	 * contains spaces.
	 */
	public static final String DEFAULT_ATTRIBUTE_CATEGORY_REPORT_NAME = "Default Attribute Category Report";
	public static final String REPORT_PARAMETERS_SECTION_NAME = "REPORT_PARAMETERS";
   
}

/*
 * Builds import_workflow_feedback elements for an import workflow. One form carries an error code
 * plus a list of missing values, each split into a type and a value. The other carries an integer
 * error code and a message. The public getInXml writes the code first and then delegates the
 * missingvalues block to the private overload.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;

import java.util.Collection;
import java.util.logging.Logger;

public class ImportWorkflowFeedbackXml extends BaseObjectXml {
	
	private static final Logger _logger = LogMgr.getLogger(ImportWorkflowFeedbackXml.class);
	
	public static final String ERRORCODE_TAG = "errorcode";
	public static final String ERRORMESSAGE_TAG = "errormessage";
	public static final String MISSINGVALUES_TAG = "missingvalues";
	public static final String MISSINGVALUE_TAG = "missingvalue";
	public static final String TYPE_TAG = "type";
	public static final String VALUE_TAG = "value";
	
	public static final String WORKFLOW_FEEDBACK = "import_workflow_feedback";	

	/**
	 * The collection must not be null; an empty one produces an empty missingvalues element.
	 */
	private String getInXml(Collection<String> missingValues) throws InvalidParameterException {
		StringBuilder xml = new StringBuilder();
		
		xml.append(Xml.getBeginTag(MISSINGVALUES_TAG));
		for(String missingValue: missingValues){
			// values are given as "type.value"; without a dot the type is empty
			int indexOfDot = missingValue.indexOf(".");
			String type = null;
			String value = null;
			// Only the first dot splits the value, so "a.b.c" gives type "a" and value "b.c", and
			// ".x" gives an empty type with value "x".
			if(indexOfDot < 0){
				type = "";
				value = missingValue;
			}else{
				type = missingValue.substring(0,indexOfDot);
				value = missingValue.substring(indexOfDot+1);
			}
				
			
			xml.append(Xml.getBeginTag(MISSINGVALUE_TAG));
			xml.append(Xml.getFieldXml(TYPE_TAG, type));
			xml.append(Xml.getFieldXml(VALUE_TAG, value));
			xml.append(Xml.getEndTag(MISSINGVALUE_TAG));
		}
		xml.append(Xml.getEndTag(MISSINGVALUES_TAG));
		
		
		return xml.toString();
	}

	
	public String getInXml(String errorCode, Collection<String> missingValues) throws InvalidParameterException  {
		StringBuilder xml =  new StringBuilder();
		xml.append(Xml.getBeginTag(WORKFLOW_FEEDBACK));
			xml.append(Xml.getFieldXml(ERRORCODE_TAG, errorCode));
			xml.append(getInXml(missingValues));
		xml.append(Xml.getEndTag(WORKFLOW_FEEDBACK));
		return xml.toString();
	}
	
	
	/**
	 * Unlike getInXml, this form writes no missingvalues block and takes the code as an int
	 * alongside a message.
	 */
	public String getRedirectParamsInXml(int errorCode, String errormessage){
		StringBuilder xml =  new StringBuilder();
		xml.append(Xml.getBeginTag(WORKFLOW_FEEDBACK));
			xml.append(Xml.getFieldXml(ERRORCODE_TAG, errorCode));
			xml.append(Xml.getFieldXml(ERRORMESSAGE_TAG, errormessage));
		xml.append(Xml.getEndTag(WORKFLOW_FEEDBACK));

		return xml.toString();
	}
}

/*
 * Extends BaseObjectXml with a static getInXml for DocApprovalToFollowUp, returning the contents
 * of a fresh StringBuffer.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.src.xml.BaseObjectXml;

public class DocApprovalToFollowUpXml extends BaseObjectXml {
	
	public static String getInXml(DocApprovalToFollowUp object) {
		StringBuffer xmlBuffer = new StringBuffer();
		
		return xmlBuffer.toString();
	}
	
}

/*
 * Serializes a WcReportOutputSetup into one XML element through the shared Xml helper, writing its
 * report link, file and folder location, format, language and output-target flags in a fixed
 * order. The class keeps no state, so one instance can serve any number of calls.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.WcReportOutputSetup;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

/**
 * Used to dump/import xml data for WcReportOutputSetup objects
 * 
 */
public class WcReportOutputSetupXml extends BaseObjectXml {
	public WcReportOutputSetupXml() {
	}

	/**
	 * Only the element name is public; the field tags are private to this class.
	 */
	public static final String XMLTAG = "wc_report_outputsetup";
	private static final String XMLNAMETAG = "name";

	private static final String XMLREPORTIDTAG = "report_id";
	private static final String XMLFILENAMETAG = "file_name";
	private static final String XMLPROJECTIDTAG = "project_id";
	private static final String XMLFOLDERIDTAG = "folder_id";
	private static final String XMLFOLDERNAMETAG = "folder_name";
	private static final String XMLFORMATTAG = "format";
	private static final String XMLMAKEVIEWABLETAG = "make_viewable";
	private static final String XMLLANGUAGETAG = "language";
	private static final String XMLOUTPUTWEBCENTER = "type_webcenter";
	private static final String XMLOUTPUTFILEPATH = "type_filepath";
	private static final String XMLOUTPUPEMAIL = "type_email";

	/**
	 * Dumps Output Setup to XML, using Xml Class
	 * 
	 * @throws XmlException
	 */
	public String dumpFieldsInXml(WcReportOutputSetup inRptOutput) throws XmlException, InvalidParameterException {
		StringBuffer xmlBuffer = new StringBuffer();

		// The setup's object ID is passed to the opening tag instead of being written as a child
		// field.
		xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, inRptOutput.getObjectID()));

		xmlBuffer.append(Xml.getFieldXml(XMLNAMETAG, inRptOutput.getName()));
		xmlBuffer.append(Xml.getFieldXml(XMLREPORTIDTAG, inRptOutput.getReportID()));
		xmlBuffer.append(Xml.getFieldXml(XMLFILENAMETAG, inRptOutput.getFileName()));
		xmlBuffer.append(Xml.getFieldXml(XMLPROJECTIDTAG, inRptOutput.getProjectID()));
		// Both the folder ID and the folder name are written, so the element carries the folder in
		// two forms.
		xmlBuffer.append(Xml.getFieldXml(XMLFOLDERIDTAG, inRptOutput.getFolderID()));
		xmlBuffer.append(Xml.getFieldXml(XMLFOLDERNAMETAG, inRptOutput.getFolderName()));
		xmlBuffer.append(Xml.getFieldXml(XMLFORMATTAG, inRptOutput.getFormat()));
		xmlBuffer.append(Xml.getFieldXml(XMLMAKEVIEWABLETAG, inRptOutput.getMakeViewable()));
		xmlBuffer.append(Xml.getFieldXml(XMLLANGUAGETAG, inRptOutput.getLanguage()));
		// Each output target gets its own flag field rather than one combined type value.
		xmlBuffer.append(Xml.getFieldXml(XMLOUTPUTWEBCENTER, inRptOutput.isOutputWebCenter()));
		xmlBuffer.append(Xml.getFieldXml(XMLOUTPUTFILEPATH, inRptOutput.isOutputFilePath()));
		xmlBuffer.append(Xml.getFieldXml(XMLOUTPUPEMAIL, inRptOutput.isOutputEMail()));

		xmlBuffer.append(Xml.getEndTag(XMLTAG));
		// The trailing CRLF puts each setup element on its own line when several dumps are joined.
		xmlBuffer.append("\r\n");

		return xmlBuffer.toString();
	}

}

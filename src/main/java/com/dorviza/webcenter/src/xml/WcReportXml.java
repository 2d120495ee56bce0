package com.dorviza.webcenter.src.xml;

import com.dorviza.util.VectorUtils;
import com.dorviza.webcenter.reports.ReportUtil;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.root.WcReport;
import com.dorviza.webcenter.src.root.WcReportGroupPermissions;
import com.dorviza.webcenter.src.root.view.WcReportView;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.util.SortedMap;

/**
 * Utility class for creating the XML data object for a record in the WC_REPORT table.
 */
public class WcReportXml extends BaseObjectXml {
    // tags to denote that the data represents a record in the WC_REPORT table.
    public static final String XMLTAG = "wc_report";
    private static final String XMLNAMETAG = "report_name";
    private static final String XMLDESCRIPTIONTAG = "report_description";
    private static final String XMLJSPPAGENAMETAG = "jsp_page_name";
    private static final String XMLCREATORIDTAG = "creator_id";
    private static final String XMLFORMATTAG = "report_format";
    private static final String XMLTYPETAG = "report_type";
    private static final String XMLMODIFIEDTAG = "modified_date";
	
    /*
     * tags to denote that the data represents a record in the WC_REPORT VIEW. This view represents the row for a report on the report factory. Along with the report record from the
     * WC_REPORT TABLE, the report object in the view is also populated with a single user record and a list of wc_report_group_permissions records.
     */
    public static final String XMLVIEWTAG = "wc_report_view";
    public static final String XMLPERMISSIONSTAG = "wc_report_group_perm";
    public static final String XMLGROUPTAG = "group_id";
    /*
     * Tags for listing the available output formats of reports.
     */
    public static final String XMLOUTPUTFORMATS = "output_format";
    public static final String XMLOUTPUTFORMAT = "format";
    public static final String XMLFORMATCODE = "code";
    public static final String XMLFORMATNAME = "name";
	
    /**
     * Generate the XML representation of a single Wc report record, including its start and end tag.
     */
    public String dumpFieldsInXml(WcReport report) throws XmlException, InvalidParameterException {
        // Builds only the single row element; the view overload below embeds this output inside
        // its own wc_report_view wrapper, so this must stay a complete, self-closed element.
        StringBuffer xmlBuffer = new StringBuffer();
        xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, report.getObjectID()));
        xmlBuffer.append(Xml.getFieldXml(XMLNAMETAG, report.getName()));
        xmlBuffer.append(Xml.getFieldXml(XMLDESCRIPTIONTAG, report.getDescription()));
        xmlBuffer.append(Xml.getFieldXml(XMLJSPPAGENAMETAG, report.getJspPageName()));
        xmlBuffer.append(Xml.getFieldXml(XMLCREATORIDTAG, report.getCreatorID()));
        xmlBuffer.append(Xml.getFieldXml(XMLFORMATTAG, report.getFormat()));
        xmlBuffer.append(Xml.getFieldXml(XMLTYPETAG, report.getType()));
        // Fields are written in a fixed order; consumers reading by position rely on report_name
        // first and modified_date last before the closing tag.
        xmlBuffer.append(Xml.getFieldXml(XMLMODIFIEDTAG, report.getModTimeStamp()));
        xmlBuffer.append(Xml.getEndTag(XMLTAG));
        // The trailing CRLF separates consecutive records when several dumps are concatenated into
        // one response.
        xmlBuffer.append("\r\n");
        return xmlBuffer.toString();
    }
	
    /**
     * Generate the XML representation of a Wc report object, along with the creator of this object and the ids of the groups that can access it.
     */
    public String dumpFieldsInXml(WcReportView reportView) throws XmlException, InvalidParameterException {
        // Nesting order is the report row, then the creator's user element, then the optional
        // permission block, all inside one wc_report_view element.
        StringBuffer xmlBuffer = new StringBuffer();
        WcReport report = reportView.getReport();
        User creator = reportView.getCreator();
        UserXml creatorXml = new UserXml();
		
        xmlBuffer.append(Xml.getBeginTag(WcReportXml.XMLVIEWTAG)); // <wc_report_view>
        xmlBuffer.append(dumpFieldsInXml(report));
        xmlBuffer.append(creatorXml.getInXml(creator));
		
        // When there are no permissions, or the list is null, the wc_report_group_perm element is
        // left out entirely rather than written empty, so readers must treat its absence as "no
        // groups".
        if (!VectorUtils.isEmptyOrNull(reportView.getGroupPermissions())) {
            // <wc_report_group_perm>
            xmlBuffer.append(Xml.getBeginTag(WcReportXml.XMLPERMISSIONSTAG));
			
            // Each permission adds one group_id field inside the single shared
            // wc_report_group_perm element; duplicates are written as they come.
            for (WcReportGroupPermissions permObj : reportView.getGroupPermissions()) {
                xmlBuffer.append(Xml.getFieldXml(XMLGROUPTAG, permObj.getGroupID()));
            }
            // </wc_report_group_perm>
            xmlBuffer.append(Xml.getEndTag(WcReportXml.XMLPERMISSIONSTAG));
        }
        xmlBuffer.append(Xml.getEndTag(WcReportXml.XMLVIEWTAG)); // </wc_report_view>
        xmlBuffer.append("\r\n");
        return xmlBuffer.toString();
    }
	
    /**
     * Returns all the output formats for the reports.
     * 
     */
    public static String dumpReportOutputFormats() {
        StringBuffer xmlBuffer = new StringBuffer();
        xmlBuffer.append(Xml.getBeginTag(WcReportXml.XMLOUTPUTFORMATS)); // <output_format>
		
        // The map is sorted by code, so formats always come out in ascending numeric code order.
        SortedMap<Short, String> fileFormats = ReportUtil.getAllFileFormats(ReportUtil.FileFormat.class);
		
        for (Short code : fileFormats.keySet()) {
            xmlBuffer.append(Xml.getBeginTag(WcReportXml.XMLOUTPUTFORMAT));// <format>
            xmlBuffer.append(Xml.getFieldXml(XMLFORMATNAME, fileFormats.get(code)));
            // Name is written before code inside each format element; the code is written as its
            // primitive short value.
            xmlBuffer.append(Xml.getFieldXml(XMLFORMATCODE, code.shortValue()));
            xmlBuffer.append(Xml.getEndTag(WcReportXml.XMLOUTPUTFORMAT)); // </format>
        }
        xmlBuffer.append(Xml.getEndTag(WcReportXml.XMLOUTPUTFORMATS)); // </output_format>
        xmlBuffer.append("\r\n");
        return xmlBuffer.toString();
    }
}

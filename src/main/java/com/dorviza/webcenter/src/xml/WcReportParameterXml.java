package com.dorviza.webcenter.src.xml;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.reports.ReportParameter;
import com.dorviza.webcenter.reports.ReportParameterUtil;
import com.dorviza.webcenter.reports.jasper.WCJRConstant;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;

import java.util.List;

/**
 * Used to dump/import xml data for WcReportParameter objects
 */
public class WcReportParameterXml extends BaseObjectXml {
    /**
     * Constructor
     */
    public WcReportParameterXml() {

    }

    public static final String XMLTAG = "wc_report_parameter";
    private static final String XMPARAMSLTAG = "wc_report_parameters";
    private static final String XMLNAMETAG = "name";
    private static final String XMLDESCRIPTIONTAG = "description";
    private static final String XMLTYPETAG = "type";
    private static final String XMLVALUETAG = "value";
    private static final String XMLTYPEGUITAG = "type_gui";
    private static final String XMLUITYPEIDTAG = "uitype_id";
    private static final String XMLISREQUIREDTAG = "mandatory";
    private static final String XMLUITYPEATTRNAMETAG = "uitype_attrname";
    private static final String XMLUITYPEATTRIDTAG = "uitype_attrid";

    public static final String XMLPARAMETERSTAG = "wc_report_parameters";

    public static final String XMLHASPROJECTIDTAG = "contains_project_id";

    /**
     * Dumps a report parameter to XML, using Xml Class
     *
     * @throws InvalidParameterException
     */
    public String dumpFieldsInXml(ReportParameter inParam) throws InvalidParameterException {
        StringBuffer xmlBuffer = new StringBuffer();

        // No object ID for this object: is stored as a field of a report object.
        xmlBuffer.append(Xml.getBeginTag(XMLTAG));

        if (inParam.getName() != null) {
            xmlBuffer.append(Xml.getFieldXml(XMLNAMETAG, inParam.getName()));
        }
        if (inParam.getDescription() != null) {
            xmlBuffer.append(Xml.getFieldXml(XMLDESCRIPTIONTAG, inParam.getDescription()));
        }
        if (inParam.getType() != null) {
            xmlBuffer.append(Xml.getFieldXml(XMLTYPETAG, inParam.getType()));
        }

        xmlBuffer.append(Xml.getFieldXml(XMLTYPEGUITAG, ReportParameterUtil.getGuiType(inParam)));
        xmlBuffer.append(Xml.getFieldXml(XMLVALUETAG, ReportParameterUtil.getParamValueAsString(inParam)));
        xmlBuffer.append(Xml.getFieldXml(XMLISREQUIREDTAG, inParam.isRequired()));

        // name of the document/list that the param refers to (e.g. file
        // selector).
        if (StringUtils.checkForValue(inParam.getUiTypeId())) {
            xmlBuffer.append(Xml.getFieldXml(XMLUITYPEIDTAG, inParam.getUiTypeId()));
        }
        if (StringUtils.checkForValue(inParam.getUiTypeAttrName())) {
            xmlBuffer.append(Xml.getFieldXml(XMLUITYPEATTRNAMETAG, inParam.getUiTypeAttrName()));
        }
        // attrID is written after the attr name.
        if (StringUtils.checkForValue(inParam.getUiTypeAttrId())) {
            xmlBuffer.append(Xml.getFieldXml(XMLUITYPEATTRIDTAG, inParam.getUiTypeAttrId()));
        }

        xmlBuffer.append(Xml.getEndTag(XMLTAG));
        xmlBuffer.append("\r\n");

        return xmlBuffer.toString();
    }

    /**
     * Dumps out list of parameters in XML format.
     *
     * @param inParams
     * @return the xml output
     * @throws InvalidParameterException
     */
    public String dumpFieldsInXml(List<ReportParameter> inParams, boolean inIsProjectReport) throws InvalidParameterException {
        StringBuffer xmlBuffer = new StringBuffer();
        // For project reports, only the first PROJECT ID parameter is dropped. Once the flag is
        // cleared, later PROJECT parameters are written.
        boolean isProjectFound = inIsProjectReport;
        // Do we have parameters to be added?
        if (inParams != null && inParams.size() > 0) {
            // Output opening tag
            xmlBuffer.append(Xml.getBeginTag(XMPARAMSLTAG));

            for (int i = 0; i < inParams.size(); i++) {
                ReportParameter rptParam = inParams.get(i);

                if (rptParam != null) {
                    //if project report, skip the first project ID param
                    if (isProjectFound && ReportParameterUtil.isIDTypeParam(rptParam, "PROJECT")) {
                        isProjectFound = false;
                        //exclude the bean class and display columns parameters
                    } else if (!rptParam.getName().equals("JR_BEAN_CLASS") && !rptParam.getName().equals(WCJRConstant.PARAM_DISPLAY_COLUMNS)) {
                        xmlBuffer.append(this.dumpFieldsInXml(rptParam));
                    }
                }
            }

            // Output closing tag
            xmlBuffer.append(Xml.getEndTag(XMPARAMSLTAG));
            xmlBuffer.append("\r\n");
        }

        return xmlBuffer.toString();
    }

}

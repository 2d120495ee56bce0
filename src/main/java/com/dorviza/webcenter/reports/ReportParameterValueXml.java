/*
 * Keeps a name-keyed table of parameter values and converts it to and from a wc_report_params XML
 * document. In that document each param element has a name attribute and type and value children.
 * Parsing converts each value string with ReportParameterUtil.setParamValueFromString, and writing
 * uses getParamValueAsString, so dates travel as epoch-millisecond strings. Entries whose value
 * cannot be converted are dropped on both paths. The table can also be filled from a
 * ReportParameter list or addReportParameter and read by name, which processReportParameters
 * relies on.
 */
package com.dorviza.webcenter.reports;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.XMLDomParser;
import com.dorviza.webcenter.src.util.XMLUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ReportParameterValueXml implements Serializable {

    private static final long serialVersionUID = -5631623183277495577L;
    public static final String XMLTAG = "param";
    private static final String XMLNAMETAG = "name";
    private static final String XMLTYPETAG = "type";
    private static final String XMLVALUETAG = "value";
    public static final String XMLPARAMETERSTAG = "wc_report_params";
    private static final Logger _logger = LogMgr.getLogger(ReportParameterValueXml.class);
    /**
     * Hashtable rejects null keys and values. Duplicate names replace the earlier entry.
     */
    private Hashtable<String, ReportParameterValue> _reportParameters = null;

    // Constructors
    public ReportParameterValueXml() {
        _reportParameters = new Hashtable<>();
    }

    public ReportParameterValueXml(List<ReportParameter> reportParameters) {
        _reportParameters = new Hashtable<>();
        for (ReportParameter param : reportParameters) {
            // Stores each parameter object itself, not a copy, keyed by its name. A null name
            // throws.
            _reportParameters.put(param.getName(), param);
        }
    }

    // Methods
    public void parseReportParametersFromXml(byte[] paramsXml) throws IOException, ParserConfigurationException, SAXException {
        // The bytes are decoded as UTF-8, the same charset used when output is written.
        Document document = (new XMLDomParser()).getDocument(new String(paramsXml, StandardCharsets.UTF_8), false);
        Element rootElement = document.getDocumentElement();
        // The root name is compared ignoring case. Any other root adds nothing and raises no
        // error. Existing entries stay, and parsed entries replace same-named ones.
        if (rootElement.getNodeName().equalsIgnoreCase(XMLPARAMETERSTAG)) {
            Node paramItemContent;
            Element paramItemContentElement;
            NodeList paramItemContents = rootElement.getChildNodes();
            for (int i = 0; i < paramItemContents.getLength(); i++) {
                paramItemContent = paramItemContents.item(i);
                // Only direct child elements are examined; whitespace text nodes are skipped.
                if (paramItemContent instanceof Element) {
                    paramItemContentElement = (Element) paramItemContent;
                    if (paramItemContentElement.getNodeName().equalsIgnoreCase(XMLTAG)) {
                        if (!addParamItem(paramItemContentElement)) {
                            _logger.logp(Level.WARNING, (String) null, "parseReportParametersFromXml", "Error parsing element: " + paramItemContentElement.getAttribute(XMLNAMETAG));
                        }
                    }
                }
            }
        }
    }

    /**
     * The type child must come before the value child, because the value is converted with
     * whatever type has been set so far. If the value comes first, conversion sees no type and
     * fails, and the entry is rejected.
     */
    private Boolean addParamItem(Element paramItemElement) {
        Boolean ret = false;
        NodeList paramItemContents = paramItemElement.getChildNodes();
        ReportParameterValue reportParam = new ReportParameterValue();
        String paramName = paramItemElement.getAttribute(XMLNAMETAG);
        if (StringUtils.checkForValue(paramName)) {

            for (int i = 0; i < paramItemContents.getLength(); i++) {
                Node paramItemContent = paramItemContents.item(i);
                if (paramItemContent instanceof Element) {
                    Element paramItemContentElement = (Element) paramItemContent;
                    if (paramItemContentElement.getNodeName().equalsIgnoreCase(XMLTYPETAG)) {
                        reportParam.setType(getElementValue(paramItemContentElement));
                    } else if (paramItemContentElement.getNodeName().equalsIgnoreCase(XMLVALUETAG)) {
                        ReportParameterUtil.setParamValueFromString(reportParam, getElementValue(paramItemContentElement));
                    }
                }
            }

            // Example: <value>abc</value> under type java.lang.Integer fails to parse and leaves
            // the value null. The method then returns false, and the caller logs a warning.
            if (StringUtils.checkForValue(reportParam.getType()) && reportParam.getValue() != null) {
                _reportParameters.put(paramName, reportParam);
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Returns only the first plain text child. An empty element gives null, which the value
     * conversion treats as no value. CDATA sections are a different node type and are ignored.
     */
    private static String getElementValue(Element element) {
        String returnString = null;

        NodeList nodeValues = element.getChildNodes();
        for (int i = 0; i < nodeValues.getLength(); i++) {
            Node nodeValue = nodeValues.item(i);
            if (nodeValue.getNodeType() == Node.TEXT_NODE) {
                returnString = nodeValue.getNodeValue();
                break;
            }
        }
        return returnString;
    }

    /**
     * Transforms report parameter values to xml. If any parameter value cannot be converted to string then it is not added.
     */
    public byte[] transformReportParametersToXml() throws TransformerException {
        Document document = new DocumentImpl();
        Element rootElement = document.createElement(XMLPARAMETERSTAG);
        Iterator<String> paramsIterator = _reportParameters.keySet().iterator();
        ReportParameterValue paramValue;
        String paramKey;
        String paramValueString;
        while (paramsIterator.hasNext()) {
            paramKey = paramsIterator.next();
            paramValue = _reportParameters.get(paramKey);
            // A null default means a parameter without a value converts to "" and is left out.
            // Element order follows Hashtable iteration and is not fixed.
            paramValueString = ReportParameterUtil.getParamValueAsString(paramValue, null);
            if (StringUtils.checkForValue(paramValueString)) {

                Element paramElement = document.createElement(XMLTAG);
                paramElement.setAttribute(XMLNAMETAG, paramKey);

                Element typeElement = document.createElement(XMLTYPETAG);
                // The type is written exactly as stored, so parseReportParametersFromXml can
                // convert the value back.
                Node typeTextNode = document.createTextNode(paramValue.getType());
                typeElement.appendChild(typeTextNode);
                paramElement.appendChild(typeElement);

                Element valueElement = document.createElement(XMLVALUETAG);
                Node valueTextNode = document.createTextNode(paramValueString);
                valueElement.appendChild(valueTextNode);
                paramElement.appendChild(valueElement);

                rootElement.appendChild(paramElement);
            }
        }
        document.appendChild(rootElement);
        DOMSource domSource = new DOMSource(document);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        StreamResult streamResult = new StreamResult(outputStream);
        Properties outputProps = new Properties();
        // UTF-8 matches the charset used to decode the bytes when parsing, and the XML declaration
        // is omitted from the output.
        outputProps.put(OutputKeys.ENCODING, StandardCharsets.UTF_8.toString());
        outputProps.put(OutputKeys.OMIT_XML_DECLARATION, "yes");
        XMLUtils.transformWithSurrogateCharactersWorkaround(domSource, streamResult, outputProps);
        return outputStream.toByteArray();
    }

    /**
     * Blank names and null values are silently ignored; an existing entry with the same name is
     * replaced.
     */
    public void addReportParameter(String paramName, ReportParameterValue paramValue) {
        if (StringUtils.checkForValue(paramName) && paramValue != null) {
            _reportParameters.put(paramName, paramValue);
        }
    }

    /**
     * Returns null when the name is absent, which processReportParameters treats as a missing
     * value.
     */
    public ReportParameterValue getReportParameterValue(String paramName) {
        return _reportParameters.get(paramName);
    }

    public void clear() {
        _reportParameters.clear();
    }
}

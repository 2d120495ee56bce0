/*
 * Serializes template configurations into XML. The single-item getInXml writes a configuration
 * element with the template name and id. When writeSetupXML is true, it also writes the encoded
 * creation setup and the landing page XML. The list getInXml wraps every item, always written
 * without setup data, in a list element followed by CRLF.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.TemplateConfigSetupExt;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.XMLUtils;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.util.Vector;

/**
 * A serialization class for template configurations
 */
public class TemplateConfigurationXml extends BaseObjectXml {

    /** The template configuration tag */
    public static final String XMLTAG = "template_configuration";
    /** The template configuration list tag */
    public static final String XMLLISTTAG = "template_configuration_list";
    /** The Name tag */
    private static final String XMLTEMPLATENAMETAG = "name";
    /** The template ID tag */
    private static final String XMLTEMPLATEIDTAG = "id";
    /** The Setup-Configuration tag (For XML Data) */
    private static final String XMLTEMPLATECONFIGTAG = "setup_config";

    public String getInXml(TemplateConfigSetupExt templateConfigSetupExt, boolean writeSetupXML) throws XmlException, InvalidParameterException {

        StringBuffer xmlBuffer = new StringBuffer();
        xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, templateConfigSetupExt.getObjectID()));

        xmlBuffer.append(Xml.getFieldXml(XMLTEMPLATENAMETAG, templateConfigSetupExt.getTemplateName()));
        xmlBuffer.append(Xml.getFieldXml(XMLTEMPLATEIDTAG, templateConfigSetupExt.getTemplateID()));

        // The setup is only written out when requested by the caller
        byte[] setupXML = templateConfigSetupExt.getCreationSetupXML();
        // The setup is written only if setup bytes exist and the caller asked for them. Its string
        // form is encoded with XMLUtils.encodeXml before it is placed in the setup_config field.
        if (setupXML != null && writeSetupXML) {
            xmlBuffer.append(Xml.getXMLFieldXml(XMLTEMPLATECONFIGTAG, XMLUtils.encodeXml(templateConfigSetupExt.getCreationSetupXMLString())));
        }

        // The landing page XML is appended without encoding and depends only on the flag, not on
        // whether setup bytes exist.
        if (writeSetupXML) {
            // Add the landing page XML
            xmlBuffer.append(templateConfigSetupExt.getLandingPageXMLString());
        }

        xmlBuffer.append(Xml.getEndTag(XMLTAG));
        xmlBuffer.append("\r\n");
        return xmlBuffer.toString();
    }

    /**
     * The list must be non-null because it is iterated directly. Each entry is written with
     * writeSetupXML false, so list output carries only names and ids.
     */
    public String getInXml(Vector<TemplateConfigSetupExt> list) throws XmlException, InvalidParameterException {
        StringBuffer xmlBuffer = new StringBuffer();
        xmlBuffer.append(Xml.getBeginTag(XMLLISTTAG));
        for (TemplateConfigSetupExt templateConfigSetupExt : list) {
            xmlBuffer.append(getInXml(templateConfigSetupExt, false));
        }
        xmlBuffer.append(Xml.getEndTag(XMLLISTTAG));
        xmlBuffer.append("\r\n");
        return xmlBuffer.toString();
    }

}

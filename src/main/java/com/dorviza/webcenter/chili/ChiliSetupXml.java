/*
 * Serializes ChiliSetup objects into XML text with the Xml helper. One method writes a single
 * setup with all of its fields; the other writes a list wrapper that carries only the name and id
 * of each setup. Both methods share the tag constants, so element names stay the same in the two
 * outputs. Each method builds its text in a StringBuffer and ends it with CRLF.
 */
package com.dorviza.webcenter.chili;

import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;
import com.dorviza.webcenter.src.xml.BaseObjectXml;

import java.util.List;

public class ChiliSetupXml extends BaseObjectXml {

	/**
	 * Element names for the server and option fields, which only dumpFieldsInXml writes; renaming
	 * one changes the produced XML.
	 */
	private static final String XMLSERVERURLTAG = "server_url";
    private static final String XMLSHARETAG = "server_share";
    private static final String XMLSIDEBYSIDETAG = "use_side_by_side_view";
	private static final String XMLTRIMTEXTTAG = "chili_sync_trim_text";
   	private static final String XMLLEGACYTAG = "chili_legacy_preview";
   	private static final String XMLSAVERELOADTAG = "chili_save_load_newversion";
   	private static final String XMLUSERESTAPITAG = "chili_use_rest_api";
   	private static final String XMLCLOUDCHILISERVERTAG = "cloud_chili_server";

   	/**
   	 * Element names used by both methods: chilisetup wraps one setup and chilisetups wraps the
   	 * list.
   	 */
   	private static final String XMLSETUPTAG = "chilisetup";
    private static final String XMLSETUPSTAG = "chilisetups";
    private static final String XMLENVNAMETAG = "env_name";
    private static final String XMLUSERTAG = "user_login";
    private static final String XMLNAMETAG = "name";
    private static final String XMLIDTAG = "id";

    public ChiliSetupXml() {
        
    }

    /**
     * Writes one chilisetup element whose id attribute and id child both hold getObjectID. Its
     * children follow in a fixed order: name, id, environment, user, server URL, share, then the
     * option flags. CRLF comes after the end tag. Any XmlException or InvalidParameterException
     * from the Xml helpers propagates to the caller.
     */
    public String dumpFieldsInXml(ChiliSetup chilisetup) throws XmlException, InvalidParameterException {
		StringBuffer xmlBuffer = new StringBuffer();
        xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLSETUPTAG, chilisetup.getObjectID()));
		xmlBuffer.append(Xml.getFieldXml(XMLNAMETAG, chilisetup.getName()));
        xmlBuffer.append(Xml.getFieldXml(XMLIDTAG, chilisetup.getObjectID()));
        xmlBuffer.append(Xml.getFieldXml(XMLENVNAMETAG, chilisetup.getEnvironmentName()));
        xmlBuffer.append(Xml.getFieldXml(XMLUSERTAG, chilisetup.getUserLogin()));
		xmlBuffer.append(Xml.getFieldXml(XMLSERVERURLTAG, chilisetup.getUrl()));
        xmlBuffer.append(Xml.getFieldXml(XMLSHARETAG, chilisetup.getShare()));
        xmlBuffer.append(Xml.getFieldXml(XMLSIDEBYSIDETAG, chilisetup.getUseSideBySideView()));
        xmlBuffer.append(Xml.getFieldXml(XMLTRIMTEXTTAG, chilisetup.getSyncTrimText()));
        xmlBuffer.append(Xml.getFieldXml(XMLLEGACYTAG, chilisetup.getLegacyPreview()));
        xmlBuffer.append(Xml.getFieldXml(XMLSAVERELOADTAG, chilisetup.getSaveLoadNewVersion()));
        xmlBuffer.append(Xml.getFieldXml(XMLUSERESTAPITAG, chilisetup.getUseRestApi()));
        xmlBuffer.append(Xml.getFieldXml(XMLCLOUDCHILISERVERTAG, chilisetup.getCloudChiliServer()));
		xmlBuffer.append(Xml.getEndTag(XMLSETUPTAG));  
        xmlBuffer.append("\r\n");     
		return xmlBuffer.toString();
	}	

    /**
     * Writes a chilisetups element holding one chilisetup element per setup, in list order, with
     * only name and id children. An empty list gives just the wrapper's begin and end tags
     * followed by CRLF.
     */
    public String getNameIdList(List<ChiliSetup> chiliSetupList) throws XmlException, InvalidParameterException {
		StringBuffer xmlBuffer = new StringBuffer();
        xmlBuffer.append(Xml.getBeginTag(XMLSETUPSTAG));
        for (ChiliSetup chiliSetup : chiliSetupList) {
            xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLSETUPTAG, chiliSetup.getObjectID()));
            xmlBuffer.append(Xml.getFieldXml(XMLNAMETAG, chiliSetup.getName()));
            xmlBuffer.append(Xml.getFieldXml(XMLIDTAG, chiliSetup.getObjectID()));
            xmlBuffer.append(Xml.getEndTag(XMLSETUPTAG));
        }
        xmlBuffer.append(Xml.getEndTag(XMLSETUPSTAG));  
        xmlBuffer.append("\r\n");     
        return xmlBuffer.toString();
	}
}

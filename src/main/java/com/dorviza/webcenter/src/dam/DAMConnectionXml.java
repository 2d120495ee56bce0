/*
 * Renders DAMConnection objects as XML text. Each connection becomes a damconnection element whose
 * id attribute is the object ID. The element holds the base object fields, followed by name, url,
 * provider and async fields. A list is wrapped in a damconnection_list element. The data bytes are
 * not written, and each element and list tag ends with CRLF.
 */
package com.dorviza.webcenter.src.dam;

import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;
import com.dorviza.webcenter.src.xml.BaseObjectXml;

import java.util.List;

public class DAMConnectionXml extends BaseObjectXml {

    public static final String LISTTAG =  "damconnection_list";
    public static final String XMLTAG =  "damconnection";
    
    private static final String NAMETAG =  "name";
    private static final String URLTAG =  "url";
    private static final String PROVIDERTAG =  "provider";
    private static final String ASYNCTAG =  "async";
  
    Xml xmlUtility = new Xml();
    
    private String dumpFieldsInXml(DAMConnection object) throws XmlException, InvalidParameterException {
        StringBuffer xmlBuffer = new StringBuffer();
        
        // Base object fields come first in every element.
        xmlBuffer.append(super.getFieldsInXml(object));
        xmlBuffer.append(Xml.getFieldXml(NAMETAG, object.getName()));
        xmlBuffer.append(Xml.getFieldXml(URLTAG, object.getUrl()));
        xmlBuffer.append(Xml.getFieldXml(PROVIDERTAG, object.getProvider()));
        xmlBuffer.append(Xml.getFieldXml(ASYNCTAG, object.isAsync()));

        // Separates the field block from the end tag with CRLF.
        xmlBuffer.append("\r\n");

        return(xmlBuffer.toString());
    }
    
    public String getInXml(DAMConnection object)  throws XmlException, InvalidParameterException{
        StringBuffer xmlBuffer =  new StringBuffer();

        xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, object.getObjectID()));

        xmlBuffer.append(this.dumpFieldsInXml(object));
        
        xmlBuffer.append(Xml.getEndTag(XMLTAG));
        xmlBuffer.append("\r\n");

        return(xmlBuffer.toString());
    }

    /**
     * An empty list still yields the begin and end list tags.
     */
    public String getListInXml(List<DAMConnection> list)  throws XmlException, InvalidParameterException{
        StringBuffer xmlBuffer =  new StringBuffer();

        xmlBuffer.append(Xml.getBeginTag(LISTTAG)).append("\r\n");
        // Connections appear in list order.
        for(int i=0; i<list.size(); i++){
            DAMConnection damConnection = list.get(i);
            xmlBuffer.append(getInXml(damConnection));
        }
        xmlBuffer.append(Xml.getEndTag(LISTTAG)).append("\r\n");

        return (xmlBuffer.toString());
    }
    
}

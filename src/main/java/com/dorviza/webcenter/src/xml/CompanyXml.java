/*
 * Builds the XML for a Company: an optional company element with id, the base fields, name,
 * legal_name and the menu id. A nested location list follows when the company has locations, and a
 * basic menu when one is attached. The String-returning dumpFieldsInXml does the work; the Writer
 * overloads and getInXml build that String and write it in one call. Passing addBeginTag false
 * emits only the inner content so a caller can wrap it in its own tag.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.Company;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;
import java.io.Writer;

public class CompanyXml extends BaseObjectXml {

public static final String XMLTAG = "company";
public static final String XMLNAMETAG = "name";
public static final String XMLLEGALNAMETAG= "legal_name";
public static final String XMLMENUTAG = "menu";

    /**
     * Helper serializers reused on every call; nested locations and the menu body come from them.
     */
    LocationListXml _locationListXml = new LocationListXml();
    MenuXml _MenuXml = new MenuXml();

/*<company>
  <name>xs:string</name>
  <legal_name>xs:string</legal_name>
  <menu>xs:string</menu>
</company>*/



public String dumpFieldsInXml(Company company)
          throws IOException, XmlException, InvalidParameterException
      {
        // Defaults to wrapping the content in the company element.
        return dumpFieldsInXml(company, true);
      }

public String dumpFieldsInXml(Company company, boolean addBeginTag) throws
    IOException, XmlException, InvalidParameterException {
        StringBuffer xmlBuffer = new StringBuffer();
        if (addBeginTag)
        {
           xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG,company.getObjectID()));
        }
        xmlBuffer.append(super.getFieldsInXml(company));
        xmlBuffer.append(Xml.getFieldXml(XMLNAMETAG, company.getName()));
        xmlBuffer.append(Xml.getFieldXml(XMLLEGALNAMETAG, company.getLegalName()));
        // The menu tag holds only the menu id; the menu's own content is appended separately below
        // when the menu object is present.
        xmlBuffer.append(Xml.getFieldXml(XMLMENUTAG, company.getMenuId()));
        // getLocationList must return non-null; an empty list skips the location list wrapper
        // entirely.
        if (company.getLocationList().size() > 0 )
        {
            xmlBuffer.append(_locationListXml.getInXml(company.getLocationList()));
        }
        if (company.getMenu() != null )
        {
            xmlBuffer.append(_MenuXml.getInXmlBasic(company.getMenu()));
        }
        if (addBeginTag)
        {
           // The end tag and CRLF are added only when the begin tag was, so the tags always
           // balance.
           xmlBuffer.append(Xml.getEndTag(XMLTAG) + "\r\n");
        }
        return xmlBuffer.toString();
    }

protected void dumpFieldsInXml( Company company, Writer xmlWriterStream )
            throws IOException, XmlException, InvalidParameterException
        {
            dumpFieldsInXml( company, xmlWriterStream, true);
        }

protected void dumpFieldsInXml(Company company, Writer xmlWriterStream,
    boolean addBeginTag) throws IOException, XmlException,
    InvalidParameterException {
        // The whole company is built in memory first, so nothing reaches the Writer if building
        // fails.
        String xmlCompany = dumpFieldsInXml(company, addBeginTag);
        xmlWriterStream.write(xmlCompany);
    }


public void getInXml(Company company, Writer xmlWriterStream )
    throws IOException, XmlException,
           InvalidParameterException
{
// Always writes the complete company element including its begin and end tags.
dumpFieldsInXml( company, xmlWriterStream);
}

}

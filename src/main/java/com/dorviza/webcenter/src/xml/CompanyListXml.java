/*
 * Wraps a List of Company objects in a company_list element, delegating each company to one shared
 * CompanyXml. The String overload uses dumpFieldsInXml, and the Writer overload uses getInXml for
 * each company; both emit the full company element with its tags.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.Company;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

public class CompanyListXml
{
    protected Xml _xml = new Xml();
    protected CompanyXml _companyXml = new CompanyXml();
    public static final String LISTTAG = "company_list";

    /**
     * IOException is declared because CompanyXml.dumpFieldsInXml declares it, even though this
     * overload only builds a String.
     */
    public String getInXml(List<Company> list)throws XmlException, InvalidParameterException, IOException
    {
        StringBuffer xmlBuffer = new StringBuffer();
        xmlBuffer.append(Xml.getBeginTag(LISTTAG)).append("\r\n");
        for(int i=0; i<list.size(); i++)
        {
            xmlBuffer.append(_companyXml.dumpFieldsInXml(list.get(i)));
        }
        xmlBuffer.append(Xml.getEndTag(LISTTAG)).append("\r\n");
        return xmlBuffer.toString();
    }

    public void getInXml(List<Company> list, Writer xmlWriterStream)
            throws IOException, XmlException, InvalidParameterException {
        xmlWriterStream.write(Xml.getBeginTag(LISTTAG) + "\r\n");
        // Each company is built as a full String by CompanyXml before being written, so a failure
        // mid-list leaves the preceding companies in the Writer.
        for (int i = 0; i < list.size(); i++) {
            _companyXml.getInXml(list.get(i), xmlWriterStream);
        }
        xmlWriterStream.write(Xml.getEndTag(LISTTAG) + "\r\n");
    }
}
